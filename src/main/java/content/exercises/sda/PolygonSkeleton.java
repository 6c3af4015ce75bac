package content.exercises.sda;

import content.ExerciseProperties;
import content.exercises.sda.structures.GeometryFunctions;
import content.exercises.sda.structures.HashTable;
import content.exercises.sda.structures.SimpleStack;
import content.exercises.sda.structures.SinglyLinkedList;
import content.exercises.sda.structures.Triangulation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Random;

import matrix.animation.Animator;
import matrix.structures.FDT.FDT;
import matrix.structures.simulationextensions.Selectable;
import matrix.structures.spatial.FDT.probe.Circle;
import matrix.structures.spatial.FDT.probe.CubicBezier;
import matrix.structures.spatial.FDT.probe.LineSegment;
import matrix.structures.spatial.FDT.probe.Polygon;
import matrix.structures.spatial.FDT.probe.Triangle;
import matrix.structures.spatial.PaintingStyleDecorator;
import matrix.util.Note;

/**
 * Exercise where the skeleton of a shape, given by sample points on its boundary, is selected from the Voronoi diagram of the points.
 *
 * @see Polygon
 * @see Triangulation
 * @see VoronoiConstruction
 */
public class PolygonSkeleton extends VoronoiConstruction {

	private static final long serialVersionUID = -918806677240285998L;

	// Constants.
	private static final boolean STATIC_SEED = false;
	/**
	 * This value is only used when STATIC_SEED is true; then every run gets the same input.
	 */
	private static final long STATIC_SEED_VALUE = 1188206555187L;
	/**
	 * Twelve points, placed at 30 degree steps in init, go once around the centre.
	 */
	private static final int INPUT_SIZE = 12;
	/**
	 * This is the minimum pixel distance between any two circumcircle centres (Voronoi vertices);
	 * closer inputs are regenerated.
	 */
	private static final int VORONOI_VERTEX_MIN_DISTANCE = 16;
	/**
	 * WIDTH and HEIGHT size the triangulation area; init centres the shape at (275, 210), half of
	 * each.
	 */
	private static final int WIDTH = 550;
	private static final int HEIGHT = 420;

	// Class variables.
	private long seed = (STATIC_SEED ? STATIC_SEED_VALUE : System.currentTimeMillis());

	// Colors.
	protected static final Color VERTEX_SELECTED_COLOR        = Color.RED;
	protected static final Color VERTEX_FOCUS_COLOR           = Color.RED;
	protected static final Color VERTEX_SELECTED_FOCUS_COLOR  = Color.MAGENTA;
	protected static final Color SHAPE_COLOR                  = new Color(110, 110, 110);
	protected static final Color DELAUNAY_COLOR               = Color.WHITE;
	protected static final Color DELAUNAY_FOCUS_COLOR         = Color.RED;
	protected static final Color VORONOI_COLOR                = new Color(120, 120, 130);
	protected static final Color VORONOI_SELECTED_COLOR       = new Color(70, 0, 0);
	protected static final Color VORONOI_FOCUS_COLOR          = Color.RED;
	protected static final Color VORONOI_SELECTED_FOCUS_COLOR = Color.RED;
	protected static final Color VORONOI_VERTEX_COLOR         = new Color(100, 100, 150);
	protected static final Color VORONOI_VERTEX_SELECTED_COLOR= Color.RED;
	protected static final Color VORONOI_VERTEX_FOCUS_COLOR   = Color.RED;
	protected static final Color VORONOI_VERTEX_SELECTED_FOCUS_COLOR = Color.MAGENTA;
	protected static final Color WRONG_SKELETON_COLOR         = Color.RED;

	// Decorators.
	protected static final PaintingStyleDecorator vertexDecorator;
	protected static final PaintingStyleDecorator voronoiVertexDecorator;
	protected static final PaintingStyleDecorator skeletonDecorator;
	protected static final PaintingStyleDecorator voronoiDecorator;
	protected static final PaintingStyleDecorator crustDecorator;
	protected static final PaintingStyleDecorator delaunayDecorator;
	protected static final PaintingStyleDecorator missingSkeletonDecorator;
	protected static final PaintingStyleDecorator wrongSkeletonDecorator;
	protected static final PaintingStyleDecorator shapeDecorator;

	/**
	 * Inner class for building the visualization elements used by the student.
	 */
	protected class StudentVisualElements extends Triangulation.VisualElements {

		private static final long serialVersionUID = -428811880509503010L;

		/**
		 * @see Triangulation.VisualElements#newVertex(Point)
		 */
		@Override
		protected matrix.structures.spatial.FDT.probe.Point newVertex(Point vertex) {
			return new SelectablePoint(vertex, vertexDecorator);
		}

		/**
		 * @see Triangulation.VisualElements#newDelaunayEdge(Point, Point)
		 */
		@Override
		protected LineSegment newDelaunayEdge(Point orig, Point dest) {
			// Delaunay edges are selectable in the student view, but their selection is stored on
			// the dual Voronoi edge.
			return new SelectableDelaunayLineSegment(orig, dest, crustDecorator);
		}

		/**
		 * @see Triangulation.VisualElements#hideDelaunay()
		 */
		@Override
		protected void hideDelaunay() {
			// Do nothing
		}

		/**
		 * @see Triangulation.VisualElements#showDelaunay()
		 */
		@Override
		protected void showDelaunay() {
			// Do nothing
		}

