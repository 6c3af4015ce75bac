/*
 * Re-grades each built submission under a plain Jury and checks the one-line text
 * MisconceptionAssessment gives for it against a fixed expectation.
 */
package applications.trakla2.recovery;

import static org.junit.Assert.assertEquals;

import applications.trakla2.datalogging.SubmissionData;
import content.assessment.Judgement;
import content.assessment.Jury;

import matrix.animation.Animator;

import org.junit.After;
import org.junit.Test;

public class MisconceptionAssessmentTest {
	/**
	 * Installs a new active animator after each test, so one set while grading does not carry into
	 * the next test.
	 */
	@After
	public void leaveFresh() {
		Animator.setActiveAnimator(new Animator());
	}

	/**
	 * Re-grades first, then hands the assessment the submission with the first point value and the
	 * maximum of that judgement.
	 */
	private static String assess(SubmissionData sd) {
		Judgement j = OverallGrades.reGrade(sd, new Jury());
		return new MisconceptionAssessment().assess(sd, j.getPoints()[0], j.getMax());
	}

	@Test
	public void tellsAChangedGradeAndWhereTheStudentPartsFromTheModel() {
		assertEquals("unchanged; follows all 20 model steps", assess(Submissions.stack(3, 20, -1, false, "a", 20)));
		assertEquals("changed from 9; stops after model step 8", assess(Submissions.stack(3, 8, -1, false, "a", 9)));
		assertEquals("changed from 6; leaves the model at step 6", assess(Submissions.stack(4, 5, -1, true, "a", 6)));
		assertEquals("unchanged; stops after model step 0", assess(Submissions.tree(8, false, "a", 0)));
		assertEquals("unchanged; stops after model step 3", assess(Submissions.fortune(1, -1, 3, "a")));
		assertEquals("changed from 1; no model steps", assess(Submissions.missing("a")));
	}
}
