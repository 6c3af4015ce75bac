package matrix.decoration;

import java.awt.Color;

import matrix.structures.FDT.FDT;

/**
 * A structure that sets the colours it is drawn with, and those of the
 * references leaving it towards another structure.
 */
public interface ColorDecorator {

	public void setDefaultBackgroundColor(Color color);

	public Color getDefaultBackgroundColor();

	public void setDefaultBorderColor(Color color);

	public Color getDefaultBorderColor();

	public void setDefaultPenColor(Color color);

	public Color getDefaultPenColor();

	public void setFocusedBackgroundColor(Color color);

	public Color getFocusedBackgroundColor();

	public void setFocusedBorderColor(Color color);

	public Color getFocusedBorderColor();

	public void setFocusedPenColor(Color color);

	public Color getFocusedPenColor();

	public void setVisitedBackgroundColor(Color color);

	public Color getVisitedBackgroundColor();

	public void setVisitedBorderColor(Color color);

	public Color getVisitedBorderColor();

	public void setVisitedPenColor(Color color);

	public Color getVisitedPenColor();

	public void setVisitedFocusedBackgroundColor(Color color);

	public Color getVisitedFocusedBackgroundColor();

	public void setVisitedFocusedBorderColor(Color color);

	public Color getVisitedFocusedBorderColor();

	public void setVisitedFocusedPenColor(Color color);

	public Color getVisitedFocusedPenColor();

	public void setSelectedBackgroundColor(Color color);

	public Color getSelectedBackgroundColor();

	public void setSelectedBorderColor(Color color);

	public Color getSelectedBorderColor();

	public void setSelectedPenColor(Color color);

	public Color getSelectedPenColor();

	public void setReferenceColor(FDT fdt, Color color);

	public Color getReferenceColor(FDT fdt);

	public void setFocusedReferenceColor(FDT fdt, Color color);

	public Color getFocusedReferenceColor(FDT fdt);

	public void setModifiedReferenceColor(FDT fdt, Color color);

	public Color getModifiedReferenceColor(FDT fdt);

	public void setSelectedReferenceColor(FDT fdt, Color color);

	public Color getSelectedReferenceColor(FDT fdt);
}
