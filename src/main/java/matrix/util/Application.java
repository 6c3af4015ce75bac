package matrix.util;

/**
 * The application that shows an exercise. The exercise asks it to bring its
 * views up to date after changing its structures.
 */
public interface Application {

	/**
	 * Shows the current state of the structures again.
	 */
	public void validate();

	/**
	 * Brings the controls of the animator up to date with its steps.
	 */
	public void validateAnimator();
}
