package content.interfaces;

/**
 * An exercise that adds buttons to the host; a press sends the button's command.
 */
public interface ButtonExercise {

	public String[] buttonNames();

	/**
	 * Returns the commands of the buttons, in the order of buttonNames().
	 */
	public String[] buttonCommands();
}
