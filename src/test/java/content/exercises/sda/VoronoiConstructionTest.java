/*
 * Tests VoronoiConstruction with seed 5, whose 14 points are read back from the triangulation. The
 * static helpers click, points and vertex are shared with PolygonSkeletonTest; click selects any
 * Selectable with the next clock time stamp. Edges are entered by clicking their two end vertices.
 * Expected results come from GeometryFunctions.delaunay over the same points, whose 31 edges are
 * worth a point each. Panel components are taken by index: 1 is the minimum-angle field, 2 the
 * Voronoi button and 3 the Delaunay button.
 */
package content.exercises.sda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import content.ExerciseHost;
import content.ExerciseProperties;
import content.exercises.sda.structures.GeometryFunctions;
import content.exercises.sda.structures.SimpleStack;
import content.exercises.sda.structures.Triangulation;

import java.awt.Container;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JTextField;

import matrix.animation.Animator;
import matrix.structures.simulationextensions.Selectable;
import matrix.structures.spatial.FDT.probe.Circle;
import matrix.structures.spatial.FDT.probe.LineSegment;
import matrix.structures.spatial.FDT.probe.Polygon;
import matrix.structures.spatial.FDT.probe.SpatialElement;
import matrix.structures.spatial.FDT.probe.Triangle;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives VoronoiConstruction as a host does: seed, init, components, then clicks and buttons.
 */
public class VoronoiConstructionTest {
	private VoronoiConstruction vc;
	private SimpleStack circles;
	private Triangulation t;
	private Container panel;

	@Before
	public void start() {
		Animator.setActiveAnimator(new Animator());
		vc = new VoronoiConstruction();
		vc.setSeed(5);
		SimpleStack problem = (SimpleStack) vc.init()[0];
		vc.setApplication(new ExerciseHost());
		panel = (Container) vc.getAWTComponents()[0];
		circles = (SimpleStack) problem.getSubAreas()[0];
		t = (Triangulation) problem.getSubAreas()[1];
	}

	/**
	 * Each call takes a fresh time stamp from the shared clock.
	 */
	static void click(Object selectable) {
		((Selectable) selectable).setSelect(Selectable.clock.getNextTimeStamp());
	}

	static Set<Point> points(Triangulation t) {
		Set<Point> s = new HashSet<Point>();
		for (Iterator it = t.vertices(); it.hasNext();)
			s.add(((matrix.structures.spatial.FDT.probe.Point) it.next()).getPoint());
		return s;
	}

	static matrix.structures.spatial.FDT.probe.Point vertex(Triangulation t, Point p) {
		for (Iterator it = t.vertices(); it.hasNext();) {
			matrix.structures.spatial.FDT.probe.Point v = (matrix.structures.spatial.FDT.probe.Point) it.next();
			if (v.getPoint().equals(p))
				return v;
		}
		// A point with no matching vertex fails the test here.
		throw new AssertionError(p);
	}

	/**
	 * Selecting two vertices toggles the edge between them.
	 */
	private void connect(Point p, Point q) {
		click(vertex(t, p));
		click(vertex(t, q));
	}

	private Point[][] delaunay() {
		return GeometryFunctions.delaunay(points(t).toArray(new Point[0]));
	}

	/**
	 * Edges already present are skipped, since connecting them again would remove them.
	 */
	private void enterDelaunay() {
		for (Point[] tri : delaunay())
			for (int i = 0; i < 3; i++)
				if (!t.hasEdge(tri[i], tri[(i + 1) % 3]))
					connect(tri[i], tri[(i + 1) % 3]);
	}

	/** Flips an edge shared by two Delaunay triangles; returns {p, q, r, s} for edge pq, new edge rs. */
	private Point[] flipInteriorEdge() {
		// Looks for two triangles that share an edge, matched as a[i] to a[i+1] in a and reversed
		// in b, and clicks that edge to flip it. It returns the edge's ends p and q, the third
		// corner r of a and the third corner s of b.
		Point[][] d = delaunay();
		for (Point[] a : d)
			for (Point[] b : d)
				for (int i = 0; i < 3; i++)
					for (int j = 0; j < 3; j++)
						if (a != b && a[i].equals(b[(j + 1) % 3]) && a[(i + 1) % 3].equals(b[j])) {
							click(t.getEdge(a[i], a[(i + 1) % 3]));
							return new Point[] { a[i], a[(i + 1) % 3], a[(i + 2) % 3], b[(j + 2) % 3] };
						}
		// Fails the test when no two triangles share an edge.
		throw new AssertionError();
	}

	/**
	 * Builds the expected text from the localized strings in ExerciseProperties.
	 */
	private String feedback(int correct, int wrong, int missing) {
		ExerciseProperties l = ExerciseProperties.getInstance();
		return correct + " " + l.get("VORONOICONSTRUCTION_CORRECT_STRING") + "\n" + wrong + " "
				+ l.get("VORONOICONSTRUCTION_INCORRECT_STRING") + "\n" + missing + " "
				+ l.get("VORONOICONSTRUCTION_MISSING_STRING");
	}

	private int count(Class<?> kind) {
		int n = 0;
		for (SpatialElement e : t.getSpatialElements())
			n += kind.isInstance(e) ? 1 : 0;
		return n;
	}

	@Test
	public void theSameSeedGivesTheSame14Points() {
		Set<Point> first = points(t);
		// Calling start again re-initializes with the same seed.
		start();
		assertEquals(14, first.size());
		assertEquals(first, points(t));
		vc.setSeed(6);
		vc.init();
		// Reads vc.triangulation directly, because t still refers to the triangulation from the
		// earlier init.
		assertNotEquals(first, points(vc.triangulation));
	}

