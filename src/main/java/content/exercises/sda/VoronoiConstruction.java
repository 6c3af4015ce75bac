package content.exercises.sda;

import content.ExerciseProperties;
import content.exercises.sda.structures.GeometryFunctions;
import content.exercises.sda.structures.PointGenerator;
import content.exercises.sda.structures.SimpleStack;
import content.exercises.sda.structures.Triangulation;
import content.interfaces.AWTComponentUtilizer;
import content.interfaces.ConfigureVisualType;
import content.interfaces.Exercise;
import content.interfaces.LayoutExercise;
import content.interfaces.ModelAnswerNames;
import content.interfaces.SimulationExercise;
import content.interfaces.SimulationExerciseModel;
import content.interfaces.SimulationExerciseSelfAssessment;
import content.interfaces.StyledExercise;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.util.Iterator;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import matrix.animation.Animator;
import matrix.simulation.VisualTypeConf;
import matrix.structures.FDT.FDT;
import matrix.structures.memory.VirtualObject;
import matrix.structures.simulationextensions.Selectable;
import matrix.structures.spatial.FDT.probe.Circle;
import matrix.structures.spatial.FDT.probe.LineSegment;
import matrix.structures.spatial.FDT.probe.Polygon;
import matrix.structures.spatial.FDT.probe.Triangle;
import matrix.structures.spatial.PaintingStyleDecorator;
import matrix.util.Application;
import matrix.util.Note;

/**
 * Exercise in which the student builds the Delaunay triangulation of generated points. Clicking
 * two points adds or removes an edge, clicking an edge flips it, and clicking a triangle shows its
 * circumcircle and minimum angle. Grading compares the student's edges with
 * GeometryFunctions.delaunay of the same input.
 */
public class VoronoiConstruction implements Exercise, SimulationExercise, SimulationExerciseModel, StyledExercise, SimulationExerciseSelfAssessment, ModelAnswerNames, AWTComponentUtilizer, ConfigureVisualType, LayoutExercise {

//- CONSTANTS ---------------------------------------------------------------------------------------------------------------------

  private static final boolean STATIC_SEED = false;

  private static final long STATIC_SEED_VALUE = 1182154339937L;

  /** Number of points to give the students in the initial problem */
  private static final int INPUT_SIZE = 14;

  // Define the area to use for choosing points
  private static final int MIN_DISTANCE = 70;
  /**
   * Random points are drawn between the corners (BORDER_X, BORDER_Y) and (WIDTH-BORDER_X,
   * HEIGHT-BORDER_Y), that is (60,60) and (390,290), leaving a margin for the eight fixed border
   * points.
   */
  private static final int BORDER_X = 60;
  private static final int BORDER_Y = 60;
  private static final int WIDTH = 450;
  private static final int HEIGHT = 350;

//- VARIABLES ---------------------------------------------------------------------------------------------------------------------

  /** The random number generator seed for this exercise */
  private long seed = System.currentTimeMillis();

//- CONTENT SETTINGS --------------------------------------------------------------------------------------------------------------

  // Colors

  protected static final Color POINT_COLOR             = Color.BLACK;
  protected static final Color INPOINT_COLOR           = Color.MAGENTA;
  protected static final Color CIRCLEPOINT_COLOR       = Color.RED;
  protected static final Color VORONOI_VERTEX_COLOR    = Color.GRAY;
  protected static final Color DELAUNAY_POINT_COLOR    = Color.WHITE;
  protected static final Color VORONOI_COLOR           = Color.GRAY;
  protected static final Color VORONOI_FILL_COLOR      = Color.BLACK;
  protected static final double VORONOI_TRANSPARENCY   = 0.0;
  protected static final Color DELAUNAY_COLOR          = Color.WHITE;
  protected static final Color DELAUNAY_FILL_COLOR     = Color.BLACK;
  protected static final double DELAUNAY_TRANSPARENCY  = 0.0;
  protected static final Color MISSING_DELAUNAY_COLOR  = Color.WHITE;
  protected static final Color WRONG_DELAUNAY_COLOR    = Color.RED;
  protected static final Color BISECTOR_COLOR          = Color.RED;
  protected static final Color CIRCUMCIRCLE_COLOR      = Color.RED;
  protected static final Color CIRCUMCIRCLE_CENTER_COLOR = Color.DARK_GRAY;
  protected static final Color CIRCUMCIRCLE_FILL_COLOR = Color.RED;
  protected static final double CIRCUMCIRCLE_TRANSPARENCY = 0.035;
  protected static final Color TRIANGLE_FILL_COLOR     = Color.WHITE;
  protected static final double TRIANGLE_TRANSPARENCY  = 0.12;
  
  // Decorators
  protected static final PaintingStyleDecorator vertexDecorator = new PaintingStyleDecorator();
  /**
   * These final decorators are assigned in the static initializer at the end of the class.
   */
  protected static final PaintingStyleDecorator inpointDecorator;
  protected static final PaintingStyleDecorator circlepointDecorator;
  protected static final PaintingStyleDecorator voronoiVertexDecorator;
  protected static final PaintingStyleDecorator delaunayPointDecorator;
  protected static final PaintingStyleDecorator voronoiDecorator;
  protected static final PaintingStyleDecorator delaunayDecorator;
  protected static final PaintingStyleDecorator missingDelaunayDecorator;
  protected static final PaintingStyleDecorator wrongDelaunayDecorator;
  protected static final PaintingStyleDecorator circumcircleDecorator;
  protected static final PaintingStyleDecorator circumcircleCenterDecorator;
  protected static final PaintingStyleDecorator triangleDecorator;

//- SOLUTION VARIABLES ------------------------------------------------------------------------------------------------------------
  
