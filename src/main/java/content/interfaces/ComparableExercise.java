package content.interfaces;

import matrix.simulation.VisualTypeConf;

/**
 * An exercise whose answer is graded by comparing its structures with those of solve(), step by
 * step.
 */
public interface ComparableExercise extends SimulationExerciseModel {

	/**
	 * Returns the indices, in init()'s array, of the structures shown for comparison.
	 */
	public int[] getCompareIndices();

	/**
	 * Returns the indices, in the arrays of solve() and getAnswer(), of the structures graded;
	 * null for all.
	 */
	public int[] getGradeIndices();

	/**
	 * Tells whether grading may go on after a step that differs from the model.
	 */
	public boolean canRecover();

	public String[] getCompareStructureVisualisations();

	public String[] getCompareStructureNames();

	public VisualTypeConf[] getCompareVisualTypeConf();
}
