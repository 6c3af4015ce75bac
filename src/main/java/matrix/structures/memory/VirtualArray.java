package matrix.structures.memory;

import java.util.HashMap;
import java.util.Map;

import matrix.animation.Cell;

/**
 * A memory array with a first and a last index; slots first..last are in use, and slots never
 * written hold null. Writing a slot after last moves last to it (and one before first moves
 * first to it). last may be set below first, which leaves the array empty.
 * <p>
 * size() is last-first+1, except that it is 0 when last is below first and when the only slot
 * (first equal to last) holds null: an array made with one empty slot, or emptied back to one,
 * has no elements. A caller can so count and read elements first..first+size()-1 without
 * meeting the empty slot of a fresh array.
 */
public class VirtualArray extends Cell {
	private static final long serialVersionUID = 1L;

	/**
	 * keys of the first and last index among the writes; slot writes use Integer keys
	 */
	private static final String FIRST = "first";
	private static final String LAST = "last";

	private int first;
	private int last;

	/**
	 * the slots that hold an object
	 */
	private final Map<Integer, Object> slots = new HashMap<Integer, Object>();

	/**
	 * Makes an array with one empty slot, at the given first index.
	 */
	public VirtualArray(int first, Object owner, String name) {
		this.first = first;
		this.last = first;
	}

	public int getFirst() {
		return first;
	}

	public int getLast() {
		return last;
	}

	public void setFirst(int i) {
		write(FIRST, first, i);
	}

	public void setLast(int i) {
		write(LAST, last, i);
	}

	public Object getObject(int index) {
		return slots.get(index);
	}

	/**
	 * Writes a slot; a slot after last, or before first, widens the array to it.
	 */
	public void setObject(Object o, int index) {
		if (index > last)
			setLast(index);
		if (index < first)
			setFirst(index);
		write(index, slots.get(index), o);
	}

	/**
	 * Reads a slot, as getObject does.
	 */
	public Object getMem(int index) {
		return slots.get(index);
	}

	/**
	 * Returns the number of elements; see the class comment.
	 */
	public int size() {
		if (last < first || (last == first && slots.get(first) == null))
			return 0;
		return last - first + 1;
	}

	protected void put(Object key, Object v) {
		if (FIRST.equals(key))
			first = (Integer) v;
		else if (LAST.equals(key))
			last = (Integer) v;
		else if (v == null)
			slots.remove(key);
		else
			slots.put((Integer) key, v);
	}
}