  /** 
   * The student's triangulation of the input points.
   */
  protected Triangulation triangulation;
  
  /**
   * Holds the selected triangle's circle, plus its center when the Voronoi diagram is drawn. It is
   * only ever cleared as a whole, on deselection.
   */
  protected SimpleStack circumcircleVis;

  /**
   * A piece of information computed by this exercise, namely the number of edges 
   * in the solution to this triangulation. This information is useful in computing
   * the amount of correct edges by comparison.
   */
  protected int edges;
  
  /**
   * The number of edges the student has correctly included in the triangulation,
   * after running the self-assessment.
   */
  protected int correctEdges;
  
  /**
   * The number of edges the student has added, but which are NOT
   * part of the solution, after running the self-assessment. 
   */
  protected int incorrectEdges;
  
  /**
   * The number of edges that this student is missing in the student triangulation 
   * with respect, to the correct solution (the model answer), after running the
   * self-assessment.   
   */
  protected int missingEdges;
  
  // Shows the minimum angle of the selected triangle.
  private transient VirtualDoubleField minAngle;
  
  // The points the students may add edges to
  protected Point[] input;
  
  // The application.
  protected transient Application application;

//- INNER CLASSES -----------------------------------------------------------------------------------------------------------------

  protected class StudentVisualElements extends Triangulation.VisualElements {
    private static final long serialVersionUID = 4482392082455412991L;

    /** New vertices are {@link SelectablePoint}s */
    protected matrix.structures.spatial.FDT.probe.Point newVertex(Point vertex) {
      return new SelectablePoint(vertex, vertexDecorator);
    }

    
    /** New Delaunay edges are {@link ClickableLineSegment}s */
    protected LineSegment newDelaunayEdge(Point orig, Point dest) {
      return new ClickableLineSegment(orig, dest, delaunayDecorator);
    }
    
    /** Triangles are {@link SelectableTriangle}s */
    protected Triangle newTriangle(Point[] vertices) {
      return new SelectableTriangle(vertices, triangleDecorator);
    }

    
    /** New Voronoi vertices are points (but not {@link SelectablePoint}s) */
    protected matrix.structures.spatial.FDT.probe.Point newVoronoiVertex(Point vertex) {
      return new matrix.structures.spatial.FDT.probe.Point(vertex, voronoiVertexDecorator);
    }
    
    /** New Voronoi edges are {@link LineSegment}s */
    protected LineSegment newVoronoiEdge(Point orig, Point dest) {
      return new LineSegment(orig, dest, voronoiDecorator);
    }
    
    /** New Voronoi regions are {@link Polygon}s */
    protected Polygon newVoronoiRegion(Point[] vertices) {
      return new Polygon(vertices, voronoiDecorator);
    }
    
    /**
     * Any triangle selection is cleared first. Clearing repaints every vertex with
     * vertexDecorator, and the loop below has to run after that or its colors would be lost.
     */
    protected void hideDelaunay() {
      // Unselect triangle and circumcircle
      if (hasTriangleSelection())
        clearTriangleSelection();
      
      // Only vertices with at least one Delaunay edge get delaunayPointDecorator. Isolated
      // vertices keep their current decorator.
      Iterator vertices = triangulation.vertices();
      while (vertices.hasNext()) {
        // Get the next vertex
        matrix.structures.spatial.FDT.probe.Point vertex = (matrix.structures.spatial.FDT.probe.Point) vertices.next();
        // If that vertex has any Delaunay edges
        if (triangulation.vertexEdges(vertex.getPoint()).hasNext())
          // Paint that vertex with the appropriate style
          vertex.setPaintingStyleDecorator(delaunayPointDecorator);  
      }
    }
    
    /**
     * Undoes hideDelaunay's coloring by resetting every vertex to vertexDecorator.
     */
    protected void showDelaunay() {    
      clearPointColors();
    }

    /**
     * Empty override: hiding the Voronoi diagram needs no extra work in this exercise.
     */
    protected void hideVoronoi() {
      // Nothing to do here
    }
  };

//- INNER CLASSES -----------------------------------------------------------------------------------------------------------------


  class VirtualDoubleField extends JTextField {
    /**
     * Read-only field that shows a double. The value lives in a VirtualObject, and the text is
     * refreshed only by validateText, which setValue and validate call. NaN shows as an empty
     * field.
     */
    VirtualObject value;
    /**
     * Last value written to the text, so validateText only calls setText when the value has
     * changed.
     */
    double textValue;
    private static final long serialVersionUID = -3666908688650017002L;
    public VirtualDoubleField() {
      super("", 8);
      setHorizontalAlignment(JTextField.CENTER);
      setEditable(false);
      this.value = new VirtualObject(null, "value");
      this.value.setObject(new Double(Double.NaN));
      textValue = Double.NaN;
    }
    public synchronized void setValue(double value) {
      this.value.setObject(new Double(value));
      validateText();
    }
    private synchronized double getValue() {
      return ((Double)value.getObject()).doubleValue();
    }
    private synchronized void validateText() {
      if (textValue!=getValue()) {
        // NaN never equals NaN, so the test above passes when both are NaN. This branch keeps the
        // text untouched in that case.
        if (Double.isNaN(textValue) && Double.isNaN(getValue())) {
          // Do nothing.
        }
        else {
          textValue = getValue();
          if (Double.isNaN(getValue())) {
            super.setText("");
          }
          else {
            String str = String.valueOf(getValue());
            // Text is cut to 9 characters, e.g. 59.036243467926475 is shown as "59.036243".
            if (str.length()>9) {
              super.setText(str.substring(0, 9));
            }
            else {
              super.setText(str);
            }
          }
        }
      }
    }
    /**
     * Refreshes the text from the virtual value before the usual layout work.
     */
    public void validate() {
      validateText();
      super.validate();
    }
  }
  
