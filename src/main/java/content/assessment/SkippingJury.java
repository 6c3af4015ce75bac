package content.assessment;

/**
 * Grades like Jury, but a student state may match a later model state: the model steps skipped
 * over count as missed, and grading goes on from the matched one.
 */
public class SkippingJury extends Jury {

	protected int points(String[] model, String[] student) {
		int points = 0;
		int m = 0;
		for (int i = 1; i < student.length; i++) {
			int k = m + 1;
			while (k < model.length && !model[k].equals(student[i]))
				k++;
			if (k == model.length)
				break;
			points++;
			m = k;
		}
		return points;
	}
}
