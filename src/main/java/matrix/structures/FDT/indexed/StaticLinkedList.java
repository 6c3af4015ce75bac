package matrix.structures.FDT.indexed;

import matrix.structures.FDT.FDT;

/**
 * A linked list kept in an array, read through a cursor.
 */
public interface StaticLinkedList extends FDT {

	/**
	 * Moves the cursor to the first element.
	 */
	public void setFirst();

	/**
	 * Tells whether the cursor is at an element.
	 */
	public boolean isInList();

	/**
	 * Returns the element at the cursor.
	 */
	public Object currValue();

	/**
	 * Moves the cursor to the next element.
	 */
	public void next();
}