	@Test
	public void twoPointClicksToggleAnEdgeAndWrongEdgesAloneScoreNothing() {
		Set<List<Point>> dt = new HashSet<List<Point>>();
		// Delaunay edges are stored in the order they occur in each triangle, so both orders are
		// checked below.
		for (Point[] tri : delaunay())
			for (int i = 0; i < 3; i++)
				dt.add(List.of(tri[i], tri[(i + 1) % 3]));
		List<Point> all = new ArrayList<Point>(points(t));
		Point p = all.get(0), q = null;
		// q is the last point that is not joined to p by a Delaunay edge.
		for (Point o : all)
			if (o != p && !dt.contains(List.of(p, o)) && !dt.contains(List.of(o, p)))
				q = o;
		connect(p, q);
		assertTrue(t.hasEdge(p, q));
		assertEquals(0, vc.judge()[0]);
		// One wrong edge and all 31 Delaunay edges missing; wrong edges alone score 0.
		assertEquals(feedback(0, 1, 31), vc.getFeedbackString());
		connect(q, p);
		assertFalse(t.hasEdge(p, q));
	}

	@Test
	public void allDelaunayEdgesScoreFullAndAFlippedEdgeCostsAPoint() {
		enterDelaunay();
		assertEquals(31, vc.judge()[0]);
		assertEquals(31, vc.getMaxPoints());
		assertEquals(feedback(31, 0, 0), vc.getFeedbackString());
		Point[] f = flipInteriorEdge();
		assertFalse(t.hasEdge(f[0], f[1]));
		assertTrue(t.hasEdge(f[2], f[3]));
		// After the flip, 30 correct edges less 1 for the wrong edge gives 29, with the removed
		// edge counted as missing.
		assertEquals(29, vc.judge()[0]);
		assertEquals(feedback(30, 1, 1), vc.getFeedbackString());
	}

	@Test
	public void clickingATriangleShowsItsCircumcircleInsidePointsAndMinAngle() {
		enterDelaunay();
		Point[] f = flipInteriorEdge();
		// After the flip, p, r and s form a triangle, and q lies inside its circumcircle.
		Set<Point> corners = Set.of(f[0], f[2], f[3]);
		Triangle tri = null;
		for (SpatialElement e : t.getSpatialElements())
			if (e instanceof Triangle && Set.of(((Triangle) e).getPointsAwt()).equals(corners))
				tri = (Triangle) e;
		click(tri);
		SpatialElement[] shown = circles.getSpatialElements();
		// The circle comes first among the two shapes shown.
		assertEquals(2, shown.length);
		assertTrue(shown[0] instanceof Circle);
		assertSame(VoronoiConstruction.inpointDecorator, vertex(t, f[1]).getPaintingStyleDecorator());
		java.awt.geom.Ellipse2D c = GeometryFunctions.circumcircle(corners.toArray(new Point[0]));
		for (Point p : points(t))
			assertSame(p.toString(), corners.contains(p) ? VoronoiConstruction.circlepointDecorator
					: c.contains(p) ? VoronoiConstruction.inpointDecorator : VoronoiConstruction.vertexDecorator,
					vertex(t, p).getPaintingStyleDecorator());
		// For each corner o, atan2 of the cross and dot products of oa and ob gives the angle at
		// o, taken positive and in degrees; a right angle has dot 0 and gives 90.
		double min = 180;
		Point[] v = tri.getPointsAwt();
		for (int i = 0; i < 3; i++) {
			Point a = v[i], b = v[(i + 1) % 3], o = v[(i + 2) % 3];
			min = Math.min(min, Math.toDegrees(Math.abs(Math.atan2((a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x),
					(a.x - o.x) * (b.x - o.x) + (a.y - o.y) * (b.y - o.y)))));
		}
		JTextField angle = (JTextField) panel.getComponent(1);
		assertEquals(min, Double.parseDouble(angle.getText()), 1e-5);
		// Clicking the same triangle again clears the circle, the angle field and the point
		// decorators.
		click(tri);
		assertEquals(0, circles.getSpatialElements().length);
		assertEquals("", angle.getText());
		for (Point p : points(t))
			assertSame(VoronoiConstruction.vertexDecorator, vertex(t, p).getPaintingStyleDecorator());
	}

	@Test
	public void theButtonsToggleTheVoronoiRegionsAndTheDelaunayTriangulation() {
		enterDelaunay();
		ExerciseProperties l = ExerciseProperties.getInstance();
		JButton voronoi = (JButton) panel.getComponent(2), delaunay = (JButton) panel.getComponent(3);
		// 14 polygons, one Voronoi region for each point.
		assertEquals(14, count(Polygon.class));
		// The Voronoi button hides the regions and relabels itself with the show text.
		voronoi.doClick();
		assertFalse(t.isVoronoiDrawn());
		assertEquals(0, count(Polygon.class));
		assertEquals(l.get("VORONOICONSTRUCTION_SHOWV_BUTTON_STRING"), voronoi.getText());
		voronoi.doClick();
		assertEquals(14, count(Polygon.class));
		// The 31 line segments are the entered Delaunay edges.
		assertEquals(31, count(LineSegment.class));
		// The Delaunay button hides the edges and marks the vertices with delaunayPointDecorator
		// until it is clicked again.
		delaunay.doClick();
		assertEquals(0, count(LineSegment.class));
		assertSame(VoronoiConstruction.delaunayPointDecorator, vertex(t, points(t).iterator().next()).getPaintingStyleDecorator());
		assertEquals(l.get("VORONOICONSTRUCTION_SHOWD_BUTTON_STRING"), delaunay.getText());
		delaunay.doClick();
		assertEquals(31, count(LineSegment.class));
		assertSame(VoronoiConstruction.vertexDecorator, vertex(t, points(t).iterator().next()).getPaintingStyleDecorator());
	}
}