		/**
		 * @see Triangulation.VisualElements#newTriangle(Point[])
		 */
		@Override
		protected Triangle newTriangle(Point[] vertices) {
			return new Triangle(vertices);
		}

		/**
		 * @see Triangulation.VisualElements#newVoronoiVertex(Point)
		 */
		@Override
		protected matrix.structures.spatial.FDT.probe.Point newVoronoiVertex(Point vertex) {
			return new SelectablePoint(vertex, voronoiVertexDecorator);
		}

		/**
		 * @see Triangulation.VisualElements#newVoronoiEdge(Point, Point)
		 */
		@Override
		protected LineSegment newVoronoiEdge(Point orig, Point dest) {
			return new SelectableVoronoiLineSegment(orig, dest, voronoiDecorator);
		}

		/**
		 * @see Triangulation.VisualElements#newVoronoiRegion(Point[])
		 */
		@Override
		protected Polygon newVoronoiRegion(Point[] vertices) {
			return new matrix.structures.spatial.FDT.probe.Polygon(vertices, skeletonDecorator);
		}

		/**
		 * @see Triangulation.VisualElements#hideVoronoi()
		 */
		@Override
		protected void hideVoronoi() {
			// Do nothing
		}
	}

	/**
	 * Inner class for building the visualization elements used by the model answer.
	 */
	protected class ModelVisualElements extends StudentVisualElements {

		private static final long serialVersionUID = 6915993847297893L;

		/**
		 * @see content.exercises.sda.PolygonSkeleton.StudentVisualElements#newDelaunayEdge(Point, Point)
		 */
		@Override
		protected LineSegment newDelaunayEdge(Point orig, Point dest) {
			// These are plain segments, so the model answer cannot be selected.
			return new LineSegment(orig, dest, crustDecorator);
		}

		/**
		 * @see content.exercises.sda.PolygonSkeleton.StudentVisualElements#newVoronoiEdge(Point, Point)
		 */
		@Override
		protected LineSegment newVoronoiEdge(Point orig, Point dest) {
			return new LineSegment(orig, dest, skeletonDecorator);
		}
	}

	/**
	 * @see content.Exercise#getInitialStructures()
	 */
	public FDT[] getInitialStructures() {
    	// area to show the problem and the solution in
    	SimpleStack problemVis = new SimpleStack(new Rectangle(0, 0, WIDTH, HEIGHT));
    	return new FDT[] {problemVis};
    }

	/**
	 * Gets a set of initial structures.
	 *
	 * @param visualElements  The specific visual elements for the given structure
	 * @return FDT[]  the initial structures (problemVis (SimpleStack), triangulation (Triangulation), shape (SimpleStack))
	 */
	private FDT[] getInitialStructures(Triangulation.VisualElements visualElements) {
		// Each call returns a fresh set built from input. Callers rely on the order problemVis,
		// triangulation, shape.
		SimpleStack problemVis = (SimpleStack) getInitialStructures()[0];

		// area to show the current solution
		Triangulation triangulation = new Triangulation(visualElements, WIDTH, HEIGHT);
		triangulation.setDrawVoronoi(Triangulation.VORONOI_EDGES);
		triangulation.setDrawTriangles(false);
		// input must already be filled; init generates it before the first call.
		for (int i = 0; i < input.length; i++) {
			triangulation.addVertex(input[i]);
		}
		problemVis.addSubArea(triangulation);

		// area to show the shape
		SimpleStack shape = new SimpleStack();
		problemVis.addSubArea(shape);

		// Triangulate input points.
		Point[][] initialTriangles = GeometryFunctions.delaunay(input);
		// Each triangle contributes its three sides, so a side shared by two triangles is passed
		// twice.
		for (int i = 0; i < initialTriangles.length; i++) {
			triangulation.addEdge(initialTriangles[i][0], initialTriangles[i][1]);
			triangulation.addEdge(initialTriangles[i][1], initialTriangles[i][2]);
			triangulation.addEdge(initialTriangles[i][2], initialTriangles[i][0]);
		}

		return new FDT[] {problemVis, triangulation, shape};
    }

