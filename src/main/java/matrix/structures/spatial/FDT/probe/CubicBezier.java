/*
 * A cubic Bezier curve with a painting style, kept as a CubicCurve2D.Double built from its start,
 * two control points and end.
 */
package matrix.structures.spatial.FDT.probe;

import java.awt.geom.CubicCurve2D;

import matrix.structures.spatial.PaintingStyleDecorator;

/**
 * A cubic Bezier curve from its start through two control points to its end.
 */
public class CubicBezier extends SpatialElement {
	private static final long serialVersionUID = 1L;

	private final CubicCurve2D.Double curve;

	public CubicBezier(double x1, double y1, double ctrlx1, double ctrly1, double ctrlx2, double ctrly2, double x2, double y2, PaintingStyleDecorator psd) {
		curve = new CubicCurve2D.Double(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
		setPaintingStyleDecorator(psd);
	}

	public String toString() {
		// Only the end points appear, each rounded, so (2.5,0) shows as 3,0; the control points
		// are left out, so curves with the same ends give the same text.
		return "curve(" + Math.round(curve.x1) + "," + Math.round(curve.y1) + ")-(" + Math.round(curve.x2) + ","
				+ Math.round(curve.y2) + ")";
	}
}
