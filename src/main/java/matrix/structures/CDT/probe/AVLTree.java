package matrix.structures.CDT.probe;

/**
 * A binary search tree that its inserts keep balanced as an AVL tree: the heights of the two
 * subtrees of every node differ by at most one.
 */
public class AVLTree extends BinSearchTree {
	private static final long serialVersionUID = 1L;
}