	/**
	 * @see content.Exercise#init()
	 */
	public FDT[] init() {
		// Note the seed in use for this exercise
		Note.out(this, "The random number generator seed for this exercise is: " + getSeed());
		// One generator serves the whole loop, so retries continue the same sequence and a given
		// seed always reproduces the same accepted input.
		Random random = new Random(getSeed());

		// Generate input points with a star shape.
		final int MAX_TRIES = 1000;
		// MAX_TRIES bounds whole-input attempts, and MAX_STEP_TRIES bounds the candidate steps tried
		// per point.
		final int MAX_STEP_TRIES = 50;
		int tryCounter = 0;
		int stepTryCounter = 0;
		double CENTER_RADIUS = 100;
		int MIN_DEVIATION = 40;
		int MAX_DEVIATION = 70;
		int DEVIATION_RADIUS = 110;
		// This is the largest allowed difference between two consecutive steps.
		int ANGLE_DEVIATION_SUM_MAX = 100;

		while(true) {
			FDT[] aux;
			try {
				input = new Point[INPUT_SIZE];
				// There is one flag per radial offset 0..109. An offset used by one point is
				// refused for the rest, so no two points share an offset.
				boolean[] deviation = new boolean[DEVIATION_RADIUS];
				// Generation starts in the middle of the offset range, at 55. lastTrans also
				// starts at 55, so for the first point a negative step below -45 fails the limit
				// of 100: |55 - (-46)| = 101.
				int lastDev = DEVIATION_RADIUS / 2;
				int lastTrans = lastDev;
				for (int i = 0; i < input.length; i++) {
					// Each point advances 30 degrees, so the 12 points cover 0 to 330 degrees.
					double angle = 30 * Math.PI / 180 * i;
					// The step is 40 to 70 in either direction, e.g. -52 or 61.
					int trans = (random.nextBoolean() ? 1 : -1) * (random.nextInt(MAX_DEVIATION - MIN_DEVIATION + 1) + MIN_DEVIATION);
					int x, y;
					boolean accepted = false;
					stepTryCounter = 0;
					do {
						// A candidate must keep the new offset inside 0..109 and unused, and must
						// differ from the previous step by at most 100.
						if (Math.abs(lastTrans - trans) <= ANGLE_DEVIATION_SUM_MAX && lastDev + trans >= 0 && lastDev + trans < deviation.length && deviation[lastDev + trans] == false) {
							accepted = true;
							break;
						}
						trans = (random.nextBoolean() ? 1 : -1) * (random.nextInt(MAX_DEVIATION - MIN_DEVIATION + 1) + MIN_DEVIATION);
					} while (stepTryCounter++ <= MAX_STEP_TRIES);
					if (!accepted) {
						// This is caught below, and the whole input is rebuilt from scratch.
						throw new Exception("Point generation failed.");
					}
					lastTrans = trans;
					// Example: 55 + 45 = 100; at angle 0 the point lands at x = 275 + 220 = 495, y
					// = 210.
					lastDev = lastDev + lastTrans;
					deviation[lastDev] = true;
					// The shape is wider than it is high.
					x = 275 + (int) Math.floor(Math.cos(angle) * (120.0 + lastDev));
					// With offsets up to 109, x stays within about 46..504 and y within about
					// 1..419, inside the 550 by 420 area.
					y = 210 + (int) Math.floor(Math.sin(angle) * (CENTER_RADIUS + lastDev));
					input[i] = new Point(x, y);
				}

				// Check for 4 cocircular points.
				Point[][] initialTriangles = GeometryFunctions.delaunay(input);
				// delaunay returns null when four points lie on one circle; such input is
				// regenerated.
				if (initialTriangles == null) {
					throw new Exception("4 cocircular points.");
				}
				// Check for close Voronoi vertices.
				Point[] centers = new Point[initialTriangles.length];
				for (int i = 0; i < centers.length; i++) {
					Ellipse2D circumcircle = GeometryFunctions.circumcircle(initialTriangles[i]);
					// Centres are truncated to whole pixels before the distance check.
					centers[i] = new Point((int) circumcircle.getCenterX(), (int) circumcircle.getCenterY());
				}
				for (int i = 0; i < centers.length; i++) {
					for (int j = i + 1; j < centers.length; j++) {
						if (centers[i].distance(centers[j]) < VORONOI_VERTEX_MIN_DISTANCE) {
							throw new Exception("Voronoi vertices are too close to each other.");
						}
					}
				}

				// Check crust for simple polygon.
				aux = getInitialStructures(new StudentVisualElements());
				// This also sets the triangulation field. Each retry overwrites it, so it always
				// matches the problemVis returned below.
				triangulation = (Triangulation) aux[1];
				LineSegment[] crust = triangulation.crust();
				boolean[] visited = new boolean[crust.length];
				// An empty crust throws on crust[0] and is treated like any other failed attempt.
				visited[0] = true;
				int visitedCount = 1;
				Point start = crust[0].getP1();
				Point next = crust[0].getP2();
				// The crust is walked by chaining shared endpoints. Each segment must be reached
				// exactly once and the walk must end where it started; otherwise the crust is not
				// one closed loop.
				while (visitedCount < crust.length) {
					boolean nextFound = false;
					for (int i = 1; i < crust.length; i++) {
						if (!visited[i]) {
							if (crust[i].getP1().equals(next)) {
								next = crust[i].getP2();
								visited[i] = true;
								visitedCount++;
								nextFound = true;
								break;
							}
							else if (crust[i].getP2().equals(next)) {
								next = crust[i].getP1();
								visited[i] = true;
								visitedCount++;
								nextFound = true;
								break;
							}
						}
					}
					if (!nextFound) {
						throw new Exception("The crust is not a simple polygon.");
					}
				}
				// A walk that ends away from its start is an open chain, not a polygon.
				if (!start.equals(next)) {
					throw new Exception("The crust is not a simple polygon.");
				}
			}
			catch (Exception e) {
				// Generation gives up on the 1001st failure, and the caller then gets null instead
				// of structures.
				if (tryCounter++ >= MAX_TRIES) {
					Note.err(this, e.getMessage());
					Note.show(this, "Could not generate input for the exercise. Please restart the exercise.");
					return null;
				}
				continue;
			}

			// Visual elements to visualize the intermediate process.
			SimpleStack problemVis = (SimpleStack) aux[0];
			// This holds the circumcircle drawn when three points are selected; it starts empty.
			circumcircleVis = new SimpleStack();
			problemVis.addSubArea(circumcircleVis);

			// Draw shape path.
			SimpleStack spline = (SimpleStack) aux[2];
			// The spline pieces are drawn into the shape area, index 2 of aux.
			Point2D[][] bezier = GeometryFunctions.splineInterpolation(input);
			for (int i = 0; i < bezier.length; i++) {
				spline.ADTPush(new CubicBezier(bezier[i][0].getX(), bezier[i][0].getY(), bezier[i][1].getX(), bezier[i][1].getY(), bezier[i][2].getX(), bezier[i][2].getY(), bezier[i][3].getX(), bezier[i][3].getY(), shapeDecorator));
			}

			return new FDT[] {problemVis};
		}
	}

