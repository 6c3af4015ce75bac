/*
 * A point with double coordinates and an optional label; every public constructor leads to the
 * private one, which sets a painting style only when one is given.
 */
package matrix.structures.spatial.FDT.probe;

import matrix.structures.spatial.PaintingStyleDecorator;

/**
 * A point, possibly labelled.
 */
public class Point extends SpatialElement {
	private static final long serialVersionUID = 1L;

	private final double x;
	private final double y;
	private final String label;

	public Point(java.awt.Point p) {
		this(p.x, p.y, null, null);
	}

	public Point(java.awt.Point p, PaintingStyleDecorator psd) {
		this(p.x, p.y, null, psd);
	}

	public Point(double x, double y, PaintingStyleDecorator psd) {
		this(x, y, null, psd);
	}

	public Point(int x, int y, String label, PaintingStyleDecorator psd) {
		this((double) x, (double) y, label, psd);
	}

	private Point(double x, double y, String label, PaintingStyleDecorator psd) {
		this.x = x;
		this.y = y;
		this.label = label;
		// With a null style no write is made, and the style cell keeps its initial null.
		if (psd != null)
			setPaintingStyleDecorator(psd);
	}

	/**
	 * Returns the point rounded to whole coordinates.
	 */
	public java.awt.Point getPoint() {
		// Rounds half up: (2.5, -2.5) gives (3, -2).
		return new java.awt.Point((int) Math.round(x), (int) Math.round(y));
	}

	public String toString() {
		java.awt.Point p = getPoint();
		// An unlabelled point reads like (3,-2); a label comes just before the brackets.
		return (label != null ? label : "") + "(" + p.x + "," + p.y + ")";
	}
}
