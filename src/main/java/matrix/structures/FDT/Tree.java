package matrix.structures.FDT;

/**
 * A tree: an element and the subtrees below it.
 */
public interface Tree extends FDT {

	/**
	 * Returns the subtrees in order; an empty one is null.
	 */
	public Tree[] getSubTrees();
}