	/**
	 * @see content.Exercise#solve()
	 */
	public FDT[] solve() {
		// Initialize the statistics.
		correctEdges = 0;
		incorrectEdges = 0;
		missingEdges = 0;

		// Create model and students solution visual elements.
		FDT[] modelStructures = getInitialStructures(new ModelVisualElements());
		FDT[] comparisonStructures = getInitialStructures(new StudentVisualElements());

		// Compute model answer.
		Triangulation modelTriangulation = (Triangulation) modelStructures[1];
		modelTriangulation.setDrawVoronoi(Triangulation.VORONOI_EDGES);
		modelTriangulation.setDrawVoronoiVertices(true);
		modelTriangulation.setDrawOnlyCrust(true);

		// Building the differences structures.
		Triangulation comparisonTriangulation = (Triangulation) comparisonStructures[1];
		comparisonTriangulation.setDrawVoronoi(Triangulation.VORONOI_EDGES);
		comparisonTriangulation.setDrawVoronoiVertices(true);

		// Draw shape path.
		SimpleStack spline = (SimpleStack) modelStructures[2];
		Point2D[][] bezier = GeometryFunctions.splineInterpolation(input);
		for (int i = 0; i < bezier.length; i++) {
			spline.ADTPush(new CubicBezier(bezier[i][0].getX(), bezier[i][0].getY(), bezier[i][1].getX(), bezier[i][1].getY(), bezier[i][2].getX(), bezier[i][2].getY(), bezier[i][3].getX(), bezier[i][3].getY(), shapeDecorator));
		}

		// Compute and show the difference between the student solution and the model answer.
		LineSegment[] modelSkeleton = modelTriangulation.skeleton();
		// This is the total for the statistics; after the first loop, correctEdges plus
		// missingEdges equals it.
		edges = modelSkeleton.length;
		for (int i = 0; i < modelSkeleton.length; i++) {
			// Student selections are segments of the student triangulation, and their equals is
			// identity only. Edges are therefore matched by endpoint coordinates, in either
			// direction.
			Iterator studentSkeleton = selectedLines.iteratorKeys();
			boolean foundEdge = false;
			while (studentSkeleton.hasNext()) {
				LineSegment skeletonEdge = (LineSegment) studentSkeleton.next();
				if ((modelSkeleton[i].getP1().equals(skeletonEdge.getP1()) && modelSkeleton[i].getP2().equals(skeletonEdge.getP2())) || (modelSkeleton[i].getP1().equals(skeletonEdge.getP2()) && modelSkeleton[i].getP2().equals(skeletonEdge.getP1()))) {
					foundEdge = true;
					break;
				}
			}
			// Voronoi endpoints give the dual Delaunay edge in the comparison view. That edge is
			// highlighted for every model skeleton edge, found or not.
			comparisonTriangulation.getDelaunayEdge(modelSkeleton[i].getP1(), modelSkeleton[i].getP2()).setPaintingStyleDecorator(delaunayDecorator);
			if (foundEdge) {
				// The model skeleton edge is mapped to its dual Delaunay edge and then back to a
				// Voronoi edge of the comparison triangulation. That way the decorator lands on
				// the comparison view's own segment, not on the model's.
				LineSegment delaunayEdge = modelTriangulation.getDelaunayEdge(modelSkeleton[i].getP1(), modelSkeleton[i].getP2());
				comparisonTriangulation.getVoronoiEdge(delaunayEdge.getP1(), delaunayEdge.getP2()).setPaintingStyleDecorator(skeletonDecorator);
				correctEdges++;
			}
			else {
				LineSegment delaunayEdge = modelTriangulation.getDelaunayEdge(modelSkeleton[i].getP1(), modelSkeleton[i].getP2());
				comparisonTriangulation.getVoronoiEdge(delaunayEdge.getP1(), delaunayEdge.getP2()).setPaintingStyleDecorator(missingSkeletonDecorator);
				missingEdges++;
			}
		}
		// In the second pass, selected edges that are absent from the model skeleton count as
		// incorrect.
		Iterator studentSkeleton = selectedLines.iteratorKeys();
		while (studentSkeleton.hasNext()) {
			LineSegment skeletonEdge = (LineSegment) studentSkeleton.next();
			boolean foundEdge = false;
			for (int i = 0; i < modelSkeleton.length; i++) {
				if ((modelSkeleton[i].getP1().equals(skeletonEdge.getP1()) && modelSkeleton[i].getP2().equals(skeletonEdge.getP2())) || (modelSkeleton[i].getP1().equals(skeletonEdge.getP2()) && modelSkeleton[i].getP2().equals(skeletonEdge.getP1()))) {
					foundEdge = true;
					break;
				}
			}
			if (!foundEdge) {
				LineSegment delaunayEdge = modelTriangulation.getDelaunayEdge(skeletonEdge.getP1(), skeletonEdge.getP2());
				comparisonTriangulation.getVoronoiEdge(delaunayEdge.getP1(), delaunayEdge.getP2()).setPaintingStyleDecorator(wrongSkeletonDecorator);
				incorrectEdges++;
			}
		}

		// The model answer comes first and the difference view second, in the order of
		// getModelAnswerNames.
		return new FDT[] {modelStructures[0], comparisonStructures[0]};
	}

