package matrix.structures.CDT.probe;

/**
 * A queue whose head is its first index.
 */
public class QueueImpl extends ListArray {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds an object at the tail.
	 */
	public void insert(Object o) {
		append(o);
	}
}
