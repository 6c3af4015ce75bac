package matrix.structures.spatial;

import java.awt.Color;
import java.io.Serializable;

/**
 * How a spatial element is painted: colours of its outline (plain, selected,
 * focused, both), fill colour and transparency, whether outline and fill are
 * drawn, and the stroke of the outline.
 */
public class PaintingStyleDecorator implements Serializable {
	private static final long serialVersionUID = 1L;

	private Color lineColor = Color.BLACK;
	private Color fillColor;
	private Color selectionLineColor;
	private Color focusLineColor;
	private Color selectionFocusLineColor;
	private double transparency;
	private boolean outline = true;
	private boolean fill = true;

	/**
	 * the stroke: width, cap, join, miter limit, dash pattern (or null) and
	 * dash phase, as java.awt.BasicStroke takes them
	 */
	private float width = 1;
	private int cap;
	private int join;
	private float miterLimit = 10;
	private float[] dash;
	private float dashPhase;

	public void setLineColor(Color c) {
		lineColor = c;
	}

	public void setFillColor(Color c) {
		fillColor = c;
	}

	public void setSelectionLineColor(Color c) {
		selectionLineColor = c;
	}

	public void setFocusLineColor(Color c) {
		focusLineColor = c;
	}

	public void setSelectionFocusLineColor(Color c) {
		selectionFocusLineColor = c;
	}

	/**
	 * Sets the transparency, from 0 (opaque) to 1.
	 */
	public void setTransparency(double t) {
		transparency = t;
	}

	public void setOutline(boolean outline) {
		this.outline = outline;
	}

	public void setFill(boolean fill) {
		this.fill = fill;
	}

	/**
	 * Sets a solid stroke.
	 */
	public void setStroke(float width, int cap, int join) {
		setStroke(width, cap, join, 10, null, 0);
	}

	/**
	 * Sets a stroke, dashed when dash is not null.
	 */
	public void setStroke(float width, int cap, int join, float miterLimit, float[] dash, float dashPhase) {
		this.width = width;
		this.cap = cap;
		this.join = join;
		this.miterLimit = miterLimit;
		this.dash = dash;
		this.dashPhase = dashPhase;
	}
}