	/**
	 * @see content.Exercise#getDescription()
	 */
	public String getDescription() {
		return "";
	}

	/**
	 * @see content.Exercise#getStructureNames()
	 */
	public String[] getStructureNames() {
		ExerciseProperties lang = ExerciseProperties.getInstance();
		String[] s = {lang.get("SKELETON_AREA_TITLE")};
		return s;
	}

	/**
	 * @see content.Exercise#getModelAnswerNames()
	 */
	public String[] getModelAnswerNames() {
		ExerciseProperties lang = ExerciseProperties.getInstance();
		String[] s = {lang.get("SKELETON_MODEL_TITLE"), lang.get("SKELETON_DIFF_MODEL_TITLE")};
		return s;
	}

	/**
	 * @see content.Exercise#getSeed()
	 */
	public long getSeed() {
		return seed;
	}

	/**
	 * @see content.Exercise#setSeed(long)
	 */
	public void setSeed(long seed) {
		this.seed = seed;
	}

	/**
	 * @see content.Exercise#getAWTComponents()
	 */
	public Component[] getAWTComponents() {
		return new Component[0];
	}

	/**
	 * @see content.Exercise#getAWTComponentConstraints()
	 */
	public GridBagConstraints[] getAWTComponentConstraints() {
		return new GridBagConstraints[0];
	}

	/**
	 * Shows the circumcircle and highlights the three selected points and the points lying inside the circle.
	 *
	 * @param p1  The first point of the circle triangle.
	 * @param p2  The second point of the circle triangle.
	 * @param p3  The third point of the circle triangle.
	 */
	private void circumcircle(Point p1, Point p2, Point p3) {
		Animator animator = Animator.getActiveAnimator();
		animator.startOperation();

		// Draw circumcircle.
		Ellipse2D circumcircle = GeometryFunctions.circumcircle(new Point[] {p1, p2, p3});
		// Circle takes a radius; the circumcircle ellipse is as wide as the diameter.
		Circle circle = new Circle(circumcircle.getCenterX(), circumcircle.getCenterY(), circumcircle.getWidth() / 2);
		circle.setPaintingStyleDecorator(circumcircleDecorator);
		circumcircleVis.ADTPush(circle);

		// Mark points.
		colorPoints(p1, p2, p3);

		animator.endOperation();
	}

	/**
	 * Clears the drawn circle and uncolour all the points.
	 */
	private void clearCircle() {
		// This only acts when a circle is drawn, so otherwise point colours are left alone.
		if (!circumcircleVis.ADTIsEmpty()) {
			Animator animator = Animator.getActiveAnimator();
			animator.startOperation();

			// Remove the circle.
			circumcircleVis.clear();

			// Unmark points.
			clearPointColors();

			animator.endOperation();
		}
	}

	/**
	 * Clears all point highlights.
	 */
	protected void clearPointColors() {
		// Both input points and Voronoi vertices are reset to their normal decorators.
		Iterator vertices = triangulation.vertices();
		while (vertices.hasNext()) {
			((matrix.structures.spatial.FDT.probe.Point) vertices.next()).setPaintingStyleDecorator(vertexDecorator);
		}
		vertices = triangulation.voronoiVertices();
		while (vertices.hasNext()) {
			((matrix.structures.spatial.FDT.probe.Point) vertices.next()).setPaintingStyleDecorator(voronoiVertexDecorator);
		}
	}

	/**
	 * Highlights the triangle points and the points lying inside their circumcircle.
	 *
	 * @param p1  The first point of the circle triangle.
	 * @param p2  The second point of the circle triangle.
	 * @param p3  The third point of the circle triangle.
	 */
	private void colorPoints(Point p1, Point p2, Point p3) {
		// Sorting happens on this array of references only; p1, p2 and p3 still name the original
		// points.
		final Point[] points = {p1, p2, p3};

		// Put 'points' in ccw order.
		GeometryFunctions.ccwOrder(points);

		// Mark the input vertices.
		Iterator vertices = triangulation.vertices();
		while (vertices.hasNext()) {
			matrix.structures.spatial.FDT.probe.Point point = (matrix.structures.spatial.FDT.probe.Point) vertices.next();
			if (p1.equals(point.getPoint())) {
				point.setPaintingStyleDecorator(circlepointDecorator);
			}
			else if (p2.equals(point.getPoint())) {
				point.setPaintingStyleDecorator(circlepointDecorator);
			}
			else if (p3.equals(point.getPoint())) {
				point.setPaintingStyleDecorator(circlepointDecorator);
			}
			else if (GeometryFunctions.inCircleTest(point.getPoint(), points[0], points[1], points[2]) > 0) {
				point.setPaintingStyleDecorator(inpointDecorator);
			}
		}

		// Mark the Voronoi vertices.
		vertices = triangulation.voronoiVertices();
		while (vertices.hasNext()) {
			matrix.structures.spatial.FDT.probe.Point point = (matrix.structures.spatial.FDT.probe.Point) vertices.next();
			// Voronoi vertices are tested the same way, so they can also define or fall inside the
			// circle.
			if (p1.equals(point.getPoint())) {
				point.setPaintingStyleDecorator(circlepointDecorator);
			}
			else if (p2.equals(point.getPoint())) {
				point.setPaintingStyleDecorator(circlepointDecorator);
			}
			else if (p3.equals(point.getPoint())) {
				point.setPaintingStyleDecorator(circlepointDecorator);
			}
			else if (GeometryFunctions.inCircleTest(point.getPoint(), points[0], points[1], points[2]) > 0) {
				point.setPaintingStyleDecorator(inpointDecorator);
			}
		}
	}

