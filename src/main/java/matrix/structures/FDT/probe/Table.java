package matrix.structures.FDT.probe;

import java.io.Serializable;

/**
 * The keys of an exercise: one key a character of a string, as a one-letter String.
 */
public class Table implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String keys;

	public Table(String keys) {
		this.keys = keys;
	}

	public int size() {
		return keys.length();
	}

	/**
	 * Returns key i, from 0.
	 */
	public Object getObject(int i) {
		return String.valueOf(keys.charAt(i));
	}
}
