/*
 * A line segment between two whole-number points, with a painting style; it can be read as its
 * ends, as two spatial Points or as a Line2D.
 */
package matrix.structures.spatial.FDT.probe;

import java.awt.geom.Line2D;

import matrix.structures.spatial.PaintingStyleDecorator;

/**
 * A line segment between two points.
 */
public class LineSegment extends SpatialElement {
	private static final long serialVersionUID = 1L;

	private final java.awt.Point p1;
	private final java.awt.Point p2;

	public LineSegment(java.awt.Point p1, java.awt.Point p2, PaintingStyleDecorator psd) {
		// Copies the given points, so later changes to the caller's points do not move the
		// segment.
		this.p1 = new java.awt.Point(p1);
		this.p2 = new java.awt.Point(p2);
		setPaintingStyleDecorator(psd);
	}

	public LineSegment(int x1, int y1, int x2, int y2, PaintingStyleDecorator psd) {
		this(new java.awt.Point(x1, y1), new java.awt.Point(x2, y2), psd);
	}

	public java.awt.Point getP1() {
		return p1;
	}

	public java.awt.Point getP2() {
		return p2;
	}

	public Point[] getPoints() {
		// Each end becomes a new spatial Point with no painting style.
		return new Point[] { new Point(p1), new Point(p2) };
	}

	public Line2D getLine2D() {
		return new Line2D.Double(p1, p2);
	}

	public String toString() {
		return "(" + p1.x + "," + p1.y + ")-(" + p2.x + "," + p2.y + ")";
	}
}