	// Point selection variables.
	/** Stores the selected points. */
	protected SinglyLinkedList selectedPoints = new SinglyLinkedList();
	/** The time stamp reported as the selection time of selected elements. */
	protected static long SELECTED;

	/**
	 * Selects a point.
	 *
	 * @param p  The point to select.
	 */
	protected synchronized void selectPoint(matrix.structures.spatial.FDT.probe.Point p) {
		// A point is stored at most once, so size() counts distinct selected points.
		if (!selectedPoints.contains(p)) {
			selectedPoints.insert(p);
		}
	}

	/**
	 * Clears the selection of a point.
	 *
	 * @param p  The point to deselect.
	 */
	protected synchronized void clearPointSelection(matrix.structures.spatial.FDT.probe.Point p) {
		selectedPoints.delete(p);
	}

	/**
	 * Clears all the point selections.
	 */
	protected synchronized void clearPointSelections() {
		selectedPoints.clear();
	}

	/**
	 * Checks if a point is selected.
	 *
	 * @param p  The point to be checked.
	 * @return boolean  True if the point is selected, false otherwise.
	 */
	protected synchronized boolean isPointSelected(matrix.structures.spatial.FDT.probe.Point p) {
		return selectedPoints.contains(p);
	}

	/**
	 * Gets the list of the selected points.
	 *
	 * @return  The list of the selected points.
	 */
	protected synchronized SinglyLinkedList getSelectedPoints() {
		// This returns the list itself, not a copy.
		return selectedPoints;
	}

	/**
	 * Models points that can be selected in the UI.
	 * Derived from {@link matrix.structures.spatial.FDT.probe.Point}
	 * @see matrix.structures.spatial.FDT.probe.Point
	 * @see Selectable
	 */
	class SelectablePoint extends matrix.structures.spatial.FDT.probe.Point implements Selectable {

		private static final long serialVersionUID = -94066704145446270L;

		/**
		 * Creates a new selectable point.
		 */
		public SelectablePoint(Point point) {
			super(point);
			this.setDraggable(true);
		}

		/**
		 * Creates a new selectable point.
		 * @param psd  The defining painting style decorator.
		 */
		public SelectablePoint(Point point, PaintingStyleDecorator psd) {
			this(point);
			this.setPaintingStyleDecorator(psd);
		}

		/**
		 * Returns the selection time of this point or 0 if this point is not selected.
		 * @see matrix.structures.simulationextensions.Selectable#getSelectionTime()
		 * @return long  The selection time of this point or 0 if not selected.
		 */
		public long getSelectionTime() {
			// All selected elements report the same stamp, taken once when the class loads.
			if (isSelected())
				return SELECTED;
			return 0;
		}

		/**
		 * Sets the selection of this point.
		 * Highlights the selected points.
		 * @see matrix.structures.simulationextensions.Selectable#setSelect(long)
		 * @param globalClockTimestamp  The timestamp from the global clock.
		 */
		public void setSelect(long globalClockTimestamp) {
			Animator animator = Animator.getActiveAnimator();
			animator.startOperation();

			// A second click on a selected point deselects it and removes any circle.
			if (isSelected()) {
				clearCircle();
				clearSelection();
			}
			else if (globalClockTimestamp != 0) {
				// Any previous circle is removed before a new selection starts.
				clearCircle();
				// Select the point.
				selectPoint(this);
				// Compute the circumcircle if there are three points selected.
				SinglyLinkedList selectedPoints = getSelectedPoints();
				// On the third point all three selections are cleared and their circle is drawn,
				// so the list never keeps three points.
				if (selectedPoints.size() == 3) {
					Iterator points = selectedPoints.iterator();
					SelectablePoint point1 = (SelectablePoint) points.next();
					SelectablePoint point2 = (SelectablePoint) points.next();
					SelectablePoint point3 = (SelectablePoint) points.next();
					point1.clearSelection();
					point2.clearSelection();
					point3.clearSelection();
					circumcircle(point1.getPoint(), point2.getPoint(), point3.getPoint());
				}
			}
			animator.endOperation();
		}

		/**
		 * If the point is selected clear the selection.
		 */
		private void clearSelection() {
			clearPointSelection(this);
		}

		/**
		 * Checks if the point is selected.
		 *
		 * @return boolean  True if this point is selected, false otherwise.
		 */
		private boolean isSelected() {
			return isPointSelected(this);
		}

		@Override
		public boolean equals(Object other) {
			// Equality is by identity, so two points at the same coordinates stay distinct in the
			// selection list.
			if (other == this) return true;
			return false;
		}

		@Override
		public int hashCode() {
			return getIdentityString().hashCode();
		}
	}

	// LineSegment selection variables.
	/** Stores the selected line segments. */
	protected HashTable selectedLines = new HashTable();

	/**
	 * Selects a line segment.
	 *
	 * @param line  The line to select.
	 */
	protected synchronized void selectLine(LineSegment line) {
		// Lines are stored as keys only; the value is unused.
		if (!selectedLines.containsKey(line)) {
			selectedLines.put(line, null);
		}
	}

