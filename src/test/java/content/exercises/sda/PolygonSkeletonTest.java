/*
 * Tests PolygonSkeleton with seed 3 through a problem SimpleStack whose sub-area 0 is the
 * triangulation and sub-area 2 holds the circle shown for selected points. Selections go through
 * the static helpers of VoronoiConstructionTest, so both exercises are clicked the same way. The
 * tests cover the problem bounds, init over a range of seeds, scoring of the skeleton edges and
 * the circumcircle display.
 */
package content.exercises.sda;

import static content.exercises.sda.VoronoiConstructionTest.click;
import static content.exercises.sda.VoronoiConstructionTest.points;
import static content.exercises.sda.VoronoiConstructionTest.vertex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import content.ExerciseHost;
import content.exercises.sda.structures.GeometryFunctions;
import content.exercises.sda.structures.SimpleStack;
import content.exercises.sda.structures.Triangulation;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.animation.Animator;
import matrix.structures.spatial.FDT.probe.Circle;
import matrix.structures.spatial.FDT.probe.LineSegment;
import matrix.structures.spatial.FDT.probe.SpatialElement;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives PolygonSkeleton as a host does: seed, init, components, then clicks.
 */
public class PolygonSkeletonTest {
	private PolygonSkeleton ps;
	private Triangulation t;
	private SimpleStack circles, problem;

	@Before
	public void start() {
		Animator.setActiveAnimator(new Animator());
		ps = new PolygonSkeleton();
		ps.setSeed(3);
		problem = (SimpleStack) ps.init()[0];
		ps.setApplication(new ExerciseHost());
		// There are no AWT components, so all interaction is by selecting structures.
		assertEquals(0, ps.getAWTComponents().length);
		t = (Triangulation) problem.getSubAreas()[0];
		circles = (SimpleStack) problem.getSubAreas()[2];
	}

	/**
	 * For each triangulation edge, collects the Voronoi edge returned by getVoronoiEdge for its
	 * two endpoints.
	 */
	private List<LineSegment> voronoiEdges() {
		List<LineSegment> l = new ArrayList<LineSegment>();
		for (Iterator it = t.edges(); it.hasNext();) {
			LineSegment e = (LineSegment) it.next();
			l.add(t.getVoronoiEdge(e.getP1(), e.getP2()));
		}
		return l;
	}

	private static boolean same(LineSegment a, LineSegment b) {
		// Segments are equal when their endpoints match in either order.
		return a.getP1().equals(b.getP1()) && a.getP2().equals(b.getP2()) || a.getP1().equals(b.getP2()) && a.getP2().equals(b.getP1());
	}

	@Test
	public void theProblemAndItsTriangulationSpanTheAreaFromTheOrigin() {
		// The bounding polygon is the rectangle at the origin, 550 wide and 420 high.
		assertEquals(new Rectangle(550, 420), problem.getBoundingPolygon());
		assertEquals(problem.getBoundingPolygon(), t.getBoundingPolygon());
	}

	@Test
	public void initSucceedsForEverySeedTried() {
		for (long seed = 10; seed < 30; seed++) {
			ps.setSeed(seed);
			assertNotNull("seed " + seed, ps.init());
		}
	}

	@Test
	public void exactlyTheModelSkeletonScoresFullAndWrongSelectionsLosePoints() {
		LineSegment[] skeleton = ((Triangulation) ((SimpleStack) ps.solve()[0]).getSubAreas()[0]).skeleton();
		LineSegment other = null;
		// Selects every Voronoi edge that matches a skeleton edge and keeps the last one that does
		// not as other.
		for (LineSegment v : voronoiEdges()) {
			boolean inSkeleton = false;
			for (LineSegment s : skeleton)
				inSkeleton |= same(s, v);
			if (inSkeleton)
				click(v);
			else
				other = v;
		}
		int n = skeleton.length;
		assertTrue(n > 0);
		assertEquals(n, ps.judge()[0]);
		assertEquals(n, ps.getMaxPoints());
		assertEquals(n + " correct edges\n0 wrong edges\n0 missing edges", ps.getFeedbackString());
		// Selecting one wrong edge drops the score to n - 1.
		click(other);
		assertEquals(n - 1, ps.judge()[0]);
		// With other toggled off again, one more click on the first Voronoi edge changes the
		// selection by one edge either way, removing a skeleton edge or adding a wrong one, so the
		// score is again n - 1.
		click(other);
		click(voronoiEdges().get(0));
		assertEquals(n - 1, ps.judge()[0]);
	}

	@Test
	public void threeSelectedPointsShowTheirCircumcircle() {
		Point[] p = points(t).toArray(new Point[0]);
		// The circle stays hidden until the third point is selected.
		for (int i = 0; i < 3; i++) {
			assertEquals(0, circles.getSpatialElements().length);
			click(vertex(t, p[i]));
		}
		SpatialElement[] shown = circles.getSpatialElements();
		assertEquals(1, shown.length);
		assertTrue(shown[0] instanceof Circle);
		Ellipse2D c = GeometryFunctions.circumcircle(new Point[] { p[0], p[1], p[2] });
		// The three selected points get the circle decorator, points inside their circumcircle get
		// the inside decorator (both taken from VoronoiConstruction), and the rest keep the plain
		// vertex decorator.
		for (int i = 0; i < p.length; i++)
			assertSame(i < 3 ? VoronoiConstruction.circlepointDecorator
					: c.contains(p[i]) ? VoronoiConstruction.inpointDecorator : PolygonSkeleton.vertexDecorator,
					vertex(t, p[i]).getPaintingStyleDecorator());
	}
}
