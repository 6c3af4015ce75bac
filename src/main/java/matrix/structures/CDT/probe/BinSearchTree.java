package matrix.structures.CDT.probe;

import java.util.ArrayList;
import java.util.List;

import matrix.structures.FDT.BinaryTree;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.probe.Table;
import matrix.structures.memory.VirtualObject;

/**
 * A binary search tree of Comparable keys. Its element is its root node, a BinaryTree, or null
 * when the tree is empty; the root is kept in a memory cell.
 */
public class BinSearchTree implements FDT {
	private static final long serialVersionUID = 1L;

	private final VirtualObject root = new VirtualObject(null, this, "root");

	/**
	 * Returns the root node.
	 */
	public Object getElement() {
		return root.getObject();
	}

	/**
	 * Sets the root node.
	 */
	public void setElement(Object node) {
		root.setObject(node);
	}

	/**
	 * Inserts the keys of the table in their order, each as a new leaf.
	 */
	public void insert(Table t) {
		for (int i = 0; i < t.size(); i++)
			leafInsert(t.getObject(i));
	}

	/**
	 * Inserts a key as a new leaf; a key equal to one in the tree goes right of it. Returns the
	 * path from the root to the new leaf.
	 */
	@SuppressWarnings("unchecked")
	protected List<BinaryTree> leafInsert(Object key) {
		List<BinaryTree> path = new ArrayList<BinaryTree>();
		BinaryTree leaf = new BinaryTree(key);
		BinaryTree n = (BinaryTree) getElement();
		if (n == null)
			setElement(leaf);
		while (n != null) {
			path.add(n);
			boolean left = ((Comparable<Object>) key).compareTo(n.getElement()) < 0;
			BinaryTree next = left ? n.getLeft() : n.getRight();
			if (next == null) {
				if (left)
					n.setLeft(leaf);
				else
					n.setRight(leaf);
			}
			n = next;
		}
		path.add(leaf);
		return path;
	}
}
