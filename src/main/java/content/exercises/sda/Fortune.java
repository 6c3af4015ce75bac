/*
 * Runs an interactive exercise that builds the Delaunay triangulation of a random point set with
 * Fortune's sweep, moving a vertical sweep line from left to right. init creates the points, an
 * EventQueue of SiteEvents sorted by x then y, the Triangulation, a BeachLine linked list of
 * Generator arcs, and Slots for the sweep line and the current event, all held in fields of the
 * enclosing object that the inner classes share. The button built by getAWTComponents pops the
 * next event into currentEvent and moves the sweep line. The user then either drops a SiteEvent
 * into the BeachLine (BeachLine.setObject) or deletes a CircleEvent from currentEvent
 * (Slot.delete); both paths split or remove arcs, add Delaunay edges and queue new CircleEvents
 * through checkCircleEvent. makeModelAnswer replays every event on fresh copies, and the user's
 * BeachLine is compared with the model one through BeachLine.equals, so init must run before the
 * button, makeModelAnswer or solve.
 */
package content.exercises.sda;

import content.ExerciseProperties;
import content.exercises.sda.structures.GeometryFunctions;
import content.exercises.sda.structures.PointGenerator;
import content.exercises.sda.structures.SimpleStack;
import content.exercises.sda.structures.SinglyLinkedList;
import content.exercises.sda.structures.SortedList;
import content.exercises.sda.structures.Triangulation;
import content.interfaces.AWTComponentUtilizer;
import content.interfaces.ComparableExercise;
import content.interfaces.ConfigureVisualType;
import content.interfaces.Exercise;
import content.interfaces.LayoutExercise;
import content.interfaces.ModelAnswerNames;
import content.interfaces.SimulationExercise;
import content.interfaces.SimulationExerciseModel;
import content.interfaces.StyledExercise;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;

import matrix.animation.Animator;
import matrix.simulation.VisualTypeConf;
import matrix.structures.CDT.CDT;
import matrix.structures.FDT.Array;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.Struct;
import matrix.structures.memory.VirtualBoolean;
import matrix.structures.memory.VirtualDouble;
import matrix.structures.memory.VirtualObject;
import matrix.structures.simulationextensions.DeleteEnabled;
import matrix.structures.simulationextensions.Selectable;
import matrix.structures.spatial.Area;
import matrix.structures.spatial.FDT.probe.Circle;
import matrix.structures.spatial.FDT.probe.LineSegment;
import matrix.structures.spatial.FDT.probe.Parabola;
import matrix.structures.spatial.FDT.probe.Polygon;
import matrix.structures.spatial.FDT.probe.SpatialElement;
import matrix.structures.spatial.FDT.probe.Triangle;
import matrix.structures.spatial.PaintingStyleDecorator;
import matrix.structures.spatial.SpatialComparable;
import matrix.util.Application;
import matrix.util.Note;

/**
 * Exercise zur Konstruktion eines Voronoi-Diagramms nach Fortunes Algorithmus.
 */
