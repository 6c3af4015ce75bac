package content.interfaces;

/**
 * An exercise that grades the student's answer itself.
 */
public interface SimulationExerciseSelfAssessment extends SimulationExerciseModel {

	/**
	 * Returns the points of the answer in its current state.
	 */
	public int[] judge();

	public int getMaxPoints();

	/**
	 * Returns a text about the answer, or null.
	 */
	public String getFeedbackString();
}
