/*
 * Re-grades built submissions under a plain Jury and a SkippingJury and checks points, maximum and
 * emptiness. Other tests check DistanceGraph's per-state distances, that re-grading restores the
 * active animator and keeps the student's step, and that stored submissions load from a folder and
 * grade like built ones.
 */
package applications.trakla2.recovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import applications.trakla2.datalogging.SubmissionData;
import content.assessment.Judgement;
import content.assessment.Jury;
import content.assessment.SkippingJury;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import matrix.animation.Animator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegradeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void leaveFresh() {
		Animator.setActiveAnimator(new Animator());
	}

	/**
	 * Returns the plain jury's points, the skipping jury's points, the plain jury's maximum, and 1
	 * if the plain judgement was empty, else 0; each jury makes its own reGrade call.
	 */
	private static int[] grades(SubmissionData sd) {
		Judgement j = OverallGrades.reGrade(sd, new Jury());
		return new int[] { j.getPoints()[0], OverallGrades.reGrade(sd, new SkippingJury()).getPoints()[0], j.getMax(), j.wasEmpty() ? 1 : 0 };
	}

	@Test
	public void followingTheModelScoresEveryModelStep() {
		assertArrayEquals(new int[] { 20, 20, 20, 0 }, grades(Submissions.stack(3, 20, -1, false, "a", 0)));
		assertArrayEquals(new int[] { 1, 1, 1, 0 }, grades(Submissions.tree(7, true, "b", 0)));
	}

	@Test
	public void stoppingOrErringScoresTheStepsBefore() {
		assertArrayEquals(new int[] { 8, 8, 20, 0 }, grades(Submissions.stack(3, 8, -1, false, "a", 0)));
		assertArrayEquals(new int[] { 5, 5, 20, 0 }, grades(Submissions.stack(4, 5, -1, true, "a", 0)));
		assertArrayEquals(new int[] { 0, 0, 1, 1 }, grades(Submissions.tree(8, false, "b", 0)));
		assertArrayEquals(new int[] { 0, 0, 20, 1 }, grades(Submissions.stack(3, 0, -1, false, "a", 0)));
	}

	@Test
	public void skippingStepsCountsOnlyTheSkippedOnesUnderSkippingJury() {
		// The plain Jury counts 3 of the 20 steps here, the SkippingJury 18.
		assertArrayEquals(new int[] { 3, 18, 20, 0 }, grades(Submissions.stack(5, 20, 3, false, "a", 0)));
	}

	@Test
	public void stepsThatLeaveTheGradedStructuresAsTheyWereAreNoSteps() {
		assertArrayEquals(new int[] { 26, 26, 26, 0 }, grades(Submissions.fortune(1, -1, -1, "f")));
		assertArrayEquals(new int[] { 5, 5, 26, 0 }, grades(Submissions.fortune(1, 4, -1, "f")));
	}

	@Test
	public void aMissingExerciseClassGetsTheFallbackJudgement() {
		// The fallback judgement has zero points and zero maximum and is not marked empty.
		assertArrayEquals(new int[] { 0, 0, 0, 0 }, grades(Submissions.missing("a")));
	}

	@Test
	public void theDistanceGraphMeasuresEachStudentStateAgainstTheModels() {
		// Following all 20 steps gives 21 zero distances, one per state from the start; the next
		// submission gives 7, zero up to index 5 and positive at 6.
		assertArrayEquals(new int[21], DistanceGraph.distances(Submissions.stack(3, 20, -1, false, "a", 0)));
		int[] d = DistanceGraph.distances(Submissions.stack(4, 5, -1, true, "a", 0));
		assertArrayEquals(new int[6], Arrays.copyOf(d, 6));
		assertTrue(d[6] > 0);
		assertEquals(7, d.length);
	}

	@Test
	public void judgingRestoresTheActiveAnimatorAndLeavesTheStudentsStep() {
		SubmissionData sd = Submissions.stack(3, 8, -1, false, "a", 0);
		Animator active = new Animator();
		Animator.setActiveAnimator(active);
		Animator student = sd.getStudentSolution().getAnimator();
		// Moves the student's animator back one step, to 7; reGrade must leave it there and put
		// active back as the active animator.
		student.undo();
		OverallGrades.reGrade(sd, new Jury());
		assertSame(active, Animator.getActiveAnimator());
		assertEquals(7, student.getCurrentStep());
	}

	@Test
	public void storedSubmissionsLoadInNameOrderAndRegradeTheSame() throws Exception {
		File dir = tmp.getRoot();
		Submissions.write(dir, "b", Submissions.stack(5, 20, 3, false, "s2", 0));
		Submissions.write(dir, "a", Submissions.tree(7, true, "s1", 0));
		// A file with the loader's ending but junk bytes, and one with another ending; neither
		// loads, so the list holds two.
		Files.write(new File(dir, "c" + SubmissionLoader.ENDING).toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(dir, "d.txt").toPath(), new byte[] { 1, 2, 3 });
		SubmissionUtils.loadMatrix(new String[] { dir.getPath() });
		ArrayList<SubmissionData> list = SubmissionLoader.loadSubmissions();
		assertEquals(2, list.size());
		// a was written after b but comes first by name; b, second, re-grades as in the skipping
		// test.
		assertEquals("s1", list.get(0).getStudentid());
		assertArrayEquals(new int[] { 3, 18, 20, 0 }, grades(list.get(1)));
	}
}