	/**
	 * Clears the selection of a line.
	 *
	 * @param line  The line to deselect.
	 */
	protected synchronized void clearLineSelection(LineSegment line) {
		selectedLines.remove(line);
	}

	/**
	 * Checks if a line is selected.
	 *
	 * @param line  The line to be checked.
	 * @return boolean  True if the line is selected, false otherwise.
	 */
	protected synchronized boolean isLineSelected(LineSegment line) {
		return selectedLines.containsKey(line);
	}

	/**
	 * Models a Voronoi line segments that can be selected in the UI.
	 * Highlight the line segments and their dual line segments in the Delaunay triangulation.
	 * Derived from {@link LineSegment}.
	 *
	 * @see LineSegment
	 * @see Selectable
	 */
	class SelectableVoronoiLineSegment extends LineSegment implements Selectable {

		private static final long serialVersionUID = 3166816181043756932L;

		/**
		 * Creates a new selectable line segment with the given painting decorator.
		 *
		 * @param orig  Origin point.
		 * @param dest  Destination point.
		 * @param psd  The painting style decorator.
		 */
		public SelectableVoronoiLineSegment(Point orig, Point dest, PaintingStyleDecorator psd) {
			super(orig, dest, psd);
			this.setDraggable(true);
		}

		/**
		 * Returns the selection time of this line segment or 0 if this line segment is not selected.
		 * @see matrix.structures.simulationextensions.Selectable#getSelectionTime()
		 * @return long  The selection time of this line segment or 0 if not selected.
		 */
		public long getSelectionTime() {
			if (isSelected())
				return SELECTED;
			return 0;
		}

		/**
		 * Sets the selection of this line.
		 * Highlights the selected line and the respective dual line segment at the Delaunay triangulation.
		 * @see matrix.structures.simulationextensions.Selectable#setSelect(long)
		 * @param globalClockTimestamp  The timestamp from the global clock.
		 */
		public void setSelect(long globalClockTimestamp) {
			LineSegment delaunayEdge;
			Animator animator = Animator.getActiveAnimator();
			animator.startOperation();

			if (isSelected()) {
				// Edge selection cancels any point selection and circle, so point and edge
				// selection never mix.
				clearPointSelections();
				clearCircle();
				clearSelection();
				// Voronoi endpoints map to the dual Delaunay edge, which is recoloured along with
				// it.
				delaunayEdge = triangulation.getDelaunayEdge(this.getP1(), this.getP2());
				this.setPaintingStyleDecorator(voronoiDecorator);
				delaunayEdge.setPaintingStyleDecorator(crustDecorator);
			}
			else if (globalClockTimestamp != 0) {
				clearPointSelections();
				clearCircle();
				// Select the line.
				selectLine(this);
				// Find the corresponding Delaunay edge and highlight it.
				delaunayEdge = triangulation.getDelaunayEdge(getP1(), getP2());
				this.setPaintingStyleDecorator(skeletonDecorator);
				delaunayEdge.setPaintingStyleDecorator(delaunayDecorator);
			}
			animator.endOperation();
		}

		/**
		 * Clears the selection of this line.
		 */
		private void clearSelection() {
			clearLineSelection(this);
		}

		/**
		 * Checks if this line segment is selected.
		 *
		 * @return boolean  True if this line segment is selected, false otherwise.
		 */
		private boolean isSelected() {
			return isLineSelected(this);
		}

		@Override
		public boolean equals(Object other) {
			// Identity equality keeps segments of different triangulations apart as HashTable
			// keys.
			if (other == this) return true;
			return false;
		}

		@Override
		public int hashCode() {
			return getIdentityString().hashCode();
		}
	}

	/**
	 * Models a Delaunay line segment that can be selected in the UI.
	 * Highlight the line segment and the respective dual Voronoi line segment.
	 * Derived from {@link LineSegment}.
	 *
	 * @see LineSegment
	 * @see Selectable
	 */
	class SelectableDelaunayLineSegment extends LineSegment implements Selectable {

		private static final long serialVersionUID = -4942773732690065490L;

		/**
		 * Creates a new selectable line segment with the given painting decorator.
		 *
		 * @param orig  Origin point.
		 * @param dest  Destination point.
		 * @param psd  The painting style decorator.
		 */
		public SelectableDelaunayLineSegment(Point orig, Point dest, PaintingStyleDecorator psd) {
			super(orig, dest, psd);
			this.setDraggable(true);
		}

		/**
		 * Always returns 0; the selection is kept on the dual Voronoi line segment.
		 * @see matrix.structures.simulationextensions.Selectable#getSelectionTime()
		 * @return long  Always 0.
		 */
		public long getSelectionTime() {
			return 0;
		}

		/**
		 * Sets the selection of the dual Voronoi line segment.
		 * Highlights this line and the respective dual line segment in the Voronoi diagram.
		 * @see matrix.structures.simulationextensions.Selectable#setSelect(long)
		 * @param globalClockTimestamp  The timestamp from the global clock.
		 */
		public void setSelect(long globalClockTimestamp) {
			LineSegment voronoiEdge;
			Animator animator = Animator.getActiveAnimator();
			animator.startOperation();

			// Find the corresponding Voronoi edge and highlight it.
			voronoiEdge = triangulation.getVoronoiEdge(getP1(), getP2());
			if (isSelected(voronoiEdge)) {
				clearPointSelections();
				clearCircle();
				clearSelection(voronoiEdge);
				this.setPaintingStyleDecorator(crustDecorator);
				voronoiEdge.setPaintingStyleDecorator(voronoiDecorator);
			}
			else if (globalClockTimestamp != 0) {
				clearPointSelections();
				clearCircle();
				// Select the line.
				selectLine(voronoiEdge);
				this.setPaintingStyleDecorator(delaunayDecorator);
				voronoiEdge.setPaintingStyleDecorator(skeletonDecorator);
			}

			animator.endOperation();
		}

