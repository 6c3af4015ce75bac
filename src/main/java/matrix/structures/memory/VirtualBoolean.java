/*
 * Holds one boolean; assign hands the old and new value to the inherited write under a null key,
 * and put stores the value it is given.
 */
package matrix.structures.memory;

import matrix.animation.Cell;

/**
 * A memory cell holding a boolean.
 */
public class VirtualBoolean extends Cell {
	private static final long serialVersionUID = 1L;

	private boolean value;

	public VirtualBoolean(boolean initial, Object owner, String name) {
		value = initial;
	}

	public boolean eval() {
		return value;
	}

	public void assign(boolean v) {
		write(null, value, v);
	}

	public void toggle() {
		// Toggling goes through assign, so it is written like any other assignment.
		assign(!value);
	}

	protected void put(Object key, Object v) {
		value = (Boolean) v;
	}
}
