package content.assessment;

/**
 * The result of grading: the points, the most points there were, and whether the answer was
 * empty.
 */
public class Judgement {

	private final int[] points;
	private final int max;
	private final boolean empty;

	/**
	 * Makes a judgement of n zero points, out of 0, for an answer that was not empty.
	 */
	public Judgement(int n) {
		this(new int[n], 0, false);
	}

	public Judgement(int[] points, int max, boolean empty) {
		this.points = points;
		this.max = max;
		this.empty = empty;
	}

	public int[] getPoints() {
		return points;
	}

	public int getMax() {
		return max;
	}

	public boolean wasEmpty() {
		return empty;
	}
}