		/**
		 * Clears the selection of the given Voronoi line.
		 *
		 * @param voronoiEdge  The Voronoi line segment to deselect.
		 */
		private void clearSelection(LineSegment voronoiEdge) {
			clearLineSelection(voronoiEdge);
		}

		/**
		 * Checks if the give Voronoi line segment is selected.
		 *
		 * @param voronoiEdge  The Voronoi line to check if is selected.
		 * @return boolean  True if the given Voronoi line segment is selected, false otherwise.
		 */
		private boolean isSelected(LineSegment voronoiEdge) {
			return isLineSelected(voronoiEdge);
		}

		@Override
		public boolean equals(Object other) {
			if (other == this) return true;
			return false;
		}

		@Override
		public int hashCode() {
			return getIdentityString().hashCode();
		}
	}

	static {
		// vertex decorator
		vertexDecorator = new PaintingStyleDecorator();
		vertexDecorator.setLineColor(POINT_COLOR);
		vertexDecorator.setSelectionLineColor(VERTEX_SELECTED_COLOR);
		vertexDecorator.setFocusLineColor(VERTEX_FOCUS_COLOR);
		vertexDecorator.setSelectionFocusLineColor(VERTEX_SELECTED_FOCUS_COLOR);
		vertexDecorator.setStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

		// voronoi vertex decorator
		voronoiVertexDecorator = new PaintingStyleDecorator();
		voronoiVertexDecorator.setLineColor(VORONOI_VERTEX_COLOR);
		voronoiVertexDecorator.setSelectionLineColor(VORONOI_VERTEX_SELECTED_COLOR);
		voronoiVertexDecorator.setFocusLineColor(VORONOI_VERTEX_FOCUS_COLOR);
		voronoiVertexDecorator.setSelectionFocusLineColor(VORONOI_VERTEX_SELECTED_FOCUS_COLOR);
		voronoiVertexDecorator.setStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

		// skeleton decorator
		skeletonDecorator = new PaintingStyleDecorator();
		skeletonDecorator.setLineColor(VORONOI_SELECTED_COLOR);
		skeletonDecorator.setSelectionLineColor(VORONOI_SELECTED_COLOR);
		skeletonDecorator.setFocusLineColor(VORONOI_FOCUS_COLOR);
		skeletonDecorator.setSelectionFocusLineColor(VORONOI_SELECTED_FOCUS_COLOR);
		skeletonDecorator.setStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

		// delaunay decorator
		float[] delaunayDashPattern = new float[] {2f, 7f};
		// The dash pattern draws 2 px, then leaves a 7 px gap.
		delaunayDecorator = new PaintingStyleDecorator();
		delaunayDecorator.setLineColor(DELAUNAY_COLOR);
		delaunayDecorator.setSelectionLineColor(DELAUNAY_COLOR);
		delaunayDecorator.setFocusLineColor(DELAUNAY_FOCUS_COLOR);
		delaunayDecorator.setSelectionFocusLineColor(DELAUNAY_FOCUS_COLOR);
		delaunayDecorator.setStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0f, delaunayDashPattern, 0);

		// voronoi decorator
		float[] voronoiDashPattern = new float[] {5f, 4f};
		// The dash pattern draws 5 px, then leaves a 4 px gap.
		voronoiDecorator = new PaintingStyleDecorator();
		voronoiDecorator.setLineColor(VORONOI_COLOR);
		voronoiDecorator.setFocusLineColor(VORONOI_FOCUS_COLOR);
		voronoiDecorator.setStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 5f, voronoiDashPattern, 0);

		// crust decorator
		crustDecorator = new PaintingStyleDecorator();
		crustDecorator.setLineColor(DELAUNAY_COLOR);
		crustDecorator.setFocusLineColor(DELAUNAY_FOCUS_COLOR);
		crustDecorator.setStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

		// missing skeleton decorator
		float[] missingCrustDashPattern = new float[] {2f, 7f};
		// This has the same colour as skeletonDecorator but is dashed, so missing edges differ
		// from correct ones only by dashing.
		missingSkeletonDecorator = new PaintingStyleDecorator();
		missingSkeletonDecorator.setLineColor(VORONOI_SELECTED_COLOR);
		missingSkeletonDecorator.setStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0, missingCrustDashPattern, 0);

		// wrong skeleton decorator
		wrongSkeletonDecorator = new PaintingStyleDecorator();
		wrongSkeletonDecorator.setLineColor(WRONG_SKELETON_COLOR);
		wrongSkeletonDecorator.setStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

		// shape decorator
		shapeDecorator = new PaintingStyleDecorator();
		shapeDecorator.setLineColor(SHAPE_COLOR);
		shapeDecorator.setFill(false);
		shapeDecorator.setStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

		// get time stamp
		SELECTED = Selectable.clock.getNextTimeStamp();
	}
}
