package matrix.structures.spatial.FDT.probe;

import matrix.structures.spatial.PaintingStyleDecorator;

/**
 * A circle given by its centre and radius.
 */
public class Circle extends SpatialElement {
	private static final long serialVersionUID = 1L;

	private final double x;
	private final double y;
	private final double r;

	public Circle(double x, double y, double r) {
		this.x = x;
		this.y = y;
		this.r = r;
	}

	public Circle(double x, double y, double r, PaintingStyleDecorator psd) {
		this(x, y, r);
		setPaintingStyleDecorator(psd);
	}

	/**
	 * Returns the centre as a new point with no painting style.
	 */
	public Point getCenter() {
		return new Point(x, y, null);
	}

	public String toString() {
		return "circle" + getCenter() + "r" + Math.round(r);
	}
}
