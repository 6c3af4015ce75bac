package content.exercises.sda.structures;

import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Geometric helpers of the exercises. Points are taken in raw screen
 * coordinates (y grows downwards).
 */
public class GeometryFunctions {

    /**
     * Returns the triangles of the Delaunay triangulation of the points, each in
     * {@link #ccwOrder} orientation, or null when it is not unique (four or more
     * points on a circle with no point inside).
     */
    public static Point[][] delaunay(Point[] pts) {
        List<Point[]> triangles = new ArrayList<Point[]>();
        int n = pts.length;
        for (int i = 0; i < n; i++)
            for (int j = i + 1; j < n; j++)
                for (int k = j + 1; k < n; k++) {
                    Point[] t = { pts[i], pts[j], pts[k] };
                    if (cross(t[0], t[1], t[2]) == 0)
                        continue;
                    ccwOrder(t);
                    boolean empty = true;
                    boolean onCircle = false;
                    for (int m = 0; m < n && empty; m++) {
                        if (m == i || m == j || m == k)
                            continue;
                        double d = inCircleTest(pts[m], t[0], t[1], t[2]);
                        empty = d <= 0;
                        onCircle |= d == 0;
                    }
                    if (empty && onCircle)
                        return null;
                    if (empty)
                        triangles.add(t);
                }
        return triangles.toArray(new Point[triangles.size()][]);
    }

    /**
     * Orders three points in place so that
     * (p1-p0) x (p2-p0) = (p1.x-p0.x)(p2.y-p0.y) - (p1.y-p0.y)(p2.x-p0.x) is
     * positive (clockwise on the screen); collinear points stay as they are.
     */
    public static void ccwOrder(Point[] p) {
        if (cross(p[0], p[1], p[2]) < 0) {
            Point t = p[1];
            p[1] = p[2];
            p[2] = t;
        }
    }

    /**
     * Returns the in-circle determinant of d against a, b, c: positive when d is
     * strictly inside their circle and (a, b, c) is in {@link #ccwOrder}
     * orientation, negative outside, zero on the circle. The sign flips with the
     * other orientation.
     */
    public static double inCircleTest(Point d, Point a, Point b, Point c) {
        double ax = a.x - d.x, ay = a.y - d.y;
        double bx = b.x - d.x, by = b.y - d.y;
        double cx = c.x - d.x, cy = c.y - d.y;
        double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
        return ax * (by * c2 - b2 * cy) - ay * (bx * c2 - b2 * cx) + a2 * (bx * cy - by * cx);
    }

    /**
     * Returns the circumcircle of three points as its bounding ellipse; for
     * collinear points all its values are NaN.
     */
    public static Ellipse2D circumcircle(Point[] p) {
        double d = 2 * cross(p[0], p[1], p[2]);
        if (d == 0)
            return new Ellipse2D.Double(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
        double bx = p[1].x - p[0].x, by = p[1].y - p[0].y;
        double cx = p[2].x - p[0].x, cy = p[2].y - p[0].y;
        double b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
        double ux = (cy * b2 - by * c2) / d;
        double uy = (bx * c2 - cx * b2) / d;
        double r = Math.sqrt(ux * ux + uy * uy);
        return new Ellipse2D.Double(p[0].x + ux - r, p[0].y + uy - r, 2 * r, 2 * r);
    }

    /**
     * Returns the crossing point of the lines through the two segments, rounded
     * to whole coordinates; for parallel lines the first point of a.
     */
    public static Point lineIntersection(Line2D a, Line2D b) {
        double dax = a.getX2() - a.getX1(), day = a.getY2() - a.getY1();
        double dbx = b.getX2() - b.getX1(), dby = b.getY2() - b.getY1();
        double den = dax * dby - day * dbx;
        double t = den == 0 ? 0 : ((b.getX1() - a.getX1()) * dby - (b.getY1() - a.getY1()) * dbx) / den;
        return new Point((int) Math.round(a.getX1() + t * dax), (int) Math.round(a.getY1() + t * day));
    }

    /**
     * Returns the smallest interior angle of the triangle, in radians.
     */
    public static double minAngle(matrix.structures.spatial.FDT.probe.Triangle t) {
        Point[] p = t.getPointsAwt();
        double min = Math.PI;
        for (int i = 0; i < 3; i++) {
            Point o = p[i], u = p[(i + 1) % 3], v = p[(i + 2) % 3];
            double a = Math.abs(Math.atan2(u.y - o.y, u.x - o.x) - Math.atan2(v.y - o.y, v.x - o.x));
            min = Math.min(min, Math.min(a, 2 * Math.PI - a));
        }
        return min;
    }

    /**
     * Returns a closed smooth curve through the points in order, as one cubic
     * Bezier piece per point: {pts[i], control 1, control 2, pts[i+1]} (the
     * Catmull-Rom spline).
     */
    public static Point2D[][] splineInterpolation(Point[] pts) {
        int n = pts.length;
        Point2D[][] out = new Point2D[n][];
        for (int i = 0; i < n; i++) {
            Point p0 = pts[(i + n - 1) % n], p1 = pts[i], p2 = pts[(i + 1) % n], p3 = pts[(i + 2) % n];
            out[i] = new Point2D[] { p1,
                    new Point2D.Double(p1.x + (p2.x - p0.x) / 6.0, p1.y + (p2.y - p0.y) / 6.0),
                    new Point2D.Double(p2.x - (p3.x - p1.x) / 6.0, p2.y - (p3.y - p1.y) / 6.0), p2 };
        }
        return out;
    }

    private static long cross(Point p0, Point p1, Point p2) {
        return (long) (p1.x - p0.x) * (p2.y - p0.y) - (long) (p1.y - p0.y) * (p2.x - p0.x);
    }
}
