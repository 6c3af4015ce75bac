package content.interfaces;

import matrix.structures.FDT.FDT;

/**
 * A simulation exercise that shows a model answer, recorded as steps in the active animator.
 */
public interface SimulationExerciseModel extends SimulationExercise {

	public FDT[] makeModelAnswer();
}
