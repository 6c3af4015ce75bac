package matrix.structures.spatial.FDT.probe;

import java.awt.geom.Line2D;

import matrix.structures.spatial.PaintingStyleDecorator;

/**
 * The piece of a parabola, the points as far from a focus as from a vertical
 * directrix, whose y runs from w1 above to w2 below the focus.
 */
public class Parabola extends SpatialElement {
	private static final long serialVersionUID = 1L;

	private final java.awt.Point focus;
	private final double directrixX;
	private final double w1;
	private final double w2;

	public Parabola(java.awt.Point focus, Line2D directrix, double w1, double w2, PaintingStyleDecorator psd) {
		this.focus = new java.awt.Point(focus);
		this.directrixX = directrix.getX1();
		this.w1 = w1;
		this.w2 = w2;
		setPaintingStyleDecorator(psd);
	}

	public String toString() {
		return "parabola(" + focus.x + "," + focus.y + ")x" + Math.round(directrixX);
	}
}
