package matrix.decoration;

import java.awt.Color;

/**
 * A structure with a label of its own and labels on the references leaving it.
 */
public interface LabelDecorator {

	public boolean isLabelEnabled();

	public void setLabelEnabled(boolean enabled);

	public String getLabel();

	public void setLabel(String label);

	public Color getLabelColor();

	public boolean isReferenceLabelEnabled();

	public void setReferenceLabelEnabled(boolean enabled);

	/**
	 * @param lod the level of detail
	 */
	public String getReferenceLabel(int lod);

	public void setReferenceLabel(int lod, String label);
}
