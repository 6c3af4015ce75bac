package matrix.structures.FDT;

import matrix.structures.memory.VirtualObject;

/**
 * A node of a binary tree: a key and a left and a right subtree, null when empty. They are kept
 * in memory cells, so changes to them are animation steps.
 */
public class BinaryTree implements Tree {
	private static final long serialVersionUID = 1L;

	private final VirtualObject element;
	private final VirtualObject left = new VirtualObject(null, this, "left");
	private final VirtualObject right = new VirtualObject(null, this, "right");

	public BinaryTree(Object element) {
		this.element = new VirtualObject(element, this, "element");
	}

	public Object getElement() {
		return element.getObject();
	}

	public void setElement(Object o) {
		element.setObject(o);
	}

	public BinaryTree getLeft() {
		return (BinaryTree) left.getObject();
	}

	public void setLeft(BinaryTree t) {
		left.setObject(t);
	}

	public BinaryTree getRight() {
		return (BinaryTree) right.getObject();
	}

	public void setRight(BinaryTree t) {
		right.setObject(t);
	}

	/**
	 * Returns the left and the right subtree.
	 */
	public Tree[] getSubTrees() {
		return new Tree[] {getLeft(), getRight()};
	}
}