  /**
   * Calls validate on every child unconditionally, because AWT's default only descends into
   * invalid components. This way each validation of the panel refreshes the VirtualDoubleField.
   */
  class MyPanel extends JPanel {
    private static final long serialVersionUID = 3699821165607871718L;
    public MyPanel(LayoutManager layout) {
      super(layout);
    }
    public void validate() {
      final int count = getComponentCount();
      for (int i=0; i<count; i++) {
        getComponent(i).validate();
      }
      super.validate();
    }
  }

//- OBJECT SELECTION --------------------------------------------------------------------------------------------------------------

  protected VirtualObject selectedPoint = new VirtualObject(null, "selectedPoint");
  
  protected synchronized void selectPoint(SelectablePoint p) {
    selectedPoint.setObject(p);
  }
  
  protected synchronized void clearPointSelection() {
    selectedPoint.setObject(null);
  }
  
  /**
   * The cast holds because selectPoint, the only setter of a non-null value, takes a
   * SelectablePoint.
   */
  protected synchronized matrix.structures.spatial.FDT.probe.Point getPointSelection() {
    return (SelectablePoint) selectedPoint.getObject();
  }
  
  protected synchronized boolean hasPointSelection() {
    if (getPointSelection()!=null)
      return true;
    else
      return false;
  }
      
  /**
   * Draggable vertex that implements the two-click edge toggle. At most one point is selected at a
   * time, stored in selectedPoint.
   */
  class SelectablePoint extends matrix.structures.spatial.FDT.probe.Point implements Selectable {
    private static final long serialVersionUID = -94066704145446270L;

    public SelectablePoint(Point point) {
      super(point);
      setDraggable(true);
    }

    public SelectablePoint(Point point, PaintingStyleDecorator psd) {
      this(point);
      setPaintingStyleDecorator(psd);
    }

    /**
     * A selected point reports the class-wide SELECTED timestamp; an unselected one reports 0.
     */
    public long getSelectionTime() {
      if (isSelected()) {
        return SELECTED;
      }
      else {
        return 0;
      }
    }

    /**
     * Clicking the selected point deselects it. Otherwise a zero timestamp changes nothing. The
     * first click selects this point, and a click on a second point toggles the edge between the
     * two and leaves no point selected. Needs minAngle and circumcircleVis to exist, because
     * clearTriangleSelection writes to both.
     */
    public void setSelect(long globalClockTimestamp) {
      // Lock animator since multiple visual changes are involved.
      Animator a = Animator.getActiveAnimator();
      // Every path below reaches the matching endOperation.
      a.startOperation();
      
      if (this.isSelected()) {
        clearSelection();
      }
      else {
        if (globalClockTimestamp!=0) {
          // Clear triangle selection 
          clearTriangleSelection();
          
          // Check whether there is another point currently selected
          if (hasPointSelection()) {
            // Obtain both points and clear selection immediately
            matrix.structures.spatial.FDT.probe.Point p1 = getPointSelection();
            // Cleared before the edge is changed, so the next click starts a new pair. p1 is never
            // this point, since clicking the selected point takes the deselect branch above.
            clearPointSelection();
            SelectablePoint p2 = this;
            if (!triangulation.addEdge(p1.getPoint(), p2.getPoint())) {
              // The edge already existed, so connecting the same points again removes it.
              triangulation.removeEdge(p1.getPoint(), p2.getPoint());
            }
          }
          else {
            selectPoint(this);
          }
        }
      }
      
      // Unlock animator
      a.endOperation();
    }
    
    private void clearSelection() {
      clearPointSelection();
    }
    
    private boolean isSelected() {
      if (getPointSelection()==this)
        return true;
      else
        return false;
    }
  };

  /**
   * Edges are never shown as selected (selection time is always 0). A click with a nonzero
   * timestamp flips the edge instead.
   */
  class ClickableLineSegment extends LineSegment implements Selectable {
    private static final long serialVersionUID = 385931983355206745L;

    public ClickableLineSegment(Point orig, Point dest, PaintingStyleDecorator psd) {
      super(orig, dest, psd);
      setDraggable(true);
    }

    public long getSelectionTime() {
      return 0;
    }

    public void setSelect(long globalClockTimestamp) {
      if (globalClockTimestamp!=0) {
        // Lock animator since multiple visual changes are involved.
        Animator a = Animator.getActiveAnimator();
        a.startOperation();
        
        // Selecting this edge just flips it.
        
        // Just need to clear point/triangle selection.
        clearTriangleSelection();
        // Both selections are cleared before the flip, so that no circumcircle or point colors
        // remain from a triangle the flip may remove.
        clearPointSelection();
        
        // Obtain endpoints of this edge.
        matrix.structures.spatial.FDT.probe.Point[] points = getPoints();
        
        // Flip edge.
        triangulation.flipEdge(points[0].getPoint(), points[1].getPoint());
        
        // Unlock animator
        a.endOperation();
      }
    }
  };

  
  protected VirtualObject selectedTriangle = new VirtualObject(null, "selectedTriangle");
  private static final long serialVersionUID = 3707590948816620510L;
 
  
  /**
   * A selected triangle shows its circumcircle, its minimum angle and colored points. Clicking it
   * again deselects it.
   */
  class SelectableTriangle extends Triangle implements Selectable {
    private static final long serialVersionUID = 5706197086702426910L;

