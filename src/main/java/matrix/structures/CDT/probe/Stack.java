package matrix.structures.CDT.probe;

/**
 * A stack whose top is its last index.
 */
public class Stack extends ListArray {
	private static final long serialVersionUID = 1L;

	/**
	 * Pushes an object.
	 */
	public void insert(Object o) {
		append(o);
	}

	/**
	 * Removes the top object; the argument is not used.
	 */
	public void pop(Object o) {
		removeLast();
	}
}
