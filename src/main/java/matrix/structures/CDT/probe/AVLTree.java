package matrix.structures.CDT.probe;

/**
 * A binary search tree meant to be kept as an AVL tree: the heights of the two subtrees of every
 * node differ by at most one. The inserts it inherits do not balance it; a subclass's inserts do.
 */
public class AVLTree extends BinSearchTree {
	private static final long serialVersionUID = 1L;
}