    public SelectableTriangle(Point[] points, PaintingStyleDecorator psd) {
      super(points, psd);
      setDraggable(true);
    }

    public long getSelectionTime() {
      return 0;
    }

    public void setSelect(long globalClockTimestamp) {
      // Lock animator since multiple visual changes are involved.
      Animator a = Animator.getActiveAnimator();
      a.startOperation();
      
      if (this.isSelected()) {
        clearSelection();
      }
      else {
        if (globalClockTimestamp!=0) {
          // circumcircle only pushes onto circumcircleVis and colorPoints never resets points
          // outside the circle. The previous triangle's drawings and colors therefore have to be
          // removed first.
          clearSelection();
          selectTriangle(this);
        }
      }
      
      // Unlock animator
      a.endOperation();
    }
    
    private void clearSelection() {
      clearTriangleSelection();
    }
    
    private boolean isSelected() {
      if (getTriangleSelection()==this)
        return true;
      else
        return false;
    }
  };
   
  /**
   * Stores the triangle, then draws its circumcircle. Requires minAngle and circumcircleVis to
   * exist.
   */
  protected synchronized void selectTriangle(SelectableTriangle t) {
    selectedTriangle.setObject(t);
    circumcircle(t);
  }
  
  /**
   * Also empties circumcircleVis, blanks minAngle (NaN) and resets every vertex to
   * vertexDecorator.
   */
  protected synchronized void clearTriangleSelection() {
    selectedTriangle.setObject(null);
    clearCircumcircle();
  }
  
  protected synchronized SelectableTriangle getTriangleSelection() {
    return (SelectableTriangle) selectedTriangle.getObject();
  }
  
  protected synchronized boolean hasTriangleSelection() {
    if (getTriangleSelection()!=null)
      return true;
    else
      return false;
  }
  
//- STRUCTURES --------------------------------------------------------------------------------------------------------------------

  /**
   * This exercise provides a {@link SimpleStack} where the student can interact with the {@link Triangulation}.
   */
  public FDT[] getInitialStructures() {
    // Returns a new stack on each call, so solve gets two separate areas from two calls.
    SimpleStack problemVis = new SimpleStack(new Rectangle(0, 0, WIDTH, HEIGHT));    
    return new FDT[] { problemVis };

  }
  
  /**
   * <b>Generates:</b> an initial triangulation, comprised of random points and points around the border. The 
   * objective is to triangulate those points. The random points are generated using the seed
   * stored in {@link #seed}.
   */
  public FDT[] init() {
    // The seed is logged so that setSeed can recreate the same Random sequence.
    Note.out(this, "The random number generator seed for this exercise is: " + this.getSeed());
    // One Random serves all attempts, so each retry draws new points while the whole run still
    // depends only on the seed.
    Random r = new Random(getSeed());
    
    // Number of fixed points added around the border of the area.
    final int BORDER_POINT_COUNT = 8;
    
    // do-while with tryCounter++<MAX_TRIES makes at most 2001 attempts: the first, plus one for
    // each counter value 0 to 1999 that passes the test.
    final int MAX_TRIES = 2000;
    int tryCounter = 0;
    // Each attempt overwrites input. If no attempt yields a triangulation, the field keeps the
    // last attempt's points.
    do {
      // Generate point distribution.
      Point[] randomInput;
      try {
        // Requests INPUT_SIZE-8 = 6 random points inside the margin rectangle.
        randomInput = PointGenerator.generatePoints(
          BORDER_X, BORDER_Y, 
          WIDTH-BORDER_X, HEIGHT-BORDER_Y, 
          INPUT_SIZE-BORDER_POINT_COUNT, MIN_DISTANCE, r
        );
      }
      catch (PointGenerator.IllegalConstraintsException e) {
        // A constraint failure is reported at once and not retried, since another draw with the
        // same limits would not help.
        Note.err(this, e.getMessage());
        Note.show(this, "Could not generate input for the exercise. Please restart the exercise.");
        return null;
      }
      
      // ...plus some points on the bounding box.
      input = new Point[randomInput.length + BORDER_POINT_COUNT];
      for (int i=0; i<randomInput.length; i++) {
        input[i] = randomInput[i];
      }
      
      // The fixed points are the corners (30,30), (30,320), (420,320), (420,30) and the side
      // points (225,20), (20,175), (430,175), (225,330). Each side point lies outside the line
      // through its two corners, so the eight form a convex octagon around the random points. With
      // n = 14 points and h = 8 on the hull, a triangulation has 3n-3-h = 42-3-8 = 31 edges, the
      // value stored in edges below. That count assumes the generator returned 6 points.
      input[randomInput.length+0] = new Point(BORDER_X-30,  BORDER_Y-30);
      input[randomInput.length+1] = new Point(BORDER_X-30,  HEIGHT-30);
      input[randomInput.length+2] = new Point(WIDTH-30,  HEIGHT-30);
      input[randomInput.length+3] = new Point(WIDTH-30,  BORDER_Y-30);
      
      // Points near the middle of each side of the area.
      input[randomInput.length+4] = new Point(WIDTH/2,  BORDER_Y-40);
      input[randomInput.length+5] = new Point(BORDER_X-40,  HEIGHT/2);
      input[randomInput.length+6] = new Point(WIDTH-20,  HEIGHT/2);
      input[randomInput.length+7] = new Point(WIDTH/2,  HEIGHT-20);

      // Verify that we can get a triangulation for this input. Otherwise, repeat again.
      if (GeometryFunctions.delaunay(input)!=null) {
        // Number of edges in the triangulation of this input
        edges = 31;

        // Get the standard structures.
        FDT[] structures = getInitialStructures();
        // Safe cast: getInitialStructures returns a single SimpleStack.
        SimpleStack problemVis = (SimpleStack) structures[0];

        // A new circle stack for each init. It must exist before any triangle or point is clicked.
        circumcircleVis = new SimpleStack();
        problemVis.addSubArea(circumcircleVis);

        // Add the triangulation to the problem area.
        triangulation = new Triangulation(new StudentVisualElements(), WIDTH, HEIGHT);
        // The student starts with vertices only. All edges come from clicks.
        for (int i=0; i<input.length; i++) {
          triangulation.addVertex(input[i]);
        }
        problemVis.addSubArea(triangulation);
        
        // The student's area starts with Voronoi regions drawn and with triangle Voronoi drawing and
        // Voronoi vertices off.
        triangulation.setDrawVoronoi(Triangulation.VORONOI_REGIONS);
        triangulation.setDrawTrianglesVoronoi(false);
        triangulation.setDrawVoronoiVertices(false);
        
        return new FDT[]{problemVis};
      }
    } while (tryCounter++<MAX_TRIES);
    
    // All 2001 attempts failed. Returns null, as the exception path does.
    Note.err(this, "Could not generate input for the exercise.");
    Note.show(this, "Could not generate input for the exercise. Please restart the exercise.");
    return null;
  }
 
