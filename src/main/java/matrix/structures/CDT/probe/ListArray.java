package matrix.structures.CDT.probe;

import matrix.structures.FDT.Array;
import matrix.structures.memory.VirtualArray;

/**
 * A sequence of objects kept in a memory array from index 0, so that its changes are animation
 * steps. It is read as an Array from getFirst() to getLast(); empty, getLast() is below
 * getFirst().
 */
public class ListArray implements Array {
	private static final long serialVersionUID = 1L;

	private final VirtualArray mem = new VirtualArray(0, this, "items");

	public int getFirst() {
		return mem.getFirst();
	}

	public int getLast() {
		return mem.getFirst() + mem.size() - 1;
	}

	public void setFirst(int first) {
		mem.setFirst(first);
	}

	public void setLast(int last) {
		mem.setLast(last);
	}

	public Object getObject(int index) {
		return mem.getObject(index);
	}

	public void setObject(Object o, int index) {
		mem.setObject(o, index);
	}

	/**
	 * Returns the object at the first index.
	 */
	public Object getElement() {
		return mem.getObject(mem.getFirst());
	}

	/**
	 * Sets the object at the first index.
	 */
	public void setElement(Object o) {
		mem.setObject(o, mem.getFirst());
	}

	/**
	 * Adds an object after the last.
	 */
	protected void append(Object o) {
		mem.setObject(o, getLast() + 1);
	}

	/**
	 * Removes and returns the last object, or returns null when empty.
	 */
	protected Object removeLast() {
		int last = getLast();
		if (last < getFirst())
			return null;
		Object o = mem.getObject(last);
		mem.setObject(null, last);
		if (last > getFirst())
			mem.setLast(last - 1);
		return o;
	}
}
