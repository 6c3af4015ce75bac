/*
 * Holds one object reference, which may be null; setObject passes the old and new reference to the
 * inherited write under a null key, and put stores any value as given.
 */
package matrix.structures.memory;

import matrix.animation.Cell;

/**
 * A memory cell holding an object reference.
 */
public class VirtualObject extends Cell {
	private static final long serialVersionUID = 1L;

	private Object value;

	public VirtualObject(Object initial, String name) {
		// Passes a null owner.
		this(initial, null, name);
	}

	public VirtualObject(Object initial, Object owner, String name) {
		value = initial;
	}

	public Object getObject() {
		return value;
	}

	public void setObject(Object o) {
		write(null, value, o);
	}

	protected void put(Object key, Object v) {
		value = v;
	}
}
