package content.exercises.sda.structures;

import java.util.Comparator;

import matrix.structures.CDT.CDT;

/**
 * A list kept in ascending order of a comparator; the head is the smallest key.
 */
public class SortedList extends SinglyLinkedList {
    private static final long serialVersionUID = 1L;

    /** Not stored: a stored list is replayed by its animator, not inserted into. */
    private final transient Comparator comparator;

    public SortedList(Comparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Inserts the key after all keys that are not greater.
     */
    public CDT insert(Object key) {
        Node prev = null;
        Node n = getHeadNode();
        while (n != null && comparator.compare(n.getKey(), key) <= 0) {
            prev = n;
            n = n.getNextNode();
        }
        if (prev == null)
            setHeadNode(new Node(key, n));
        else
            prev.setNext(new Node(key, n));
        size.inc();
        return this;
    }
}
