package content.exercises.sda.structures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.structures.CDT.CDT;
import matrix.structures.memory.VirtualInteger;
import matrix.structures.memory.VirtualObject;

/**
 * A singly linked list; keys are inserted at the head. The head, the links and
 * the size are kept in memory cells, so changes are part of animation steps.
 * Subclasses that link nodes themselves keep size up to date.
 */
public class SinglyLinkedList implements CDT {
    private static final long serialVersionUID = 1L;

    /**
     * the number of nodes
     */
    protected final VirtualInteger size = new VirtualInteger(0, this, "size");

    private final VirtualObject head = new VirtualObject(null, this, "head");

    public SinglyLinkedList() {
    }

    public SinglyLinkedList(Object first) {
        insert(first);
    }

    /**
     * A node: a key and the link to the next node.
     */
    public static class Node implements Serializable {
        private static final long serialVersionUID = 1L;
        private final Object key;
        private final VirtualObject next;

        public Node(Object key) {
            this(key, null);
        }

        public Node(Object key, Node next) {
            this.key = key;
            this.next = new VirtualObject(next, this, "next");
        }

        public Object getKey() {
            return key;
        }

        public Node getNextNode() {
            return (Node) next.getObject();
        }

        public void setNext(Node n) {
            next.setObject(n);
        }

        public boolean hasNext() {
            return getNextNode() != null;
        }
    }

    protected Node getHeadNode() {
        return (Node) head.getObject();
    }

    protected void setHeadNode(Node n) {
        head.setObject(n);
    }

    /**
     * Returns the key at the head, or null when the list is empty.
     */
    protected Object getHead() {
        return isEmpty() ? null : getHeadNode().getKey();
    }

    /**
     * Removes the head node and returns its key, or null when the list is empty.
     */
    protected Object removeHead() {
        Node h = getHeadNode();
        if (h == null)
            return null;
        removeNode(h, null);
        return h.getKey();
    }

    /**
     * Unlinks a node from the node before it (null for the head).
     */
    protected void removeNode(Node n, Node prev) {
        if (prev == null)
            setHeadNode(n.getNextNode());
        else
            prev.setNext(n.getNextNode());
        size.dec();
    }

    /**
     * Inserts the key at the head.
     */
    public CDT insert(Object key) {
        setHeadNode(new Node(key, getHeadNode()));
        size.inc();
        return this;
    }

    /**
     * Removes the first key equal to the given one, if any.
     */
    public CDT delete(Object key) {
        Node prev = null;
        for (Node n = getHeadNode(); n != null; prev = n, n = n.getNextNode())
            if (same(key, n.getKey())) {
                removeNode(n, prev);
                break;
            }
        return this;
    }

    /**
     * Returns the first key equal to the given one, or null.
     */
    public Object search(Object key) {
        for (Node n = getHeadNode(); n != null; n = n.getNextNode())
            if (same(key, n.getKey()))
                return n.getKey();
        return null;
    }

    public boolean contains(Object key) {
        for (Node n = getHeadNode(); n != null; n = n.getNextNode())
            if (same(key, n.getKey()))
                return true;
        return false;
    }

    public CDT getNewInstance() {
        return new SinglyLinkedList();
    }

    public int size() {
        return size.eval();
    }

    public boolean isEmpty() {
        return getHeadNode() == null;
    }

    public void clear() {
        setHeadNode(null);
        size.assign(0);
    }

    /**
     * Removes the head and returns its key, or null when the list is empty.
     */
    public Object removeFirst() {
        return removeHead();
    }

    /**
     * Returns an iterator over the keys from the head, as they are now; later
     * changes of the list do not disturb it.
     */
    public Iterator iterator() {
        List keys = new ArrayList();
        for (Node n = getHeadNode(); n != null; n = n.getNextNode())
            keys.add(n.getKey());
        return keys.iterator();
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
