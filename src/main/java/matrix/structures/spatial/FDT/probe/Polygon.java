package matrix.structures.spatial.FDT.probe;

import java.awt.Shape;

import matrix.structures.spatial.PaintingStyleDecorator;

/**
 * A closed polygon through its points in order.
 */
public class Polygon extends SpatialElement {
	private static final long serialVersionUID = 1L;

	private final java.awt.Polygon polygon = new java.awt.Polygon();

	public Polygon(java.awt.Point[] points) {
		for (java.awt.Point p : points)
			polygon.addPoint(p.x, p.y);
	}

	public Polygon(java.awt.Point[] points, PaintingStyleDecorator psd) {
		this(points);
		setPaintingStyleDecorator(psd);
	}

	public Shape getShape() {
		return polygon;
	}

	/**
	 * Tells whether the point lies inside the polygon.
	 */
	public boolean contains(Point p) {
		return polygon.contains(p.getPoint());
	}

	public String toString() {
		java.awt.Point[] p = new java.awt.Point[polygon.npoints];
		for (int i = 0; i < p.length; i++)
			p[i] = new java.awt.Point(polygon.xpoints[i], polygon.ypoints[i]);
		return "polygon" + text(p);
	}

	/**
	 * Returns the points as "(x,y)" in brackets, for the texts of the shapes.
	 */
	static String text(java.awt.Point[] points) {
		StringBuilder b = new StringBuilder("[");
		for (java.awt.Point p : points)
			b.append("(").append(p.x).append(",").append(p.y).append(")");
		return b.append("]").toString();
	}
}
