package content.interfaces;

import matrix.structures.FDT.FDT;

/**
 * An exercise whose structures the student changes: the structures at the start, their names,
 * the student's answer and the structures solved by the exercise itself.
 */
public interface SimulationExercise extends Exercise {

	public FDT[] getInitialStructures();

	public String[] getStructureNames();

	public FDT[] getAnswer();

	public FDT[] solve();
}
