package matrix.decoration;

/**
 * A structure with labels on the references leaving it.
 */
public interface LabelDecorator {

	public boolean isReferenceLabelEnabled();

	/**
	 * @param lod the level of detail
	 */
	public String getReferenceLabel(int lod);
}
