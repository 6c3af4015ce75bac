/*
 * Holds one double; assign passes the old and new value to the inherited write under a null key,
 * and put stores the given Double.
 */
package matrix.structures.memory;

import matrix.animation.Cell;

/**
 * A memory cell holding a double.
 */
public class VirtualDouble extends Cell {
	private static final long serialVersionUID = 1L;

	private double value;

	public VirtualDouble(double initial, Object owner, String name) {
		value = initial;
	}

	public double eval() {
		return value;
	}

	public void assign(double v) {
		write(null, value, v);
	}

	protected void put(Object key, Object v) {
		value = (Double) v;
	}
}