public class Fortune
implements
	Exercise,
	SimulationExercise,
	SimulationExerciseModel,
	StyledExercise,
	ConfigureVisualType,
	ModelAnswerNames,
	AWTComponentUtilizer,
	LayoutExercise,
	ComparableExercise {

	/** Flag, um den Seed für den Zufallsgenerator statisch bzw. dynamisch zu erhalten. */
	private static final boolean STATIC_SEED = false;

	/** Der statische Seed für den Zufallsgenerator. */
	private static final long STATIC_SEED_VALUE = 1190740486499L;

	/** Hilfsvariable zum Setzen und Löschen eines Marks. */
	private static final long SELECTED = Selectable.clock.getNextTimeStamp();


	// Konstanten

	private static final int INPUT_SIZE = 12;
	/**
	 * Minimum spacing handed to PointGenerator for the random points. The region it receives is
	 * (70, 75, 380, 275), built from BORDER_X, BORDER_Y, WIDTH and HEIGHT.
	 */
	private static final int MIN_DISTANCE = 80;
	/**
	 * Margin for the random-point region; most of the fixed extra points in init are also placed
	 * relative to BORDER_X and BORDER_Y.
	 */
	private static final int BORDER_X = 70;
	private static final int BORDER_Y = 75;
	/**
	 * Size of the drawing area: the SimpleStack bounds, the Triangulation size, the sweep line
	 * length (HEIGHT) and the lower limit used when parabola arcs are clipped.
	 */
	private static final int WIDTH = 450;
	private static final int HEIGHT = 350;
	/**
	 * x coordinate of the right-hand fixed points near the top and bottom edges, which land at
	 * x=400 and x=365.
	 */
	private static final int MAX_X = 400;

	/** Der Seed für den Zufallsgenerator. */
	private long seed = System.currentTimeMillis();

	private static final long serialVersionUID = -8392619360512305537L;



	//###################### Konstanten ##########################//

	private final static Rectangle BOUNDING_BOX_NONE = new Rectangle(0,0,0,0);

	/** Die Farbe für den Beachline-Parabelabschnitt */
	protected final static Color PARABOLA_COLOR = Color.BLUE;
	/** Die Farbe für die Bögen der Beachline */
	protected final static Color ARC_COLOR = Color.CYAN;
	/** Die Farbe für die aktuell selektierten Bögen der Beachline */
	protected final static Color SELECTED_ARC_COLOR = Color.GREEN;
	/** Die Farbe für die Sweepline */
	protected final static Color SWEEPLINE_COLOR = Color.YELLOW;
	/** Die Farbe der Eingabepunkte */
	protected final static Color POINT_COLOR = Color.BLACK;
	/** Die Farbe der Voronoi-Knoten */
	protected final static Color VORONOI_VERTEX_COLOR = Color.GRAY;
	/** Die Farbe der Delaunay-Knoten */
	protected final static Color DELAUNAY_POINT_COLOR = Color.WHITE;
	/** Die Farbe der Kanten des Voronoi-Diagrams */
	protected final static Color VORONOI_COLOR = Color.GRAY;
	/** Die Farbe, mit der die Voronoi-Kanten gefüllt bzw. signalisiert werden sollen */
	protected final static Color VORONOI_FILL_COLOR = Color.BLACK;
	/** Die Transparenz, mit der die Voronoi-Kanten gezeichnet werden sollen */
	protected final static double VORONOI_TRANSPARENCY = 0.0;
	/** Die Farbe der Kanten der DT */
	protected final static Color DELAUNAY_COLOR = Color.WHITE;
	/** Die Farbe, mit der die Delaunay-Kanten gefüllt bzw. signalisiert werden sollen */
	protected final static Color DELAUNAY_FILL_COLOR = Color.BLACK;
	/** Die Transparenz, mit der die Delaunay-Kanten gezeichnet werden sollen */
	protected final static double DELAUNAY_TRANSPARENCY = 0.0;
	/** Die Farbe eines fehlenden Delaunay-Dreiecks in der Lösung */
	protected final static Color MISSING_DELAUNAY_COLOR = Color.WHITE;
	/** Die Farbe einer nicht mehr notwendigen Delaunay-Kante */
	protected final static Color WRONG_DELAUNAY_COLOR = Color.RED;
	/** Die Farbe der Bisektoren */
	protected final static Color BISECTOR_COLOR = Color.RED;
	/** Die Farbe des momentan untersuchten Umkreises */
	protected final static Color CURRENT_CIRCLE_COLOR = Color.MAGENTA;
	/** Die Farbe, mit der der momentan untersuchte Umkreis gefüllt bzw. signalisiert werden soll */
	protected final static Color CURRENT_CIRCLE_FILL_COLOR = Color.MAGENTA;
	/** Die Farbe von Delaunay-Umkreisen */
	protected final static Color CIRCLE_COLOR = Color.RED;
	/** Die Farbe, mit der die Delaunay-Umkreise gefüllt bzw. signalisiert werden sollen */
	protected final static Color CIRCLE_FILL_COLOR = Color.RED; 
	/** Die Farbe von Delaunay-Umkreis-Zentren */
	protected final static Color CIRCLE_CENTER_COLOR = new Color(100,100,150);
	/** Die Farbe von Delaunay-Umkreis-Ereignissen (Vorsicht: es findet keine Füllung statt) */
	protected final static Color CIRCLE_EVENT_COLOR = Color.MAGENTA;
	/** Die Transparenz, mit der die Delaunay-Umkreise gezeichnet werden sollen */
	protected final static double CIRCLE_TRANSPARENCY = 0.035;
	/** Die Farbe eines Delaunay-Dreiecks im Solve-Element */
	protected final static Color TRIANGLE_FILL_COLOR = Color.WHITE;
	/** Die Transparenz, mit der die Delaunay-Dreiecke gezeichnet werden sollen */
	protected final static double TRIANGLE_TRANSPARENCY = 0.12;
	/** Die Farbe des Testlaufs (Sweepline) */
	protected final static Color TEST_LINE_COLOR = Color.CYAN;

	// PaintingStyleDecorators

	protected final static PaintingStyleDecorator vertexDecorator; // Punkt
	static {
		// Style for input sites. It is used for triangulation vertices and numbered SiteEvent
		// points, and it is re-applied to a vertex when its site event is processed.
		vertexDecorator = new PaintingStyleDecorator();
		vertexDecorator.setLineColor(POINT_COLOR);
		vertexDecorator.setStroke(1.0f,1,2);
	}

	/**
	 * Style for Voronoi vertices; init and makeModelAnswer both turn off Voronoi vertex drawing in
	 * their Triangulation.
	 */
	protected final static PaintingStyleDecorator voronoiVertexDecorator; // Voronoi-Knoten
	static {
		voronoiVertexDecorator = new PaintingStyleDecorator();
		voronoiVertexDecorator.setLineColor(VORONOI_VERTEX_COLOR);
		voronoiVertexDecorator.setStroke(2.0f,1,2);
	}

	protected final static PaintingStyleDecorator invisiblePointDecorator = new PaintingStyleDecorator();
	static {
		invisiblePointDecorator.setOutline(false);
	}

	/**
	 * Voronoi edge style; init and makeModelAnswer set the Triangulation to VORONOI_NONE, so these
	 * edges are configured but not requested for drawing.
	 */
	protected final static PaintingStyleDecorator voronoiDecorator; // Voronoi-Kanten
	static {
		voronoiDecorator = new PaintingStyleDecorator();
		voronoiDecorator.setLineColor(VORONOI_COLOR);
		voronoiDecorator.setFillColor(VORONOI_FILL_COLOR);
		voronoiDecorator.setTransparency(VORONOI_TRANSPARENCY);
		voronoiDecorator.setStroke(2.0f,1,2);
	}

	protected final static PaintingStyleDecorator delaunayDecorator; // Delaunay-Kanten
	static {
		delaunayDecorator = new PaintingStyleDecorator();
		delaunayDecorator.setLineColor(DELAUNAY_COLOR);
		delaunayDecorator.setFillColor(DELAUNAY_FILL_COLOR);
		delaunayDecorator.setTransparency(DELAUNAY_TRANSPARENCY);
		delaunayDecorator.setStroke(2.0f,1,2);
	}

	/**
	 * Delaunay triangles are filled translucent white with no outline, so only the edges drawn
	 * with delaunayDecorator show as lines.
	 */
	protected final static PaintingStyleDecorator triangleDecorator; // Dreicke
	static {
		triangleDecorator = new PaintingStyleDecorator();
		triangleDecorator.setFillColor(TRIANGLE_FILL_COLOR);
		triangleDecorator.setTransparency(TRIANGLE_TRANSPARENCY);
		triangleDecorator.setOutline(false);
	}

	/**
	 * Normal arcs of the beach line; arcs that are selected or lie over the pending site use
	 * selectedArcDecorator or arcDecorator instead.
	 */
	protected final static PaintingStyleDecorator beachLineDecorator; // Beachline
	static {
		beachLineDecorator = new PaintingStyleDecorator();
		beachLineDecorator.setLineColor(PARABOLA_COLOR);
		beachLineDecorator.setFill(false);
		beachLineDecorator.setStroke(2.0f,1,2);
	}

	protected final static PaintingStyleDecorator sweeplineDecorator; // Sweepline
	static {
		// Dash lengths for the sweep line stroke: a long dash of 10, then alternating gaps and
		// dashes of 5.
		float[] sweeplineDecoratorDashPattern = {10.0f,5.0f,5.0f,5.0f};
		sweeplineDecorator = new PaintingStyleDecorator();
		sweeplineDecorator.setLineColor(SWEEPLINE_COLOR);
		sweeplineDecorator.setStroke(2.0f,1,2,10.0f,sweeplineDecoratorDashPattern,0.0f);
	}

	/**
	 * Circles and event points that checkCircleEvent found during the latest BeachLine insert or
	 * delete, stored in circleVis.
	 */
	protected final static PaintingStyleDecorator circleDecorator; // Delaunay-Umkreise
	static {
		float[] circumcircleDashPattern = {5.0f,5.0f};
		circleDecorator = new PaintingStyleDecorator();
		circleDecorator.setLineColor(CIRCLE_COLOR);
		circleDecorator.setFillColor(CIRCLE_FILL_COLOR);
		circleDecorator.setTransparency(CIRCLE_TRANSPARENCY);
		circleDecorator.setStroke(1.0f,1,2,10.0f,circumcircleDashPattern,0.0f);
	}

	/**
	 * Full circle drawn while a CircleEvent sits in the currentEvent slot, so the user can see
	 * which circle the sweep line has just reached.
	 */
	protected final static PaintingStyleDecorator currentCircleDecorator; // Umkreis des aktuellen Tests
	static {
		float[] currentCircleDashPattern = {5.0f,5.0f};
		currentCircleDecorator = new PaintingStyleDecorator();
		currentCircleDecorator.setLineColor(CURRENT_CIRCLE_COLOR);
		currentCircleDecorator.setFillColor(CURRENT_CIRCLE_FILL_COLOR);
		currentCircleDecorator.setTransparency(CIRCLE_TRANSPARENCY);
		currentCircleDecorator.setStroke(1.0f,1,2,10.0f,currentCircleDashPattern,0.0f);
	}

	protected final static PaintingStyleDecorator circleCenterDecorator; // Zentrum Delaunay-Umkreis
	static {
		circleCenterDecorator = new PaintingStyleDecorator();
		circleCenterDecorator.setLineColor(CIRCLE_CENTER_COLOR);
	}

	/**
	 * Marker for a queued circle event at its event position, meaning the rightmost point of its
	 * circle.
	 */
	protected final static PaintingStyleDecorator circleEventDecorator; // Delaunay-Umkreis-Ereignis
	static {
		circleEventDecorator = new PaintingStyleDecorator();
		circleEventDecorator.setLineColor(CIRCLE_EVENT_COLOR);
	}

	/**
	 * Horizontal test line from x=0 to a site held in currentEvent. It runs along the site's y,
	 * where the site will meet the beach line.
	 */
	protected final static PaintingStyleDecorator testLineDecorator; // Test-Sweepline für Anzeige in EventQueue/CurrentEvent
	static {
		float[] testLineDashPattern = {5.0f,5.0f};
		testLineDecorator = new PaintingStyleDecorator();
		testLineDecorator.setLineColor(TEST_LINE_COLOR);
		testLineDecorator.setStroke(1.0f,1,2,10.0f,testLineDashPattern,0.0f);
	}

	/**
	 * Arc of the beach line whose y range contains the pending site (the findArc point); it hints
	 * which arc the user must split.
	 */
	protected final static PaintingStyleDecorator arcDecorator; // zu untersuchender Bogen der Beachline
	static {
		arcDecorator = new PaintingStyleDecorator();
		arcDecorator.setLineColor(ARC_COLOR);
		arcDecorator.setFill(false);
		arcDecorator.setStroke(2.0f,1,2);
	}

	/**
	 * Arcs whose selection flag is set, which after an insert are the arc that was split and the
	 * newly created arcs.
	 */
	protected final static PaintingStyleDecorator selectedArcDecorator; // invalidierter Bogen der Beachline
	static {
		selectedArcDecorator = new PaintingStyleDecorator();
		selectedArcDecorator.setLineColor(SELECTED_ARC_COLOR);
		selectedArcDecorator.setFill(false);
		selectedArcDecorator.setStroke(2.0f,1,2);
	}


	//###################### Objektvariablen #######################//

	/** Das Punktfeld (immer konstant) */
	private Point[] input;

	/** Die Triangulierung (wird beim Abarbeiten der Events konstruiert) */
	private Triangulation triangulation;

	/** Die Testsweepline (zum Zeichnen der Beachline) */
	private VirtualDouble sweepLineX;

	/** Die Eventqueue */
	private EventQueue eventQueue;

	/** Die Beachline */
	private BeachLine beachLine;

	/** Das aktuelle Event */
	private Slot currentEvent;

	/** Die aktuelle Sweepline (nicht in der Beachline abgespeichert) */
	private Slot sweepLine;



	//############################### Klassen ############################################//

	/**
	 * Eine Darstellungsklasse für die Triangulierung.
	 */
	protected class TriangulationVisualElements
	extends
	Triangulation.VisualElements {
		private static final long serialVersionUID = 4482392082455412991L;

		/**
		 * Factory hooks through which the Triangulation builds its visual shapes; each one binds
		 * the matching static decorator of the exercise.
		 */
		@Override
		protected matrix.structures.spatial.FDT.probe.Point newVertex(Point vertex) {
			return new matrix.structures.spatial.FDT.probe.Point(vertex,vertexDecorator);
		}

		@Override
		protected LineSegment newDelaunayEdge(Point orig, Point dest) {
			return new LineSegment(orig,dest,delaunayDecorator);
		}

		@Override
		protected Triangle newTriangle(Point [] vertices) {
			return new Triangle(vertices, triangleDecorator);
		}

		@Override
		protected matrix.structures.spatial.FDT.probe.Point newVoronoiVertex(Point vertex) {
			return new matrix.structures.spatial.FDT.probe.Point(vertex,voronoiVertexDecorator);
		}

		@Override
		protected LineSegment newVoronoiEdge(Point orig, Point dest) {
			return new LineSegment(orig,dest,voronoiDecorator);
		}

		@Override
		protected Polygon newVoronoiRegion(Point[] vertices) {
			// No region polygon is produced for Voronoi cells; the hook returns null for every
			// vertex list.
			return null;
		}

		/**
		 * The hide and show hooks are left empty, so calling them changes nothing in this
		 * exercise.
		 */
		@Override
		protected void hideDelaunay() {
		}

		@Override
		protected void showDelaunay() {
		}

		@Override
		protected void hideVoronoi() {
		}
	}

	// Struct- bzw. CDT-Implementierungen der verwendeten Datenstrukturen


	/**
	 * Eine Hilfsklasse für die Eventqueue.
	 */
	private class EventComparator
	implements
	Comparator {

		/**
		 * Orders events by x, the sweep direction, and breaks ties by y; equal coordinates give 0.
		 * For example, (50,313) comes before (85,37), and (100,20) before (100,40). A
		 * CircleEvent's x is its circle's rightmost point, so it falls between site events
		 * according to when the sweep line reaches it.
		 */
		@Override
		public int compare(Object eventA, Object eventB) {
			Event a = (Event) eventA;
			Event b = (Event) eventB;
			if (a.getX() < b.getX())
				return -1;
			if (a.getX() > b.getX())
				return 1;
			if (a.getY() < b.getY())
				return -1;
			if (a.getY() > b.getY())
				return 1;
			return 0;
		}
	}


	/**
	 * Ein Event-Container für das EventQueue-ADT.
	 */
	private abstract class Event
	implements
	Struct {
		/**
		 * Text shown in column 0 of the tables: "x,y" for site events and the three site IDs
		 * joined by "-" for circle events.
		 */
		private final String visualization;

		abstract public double getX();

		abstract public double getY();

		abstract public SpatialElement[] getSpatialElements();

		public Event(String stringVisualization) {
			this.visualization = stringVisualization;
		}

		@Override
		public Object getField(int location) {
			// Column 0 is the label, and columns 1 and 2 are x and y rounded to whole numbers, so
			// an x of 129.6 is shown as "130". Any other location yields null.
			switch (location) {
			case 0: return visualization;
			case 1: return Integer.toString((int)Math.round(getX()));
			case 2: return Integer.toString((int)Math.round(getY()));
			default: return null;
			}
		}

		@Override
		public Object[] getFields() {
			return new Object[] {
					getField(0),
					getField(1),
					getField(2)
			};
		}

		@Override
		public String getFieldName(int location) {
			switch (location) {
			case 0: return "";
			case 1: return "x";
			case 2: return "y";
			default: return "";
			}
		}

		@Override
		public String[] getFieldNames() {
			return new String[] {
					getFieldName(0),
					getFieldName(1),
					getFieldName(2)
			};
		}

		/**
		 * Events are read-only in the table view; any attempt to edit a field only logs a warning.
		 */
		@Override
		public void setField(Object value, int location) {
			Note.warning(this,"Operation not implemented.");
		}

	}

	private class SiteEvent
	extends
	Event {
		/**
		 * Stays 0 until createVisualization assigns the display number.
		 */
		private int id;

		private final Point site;
		/**
		 * Null until createVisualization runs. getSpatialElements returns this field unchecked, so
		 * drawing depends on init numbering every site event first.
		 */
		private matrix.structures.spatial.FDT.probe.Point siteVisualization;

		private static final long serialVersionUID = 8522453768305713474L;

		public SiteEvent(Point site) {
			// The label comes from the integer coordinates, for example "85,37".
			super(""+site.x+","+site.y);
			this.site = site;
		}

		/**
		 * Assigns the display number and builds the labelled point. init calls it after all sites
		 * are queued, so the numbers follow queue order: the site with the smallest x gets 1, with
		 * ties going to the smaller y.
		 */
		public void createVisualization(int id) {
			this.id = id;
			this.siteVisualization = new matrix.structures.spatial.FDT.probe.Point(this.site.x,this.site.y,Integer.toString(id),vertexDecorator);
		}

		@Override
		public double getX() {
			return this.site.x;
		}

		@Override
		public double getY() {
			return this.site.y;
		}

		public Point getSite() {
			return this.site;
		}

		public int getID() {
			return this.id;
		}

		@Override
		public SpatialElement[] getSpatialElements() {
			return new SpatialElement[] {this.siteVisualization};
		}

		/**
		 * The Area-style members below are not supported. Mutators only log a warning, the
		 * bounding box is the empty rectangle and there are no sub-areas.
		 */
		public Rectangle getBoundingPolygon() {
			return BOUNDING_BOX_NONE;
		}

		public void insert(SpatialComparable e) {
			Note.warning(this,"Operation not implemented.");
		}

		public void delete(SpatialComparable e) {
			Note.warning(this,"Operation not implemented.");
		}

		public PaintingStyleDecorator getPaintingStyleDecorator() {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		public Area[] getSubAreas() {
			return new Area[0];
		}

		public boolean hasPaintingStyleDecorator() {
			return false;
		}

		public void setPaintingStyleDecorator(PaintingStyleDecorator psd) {
			Note.warning(this,"Operation not implemented.");
		}

		public void addSubArea(Area a) {
			Note.warning(this,"Operation not implemented.");
		}

		public void removeSubArea(Area a) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public Object getElement() {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		@Override
		public void setElement(Object o) {
			Note.warning(this,"Operation not implemented.");
		}

	}


	private class CircleEvent
	extends
	Event
	implements
	Selectable {
		private final SiteEvent site0;
		private final SiteEvent site1;
		private final SiteEvent site2;
		private final double centerX;
		private final double centerY;
		private final double radius;

		private final matrix.structures.spatial.FDT.probe.Point voronoiVertexEventVis;

		private VirtualBoolean selected;

		private static final long serialVersionUID = -1235692318800383564L;

		/**
		 * The label is built from the sites' IDs, so those SiteEvents must already be numbered
		 * through createVisualization.
		 */
		public CircleEvent(SiteEvent site0, SiteEvent site1, SiteEvent site2, Ellipse2D circumcircle) {
			super(""+site0.getID()+"-"+site1.getID()+"-"+site2.getID());
			this.site0 = site0;
			this.site1 = site1;
			this.site2 = site2;
			this.centerX = circumcircle.getCenterX();
			this.centerY = circumcircle.getCenterY();
			// The radius is read off the bounding box as maxX minus centerX. A circle centred at
			// (100,50) whose bounds reach x=130 gives a radius of 30.
			this.radius = circumcircle.getMaxX() - circumcircle.getCenterX();
			// The marker sits at the event position (centerX+radius, centerY), not at the circle
			// centre.
			this.voronoiVertexEventVis = new matrix.structures.spatial.FDT.probe.Point(this.getX(), this.getY(),circleEventDecorator);
			this.selected = new VirtualBoolean(true, this, "selected");
		}

		@Override
		public double getX() {
			// The sweep line reaches the circle at its rightmost point. Centre x 100 and radius 30
			// give an event x of 130, which is what EventComparator sorts by.
			return this.centerX + this.radius;
		}

		@Override
		public double getY() {
			return this.centerY;
		}

		public double getCenterX() {
			return this.centerX;
		}

		public double getCenterY() {
			return this.centerY;
		}

		public double getRadius() {
			return this.radius;
		}

		public Point getSite(int i) {
			// Index 0 is the left neighbour, 1 the middle arc that vanishes and 2 the right
			// neighbour, which is the order BeachLine.delete and EventQueue.deleteEvent match
			// against.
			switch (i) {
			case 0: return this.site0.getSite();
			case 1: return this.site1.getSite();
			case 2: return this.site2.getSite();
			default: return null;
			}
		}

		@Override
		public long getSelectionTime() {
			// Returns a fresh clock timestamp while the flag is set and 0 otherwise; callers only
			// distinguish 0 from nonzero.
			if (this.selected.eval())
				return clock.getNextTimeStamp();
			return 0;
		}

		@Override
		public void setSelect(long globalClockTimestamp) {
			// A timestamp of 0 clears the flag. Any other value toggles it inside a
			// startOperation/endOperation pair on the active Animator, so repeating the call flips
			// it back.
			if (globalClockTimestamp == 0) {
				this.selected.assign(false);
			} else {
				Animator a = Animator.getActiveAnimator();
				a.startOperation();
				this.selected.toggle();
				a.endOperation();
			}
		}

		@Override
		public SpatialElement[] getSpatialElements() {
			return new SpatialElement[] {voronoiVertexEventVis};
		}

		public Rectangle getBoundingPolygon() {
			return BOUNDING_BOX_NONE;
		}

		public void insert(SpatialComparable e) {
			Note.warning(this,"Operation not implemented.");
		}

		public void delete(SpatialComparable e) {
			Note.warning(this,"Operation not implemented.");
		}

		public PaintingStyleDecorator getPaintingStyleDecorator() {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		public Area[] getSubAreas() {
			return new Area[0];
		}

		public boolean hasPaintingStyleDecorator() {
			return false;
		}

		public void setPaintingStyleDecorator(PaintingStyleDecorator psd) {
			Note.warning(this,"Operation not implemented.");
		}

		public void addSubArea(Area a) {
			Note.warning(this,"Operation not implemented.");
		}

		public void removeSubArea(Area a) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public Object getElement() {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		@Override
		public void setElement(Object o) {
			Note.warning(this,"Operation not implemented.");
		}

	}


	/**
	 * A one-cell array holding a single event or shape in a VirtualObject. It is used for the
	 * sweep line and for the current event, and index 0 is its only valid address.
	 */
	private class Slot
	implements
	Area,
	Array,
	DeleteEnabled,
	CDT {
		private final VirtualObject value;

		private static final long serialVersionUID = -6854262903478445175L;

		public Slot() {
			this(null);
		}

		public Slot(SpatialElement value) {
			this.value = new VirtualObject(value,this,"value");
		}

		@Override
		public void insert(SpatialComparable e) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public void delete(SpatialComparable e) {
			// Clears the cell only when it holds exactly this object, compared by identity.
			if (getElement() == e)
				clearElement();
		}

		@Override
		public Rectangle getBoundingPolygon() {
			return BOUNDING_BOX_NONE;
		}

		@Override
		public Object getElement() {
			return this.value.getObject();
		}

		@Override
		public void setElement(Object o) {
			// Values of other types, including null, are ignored and the old value stays, which is
			// why emptying the cell goes through clearElement instead.
			if (o instanceof SpatialElement || o instanceof Area || o instanceof Struct)
				this.value.setObject(o);
		}

		public void clearElement() {
			// When a SiteEvent leaves the slot, the arc highlight and arc selections tied to it
			// are reset on the outer beachLine field.
			if (getElement() instanceof SiteEvent) {
				beachLine.findArc(null);
				beachLine.clearSelections();
			}
			this.value.setObject(null);
		}

		@Override
		public SpatialElement[] getSpatialElements() {
			// A SiteEvent is shown as a horizontal line from x=0 to the site at its y, with
			// coordinates truncated to int. A CircleEvent is shown as its marker plus its full
			// circle, other shapes or areas as they are, and an empty cell as an empty array.
			if (this.value.getObject() instanceof SiteEvent) {
				SiteEvent siteEvent = (SiteEvent)this.value.getObject();
				return new SpatialElement[] {new LineSegment(0,(int)siteEvent.getY(),(int)siteEvent.getX(),(int)siteEvent.getY(),testLineDecorator)};
			} else if (this.value.getObject() instanceof CircleEvent) {
				CircleEvent circleEvent = (CircleEvent)this.value.getObject();
				return new SpatialElement[] {circleEvent.getSpatialElements()[0],new Circle(circleEvent.getCenterX(),circleEvent.getCenterY(),circleEvent.getRadius(),currentCircleDecorator)};
			} else if (this.value.getObject() instanceof SpatialElement) {
				return new SpatialElement[] {(SpatialElement)this.value.getObject()};
			} else if (this.value.getObject() instanceof Area) {
				return ((Area)this.value.getObject()).getSpatialElements();
			}
			return new SpatialElement[0];
		}

		@Override
		public Area[] getSubAreas() {
			return new Area[0];
		}

		@Override
		public void addSubArea(Area a) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public void removeSubArea(Area a) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public boolean hasPaintingStyleDecorator() {
			return false;
		}

		@Override
		public PaintingStyleDecorator getPaintingStyleDecorator() {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		@Override
		public void setPaintingStyleDecorator(PaintingStyleDecorator psd) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public void setFirst(int i) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public void setLast(int i) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public int getFirst() {
			return 0;
		}

		@Override
		public int getLast() {
			return 0;
		}

		/**
		 * Only address 0 maps to the stored element; any other address reads null, and setObject
		 * ignores other addresses.
		 */
		@Override
		public Object getObject(int address) {
			if (address == 0)
				return getElement();
			else
				return null;
		}

		@Override
		public void setObject(Object o, int address) {
			if (address == 0)
				setElement(o);
		}

		@Override
		public boolean shouldDelete() {
			// Reports true only for a CircleEvent. A SiteEvent leaves this slot through
			// BeachLine.setObject instead.
			if (getElement() != null && getElement() instanceof CircleEvent)
				return true;
			else 
				return false;
		}

		@Override
		public CDT delete(Object o) {
			// Handles a circle event within one animator operation. It adds the Delaunay edge
			// between the outer sites 0 and 2, which become neighbours once the middle arc
			// vanishes, then removes that arc through BeachLine.delete. These are the same two
			// steps makeModelAnswer performs. Any object other than the held one is ignored, and
			// the slot itself is always returned.
			if (getElement() == o) {
				Animator a = Animator.getActiveAnimator();
				a.startOperation();
				if (o instanceof CircleEvent) {
					CircleEvent circleEvent = (CircleEvent)o;
					triangulation.addEdge(circleEvent.getSite(0),circleEvent.getSite(2));
					beachLine.delete(circleEvent);
				}
				clearElement();
				a.endOperation();
			}
			return this;
		}

		@Override
		public CDT getNewInstance() {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		@Override
		public CDT insert(Object o) {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		@Override
		public Object search(Object o) {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

	}

	/**
	 * Ein Beachline-Element.
	 */
	private class Generator
	implements
	Struct,
	Selectable {
		private SiteEvent site;
		private String visualization;
		private VirtualBoolean selected;

		/**
		 * One arc of the beach line. Several Generators may share a SiteEvent, because splitting
		 * an arc clones the arc that was hit.
		 */
		public Generator(SiteEvent site) {
			this.site = site;
			// The site coordinates are doubles, so the label reads like "3   (85.0,37.0)", while
			// columns 1 and 2 show rounded integers.
			this.visualization = ""+site.getID()+"   "+"("+site.getX()+","+site.getY()+")";
			this.selected = new VirtualBoolean(true, this, "selected");
		}

		public Point getSite() {
			return this.site.getSite();
		}

		public SiteEvent getSiteEvent() {
			return this.site;
		}

		@Override
		protected Object clone() {
			// Creates a new Generator on the same SiteEvent with its own fresh selection flag. It
			// is used for the right-hand part of a split arc, so circle checks can pass either
			// copy's SiteEvent.
			return new Generator(this.site);
		}

		@Override
		public Object getField(int location) {
			switch (location) {
			case 0: return this.visualization;
			case 1: return Integer.toString((int)Math.round(this.site.getX()));
			case 2: return Integer.toString((int)Math.round(this.site.getY()));
			default: return null;
			}
		}

		@Override
		public Object[] getFields() {
			return new Object[] {
					getField(0),
					getField(1),
					getField(2),
			};
		}

		@Override
		public String getFieldName(int location) {
			switch (location) {
			case 0: return "";
			case 1: return "x";
			case 2: return "y";
			default: return "";
			}
		}

		@Override
		public String[] getFieldNames() {
			return new String[] {
					getFieldName(0),
					getFieldName(1),
					getFieldName(2)
			};
		}

		@Override
		public void setField(Object value, int location) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public Object getElement() {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		@Override
		public void setElement(Object o) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public long getSelectionTime() {
			// Same scheme as CircleEvent: a nonzero timestamp while selected and 0 otherwise.
			// getSpatialElements uses this to choose the arc's colour.
			if (this.selected.eval())
				return clock.getNextTimeStamp();
			return 0;
		}

		@Override
		public void setSelect(long globalClockTimestamp) {
			// A timestamp of 0 clears the flag; any other value, such as SELECTED, toggles it
			// inside an animator operation.
			if (globalClockTimestamp == 0) {
				this.selected.assign(false);
			} else {
				Animator a = Animator.getActiveAnimator();
				a.startOperation();
				this.selected.toggle();
				a.endOperation();
			}

		}

	}


	/**
	 * Eine Beachlinedarstellung.
	 */
	private class BeachLine
	extends
	SinglyLinkedList
	implements
	Area,
	Array,
	DeleteEnabled {
		/**
		 * Shared with the enclosing exercise in init, so breakpoints and new circle events always
		 * use the current sweep position.
		 */
		private final VirtualDouble sweepLineX;
		private final EventQueue eventQueue;
		/**
		 * Display-only list of the circles and event points found by the latest insert or delete.
		 * It is cleared at the start of each of those and by clearCircles.
		 */
		private final SinglyLinkedList circleVis;
		private final Triangulation triangulation;

		/**
		 * Point of the pending site event, or null. It only drives the arcDecorator highlight in
		 * getSpatialElements.
		 */
		private final VirtualObject findArc; // temporärer Zustand

		private static final long serialVersionUID = 5453527052820949761L;

		public BeachLine(VirtualDouble sweepLineX, EventQueue eventQueue, Triangulation triangulation) {
			this.sweepLineX = sweepLineX;
			this.eventQueue = eventQueue;
			this.triangulation = triangulation;
			this.circleVis = new SinglyLinkedList();
			this.findArc = new VirtualObject(null,this,"findArc");
		}

		/**
		 * Removes the middle arc of the first three consecutive arcs whose sites equal circle
		 * sites 0, 1 and 2 in that order. It then drops the stale circle events centred on the two
		 * neighbours and tests the new triples they form. For example, arcs A,B,C,D with event
		 * (A,B,C) become A,C,D; event (B,C,D) is deleted and (A,C,D) is tested. If no triple
		 * matches, or there are two arcs or fewer, nothing changes.
		 */
		public void delete(CircleEvent circleEvent) {
			this.circleVis.clear();
			Node firstNode = null;
			Node secondNode = null;
			Node thirdNode = null;

			// Fallunterscheidung. Der Spezialfall ist, dass der einzige übergebliebene Parabolabschnitt dem Circle-Event entspricht. Die Überprüfung wäre dann überflüssig.
			if (this.size.eval() > 2) {
				firstNode = getHeadNode();
				secondNode = firstNode.getNextNode();
				thirdNode = secondNode.getNextNode();
				// The head triple is checked separately because no arc precedes the head, so only
				// the triple to the right of the removed arc needs updating.
				if (((Generator)firstNode.getKey()).getSite().equals(circleEvent.getSite(0)) && ((Generator)secondNode.getKey()).getSite().equals(circleEvent.getSite(1)) && ((Generator)thirdNode.getKey()).getSite().equals(circleEvent.getSite(2))) {
					firstNode.setNext(thirdNode);
					this.size.dec();
					// Einfügeaktionen in Umgebung notwendig
					if (thirdNode.hasNext()) {
						// alte Kreisereignisse löschen, falls vorhanden
						this.eventQueue.deleteEvent(circleEvent.getSite(1),circleEvent.getSite(2),((Generator)thirdNode.getNextNode().getKey()).getSite());
						// neues Kreisereignis generieren, falls möglich
						if (!((Generator)firstNode.getKey()).getSite().equals(((Generator)thirdNode.getNextNode().getKey()).getSite())) // wenn es nach dem Entfernen eines Parabolabschnittes nur noch drei gleiche Sites gibt
							checkCircleEvent(((Generator)firstNode.getKey()).getSiteEvent(),((Generator)thirdNode.getKey()).getSiteEvent(),((Generator)thirdNode.getNextNode().getKey()).getSiteEvent(),this.sweepLineX.eval());
					}
					return;
				}

				// Iteration über die Liste
				while (thirdNode.hasNext()) {
					// The window (first, second, third) slides one arc at a time, but the triple
					// matched is (second, third, third.next). The arc removed is therefore
					// thirdNode, and firstNode is available as the left neighbour for the new left
					// triple.
					if (((Generator)secondNode.getKey()).getSite().equals(circleEvent.getSite(0)) && ((Generator)thirdNode.getKey()).getSite().equals(circleEvent.getSite(1)) && ((Generator)thirdNode.getNextNode().getKey()).getSite().equals(circleEvent.getSite(2))) {
						// Löschen des gefundenen Kreisereignisses
						secondNode.setNext(thirdNode.getNextNode());
						this.size.dec();
						// Überprüfen des vorigen und des nachfolgenden Parabolabschnitts auf ein neues Kreisevent
						this.eventQueue.deleteEvent(((Generator)firstNode.getKey()).getSite(),circleEvent.getSite(0),circleEvent.getSite(1));
						// neues Kreisereignis generieren, falls möglich
						if (!((Generator)firstNode.getKey()).getSite().equals(((Generator)secondNode.getNextNode().getKey()).getSite())) // wenn es nach dem Entfernen eines Parabolabschnittes nur noch drei gleiche Sites gibt
							checkCircleEvent(((Generator)firstNode.getKey()).getSiteEvent(),((Generator)secondNode.getKey()).getSiteEvent(),((Generator)secondNode.getNextNode().getKey()).getSiteEvent(),this.sweepLineX.eval());
						// If the right neighbour has a successor, the old triple centred on it
						// (with the removed site on its left) is dropped, and (second, right
						// neighbour, successor) is tested in its place.
						if (secondNode.getNextNode().hasNext()) {
							// alte Kreisereignisse löschen, falls vorhanden
							this.eventQueue.deleteEvent(circleEvent.getSite(1),circleEvent.getSite(2),((Generator)secondNode.getNextNode().getNextNode().getKey()).getSite());
							// neues Kreisereignis generieren, falls möglich
							if (!((Generator)secondNode.getKey()).getSite().equals(((Generator)secondNode.getNextNode().getNextNode().getKey()).getSite())) // wenn es nach dem Entfernen eines Parabolabschnittes nur noch drei gleiche Sites gibt
								checkCircleEvent(((Generator)secondNode.getKey()).getSiteEvent(),((Generator)secondNode.getNextNode().getKey()).getSiteEvent(),((Generator)secondNode.getNextNode().getNextNode().getKey()).getSiteEvent(),this.sweepLineX.eval());
						}
						return;
					}
					firstNode = secondNode;
					secondNode = thirdNode;
					thirdNode = secondNode.getNextNode();
				}
			}
		}

		/**
		 * Removing by key is not supported; the list is returned unchanged, and arcs disappear
		 * only through delete(CircleEvent).
		 */
		@Override
		public CDT delete(Object key) {
			// nicht notwendig
			return this;
		}

		/**
		 * Überprüft, ob ein Kreisereignis vorliegt (anhand von drei Sites) und fügt dieses gegebenenfalls in die Eventqueue ein.
		 * 
		 * @param site0 erste Site
		 * @param site1 mittlere Site
		 * @param site2 dritte Site
		 * @param sweepLineX aktuelle Sweeplineposition. Das Event muss hinter der Sweepline liegen.
		 */
		private void checkCircleEvent(SiteEvent site0, SiteEvent site1, SiteEvent site2, double sweepLineX) {
			// Only events that validateCircleEvent accepts are queued. Their circle and event
			// point are also kept in circleVis so the step's results stay visible until the next
			// insert, delete or clearCircles.
			CircleEvent circleEvent = validateCircleEvent(site0,site1,site2,sweepLineX);
			if (circleEvent != null) {
				this.eventQueue.insert(circleEvent);
				this.circleVis.insert(new Circle(circleEvent.getCenterX(),circleEvent.getCenterY(),circleEvent.getRadius(),circleDecorator));
				this.circleVis.insert(new matrix.structures.spatial.FDT.probe.Point(circleEvent.getX(),circleEvent.getY(),circleDecorator));
			}
		}

		/**
		 * Called by the event button before each step so circles from earlier steps disappear.
		 */
		public void clearCircles() {
			this.circleVis.clear();
		}

		public void clearSelections() {
			// Resets every arc's flag through setSelect(0), which clears rather than toggles.
			Iterator i = iterator();
			while (i.hasNext())
				((Generator)i.next()).setSelect(0);
		}

		public void findArc(Point newSite) {
			// Passing null removes the highlight; Slot.clearElement and the event button both do
			// this.
			this.findArc.setObject(newSite);
		}

		/**
		 * Inserts a site by position: it finds the arc whose y range contains the site and splits
		 * it. makeModelAnswer uses it for every site event, and setObject uses it when the list is
		 * empty. A null key only clears circleVis.
		 */
		@Override
		public CDT insert(Object key) {
			this.circleVis.clear();
			if (key != null) {
				// Spezialfall, wenn die Beachline noch komplett leer ist
				if (isEmpty()) {
					// The first site becomes the only arc; there is no neighbour yet, so no edge
					// is added.
					setHeadNode(new Node(new Generator((SiteEvent)key),null));
					this.size.inc();
				} else {
					// One arc A becomes A, new, A' and the size goes from 1 to 3, with an edge
					// joining the two sites. No circle check is done, since only two distinct
					// sites are on the line.
					if (this.size.eval() == 1) { // Spezialfall, wenn die Beachline nur einen Parabolabschnitt enthält
						((Generator)getHeadNode().getKey()).setSelect(SELECTED);
						getHeadNode().setNext(new Node(new Generator((SiteEvent)key),new Node(((Generator)getHead()).clone())));
						this.size.inc();
						this.size.inc();
						// A false result from addEdge only prints "failed" to standard error; the
						// insertion itself goes ahead.
						if (!this.triangulation.addEdge(((Generator)getHead()).getSite(),((SiteEvent)key).getSite()))
							System.err.println("failed");
						return this;
					}

					Node firstNode = null;
					Node secondNode = getHeadNode();
					Node thirdNode = null;

					// Iteration über die Liste
					while (secondNode.hasNext()) {
						thirdNode = secondNode.getNextNode();
						// Both intersections of the neighbouring parabolas at the current sweep
						// position. Which of the two is the boundary between these arcs depends on
						// whether the lower arc's site lies left or right of the upper one's.
						Point2D[] breakpoints = breakpoints(((Generator)secondNode.getKey()).getSite(),((Generator)thirdNode.getKey()).getSite());
						// If the new site's y is above (smaller than) the chosen boundary, it lies
						// on secondNode's arc. Otherwise the walk moves on to the next pair of
						// arcs.
						if (((Generator)thirdNode.getKey()).getSite().x <= ((Generator)secondNode.getKey()).getSite().x && ((SiteEvent)key).getSite().y < breakpoints[1].getY() || ((Generator)thirdNode.getKey()).getSite().x >= ((Generator)secondNode.getKey()).getSite().x && ((SiteEvent)key).getSite().y < breakpoints[0].getY()) {
							// Überprüfen des vorigen und des nachfolgenden Parabolabschnitts auf ein neues Kreisereignis
							// alte Kreisereignisse löschen, falls vorhanden
							if (firstNode != null)
								this.eventQueue.deleteEvent(((Generator)firstNode.getKey()).getSite(),((Generator)secondNode.getKey()).getSite(),((Generator)thirdNode.getKey()).getSite());

							// Einfügen des Knotens
							((Generator)secondNode.getKey()).setSelect(SELECTED);
							// Splits secondNode into second, new, clone, with the clone linked
							// back to the old third, so the list grows by 2.
							secondNode.setNext(new Node(new Generator((SiteEvent)key),new Node(((Generator)secondNode.getKey()).clone(),thirdNode)));
							this.size.inc();
							this.size.inc();

							if (!this.triangulation.addEdge(((Generator)secondNode.getKey()).getSite(),((SiteEvent)key).getSite()))
								System.err.println("failed");

							// Arcs F,S,T with new site N become F,S,N,S',T. The triples that can
							// converge are (F,S,N) and (N,S',T); the second is passed as (N,S,T)
							// because S' shares S's SiteEvent. The triple (S,N,S') has equal outer
							// sites and is never tested. When S is the head, only (N,S',T) exists.
							if (firstNode == null) {
								checkCircleEvent((SiteEvent)key,((Generator)secondNode.getKey()).getSiteEvent(),((Generator)thirdNode.getKey()).getSiteEvent(),this.sweepLineX.eval());
							} else {
								checkCircleEvent((SiteEvent)key,((Generator)secondNode.getKey()).getSiteEvent(),((Generator)thirdNode.getKey()).getSiteEvent(),this.sweepLineX.eval());
								checkCircleEvent(((Generator)firstNode.getKey()).getSiteEvent(),((Generator)secondNode.getKey()).getSiteEvent(),(SiteEvent)key,this.sweepLineX.eval());
							}
							return this;
						}
						firstNode = secondNode;
						secondNode = thirdNode;
					}
					// Überprüfen des vorigen und des nachfolgenden Parabolabschnitts auf ein neues Kreisereignis
					// alte Kreisereignisse löschen, falls vorhanden
					this.eventQueue.deleteEvent(((Generator)firstNode.getKey()).getSite(),((Generator)secondNode.getKey()).getSite(),((Generator)thirdNode.getKey()).getSite());

					// Einfügen des Knotens
					((Generator)secondNode.getKey()).setSelect(SELECTED);
					// No boundary lies below the site, so it falls on the last arc. That arc is
					// split with nothing after its copy, and only the left triple (first, last,
					// new) can form a circle.
					secondNode.setNext(new Node(new Generator((SiteEvent)key),new Node(((Generator)secondNode.getKey()).clone())));
					this.size.inc();
					this.size.inc();

					if (!this.triangulation.addEdge(((Generator)secondNode.getKey()).getSite(),((SiteEvent)key).getSite()))
						System.err.println("failed");

					if (firstNode != null) {
						checkCircleEvent(((Generator)firstNode.getKey()).getSiteEvent(),((Generator)secondNode.getKey()).getSiteEvent(),(SiteEvent)key,this.sweepLineX.eval());
					}
				}
			}
			return this;
		}

		/**
		 * Returns the two points equidistant from both sites and from the sweep line, with the
		 * smaller y first. Each root y of the quadratic gives r, the distance to the sweep line,
		 * and the point is (x−r, y). For example, with A=(60,0), B=(60,100) and the sweep line at
		 * 100, the squared term vanishes and 16000y−800000=0 gives y=50, r=(50²+40²)/80=51.25 and
		 * the point (48.75,50). The division by 2x−2ax requires site A to lie strictly left of the
		 * sweep line.
		 */
		private Point2D[] breakpoints(Point siteA, Point siteB) {
			// Schnittpunkte der Parabeln beider Sites bei der aktuellen Sweepline
			double ax = siteA.x;
			double ay = siteA.y;
			double bx = siteB.x;
			double by = siteB.y;
			double x = this.sweepLineX.eval();
			double d1 = sqr(x)-2*ax*x+sqr(ax)+sqr(ay);
			double e1 = sqr(x)-2*bx*x+sqr(bx)+sqr(by);
			// Coefficients in the order solveQuadratic expects: the constant, then the linear
			// term, then the squared term, from equating r for site A and site B.
			double[] args = new double[] {
					(2*x-2*bx)*d1-(2*x-2*ax)*e1,
					4*ay*bx-4*ay*x-4*by*ax+4*by*x,
					2*ax-2*bx
			};
			double[] result = new double[2];
			// The root count is ignored. solveQuadratic writes only as many roots as it finds, so
			// when the sites share an x (a linear equation) result[1] keeps its initial 0.
			QuadCurve2D.solveQuadratic(args, result);
			// Lösungen aufsteigend sortieren
			double y1, y2;
			if (result[0]<result[1]) {
				y1 = result[0];
				y2 = result[1];
			} else {
				y1 = result[1];
				y2 = result[0];
			}
			double r1 = (sqr(y1)-2*ay*y1+sqr(x)-2*ax*x+sqr(ax)+sqr(ay))/(2*x-2*ax);
			double r2 = (sqr(y2)-2*ay*y2+sqr(x)-2*ax*x+sqr(ax)+sqr(ay))/(2*x-2*ax);

			return new Point2D[] {new Point2D.Double(x-r1, y1),new Point2D.Double(x-r2, y2)};
		}

		@Override
		public void insert(SpatialComparable e) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public void delete(SpatialComparable e) {
			Note.warning(this,"Operation not implemented.");
		}

		@SuppressWarnings("unchecked")
		@Override
		public SpatialElement[] getSpatialElements() {
			// Draws each site point, then one arc per Generator from the boundary above it
			// (previousY) to the boundary below it, and finally the circles held in circleVis. w1
			// and w2 are the extents above and below the site's y, and arcs lying entirely outside
			// 0..HEIGHT are skipped.
			Vector v = new Vector();
			Iterator i = this.iterator();
			Point currentSite = null;
			Point nextSite = null;
			Point2D[] breakpoints = null;
			double breakpointX = 0.0;
			double breakpointY = 0.0;
			double previousY = 0.0;
			double[] result = new double[2];
			// The pending site set by findArc; an arc is highlighted when this point's y falls
			// within its y range.
			Point p = (Point)findArc.getObject();
			// The directrix passed to every Parabola: the sweep line at the current x, spanning
			// the full height.
			Line2D sweepline = new Line2D.Double(this.sweepLineX.eval(),0.0,this.sweepLineX.eval(),HEIGHT);

			if (i.hasNext()) {
				Generator currentGenerator = (Generator)i.next();
				// Siteevent visualisieren
				v.add(currentGenerator.getSiteEvent().getSpatialElements()[0]);
				currentSite = currentGenerator.getSite();
				if (i.hasNext()) {
					// es gibt mehrere Elemente in der Beachline
					while (i.hasNext()) {
						Generator nextGenerator = (Generator)i.next();
						// Siteevent visualisieren
						v.add(nextGenerator.getSiteEvent().getSpatialElements()[0]);
						nextSite = nextGenerator.getSite();
						// wenn die Site auf der Sweepline liegt (entartete Parabel)
						if (currentSite.x == this.sweepLineX.eval()) {
							double x1 = this.sweepLineX.eval();
							double y1 = 0.0;
							double x2 = this.sweepLineX.eval();
							double y2 = HEIGHT;
							double x3 = nextSite.x;
							double y3 = nextSite.y;
							double b = currentSite.y;
							double x = x2-x1;
							double y = y2-y1;
							double y1p = y1-b;
							double y3p = y3-b;

							// The point (t, b) on the next site's parabola satisfies (2x1−2x3)·t +
							// x3² + (y3−b)² − x1² = 0. The squared coefficient is 0, so result[0]
							// is the t where the ray starts.
							double[] args = new double[] {
									sqr(x3)+sqr(y3p)-sqr(x1),
									2*x1-2*x3,
									0
							};
							QuadCurve2D.solveQuadratic(args, result);
							// Ändern der Farbe, wenn Element markiert ist
							if (currentGenerator.getSelectionTime() == 0)
								v.add(new matrix.structures.spatial.FDT.probe.LineSegment((int)(result[0]),currentSite.y,(int)(this.sweepLineX.eval()),currentSite.y,beachLineDecorator));
							else 
								v.add(new matrix.structures.spatial.FDT.probe.LineSegment((int)(result[0]),currentSite.y,(int)(this.sweepLineX.eval()),currentSite.y,selectedArcDecorator));
							previousY = currentSite.y;
						} else {
							// wenn die nächste Site auf der Sweepline liegt:
							if (nextSite.x == this.sweepLineX.eval()) {
								breakpointY = nextSite.y;
							} else {
								// rechten Breakpoint suchen
								breakpoints = breakpoints(currentSite,nextSite);
								// Picks the boundary between this arc and the next one: the first
								// root when the current site is right of the next and the roots
								// are descending, or left of it and ascending; otherwise the
								// second root.
								if (currentSite.x > nextSite.x && breakpoints[0].getY() > breakpoints[1].getY() || currentSite.x < nextSite.x && breakpoints[0].getY() < breakpoints[1].getY()) {
									breakpointY = breakpoints[0].getY();
									breakpointX = breakpoints[0].getX();
								} else {
									breakpointY = breakpoints[1].getY();
									breakpointX = breakpoints[1].getX();
								}
							}
							// For example, a site at y=100 with the previous boundary at 60 and
							// the next at 160 gives w1=40 and w2=60, so the arc spans y 60..160.
							double w1 = currentSite.y-previousY;
							double w2 = breakpointY-currentSite.y;
							// The first test skips arcs ending above y=0. The second, if the arc
							// starts below HEIGHT, draws it; otherwise previousY is set to HEIGHT,
							// although the assignment after this block overwrites it.
							if (currentSite.y + w2 > 0.0) {
								if (currentSite.y - w1 < HEIGHT) {
									if (currentGenerator.getSelectionTime() == 0)
										if (p != null && p.y > currentSite.y - w1 && p.y <= currentSite.y + w2)
											v.add(new matrix.structures.spatial.FDT.probe.Parabola(currentSite,sweepline,w1,w2,arcDecorator));
										else
											v.add(new matrix.structures.spatial.FDT.probe.Parabola(currentSite,sweepline,w1,w2,beachLineDecorator));
									else 
										v.add(new matrix.structures.spatial.FDT.probe.Parabola(currentSite,sweepline,w1,w2,selectedArcDecorator));
								} else previousY = HEIGHT;
							}
							// currentSite.y+breakpointY−currentSite.y equals breakpointY, so the
							// next arc starts at this boundary, clamped to at least 0.
							previousY = Math.max(0.0,currentSite.y+breakpointY-currentSite.y);
						}
						currentGenerator = nextGenerator;
						currentSite = nextSite;
					}
					// letzter Punkt wird extra ausgegeben
					double w1 = currentSite.y-previousY;
					double w2 = HEIGHT-currentSite.y;
					if (currentSite.y + w2 > 0.0 && currentSite.y - w1 < HEIGHT) {
						if (currentGenerator.getSelectionTime() == 0)
							if (p != null && p.y > currentSite.y - w1 && p.y <= currentSite.y + w2)
								v.add(new matrix.structures.spatial.FDT.probe.Parabola(currentSite,sweepline,w1,w2,arcDecorator));
							else 
								v.add(new matrix.structures.spatial.FDT.probe.Parabola(currentSite,sweepline,w1,w2,beachLineDecorator));
						else 
							v.add(new matrix.structures.spatial.FDT.probe.Parabola(currentSite,sweepline,w1,w2,selectedArcDecorator));
					}
				} else {
					// Beachline enthält nur einen Parabolabschnitt
					// wenn dieser Punkt ganz rechts liegt, wird nur die Gerade dargestellt:
					if (currentSite.x == this.sweepLineX.eval()) {
						// A lone arc whose site lies on the sweep line is drawn as a line from x=0
						// to the sweep line at the site's y.
						if (currentGenerator.getSelectionTime() == 0){
							v.add(new matrix.structures.spatial.FDT.probe.LineSegment(0,currentSite.y,(int)(this.sweepLineX.eval()),currentSite.y,beachLineDecorator));
						}
						else {
							v.add(new matrix.structures.spatial.FDT.probe.LineSegment(0,currentSite.y,(int)(this.sweepLineX.eval()),currentSite.y,selectedArcDecorator));
						}
					} else {
						if (currentGenerator.getSelectionTime() == 0) {
							// With one arc, any pending site lies on it, so the highlight depends
							// only on findArc being set.
							if (p != null)
								v.add(new matrix.structures.spatial.FDT.probe.Parabola(currentSite,sweepline,currentSite.y,HEIGHT-currentSite.y,arcDecorator));
							else
								v.add(new matrix.structures.spatial.FDT.probe.Parabola(currentSite,sweepline,currentSite.y,HEIGHT-currentSite.y,beachLineDecorator));
						}
						else
							v.add(new matrix.structures.spatial.FDT.probe.Parabola(currentSite,sweepline,currentSite.y,HEIGHT-currentSite.y,selectedArcDecorator));
					}
				}
			}

			// Circleevents visualisieren
			i = this.circleVis.iterator();
			// Circles from the latest step are drawn after the arcs.
			while (i.hasNext())
				v.add(i.next());

			SpatialElement[] spatialElements = new SpatialElement[v.size()];
			v.toArray(spatialElements);
			return spatialElements;
		}

		private double sqr(double number) {
			return number*number;
		}

		@Override
		public Rectangle getBoundingPolygon() {
			return BOUNDING_BOX_NONE;
		}

		@Override
		public Area[] getSubAreas() {
			return new Area[0];
		}

		@Override
		public void addSubArea(Area a) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public void removeSubArea(Area a) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public boolean hasPaintingStyleDecorator() {
			return false;
		}

		@Override
		public void setPaintingStyleDecorator(PaintingStyleDecorator psd) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public PaintingStyleDecorator getPaintingStyleDecorator() {
			return null;
		}

		@Override
		public Object getObject(int address) {
			// Steps the iterator address times and returns the next Generator; if the walk ends
			// exactly at the end of the list it returns null.
			Iterator i = iterator();
			for (int k=0;k<address;k++)
				i.next();
			if (i.hasNext()) {
				return i.next();
			}
			return null;
		}

		@Override
		public void setObject(Object o, int address) {
			// This is the user's site-event step: the site is inserted at the chosen index instead
			// of at its computed position. It only proceeds when o is the event held in
			// currentEvent, and clearing that slot also removes the arc highlight and selections.
			if (o != null && o instanceof SiteEvent) { // ansonsten nicht notwendig
				if (Fortune.this.currentEvent.getElement() == o) {
					Fortune.this.currentEvent.clearElement();
				} else {
					return;
				}
				if (!this.isEmpty()) { // sonst nicht notwendig
					Node firstNode = null;
					Node secondNode = null;
					Node thirdNode = this.getHeadNode();
					// The loop runs address+1 times, leaving secondNode on the node at index
					// address, firstNode before it and thirdNode after it. For address 0 it runs
					// once: first is null, second is the head and third is the head's successor.
					// For address 2 it runs three times, so second is the third node.
					address--;
					while (address >= -1) {
						address--;
						firstNode = secondNode;
						secondNode = thirdNode;
						thirdNode = thirdNode.getNextNode();
					}
					// The old circle event centred on the arc being split is dropped only when
					// both neighbours exist.
					if (firstNode != null && thirdNode != null)
						this.eventQueue.deleteEvent(((Generator)firstNode.getKey()).getSite(),((Generator)secondNode.getKey()).getSite(),((Generator)thirdNode.getKey()).getSite());
					((Generator)secondNode.getKey()).setSelect(SELECTED);
					// Same split as in insert: second, new, clone of second, then the old third.
					// The return value of addEdge is not checked here.
					secondNode.setNext(new Node(new Generator((SiteEvent)o),new Node(((Generator)secondNode.getKey()).clone(),thirdNode)));
					this.size.inc();
					this.size.inc();
					this.triangulation.addEdge(((Generator)secondNode.getKey()).getSite(),((SiteEvent)o).getSite());
					if (firstNode != null) {
						checkCircleEvent(((Generator)firstNode.getKey()).getSiteEvent(),((Generator)secondNode.getKey()).getSiteEvent(),(SiteEvent)o,this.sweepLineX.eval());
					}
					if (thirdNode != null) {
						checkCircleEvent((SiteEvent)o,((Generator)secondNode.getKey()).getSiteEvent(),((Generator)thirdNode.getKey()).getSiteEvent(),this.sweepLineX.eval());
					}
				} else {
					// An empty beach line has no arc to split, so the site becomes the first arc
					// through insert.
					this.insert(o);
				}
			}
		}

		@Override
		public Object getElement() {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		@Override
		public void setElement(Object o) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public int getFirst() {
			return 0;
		}

		@Override
		public int getLast() {
			// An empty list reports index 0 as its last index, the same as a list with one arc.
			if (isEmpty()) return 0;
			return this.size()-1;
		}

		@Override
		public void setFirst(int i) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public void setLast(int i) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public boolean shouldDelete() {
			return true;
		}

		@Override
		public boolean equals(Object obj) {
			// Two beach lines are equal when they list the same sites in the same order with the
			// same length. Selection flags and arc extents are ignored; this is how the user's
			// beach line is matched against the model answer.
			if (obj instanceof BeachLine) {
				BeachLine beachLine = (BeachLine)obj;
				Iterator i1 = iterator();
				Iterator i2 = beachLine.iterator();
				Generator g1;
				Generator g2;
				while (i1.hasNext()) {
					g1 = (Generator)i1.next();
					if (i2.hasNext()) {
						g2 = (Generator)i2.next();
						if (!g1.getSite().equals(g2.getSite()))
							return false;
					} else {
						return false;
					}
				}
				if (i2.hasNext())
					return false;
				return true;
			} else
				return false;
		}

	}

	/**
	 * Stellt fest, ob die Dreieckssites konvergieren.
	 * @param site0 erste Site
	 * @param site1 zweite Site
	 * @param site2 dritte Site
	 * @return wahr, wenn die Dreieckssites konvergieren
	 */
	private static boolean converges(Point site0, Point site1, Point site2) {
		double[] veca = new double[2];
		double[] vecb = new double[2];
		veca[0]=site1.x-site0.x;
		veca[1]=site1.y-site0.y;
		vecb[0]=site2.x-site1.x;
		vecb[1]=site2.y-site1.y;
		if(vecb[1]*veca[0] > vecb[0]*veca[1])
			return false; 
		return true;
	}

	private CircleEvent validateCircleEvent(SiteEvent site0, SiteEvent site1, SiteEvent site2, double sweepLineX) {
		// A circle event is created only if the circumcircle's rightmost point is strictly right
		// of the sweep line and the sites converge. For example, with the sweep line at 120, a
		// circle reaching x=130 qualifies, while one reaching exactly 120 does not.
		Ellipse2D circle = GeometryFunctions.circumcircle(new Point[] {site0.getSite(),site1.getSite(),site2.getSite()});
		if (circle.getMaxX() > sweepLineX && converges(site0.getSite(),site1.getSite(),site2.getSite()))
			return new CircleEvent(site0,site1,site2,circle);
		return null;
	}

	/**
	 * Eine sortierte Liste für die Eventqueue.
	 */
	private class EventQueue
	extends
	SortedList
	implements
	Array,
	Area {

		/**
		 * Keeps events in EventComparator order, so removeFirst always yields the event with the
		 * smallest x, then the smallest y.
		 */
		public EventQueue(Comparator comparator) {
			super(comparator);
		}

		/**
		 * Removes the first CircleEvent whose sites equal site0, site1 and site2 in exactly this
		 * order; the same sites in another order do not match. Site events are skipped, and if
		 * nothing matches the queue is left unchanged.
		 */
		public void deleteEvent(Point site0, Point site1, Point site2) {
			if (!isEmpty()) {
				SinglyLinkedList.Node node = getHeadNode();
				if (node.getKey() instanceof CircleEvent) {
					CircleEvent event = (CircleEvent)node.getKey();
					// nur das Kreisereignis mit genau diesen Sites in dieser Reihenfolge wird entfernt
					if (event.getSite(0).equals(site0) && event.getSite(1).equals(site1) && event.getSite(2).equals(site2)) {
						// A match at the head is removed with removeHead, since there is no
						// previous node to relink.
						removeHead();
						return;
					}
				}
				SinglyLinkedList.Node previousNode;
				while (node.hasNext()) {
					previousNode = node;
					node = node.getNextNode();
					if (node.getKey() instanceof CircleEvent) {
						CircleEvent event = (CircleEvent)node.getKey();
						if (event.getSite(0).equals(site0) && event.getSite(1).equals(site1) && event.getSite(2).equals(site2)) {
							removeNode(node,previousNode);
							return;
						}
					}
				}
			}
		}

		@Override
		public Object getObject(int address) {
			// Steps the iterator address times and returns the next event, or null if the walk
			// ends exactly at the end of the queue.
			Iterator i = iterator();
			for (int k=0;k<address;k++)
				i.next();
			if (i.hasNext())	{
				return i.next();
			}
			else
				return null;
		}

		/**
		 * Left empty: the queue's order comes only from insert and the comparator.
		 */
		@Override
		public void setObject(Object o, int address) {
		}

		@Override
		public Object getElement() {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		@Override
		public void setElement(Object o) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public int getFirst() {
			return 0;
		}

		@Override
		public int getLast() {
			if (isEmpty()) return 0;
			return this.size()-1;
		}

		@Override
		public void setFirst(int i) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public void setLast(int i) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public Rectangle getBoundingPolygon() {
			return BOUNDING_BOX_NONE;
		}

		@Override
		public void addSubArea(Area a) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public void removeSubArea(Area a) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public Area[] getSubAreas() {
			return new Area[0];
		}

		@Override
		public void delete(SpatialComparable e) {
			Note.warning(this,"Operation not implemented.");
		}

		@Override
		public void insert(SpatialComparable e) {
			Note.warning(this,"Operation not implemented.");
		}

		@SuppressWarnings("unchecked")
		@Override
		public SpatialElement[] getSpatialElements() {
			// Only circle events contribute markers here; site points are drawn by the
			// Triangulation and the BeachLine.
			Vector v = new Vector();
			Iterator iterator = iterator();
			while (iterator.hasNext()) {
				Event event = (Event)iterator.next();
				if (event instanceof CircleEvent) {
					SpatialElement[] subElements = event.getSpatialElements();
					for (int i=0;i<subElements.length;i++)
						v.add(subElements[i]);
				}
			}
			SpatialElement[] spatialElements = new SpatialElement[v.size()];
			v.toArray(spatialElements);
			return spatialElements;
		}

		@Override
		public boolean hasPaintingStyleDecorator() {
			return false;
		}

		@Override
		public PaintingStyleDecorator getPaintingStyleDecorator() {
			Note.warning(this,"Operation not implemented.");
			return null;
		}

		@Override
		public void setPaintingStyleDecorator(PaintingStyleDecorator psd) {
			Note.warning(this,"Operation not implemented.");
		}

		public void clearSelections() {
			// Resets the flag of every queued CircleEvent with setSelect(0); site events have no
			// selection state.
			Iterator iterator = iterator();
			Object element;
			while (iterator.hasNext()) {
				element = iterator.next();
				if (element instanceof CircleEvent)
					((CircleEvent)element).setSelect(0);
			}
		}

	}



	//##################### Exercise- und SimulationExercise-Methoden ####################//

	@Override
	public FDT[] getInitialStructures() {
		// A single drawing area with the fixed WIDTH and HEIGHT; init and makeModelAnswer add
		// their sub-areas to it.
		SimpleStack problemVis = new SimpleStack(new Rectangle(0,0,WIDTH,HEIGHT));
		return new FDT[] {problemVis};
	}

	@Override
	public FDT[] init() {
		// The seed is printed so the same point set can be produced again through setSeed.
		Note.out(this,"The random number generator seed for this exercise is: "+getSeed());
		Random r = new Random(this.getSeed());
		
		// Prüfvariablen
		final int BORDER_POINT_COUNT = 8;
		// The do-while tests tryCounter++ < MAX_TRIES after each failed attempt, so up to 5001
		// attempts are made. After the last failure the counter is 5001, which the check after the
		// loop detects.
		final int MAX_TRIES = 5000;
		int tryCounter = 0;
		
		// Hauptschleife
		do {
			// Zufallsgenerierung des Punktfeldes
			Point[] randomInput; // generiert die normalen Punkte
			try {
				// Four random points are drawn (INPUT_SIZE 12 minus 8 fixed ones). A
				// PointGenerator failure ends init at once and returns null.
				randomInput = PointGenerator.generatePoints(BORDER_X,BORDER_Y,WIDTH-BORDER_X,HEIGHT-BORDER_Y,INPUT_SIZE-BORDER_POINT_COUNT,MIN_DISTANCE,r);
			} catch (PointGenerator.IllegalConstraintsException e) {
				Note.err(this,e.getMessage());
				Note.show(this,"Could not generate input for the exercise. Please restart the exercise.");
				return null;
			}

			/*
			 * Die zufälligen Punkte werden um feste Punkte nahe dem Rand ergänzt
			 */
			input = new Point[randomInput.length+BORDER_POINT_COUNT];
			// The random points fill the first slots. The eight fixed points follow at (85,37),
			// (50,313), (365,313), (400,37), (275,25), (23,175), (427,175) and (175,325).
			for (int i=0;i<randomInput.length;i++)
				input[i] = randomInput[i];

			// je zwei Punkte nahe dem oberen und dem unteren Rand
			input[randomInput.length] = new Point(BORDER_X+15,BORDER_Y-38);
			input[randomInput.length+1] = new Point(BORDER_X-20,HEIGHT-37);
			input[randomInput.length+2] = new Point(MAX_X-35,HEIGHT-37);
			input[randomInput.length+3] = new Point(MAX_X,BORDER_Y-38);
			// ein Punkt etwas über dem oberen Rand
			input[randomInput.length+4] = new Point(275,25);
			// ein Punkt etwas links
			input[randomInput.length+5] = new Point(BORDER_X-47,HEIGHT/2);
			// ein Punkt etwas rechts
			input[randomInput.length+6] = new Point(WIDTH-23,HEIGHT/2);
			// ein Punkt etwas unten
			input[randomInput.length+7] = new Point(BORDER_X+105,HEIGHT-25);
			// die Punkte dürfen nun nicht in Kleeblattsituationen liegen, wichtig für Delaunay
			if (GeometryFunctions.delaunay(input) != null) // es wird tatsächlich ein korrektes Punktfeld erstellt
				break;
		} while (tryCounter++ < MAX_TRIES);
		
		// Only reached with a value above MAX_TRIES when every attempt failed; a successful break
		// leaves the counter at 5000 or less.
		if (tryCounter > MAX_TRIES) {
			Note.err(this,"Could not generate input for the exercise.");
			Note.show(this,"Could not generate input for the exercise. Please restart the exercise.");
			return null;
		}

		FDT[] structures = getInitialStructures();
		SimpleStack problemVis = (SimpleStack)structures[0];

		// die Triangulation erzeugen
		this.triangulation = new Triangulation(new TriangulationVisualElements(),WIDTH,HEIGHT);
		
		// die Eventqueue erzeugen
		this.eventQueue =  new EventQueue(new EventComparator());
		// All vertices are added to the Triangulation up front, while Delaunay edges come later
		// from beach-line inserts and circle events.
		for (int i=0;i<this.input.length;i++) {
			this.triangulation.addVertex(this.input[i]);
			this.eventQueue.insert(new SiteEvent(this.input[i]));
		}
		
		// Die Visualisierung der Events muss nachträglich geschehen, damit diese nummeriert dargestellt werden kann.
		Iterator i = this.eventQueue.iterator();
		// Numbering follows queue order, so IDs increase with x, as the event table shows them.
		int k = 1;
		while (i.hasNext())
			((SiteEvent)i.next()).createVisualization(k++);
		
		// Die visuelle Darstellung der Triangulation
		problemVis.addSubArea(this.triangulation);
		problemVis.addSubArea(this.eventQueue);

		// Versteckt die Voronoi-Darstellung der Triangulation-Klasse
		this.triangulation.setDrawVoronoi(Triangulation.VORONOI_NONE);
		this.triangulation.setDrawTrianglesVoronoi(false);
		this.triangulation.setDrawVoronoiVertices(false);

		// Sweepline
		this.sweepLineX = new VirtualDouble(0.0,null,"sweepLineX");
		this.sweepLine = new Slot(new matrix.structures.spatial.FDT.probe.LineSegment((int)(this.sweepLineX.eval()),0,(int)(this.sweepLineX.eval()),HEIGHT,sweeplineDecorator));
		problemVis.addSubArea(this.sweepLine);

		this.currentEvent = new Slot();
		problemVis.addSubArea(this.currentEvent);

		this.beachLine = new BeachLine(this.sweepLineX,this.eventQueue,this.triangulation);
		problemVis.addSubArea(this.beachLine);

		// The order here (area, event queue, beach line, current event) must match
		// getStructureVisualisations, getStructureNames, conf and getConstraints, which all index
		// the same four structures.
		return new FDT[] {problemVis,this.eventQueue,this.beachLine,this.currentEvent};
	}

	@Override
	public String[] getStructureVisualisations() {
		// One visualisation per entry of init's result, in the same order.
		return new String[] {"2D","array","array","array"};
	}

	@Override
	public String[] getStructureNames() {
		ExerciseProperties lang = ExerciseProperties.getInstance();
		// Table titles come from ExerciseProperties, in the order of init's structures.
		String[] s = new String[] {lang.get("FORTUNE_AREA"),
				lang.get("FORTUNE_EVENT_QUEUE_TABLE"),
				lang.get("FORTUNE_BEACHLINE_TABLE"),
				lang.get("FORTUNE_CURRENT_EVENT_TABLE")};

		return s;
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public FDT[] getAnswer() { // gibt die Beachline als Ergebnis zurück
		// Only the user's beach line is graded; getCompareIndices selects index 0 of this array.
		return new FDT[] {this.beachLine};
	}

	@Override
	public FDT[] makeModelAnswer() {
		// Builds an independent copy of every structure and runs the whole sweep automatically, so
		// the user's structures stay untouched. The input array from init is reused.
		FDT[] modelStructures = getInitialStructures();

		// Triangulierung erzeugen
		Triangulation modelTriangulation = new Triangulation(new TriangulationVisualElements(),WIDTH,HEIGHT);
		// Versteckt die Voronoi-Darstellung
		modelTriangulation.setDrawVoronoi(Triangulation.VORONOI_NONE);
		modelTriangulation.setDrawVoronoiVertices(false);


		// Zeige nur die Delaunaytriangulation
		modelTriangulation.setDrawDelaunay(true);

		for (int i=0;i<this.input.length;i++)
			modelTriangulation.addVertex(this.input[i]);

		SimpleStack problemVisualization = (SimpleStack)modelStructures[0];
		problemVisualization.addSubArea(modelTriangulation);

		// Sweepline definieren
		VirtualDouble sweepLineX = new VirtualDouble(0.0,null,"sweepLineX");
		Slot sweepLine = new Slot(new matrix.structures.spatial.FDT.probe.LineSegment((int)(sweepLineX.eval()),0,(int)(sweepLineX.eval()),HEIGHT,sweeplineDecorator));
		problemVisualization.addSubArea(sweepLine);

		// Eventqueue
		EventQueue eventQueue =  new EventQueue(new EventComparator());
		problemVisualization.addSubArea(eventQueue);
		for (int i=0;i<this.input.length;i++)
			eventQueue.insert(new SiteEvent(this.input[i]));
		// Die Visualisierung der Events muss nachträglich geschehen, damit diese nummeriert dargestellt werden kann
		Iterator i = eventQueue.iterator();
		int k = 1;
		while (i.hasNext())
			((SiteEvent)i.next()).createVisualization(k++);

		// Beachline
		BeachLine beachLine = new BeachLine(sweepLineX,eventQueue,modelTriangulation);
		problemVisualization.addSubArea(beachLine);

		// currentEvent
		Slot currentEvent = new Slot();
		problemVisualization.addSubArea(currentEvent);

		// Each event is processed inside one animator operation: selections are reset, the event
		// is popped, currentEvent and the sweep line are set, and the event is applied.
		Animator a = Animator.getActiveAnimator();
		Event event;
		while (!eventQueue.isEmpty()) {
			a.startOperation();
			beachLine.clearSelections();
			eventQueue.clearSelections();
			// Because the queue is sorted, circle events queued by insert or delete are popped in
			// their x order together with the remaining sites, until none are left.
			event = (Event)eventQueue.removeFirst();
			currentEvent.setElement(event);
			sweepLineX.assign(event.getX());
			sweepLine.setElement(new matrix.structures.spatial.FDT.probe.LineSegment((int)(sweepLineX.eval()),0,(int)(sweepLineX.eval()),HEIGHT,sweeplineDecorator));
			// jetzt entscheiden, ob es sich um ein SiteEvent oder ein CircleEvent handelt
			if (event instanceof SiteEvent) {
				SiteEvent siteEvent = (SiteEvent)event;
				beachLine.insert(siteEvent);
				modelTriangulation.setVertexPaintingStyledecorator(siteEvent.getSite(),vertexDecorator);
			} else {
				CircleEvent circleEvent = (CircleEvent)event;
				// Same handling as Slot.delete in the interactive path: the outer sites 0 and 2
				// are joined, then the middle arc is removed.
				modelTriangulation.addEdge(circleEvent.getSite(0), circleEvent.getSite(2));
				beachLine.delete(circleEvent);
			}
			a.endOperation();
		}

		// Three structures are returned (area, event queue, beach line);
		// getModelAnswerVisualisations and getModelAnswerNames list three entries in the same
		// order.
		return new FDT[] {modelStructures[0],eventQueue,beachLine};
	}

	@Override
	public FDT[] solve() {
		// Runs a full model answer and returns only its beach line, at index 2.
		return new FDT[] {makeModelAnswer()[2]};
	}

	@Override
	public String[] getModelAnswerVisualisations() {
		return new String[] {"2D","array","array"};
	}

	@Override
	public long getSeed() {
		return seed;
	}
	
	@Override
	public void setSeed(long seed) {
		this.seed = seed;
	}



	//##################### Übungsspezifische Methoden ######################//

	@Override
	public VisualTypeConf[] conf() {
		// One configuration per structure of init in the same order; the first one (the drawing
		// area) is left at its defaults.
		VisualTypeConf sweep = new VisualTypeConf();
		VisualTypeConf eventQueue = new VisualTypeConf();
		VisualTypeConf beachLine = new VisualTypeConf();
		VisualTypeConf currentEvent = new VisualTypeConf();

		// The beach line table is drawn without indices and rotated.
		beachLine.setVisualConfValue("matrix.visual.VisualArray","indexed","false");
		beachLine.setVisualConfValue("matrix.visual.VisualArray", "rotated", "true");
		beachLine.enable("matrix.visual.VisualKey",4);
		beachLine.enable("matrix.visual.VisualStruct",4);
		beachLine.enable("matrix.visual.VisualStruct-matrix.structures.FDT.FDT",16);
		beachLine.enable("matrix.visual.VisualArrayComponent",1);
		beachLine.enable("matrix.visual.VisualArrayComponent",4);

		// The event queue table is drawn without indices.
		eventQueue.setVisualConfValue("matrix.visual.VisualArray","indexed","false");
		eventQueue.enable("matrix.visual.VisualStruct-matrix.structures.FDT.FDT",16);
		
		// The currentEvent table is drawn without indices.
		currentEvent.setVisualConfValue("matrix.visual.VisualArray","indexed","false");
		currentEvent.enable("matrix.visual.VisualStruct",2);
		currentEvent.enable("matrix.visual.VisualStruct",4);
		currentEvent.enable("matrix.visual.VisualStruct-matrix.structures.FDT.FDT",16);
		currentEvent.enable("matrix.visual.VisualArrayComponent",4);

		return new VisualTypeConf[] {sweep,eventQueue,beachLine,currentEvent};
	}

	@Override
	public String[] getModelAnswerNames() {
		ExerciseProperties lang = ExerciseProperties.getInstance();
		String[] s = new String[] {lang.get("FORTUNE_MODEL_AREA"),
				lang.get("FORTUNE_EVENT_QUEUE_MODEL_TABLE"),
				lang.get("FORTUNE_BEACHLINE_MODEL_TABLE")};

		return s;
	}

	@Override
	public int[] getCompareIndices() {
		// new int[1] yields {0}, so only index 0 of getAnswer, the beach line, is compared.
		return new int[1]; // nur die Beachline wird verglichen
	}

	@Override
	public int[] getGradeIndices() {
		return null;
	}

	@Override
	public String[] getCompareStructureNames() {
		return null;
	}

	@Override
	public String[] getCompareStructureVisualisations() {
		return null;
	}

	@Override
	public VisualTypeConf[] getCompareVisualTypeConf() {
		return null;
	}

	@Override
	public boolean canRecover() {
		return false;
	}

	// Hilfsattribute für die AWT-Components
	private transient Application application;

	@Override
	public void setApplication(Application a) {
		// The application is kept so the event button can ask it to revalidate after each step.
		this.application = a;
	}

	public Application getApplication() {
		return this.application;
	}

	@Override
	public Component[] getAWTComponents() {
		ExerciseProperties lang = ExerciseProperties.getInstance();

		JButton nextEventButton = new JButton(lang.get("FORTUNE_EVENT_BUTTON"));
		ActionListener eventAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Does nothing once the queue is empty. Pressing again before the current event is
				// handled overwrites it in currentEvent.
				if (!Fortune.this.eventQueue.isEmpty()) {
					Animator a = Animator.getActiveAnimator();
					a.startOperation();
					Fortune.this.eventQueue.clearSelections();
					// Circles, arc selections and circle-event selections from the previous step
					// are cleared before the next event is popped.
					Fortune.this.beachLine.clearCircles();
					Fortune.this.beachLine.clearSelections();
					Event event = (Event)Fortune.this.eventQueue.removeFirst();
					Fortune.this.currentEvent.setElement(event);

					Fortune.this.sweepLineX.assign(event.getX());
					Fortune.this.sweepLine.setElement(new matrix.structures.spatial.FDT.probe.LineSegment((int)(Fortune.this.sweepLineX.eval()),0,(int)(Fortune.this.sweepLineX.eval()),HEIGHT,sweeplineDecorator));

					// jetzt entscheiden, ob es sich um ein SiteEvent oder ein CircleEvent handelt
					if (event instanceof SiteEvent) {
						// A site event sets findArc so the arc above the site is highlighted and
						// its test line is shown. The site's vertex style is re-applied in the
						// Triangulation.
						Fortune.this.beachLine.findArc(((SiteEvent)event).getSite());
						Fortune.this.triangulation.setVertexPaintingStyledecorator(((SiteEvent)event).getSite(),vertexDecorator);
					} else {
						// A circle event gets no arc hint; the user handles it by deleting it from
						// currentEvent.
						Fortune.this.beachLine.findArc(null);
					}
					a.endOperation();
					// The animator and the window are revalidated after endOperation so the step
					// is shown.
					getApplication().validateAnimator();
					getApplication().validate();
				}
			}
		};
		nextEventButton.addActionListener(eventAction);

		return new Component[] {nextEventButton};
	}

	@Override
	public GridBagConstraints[] getAWTComponentConstraints() {
		GridBagConstraints nextEventButton = new GridBagConstraints();
		nextEventButton.insets = new Insets(3,3,3,3);
		// The button sits in grid row 2, column 0, below the currentEvent table placed by
		// getConstraints.
		nextEventButton.gridy = 2; // ganz unten
		nextEventButton.gridx = 0; // ganz links

		return new GridBagConstraints[] {nextEventButton};
	}

	@Override
	public GridBagConstraints[] getConstraints() {
		// Entries follow the structure order of init: 0 is the area, 1 the event queue, 2 the
		// beach line and 3 the current event.
		GridBagConstraints[] gbc = new GridBagConstraints[4];
		for (int i=0;i<4;i++)
			gbc[i] = new GridBagConstraints();
		gbc[0].insets = new Insets(3,0,3,3);
		gbc[1].insets = new Insets(0,0,3,3);
		gbc[2].insets = new Insets(3,3,3,3);
		gbc[3].insets = new Insets(3,3,3,3);

		// Beach line top left, drawing area to its right, the event queue below the area spanning
		// 2×2 cells and filling horizontally, and the current event below the beach line.
		gbc[2].gridy = 0;
		gbc[2].gridx = 0; // oben links
		gbc[0].gridy = 0;
		gbc[0].gridx = 1; // oben, rechts daneben
		gbc[0].gridwidth = 1;
		gbc[1].gridy = 1;
		gbc[1].gridx = 1; // zweite Zeile, rechts
		gbc[1].fill = GridBagConstraints.HORIZONTAL;
		gbc[1].gridwidth = 2;
		gbc[1].gridheight = 2;
		gbc[3].gridy = 1;
		gbc[3].gridx = 0; // zweite Zeile, links

		return new GridBagConstraints[] {gbc[0],gbc[1],gbc[2],gbc[3]};
	}

	@Override
	public GridBagConstraints[] getModelAnswerConstraints() {
		return getConstraints();
	}

	@Override
	public GridBagConstraints[] getComparisonConstraints() {
		return null;
	}
	
}