  public String[] getStructureNames() {
    final ExerciseProperties lang = ExerciseProperties.getInstance();
    String[] s = { lang.get("VORONOICONSTRUCTION_AREA_TITLE") };
    return s;
  }

  /**
   * <b>Returns:</b> the triangulation built by the student.
   */
  public FDT[] getAnswer() {
    // The array wraps the live triangulation the student is editing.
    return new FDT[]{ triangulation };
  }
  
  /**
   * <b>Returns:</b> the random number generator seed which was used to initialize this exercise's
   * input.
   * 
   * @return The random number generator seed for this exercise.
   */
  public long getSeed() {
    return seed;
  }
  
  /**
   * <b>Modifies:</b> the random number generator seed for this exercise. In particular, the 
   * object's {@link #seed} variable. Does not need to perform any initializing work, as that
   * is done in the {@link #init()} method.
   * 
   * @param seed The seed to use in this exercise.
   */
  public void setSeed(long seed) {
    this.seed = seed;
  }

  /**
   * Besides building the model answer, this refreshes the edge counters used by judge and
   * getFeedbackString.
   */
  public FDT[] makeModelAnswer() {
    return solve();
  }

  /**
   * <b>Generates:</b> a model answer to this problem. The model answer is compared to the student's
   * answer during self-assessed scoring, to get the results. 
   */
  public FDT[] solve() {
    // Reinitialize self-assessment counters.
    correctEdges = 0;  // The number of correct edges
    incorrectEdges = 0;  // The number of incorrect edges
    missingEdges = 0; // The number of missing edges (with respect to the model answer)
    
    // Stack structures.
    FDT[] model_structures = getInitialStructures();
    // Second stack for the comparison view. Calling getInitialStructures again gives a separate
    // area.
    FDT[] comparison_structures = getInitialStructures();
    
    // Model triangulation
    Triangulation modelTriangulation = new Triangulation(new StudentVisualElements(), WIDTH, HEIGHT);
    modelTriangulation.setDrawVoronoi(Triangulation.VORONOI_REGIONS);
    modelTriangulation.setDrawVoronoiVertices(false);
    modelTriangulation.setDrawDelaunay(false);      
    
    // Comparison triangulation
    Triangulation comparisonTriangulation = new Triangulation(new StudentVisualElements(), WIDTH, HEIGHT);
    comparisonTriangulation.setDrawVoronoi(Triangulation.VORONOI_NONE);
    comparisonTriangulation.setDrawVoronoiVertices(false);  
    
    // Both triangulations get the same vertices as the student's, so edges can be matched by
    // endpoints.
    for (int i=0; i<input.length; i++) {
      modelTriangulation.addVertex(input[i]);
      comparisonTriangulation.addVertex(input[i]);
    }
    ((SimpleStack)model_structures[0]).addSubArea(modelTriangulation);
    ((SimpleStack)comparison_structures[0]).addSubArea(comparisonTriangulation);
    
    // Obtain the Delaunay triangulation of the input
    Point[][] triangles = GeometryFunctions.delaunay(input);
    
    // Now start adding triangles, one edge at a time
    for (int i=0; i<triangles.length; i++) {
      // Interior edges belong to two triangles and are added twice. As in
      // SelectablePoint.setSelect, addEdge reports false for an existing edge, so the second add
      // does not double it.
      modelTriangulation.addEdge(triangles[i][0], triangles[i][1]);
      modelTriangulation.addEdge(triangles[i][1], triangles[i][2]);
      modelTriangulation.addEdge(triangles[i][2], triangles[i][0]);
    }
    
    // Now compare model triangulation to student's, one edge at a time. 
    Iterator modelEdges = modelTriangulation.edges();
    while (modelEdges.hasNext()) {
      // Get next edge
      LineSegment edge = (LineSegment) modelEdges.next();
      // Check if student had this edge
      if (triangulation.hasEdge(edge.getP1(), edge.getP2())) {
        // If so, show the edge as normal
        comparisonTriangulation.addEdge(edge.getP1(), edge.getP2());
        // Update good-bad counters
        correctEdges++;
      }
      else {
        // Missing edges are still drawn, dashed, so the student sees where they belong.
        comparisonTriangulation.addEdge(edge.getP1(), edge.getP2(), missingDelaunayDecorator);
        missingEdges++;
      }
    }
    
    // Now show the edges that shouldn't be in
    Iterator studentEdges = triangulation.edges();
    // Student edges not in the model are counted once each and drawn with the red wrong-edge
    // style.
    while (studentEdges.hasNext()) {
      LineSegment edge = (LineSegment) studentEdges.next();
      if (!modelTriangulation.hasEdge(edge.getP1(), edge.getP2())) {
        comparisonTriangulation.addEdge(edge.getP1(), edge.getP2(), wrongDelaunayDecorator);
        incorrectEdges++;
      }
    }    
    
    // The order must match getModelAnswerNames, getModelAnswerVisualisations and
    // getModelAnswerConstraints: model first, comparison second.
    return new FDT[] { model_structures[0], comparison_structures[0] };
  }

