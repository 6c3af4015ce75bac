package matrix.structures.CDT.probe;

/**
 * A stack whose top is its last index.
 */
public class StackImpl extends ListArray {
	private static final long serialVersionUID = 1L;

	public void ADTPush(Object o) {
		append(o);
	}

	/**
	 * Removes and returns the top object, or returns null when empty.
	 */
	public Object ADTPop() {
		return removeLast();
	}
}
