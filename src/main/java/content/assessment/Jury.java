package content.assessment;

import applications.trakla2.recovery.StringLinearizer;
import content.interfaces.ComparableExercise;
import content.interfaces.SimulationExerciseModel;

import java.util.Arrays;

import matrix.animation.Animator;
import matrix.structures.FDT.FDT;

/**
 * Grades an answer step by step against the model: the exercise's solve(), played under a fresh
 * active animator. After each step the graded structures of the student and of the model are
 * compared by their StringLinearizer text; a student step after which that text is the same as
 * before is no step of the answer, so only the states the student reached count. The points are
 * the model steps the student reproduced in order up to the first difference, out of the number
 * of model steps; the answer is empty when the student made no such step.
 */
public class Jury implements AssessmentStrategy {

	public Judgement judge(FDT[] studentAnswerStructures, Animator studentAnimator, SimulationExerciseModel exercise) {
		String[][] s = states(studentAnswerStructures, studentAnimator, exercise);
		return new Judgement(new int[] { points(s[0], s[1]) }, s[0].length - 1, s[1].length == 1);
	}

	/**
	 * Returns the points for the student's states against the model's, both first state first.
	 */
	protected int points(String[] model, String[] student) {
		int i = 1;
		while (i < model.length && i < student.length && model[i].equals(student[i]))
			i++;
		return i - 1;
	}

	/**
	 * Returns the text of the graded structures (a ComparableExercise's getGradeIndices(), all
	 * when null) in each state of the model and in each state the student reached (a step that
	 * leaves that text as it was is left out), first state first: {model, student}. The
	 * student's animator is left at the state it was in, and the active animator is restored.
	 */
	public static String[][] states(FDT[] studentAnswerStructures, Animator studentAnimator,
			SimulationExerciseModel exercise) {
		Animator active = Animator.getActiveAnimator();
		Animator model = new Animator();
		Animator.setActiveAnimator(model);
		try {
			FDT[] solved = exercise.solve();
			int[] idx = exercise instanceof ComparableExercise ? ((ComparableExercise) exercise).getGradeIndices() : null;
			return new String[][] { texts(solved, idx, model, false), texts(studentAnswerStructures, idx, studentAnimator, true) };
		} finally {
			Animator.setActiveAnimator(active);
		}
	}

	private static String[] texts(FDT[] structures, int[] idx, Animator a, boolean reached) {
		int at = a.getCurrentStep();
		a.rewind();
		String[] t = new String[a.getStepCount() + 1];
		int i = 0;
		do {
			StringBuilder b = new StringBuilder();
			for (int k = 0; k < (idx == null ? structures.length : idx.length); k++)
				b.append(StringLinearizer.linearize(structures[idx == null ? k : idx[k]]));
			String text = b.toString();
			if (!reached || i == 0 || !text.equals(t[i - 1]))
				t[i++] = text;
		} while (a.redo());
		a.rewind();
		while (a.getCurrentStep() < at)
			a.redo();
		return Arrays.copyOf(t, i);
	}
}
