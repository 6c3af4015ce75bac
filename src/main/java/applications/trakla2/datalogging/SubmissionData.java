package applications.trakla2.datalogging;

import java.io.Serializable;
import java.util.Date;

import matrix.animation.Animator;
import matrix.structures.FDT.FDT;

/**
 * A stored submission: which exercise with which seed, the grade it got, when and by whom, and
 * the student's solution.
 */
public class SubmissionData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String exerciseClassName;
	private final long seed;
	private final int grade;
	private final int maxPoints;
	private final Date timeStamp;
	private final String studentid;
	private final Solution studentSolution;

	/**
	 * The student's structures, in the order init() gives them, and the animator that holds the
	 * student's steps over them.
	 */
	public static class Solution implements Serializable {
		private static final long serialVersionUID = 1L;
		private final FDT[] structures;
		private final Animator animator;

		public Solution(FDT[] structures, Animator animator) {
			this.structures = structures;
			this.animator = animator;
		}

		public FDT[] getStructures() {
			return structures;
		}

		public Animator getAnimator() {
			return animator;
		}
	}

	public SubmissionData(String exerciseClassName, long seed, int grade, int maxPoints, Date timeStamp,
			String studentid, Solution studentSolution) {
		this.exerciseClassName = exerciseClassName;
		this.seed = seed;
		this.grade = grade;
		this.maxPoints = maxPoints;
		this.timeStamp = timeStamp;
		this.studentid = studentid;
		this.studentSolution = studentSolution;
	}

	public String getExerciseClassName() {
		return exerciseClassName;
	}

	public long getSeed() {
		return seed;
	}

	public int getGrade() {
		return grade;
	}

	public int getMaxPoints() {
		return maxPoints;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public String getStudentid() {
		return studentid;
	}

	public Solution getStudentSolution() {
		return studentSolution;
	}

	/**
	 * Returns the student id, the exercise and the seed, as "id/exercise/seed".
	 */
	public String toString() {
		return studentid + "/" + exerciseClassName + "/" + seed;
	}
}
