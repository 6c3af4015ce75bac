package matrix.structures.FDT;

/**
 * A node of a linked list: an element and the rest of the list.
 */
public interface LinkedList extends FDT {

	public boolean hasNext();

	public LinkedList getNext();
}
