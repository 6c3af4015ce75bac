/*
 * Tests the geometry helpers and the point generator by their results. The cases are: Delaunay
 * triangles of a square with its centre, null for four points on one circle, the in-circle sign
 * under counterclockwise order, and circumcircles of a triangle and of collinear points. Seeded
 * point generation must keep its bounds and minimum distance and must reject impossible or illegal
 * requests.
 */
package content.exercises.sda.structures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class GeometryFunctionsTest {
	/**
	 * A right triangle with its right angle at A, so its circumcircle has hypotenuse BC as
	 * diameter: centre (5, 5), radius sqrt(50), about 7.07.
	 */
	private static final Point A = new Point(0, 0), B = new Point(10, 0), C = new Point(0, 10);

	@Test
	public void delaunayOfSquareWithCentreIsFourCcwTrianglesAroundTheCentre() {
		// The centre lies inside the circumcircle of any triangle made of three corners, so every
		// Delaunay triangle must use m; the four hull edges then give four triangles.
		Point m = new Point(5, 5);
		Point[] pts = { A, B, new Point(10, 10), C, m };
		Point[][] dt = GeometryFunctions.delaunay(pts);
		assertEquals(4, dt.length);
		for (Point[] t : dt) {
			assertTrue(Arrays.asList(t).contains(m));
			assertTrue(Arrays.asList(pts).containsAll(Arrays.asList(t)));
			// Running ccwOrder on a copy must leave it unchanged, which proves each returned
			// triangle already comes in counterclockwise order.
			Point[] ordered = t.clone();
			GeometryFunctions.ccwOrder(ordered);
			assertArrayEquals(t, ordered);
		}
	}

	@Test
	public void delaunayOfFourCocircularPointsIsNull() {
		// All four corners lie on the circle around (5, 5), so neither diagonal is preferred, and
		// delaunay must answer null.
		assertNull(GeometryFunctions.delaunay(new Point[] { A, B, new Point(10, 10), C }));
	}

	@Test
	public void inCircleTestSignFollowsTheCcwOrderOrientation() {
		Point[] p = { A, C, B };
		// ccwOrder sorts in place: A, C, B becomes A, B, C.
		GeometryFunctions.ccwOrder(p);
		assertArrayEquals(new Point[] { A, B, C }, p);
		// (2, 2) is sqrt(18) from (5, 5), inside radius sqrt(50), so the sign is positive; (20,
		// 20) is outside, so negative; (10, 10) is the fourth square corner on the circle, exactly
		// 0.
		assertTrue(GeometryFunctions.inCircleTest(new Point(2, 2), A, B, C) > 0);
		assertTrue(GeometryFunctions.inCircleTest(new Point(20, 20), A, B, C) < 0);
		assertEquals(0, GeometryFunctions.inCircleTest(new Point(10, 10), A, B, C), 0);
		// Swapping B and C reverses the orientation, so the same inner point now gives a negative
		// sign.
		assertTrue(GeometryFunctions.inCircleTest(new Point(2, 2), A, C, B) < 0);
	}

	@Test
	public void circumcircleOfCollinearPointsIsNaN() {
		Ellipse2D c = GeometryFunctions.circumcircle(new Point[] { A, B, C });
		assertEquals(5, c.getCenterX(), 1e-9);
		assertEquals(Math.sqrt(50), c.getWidth() / 2, 1e-9);
		// Three points on the x axis have no circumcircle; the result is still an ellipse, but its
		// bounds are NaN.
		c = GeometryFunctions.circumcircle(new Point[] { A, B, new Point(20, 0) });
		assertTrue(Double.isNaN(c.getMaxX()));
	}

	@Test
	public void generatedPointsKeepTheirDistanceAndFollowTheSeed() throws Exception {
		// Six points in the box from (60, 60) to (390, 290), each pair at least 70 apart; the same
		// seed 7 must give the same array again.
		Point[] p = PointGenerator.generatePoints(60, 60, 390, 290, 6, 70, new Random(7));
		assertEquals(6, p.length);
		for (int i = 0; i < p.length; i++) {
			assertTrue(p[i].x >= 60 && p[i].x <= 390 && p[i].y >= 60 && p[i].y <= 290);
			for (int j = i + 1; j < p.length; j++)
				assertTrue(p[i].distance(p[j]) >= 70);
		}
		assertArrayEquals(p, PointGenerator.generatePoints(60, 60, 390, 290, 6, 70, new Random(7)));
	}

	@Test
	public void infeasibleOrIllegalConstraintsThrow() {
		// A 10 by 10 box cannot hold five points 100 apart, and a maxX of -1 below minX 0 is
		// illegal; both must throw.
		assertThrows(10, 5);
		assertThrows(-1, 1);
	}

	/**
	 * The AssertionError thrown inside try escapes, because the catch only takes
	 * IllegalConstraintsException, so a missing exception fails the test.
	 */
	private static void assertThrows(int maxX, int count) {
		try {
			PointGenerator.generatePoints(0, 0, maxX, 10, count, 100, new Random(1));
			throw new AssertionError("no exception for maxX " + maxX);
		} catch (PointGenerator.IllegalConstraintsException e) {
			assertTrue(e.getMessage().length() > 0);
		}
	}
}
