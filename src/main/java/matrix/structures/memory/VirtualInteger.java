package matrix.structures.memory;

import matrix.animation.Cell;

/**
 * A memory cell holding an int.
 */
public class VirtualInteger extends Cell {
	private static final long serialVersionUID = 1L;

	private int value;

	public VirtualInteger(int initial, Object owner, String name) {
		value = initial;
	}

	public int eval() {
		return value;
	}

	public void assign(int v) {
		write(null, value, v);
	}

	public void inc() {
		assign(value + 1);
	}

	public void dec() {
		assign(value - 1);
	}

	/**
	 * Returns the value as a decimal number.
	 */
	public String toString() {
		return Integer.toString(value);
	}

	protected void put(Object key, Object v) {
		value = (Integer) v;
	}
}