  public String[] getModelAnswerNames() {
    final ExerciseProperties lang = ExerciseProperties.getInstance();
    String[] s = { lang.get("VORONOICONSTRUCTION_AREA_MODEL_TITLE"), lang.get("VORONOICONSTRUCTION_DIFF_MODEL_TITLE") };
    return s;
  }

  public String getDescription() {
    return "";
  }

  public String[] getModelAnswerVisualisations() {
    return new String[] { "2D", "2D" };
  }

  public String[] getStructureVisualisations() {
    return new String[] { "2D" };
  }

//- EXERCISE INTERFACE ------------------------------------------------------------------------------------------------------------

  public int getMaxPoints() {
    // Set only by a successful init. Before that it is the int default 0.
    return edges;
  }


  /**
   * Recomputes the counters first. Example: with 25 correct and 3 wrong edges the score is 22.
   * With 5 correct and 8 wrong it is clamped to 0. Missing edges cost nothing beyond the points
   * not earned.
   */
  public int[] judge() {
    solve();
    
    // Points are gained by adding correct edges and losing by adding incorrect edges
    return new int[] { Math.max(0, correctEdges-incorrectEdges) };
  }
  
  /**
   * Reports the counters from the last solve. Before any solve they are all 0.
   */
  public String getFeedbackString() {
    final ExerciseProperties lang = ExerciseProperties.getInstance();
    return new StringBuilder()
      .append(correctEdges)
      .append(" ")
      .append(lang.get("VORONOICONSTRUCTION_CORRECT_STRING"))
      .append("\n")
      .append(incorrectEdges)
      .append(" ")
      .append(lang.get("VORONOICONSTRUCTION_INCORRECT_STRING"))
      .append("\n")
      .append(missingEdges)
      .append(" ")
      .append(lang.get("VORONOICONSTRUCTION_MISSING_STRING"))
      .toString();
  }

//- AWTCOMPONENTUTILIZER METHODS --------------------------------------------------------------------------------------------------
  
