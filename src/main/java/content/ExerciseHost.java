/*
 * Runs one exercise from the command line and prints it: the class named by the first argument is
 * built by reflection, seeded from the second, and its init() structures are printed. The model
 * answer is then printed once before step 1 and once after each step, as main replays the animator
 * it made active at the start. Exercises that assess themselves also get their points and feedback
 * printed.
 */
package content;

import applications.trakla2.recovery.StringLinearizer;
import content.interfaces.AWTComponentUtilizer;
import content.interfaces.ModelAnswerNames;
import content.interfaces.SimulationExerciseModel;
import content.interfaces.SimulationExerciseSelfAssessment;

import java.awt.Component;

import matrix.animation.Animator;
import matrix.structures.FDT.FDT;
import matrix.util.Application;

/**
 * The exercise host's part, printed: loads an exercise by class name, builds its structures from a
 * seed, plays its model answer step by step and grades the answer as init left it, with the
 * exercise's feedback.
 * <p>
 * Usage: ExerciseHost exercise-class seed
 */
public class ExerciseHost implements Application {

	public static void main(String[] args) throws Exception {
		SimulationExerciseModel ex = (SimulationExerciseModel) Class.forName(args[0]).getDeclaredConstructor()
				.newInstance();
		Animator a = new Animator();
		// Made active before setSeed and init so that any steps recorded there or in
		// makeModelAnswer land on a, whose steps are counted and replayed below.
		Animator.setActiveAnimator(a);
		ex.setSeed(Long.parseLong(args[1]));
		System.out.println("Exercise " + args[0] + ", seed " + ex.getSeed());
		FDT[] init = ex.init();
		if (ex instanceof AWTComponentUtilizer) {
			AWTComponentUtilizer u = (AWTComponentUtilizer) ex;
			u.setApplication(new ExerciseHost());
			Component[] c = u.getAWTComponents();
			System.out.println("Components: " + c.length);
		}
		System.out.println("Initial structures:");
		print(ex.getStructureNames(), init);

		FDT[] model = ex.makeModelAnswer();
		String[] names = ex instanceof ModelAnswerNames ? ((ModelAnswerNames) ex).getModelAnswerNames() : null;
		System.out.println("Model answer: " + a.getStepCount() + " steps");
		// Rewinding first makes the loop start from the first state; redo returns false after the
		// last step, which ends the loop.
		a.rewind();
		System.out.println("Before step 1:");
		print(names, model);
		while (a.redo()) {
			System.out.println("After step " + a.getCurrentStep() + ":");
			print(names, model);
		}

		if (ex instanceof SimulationExerciseSelfAssessment) {
			SimulationExerciseSelfAssessment s = (SimulationExerciseSelfAssessment) ex;
			System.out.println("Points for the answer as init left it: " + s.judge()[0] + " of " + s.getMaxPoints());
			if (s.getFeedbackString() != null)
				System.out.println("Feedback:\n" + s.getFeedbackString());
		}
	}

	/**
	 * When names is null or shorter than structures, the rest fall back to "structure i", e.g.
	 * index 2 prints "structure 2".
	 */
	private static void print(String[] names, FDT[] structures) {
		for (int i = 0; i < structures.length; i++)
			System.out.println("  " + (names != null && i < names.length ? names[i] : "structure " + i) + ": "
					+ StringLinearizer.linearize(structures[i]));
	}

	/**
	 * Left empty: the host gives the exercise this object at 376 but has nothing to refresh.
	 */
	public void validate() {
	}

	public void validateAnimator() {
	}
}
