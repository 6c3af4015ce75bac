package matrix.structures.spatial.FDT.probe;

import matrix.structures.spatial.PaintingStyleDecorator;

/**
 * A triangle given by its three corners.
 */
public class Triangle extends SpatialElement {
	private static final long serialVersionUID = 1L;

	private final java.awt.Point[] points;

	public Triangle(java.awt.Point[] points) {
		this.points = points.clone();
	}

	public Triangle(java.awt.Point[] points, PaintingStyleDecorator psd) {
		this(points);
		setPaintingStyleDecorator(psd);
	}

	/**
	 * Returns the corners, in a new array.
	 */
	public java.awt.Point[] getPointsAwt() {
		return points.clone();
	}

	public String toString() {
		return "triangle" + Polygon.text(points);
	}
}