  /**
   * <b>Returns:</b> a panel with the minimum angle field and the buttons that toggle the
   * Voronoi and Delaunay drawings. Requires the triangulation to exist.
   */
  public Component[] getAWTComponents() {
    final ExerciseProperties lang = ExerciseProperties.getInstance();

    // Button text and the listener's own state flag are taken from the triangulation once, when
    // the buttons are built. Later changes made elsewhere are not reflected.
    final boolean currentVoronoiState = triangulation.isVoronoiDrawn(); 
    final String showVoronoi = lang.get("VORONOICONSTRUCTION_SHOWV_BUTTON_STRING");
    final String hideVoronoi = lang.get("VORONOICONSTRUCTION_HIDEV_BUTTON_STRING");
    final JButton drawVoronoiButton = new JButton(currentVoronoiState ? hideVoronoi: showVoronoi);
    drawVoronoiButton.addActionListener(new ActionListener() {
      private boolean state = currentVoronoiState;
      public void actionPerformed(ActionEvent evt) {
        state = !state;
        drawVoronoiButton.setText(state? hideVoronoi : showVoronoi);
        // setDrawVoronoi takes a mode, regions or none, while setDrawDelaunay takes a boolean.
        triangulation.setDrawVoronoi(state?Triangulation.VORONOI_REGIONS:Triangulation.VORONOI_NONE);
        // Needs setApplication to have been called before the first click.
        application.validate();
      }
    });
    
    final boolean currentDelaunayState = triangulation.isDelaunayDrawn(); 
    final String showDelaunay = lang.get("VORONOICONSTRUCTION_SHOWD_BUTTON_STRING");
    final String hideDelaunay = lang.get("VORONOICONSTRUCTION_HIDED_BUTTON_STRING");
    final JButton drawDelaunayButton = new JButton(currentDelaunayState ? hideDelaunay : showDelaunay);
    drawDelaunayButton.addActionListener(new ActionListener() {
      private boolean state = currentDelaunayState;
      public void actionPerformed(ActionEvent evt) {
        state = !state;
        drawDelaunayButton.setText(state? hideDelaunay : showDelaunay);
        triangulation.setDrawDelaunay(state);
        application.validate();
      }
    });
    
    final JLabel angleLabel = new JLabel(lang.get("VORONOICONSTRUCTION_MINANGLE_STRING") );
    angleLabel.setForeground(Color.BLACK);

    GridBagLayout gbLayout = new GridBagLayout();
    MyPanel gridPanel = new MyPanel(gbLayout);    
    gridPanel.setBackground(new Color(192, 192, 192));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(4, 4, 4, 4);
    // Row 1 holds the label and the field (REMAINDER ends the row). Row 2 holds the Voronoi button
    // (RELATIVE, next to last) and the Delaunay button, which ends the row.
    gridPanel.add(angleLabel);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // Built once and then reused, so rebuilding the panel keeps the same field that circumcircle
    // and clearCircumcircle write to.
    if (minAngle==null)
      minAngle = new VirtualDoubleField();            
    gridPanel.add(minAngle, gbc);
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gridPanel.add(drawVoronoiButton, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gridPanel.add(drawDelaunayButton, gbc);
    
    return new Component[] { gridPanel };
  }
  
  public void setApplication(Application application) {
    this.application = application;
  }

  /**
   * <b>Returns:</b> the {@link GridBagConstraints} for the added components: placed
   * below the structure, with 2-pixel insets.
   */
  public GridBagConstraints[] getAWTComponentConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.insets = new Insets(2, 2, 2, 2);
    return new GridBagConstraints[] { gbc };
  }

//- LAYOUTEXERCISE METHODS --------------------------------------------------------------------------------------------------------
  
  /**
   * <b>Returns:</b> the {@link GridBagConstraints} of the exercise, in order to properly layout its structures. In
   * this case, the {@link SimpleStack} defined in {@link #getInitialStructures} gets 3-pixel top and left insets.
   */
  public GridBagConstraints[] getConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();
    Insets insets = new Insets(3, 3, 0, 0);
    gbc.insets = insets; 
    return new GridBagConstraints[] { gbc };
  }

  /**
   * <b>Returns:</b> the {@link GridBagConstraints} of the model answer structures defined in
   * {@link #solve}, each with 3-pixel top and left insets.
   */
  public GridBagConstraints[] getModelAnswerConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();
    Insets insets = new Insets(3, 3, 0, 0);
    gbc.insets = insets; 
    // The same constraints instance serves both model areas, so a change to it affects both.
    return new GridBagConstraints[] { gbc, gbc };
  }

  public GridBagConstraints[] getComparisonConstraints() {
    return null;
  }

//- CONFIGVISUALTYPE METHODS ------------------------------------------------------------------------------------------------------
  
  /**
   * <b>Returns:</b> the visual type configuration for this exercise. 
   */
  public VisualTypeConf[] conf() {
    VisualTypeConf area = new VisualTypeConf();
    area.enable("matrix.visual.VisualArea$AreaVisualization", 4);
    return new VisualTypeConf[] { area, new VisualTypeConf() };
  }

//- VISUALIZATION METHODS ---------------------------------------------------------------------------------------------------------
  
  private void circumcircle(Triangle triangle) {
    // Grouped as one animator operation: minimum angle, circle, optional center and point colors.
    // The circumcenter of a Delaunay triangle is a Voronoi vertex, so it is pushed only when the
    // Voronoi diagram is drawn at selection time. Toggling later does not add or remove it until
    // the triangle is reselected.
    Animator a = Animator.getActiveAnimator();
    a.startOperation();
    // The angle is in radians and is shown in degrees, e.g. an equilateral triangle shows 60.0.
    minAngle.setValue(Math.toDegrees(GeometryFunctions.minAngle(triangle)));
    Ellipse2D circumcircle = GeometryFunctions.circumcircle(triangle.getPointsAwt());
    // The ellipse's bounding width is the diameter, e.g. width 120 gives radius 60.
    Circle circle = new Circle(circumcircle.getCenterX(), circumcircle.getCenterY(), circumcircle.getWidth()/2.0);
    circle.setPaintingStyleDecorator(circumcircleDecorator);
    circumcircleVis.ADTPush(circle);
    if (triangulation.isVoronoiDrawn()) {
      matrix.structures.spatial.FDT.probe.Point center = circle.getCenter();
      center.setPaintingStyleDecorator(circumcircleCenterDecorator);
      circumcircleVis.ADTPush(center);
    }
    colorPoints(triangle);
    a.endOperation();
  }
  
  /**
   * Empties the whole circle stack. NaN makes minAngle show an empty field.
   */
  private void clearCircumcircle() {
    Animator a = Animator.getActiveAnimator();
    a.startOperation();
    circumcircleVis.clear();
    minAngle.setValue(Double.NaN);
    clearPointColors();
    a.endOperation();
  }
  
  /**
   * Resets every vertex, including those painted by hideDelaunay or colorPoints.
   */
  protected void clearPointColors() {
    // Paint all vertices using a simple, nice color decorator.
    Iterator vertices = triangulation.vertices();
    while (vertices.hasNext()) {
      matrix.structures.spatial.FDT.probe.Point point = (matrix.structures.spatial.FDT.probe.Point) vertices.next();
      point.setPaintingStyleDecorator(vertexDecorator);
    }
  }
  
  /**
   * The in-circle determinant changes sign with the orientation of the three points, so they are
   * put in ccw order first and >0 is read as inside. Points on the triangle get
   * circlepointDecorator and points strictly inside get inpointDecorator. Points exactly on the
   * circle (0) or outside keep their current decorator.
   */
  private void colorPoints(Triangle triangle) {
    // Get triangle's points, in CCW order
    Point[] trianglePoints = triangle.getPointsAwt();
    GeometryFunctions.ccwOrder(trianglePoints);
    // Test each existing Delaunay vertex.
    Iterator vertices = triangulation.vertices();
    while (vertices.hasNext()) {
      // Get the next vertex
      matrix.structures.spatial.FDT.probe.Point point = (matrix.structures.spatial.FDT.probe.Point) vertices.next();
      
      // If point is one of the triangle defining points, draw it so
      boolean onTriangle = false;
      for (int i=0; i<trianglePoints.length; i++) {
        // java.awt.Point equality compares coordinates, so the matching vertex is found even
        // though it is a separate object.
        if (trianglePoints[i].equals(point.getPoint())) {
          point.setPaintingStyleDecorator(circlepointDecorator);
          onTriangle = true;
          break;
        }
      }
      
      // Otherwise, mark the point if it lies inside the circumcircle.
      if (!onTriangle && GeometryFunctions.inCircleTest(point.getPoint(), 
          trianglePoints[0], trianglePoints[1], trianglePoints[2])>0)  {
        point.setPaintingStyleDecorator(inpointDecorator);
      }
    }
  }
  
