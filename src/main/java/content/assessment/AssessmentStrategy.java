package content.assessment;

import content.interfaces.SimulationExerciseModel;

import matrix.animation.Animator;
import matrix.structures.FDT.FDT;

/**
 * A way to grade a student's answer against an exercise.
 */
public interface AssessmentStrategy {

	/**
	 * Grades the student's answer structures, moved by the student's animator, against the
	 * exercise, which has had its seed set and init() called.
	 */
	public Judgement judge(FDT[] studentAnswerStructures, Animator studentAnimator, SimulationExerciseModel exercise);
}
