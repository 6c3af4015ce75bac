package matrix.structures.simulationextensions;

/**
 * A structure whose elements the user may delete.
 */
public interface DeleteEnabled {

	/**
	 * Tells whether the element the user points at should be deleted.
	 */
	public boolean shouldDelete();
}