//- STATIC INITIALIZER ------------------------------------------------------------------------------------------------------------

  static {
    // Runs once when the class loads, before any instance exists. It finishes assigning the final
    // decorators.
    vertexDecorator.setLineColor(POINT_COLOR);
    vertexDecorator.setStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
    
    inpointDecorator = new PaintingStyleDecorator();
    inpointDecorator.setLineColor(INPOINT_COLOR);
    inpointDecorator.setStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
    
    circlepointDecorator = new PaintingStyleDecorator();
    circlepointDecorator.setLineColor(CIRCLEPOINT_COLOR);
    circlepointDecorator.setStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

    voronoiVertexDecorator = new PaintingStyleDecorator();
    voronoiVertexDecorator.setLineColor(VORONOI_VERTEX_COLOR);
    voronoiVertexDecorator.setStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
    
    delaunayPointDecorator = new PaintingStyleDecorator();
    delaunayPointDecorator.setLineColor(DELAUNAY_POINT_COLOR);
    delaunayPointDecorator.setStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
    
    // Edges
    voronoiDecorator = new PaintingStyleDecorator();
    voronoiDecorator.setLineColor(VORONOI_COLOR);
    voronoiDecorator.setFillColor(VORONOI_FILL_COLOR);
    voronoiDecorator.setTransparency(VORONOI_TRANSPARENCY);
    voronoiDecorator.setStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

    delaunayDecorator = new PaintingStyleDecorator();
    delaunayDecorator.setLineColor(DELAUNAY_COLOR);
    delaunayDecorator.setFillColor(DELAUNAY_FILL_COLOR);
    delaunayDecorator.setTransparency(DELAUNAY_TRANSPARENCY);
    delaunayDecorator.setStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
    
    // Dash pattern: 10 units drawn, 10 skipped. The 10.0f argument before it is the miter limit.
    final float[] missingDelaunayDashPattern = new float[] {10.0f, 10.0f};
    missingDelaunayDecorator = new PaintingStyleDecorator();
    missingDelaunayDecorator.setLineColor(MISSING_DELAUNAY_COLOR);
    missingDelaunayDecorator.setStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 10.0f, missingDelaunayDashPattern, 0.0f);

    wrongDelaunayDecorator = new PaintingStyleDecorator();
    wrongDelaunayDecorator.setLineColor(WRONG_DELAUNAY_COLOR);
    wrongDelaunayDecorator.setStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
    
    final float[] circumcircleDashPattern = new float[] {10.0f, 10.0f};
    circumcircleDecorator = new PaintingStyleDecorator();
    circumcircleDecorator.setLineColor(CIRCUMCIRCLE_COLOR);
    circumcircleDecorator.setFillColor(CIRCUMCIRCLE_FILL_COLOR);
    circumcircleDecorator.setTransparency(CIRCUMCIRCLE_TRANSPARENCY);
    circumcircleDecorator.setStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 10.0f, circumcircleDashPattern, 0.0f);

    circumcircleCenterDecorator = new PaintingStyleDecorator();
    circumcircleCenterDecorator.setLineColor(CIRCUMCIRCLE_CENTER_COLOR);
    circumcircleCenterDecorator.setStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

    triangleDecorator = new PaintingStyleDecorator();
    triangleDecorator.setFillColor(TRIANGLE_FILL_COLOR);
    triangleDecorator.setTransparency(TRIANGLE_TRANSPARENCY);
    triangleDecorator.setOutline(false);
    
    // Taken once per class load, so every selected point reports the same timestamp. The
    // assignment may precede the declaration below because Java allows assigning a static field
    // before its textual declaration.
    SELECTED = Selectable.clock.getNextTimeStamp();
  }  
  
  protected static long SELECTED;

}
