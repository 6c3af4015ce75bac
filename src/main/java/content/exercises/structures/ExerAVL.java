package content.exercises.structures;

import java.util.List;

import matrix.structures.CDT.probe.AVLTree;
import matrix.structures.FDT.BinaryTree;

/**
 * The AVL tree of the rotation exercises. realInsert keeps it balanced, dumbInsert does not; the
 * flags tell what the last realInsert did.
 */
public class ExerAVL extends AVLTree {
	private static final long serialVersionUID = 1L;

	private boolean single;
	private boolean dbl;
	private boolean rootChanged;

	/**
	 * Inserts a key as a leaf and, when that leaves an ancestor out of balance, rebalances the
	 * lowest such ancestor with a single (left-left, right-right) or a double (left-right,
	 * right-left) rotation.
	 */
	public void realInsert(Object key) {
		single = dbl = false;
		Object oldRoot = getElement();
		List<BinaryTree> path = leafInsert(key);
		for (int i = path.size() - 3; i >= 0; i--) {
			BinaryTree n = path.get(i);
			int balance = height(n.getLeft()) - height(n.getRight());
			if (Math.abs(balance) < 2)
				continue;
			BinaryTree child = path.get(i + 1);
			boolean childLeft = child == n.getLeft();
			boolean grandLeft = path.get(i + 2) == child.getLeft();
			if (childLeft != grandLeft) {
				dbl = true;
				if (childLeft)
					n.setLeft(rotate(child, true));
				else
					n.setRight(rotate(child, false));
			} else
				single = true;
			BinaryTree top = rotate(n, !childLeft);
			if (i == 0)
				setElement(top);
			else if (path.get(i - 1).getLeft() == n)
				path.get(i - 1).setLeft(top);
			else
				path.get(i - 1).setRight(top);
			break;
		}
		rootChanged = getElement() != oldRoot;
	}

	/**
	 * Inserts a key as a leaf without rebalancing.
	 */
	public void dumbInsert(Object key) {
		leafInsert(key);
	}

	/**
	 * Tells whether the last realInsert made a single rotation.
	 */
	public boolean singleWasNeeded() {
		return single;
	}

	/**
	 * Tells whether the last realInsert made a double rotation.
	 */
	public boolean doubleWasNeeded() {
		return dbl;
	}

	/**
	 * Tells whether the last realInsert changed the root node.
	 */
	public boolean rootWasChanged() {
		return rootChanged;
	}

	/**
	 * Two trees are equal when they have the same shape and equal keys in the same places.
	 */
	public boolean equals(Object o) {
		return o instanceof ExerAVL && same((BinaryTree) getElement(), (BinaryTree) ((ExerAVL) o).getElement());
	}

	public int hashCode() {
		return hash((BinaryTree) getElement());
	}

	/**
	 * Rotates left (or right) at n and returns the node that takes its place.
	 */
	private static BinaryTree rotate(BinaryTree n, boolean left) {
		BinaryTree up = left ? n.getRight() : n.getLeft();
		if (left) {
			n.setRight(up.getLeft());
			up.setLeft(n);
		} else {
			n.setLeft(up.getRight());
			up.setRight(n);
		}
		return up;
	}

	private static int height(BinaryTree n) {
		return n == null ? 0 : 1 + Math.max(height(n.getLeft()), height(n.getRight()));
	}

	private static boolean same(BinaryTree a, BinaryTree b) {
		if (a == null || b == null)
			return a == b;
		return a.getElement().toString().equals(b.getElement().toString()) && same(a.getLeft(), b.getLeft())
				&& same(a.getRight(), b.getRight());
	}

	private static int hash(BinaryTree n) {
		return n == null ? 0 : n.getElement().toString().hashCode() + 31 * hash(n.getLeft()) + 961 * hash(n.getRight());
	}
}
