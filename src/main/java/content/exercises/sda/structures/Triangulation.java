package content.exercises.sda.structures;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import matrix.structures.spatial.Area;
import matrix.structures.spatial.FDT.probe.LineSegment;
import matrix.structures.spatial.FDT.probe.Polygon;
import matrix.structures.spatial.FDT.probe.SpatialElement;
import matrix.structures.spatial.PaintingStyleDecorator;
import matrix.structures.spatial.SpatialComparable;
import matrix.util.Note;

/**
 *
 * <i> Delaunay triangulation and Voronoi diagram data structures and
 * visualization </i>
 *
 */
public class Triangulation implements Area {

    /**
     * No Voronoi diagram should be drawn
     */
    public static final int VORONOI_NONE = 0;

    /**
     * Draw Voronoi diagram of regions
     */
    public static final int VORONOI_REGIONS = 1;

    /**
     * Draw Voronoi diagram of edges
     */
    public static final int VORONOI_EDGES = 2;

    /**
     * Which version of Voronoi diagram is currently drawn
     */
    private int drawVoronoi = VORONOI_NONE;

    /**
     * Whether or not Voronoi vertices should be drawn
     */
    private boolean drawVoronoiVertices = true;

    /**
     * Whether or not Delaunay edges should be drawn
     */
    private boolean drawDelaunay = true;

    /**
     * Whether or not only edges of the crust should be drawn
     */
    private boolean drawOnlyCrust = false;

    /**
     * Whether or not only triangles of Voronoi diagram should be drawn or the
     * complete one
     */
    private boolean drawOnlyTrianglesVoronoi = true;

    /**
     * Whether or not triangles should be drawn
     */
    private boolean drawTriangles = true;

    /**
     * Whether or not vertices should be drawn
     */
    private boolean drawVertices = true;

    /**
     * Visual probe elements to be created
     */
    final private VisualElements visualElements;

    /**
     * Width of the triangulation
     */
    final private int width;

    /**
     * Height of the triangulation
     */
    final private int height;

    /**
     * Hashtable containing the vertices of the triangulation
     */
    private HashTable verticesVis = new HashTable();

    /**
     * Hashtable containing the edges of the triangulation
     */
    private HashTable edgesVis = new HashTable();

    /**
     * Hashtable containing the vertices of the voronoi diagram
     */
    private HashTable voronoiVerticesVis = new HashTable();

    /**
     * Hashtable containing the triangles of the triangulated area
     */
    private HashTable trianglesVis = new HashTable();

    /**
     * Hashtable containing the edges of the voronoi diagram
     */
    private HashTable voronoiEdgesVis = new HashTable();

    /**
     * Hash table with the keys being the triangulation edges and the values a
     * list of triangles containing this edge
     */
    private HashTable edgeTriangles = new HashTable(20);

    /**
     * Hash table with the keys being the triangulation vertices and the values
     * a list of edges having this vertex as an end point
     */
    private HashTable vertexEdges = new HashTable(10);


    private static final long serialVersionUID = 2561138936837404202L;

    /**
     * Constructor. It uses default visual probe elements, i.e. new
     * {@link VisualElements}.
     */
    public Triangulation() {
        // A 400 x 400 area with the default visual elements.
        this(new VisualElements(), 400, 400);
    }

    /**
     * Constructor for a <tt>Triangulation</tt> with the given width and height.
     * <p>
     * For default visual probe elements, i.e. {@link VisualElements} is used.
     *
     * @param width the width of the triangulation.
     * @param height the height of the triangulation.
     */
    public Triangulation(int width, int height) {
        this(new VisualElements(), width, height);
    }

    /**
     * Constructor using the given visual elements.
     *
     * @param visualElements factory of the visual probe elements
     * @param width the width of the triangulation
     * @param height the height of the triangulation
     */
    public Triangulation(VisualElements visualElements,
            int width, int height) {
        this.visualElements = visualElements;
        this.width = width;
        this.height = height;
    }

    /**
     * Removes all edges, triangles and Voronoi elements from the model.
     */
    public void clearEdges() {
        // Vertices stay. Every structure derived from edges is cleared together, so no lookup can
        // find a stale triangle or Voronoi element.
        vertexEdges.clear();
        edgeTriangles.clear();
        edgesVis.clear();
        voronoiVerticesVis.clear();
        trianglesVis.clear();
        voronoiEdgesVis.clear();
    }

    /**
     * Clears triangulation, i.e. all edges, triangles, and vertices.
     */
    public void clear() {
        clearEdges();
        verticesVis.clear();
    }

    /**
     * Whether and which version of Voronoi diagram is drawn.
     *
     * @param drawVoronoi the way to draw
     * {@link Triangulation#VORONOI_REGIONS Voronoi regions}, {@link
     * Triangulation#VORONOI_EDGES Voronoi edges}, or {@link
     * Triangulation#VORONOI_NONE none} Voronoi diagram at all.
     */
    public void setDrawVoronoi(int drawVoronoi) {
        // Only switching to VORONOI_NONE calls a hook. Other values just change what
        // getSpatialElements and later addTriangle calls do.
        if (drawVoronoi == VORONOI_NONE) {
            visualElements.hideVoronoi();
        }

        this.drawVoronoi = drawVoronoi;
    }

    /**
     * Whether or not to draw vertices.
     *
     * @param drawVertices <ul>
     * <li> <code>true</code> to draw vertices,
     * <li> <code>false</code>otherwise.
     */
    public void setDrawVertices(boolean drawVertices) {
        this.drawVertices = drawVertices;
    }

    /**
     * Whether or not to draw VoronoiVertices.
     *
     * @param drawVoronoiVertices <ul> <li> <code>true</code> to draw
     * VoronoiVertices, <li> <code>false</code>otherwise.
     */
    public void setDrawVoronoiVertices(boolean drawVoronoiVertices) {
        this.drawVoronoiVertices = drawVoronoiVertices;
    }

    /**
     * Whether or not to draw triangles.
     *
     * @param drawTriangles <ul> <li> <code>true</code> to draw triangles,
     * <li> <code>false</code>otherwise.
     */
    public void setDrawTriangles(boolean drawTriangles) {
        this.drawTriangles = drawTriangles;
    }

    /**
     * Whether triangles are to be drawn or not.
     */
    public boolean isTrianglesDrawn() {
        return drawTriangles;
    }

    /**
     * Whether the Voronoi diagram is to be drawn or not.
     */
    public boolean isVoronoiDrawn() {
        // Any value other than VORONOI_NONE counts as drawn.
        return drawVoronoi != VORONOI_NONE ? true : false;
    }

    /**
     * Whether the Voronoi vertices are to be drawn or not.
     */
    public boolean isVoronoiVerticesDrawn() {
        return drawVoronoiVertices;
    }

    /**
     * Whether to draw only Voronoi of the active triangles.
     *
     * @param drawVoronoiTriangles <ul>
     * <li> If it is <code>true</code>, then only Voronoi of the active
     * triangles will be drawn. The active triangles are the ones which are
     * drawn.
     * <li> If it is <code>false</code>, then the complete Voronoi diagram will
     * be drawn.
     */
    public void setDrawTrianglesVoronoi(boolean drawVoronoiTriangles) {
        drawOnlyTrianglesVoronoi = drawVoronoiTriangles;
    }

    /**
     * Whether triangles Voronoi is to be drawn or not.
     */
    public boolean isTrianglesVoronoiDrawn() {
        return drawOnlyTrianglesVoronoi;
    }

    /**
     * Draw only the crust.
     *
     * @param drawOnlyCrust <ul>
     * <li> If it is <code>true</code>, then only the crust is drawn. <br> The
     * crust is formed of all delaunay edges whose dual voronoi edges does not
     * intersect
     * <li> If it is <code>false</code>, then the complete Delaunay triangulation
     * will be drawn.
     */
    public void setDrawOnlyCrust(boolean drawOnlyCrust) {
        this.drawOnlyCrust = drawOnlyCrust;
    }

    /**
     * Whether only the crust is to be drawn or not.
     */
    public boolean isOnlyCrustDrawn() {
        return drawOnlyCrust;
    }

    /**
     * Whether to draw Delaunay edges.
     *
     * @param drawDelaunay <ul>
     * <li><code>true</code> to draw Delaunay edges,
     * <li><code>false</code>otherwise.
     */
    public void setDrawDelaunay(boolean drawDelaunay) {
        // The hook runs before the flag changes.
        if (!drawDelaunay) {
            visualElements.hideDelaunay();
        } else {
            visualElements.showDelaunay();
        }

        this.drawDelaunay = drawDelaunay;
    }

    /**
     * Whether Delaunay edges are to be drawn or not.
     */
    public boolean isDelaunayDrawn() {
        return drawDelaunay;
    }

    /**
     * Adds a new vertex at the given point.
     *
     * @param v point main dimension coordinates.
     * @return <code>true</code> if vertex is not already contained,
     * <code>false</code> otherwise.
     */
    public boolean addVertex(Point v) {
        return addVertex(v, null);
    }

    /**
     * Adds a new vertex at the given point with the painting style decorator.
     *
     * @param v point main dimension coordinates.
     * @param psd painting style decorator to set or <code>null</code> if
     * default one is to be used.
     * @return <code>true</code> if vertex is not already contained,
     * <code>false</code> otherwise.
     */
    public boolean addVertex(Point v, PaintingStyleDecorator psd) {
        // check if there is no vertex
        if (hasVertex(v)) {
            return false;
        }

        // The vertex is keyed by the Point's coordinates. With psd null it keeps the decorator
        // created by VisualElements.newVertex.
        matrix.structures.spatial.FDT.probe.Point vertex = visualElements.newVertex(v);
        // set style if available
        if (psd != null) {
            vertex.setPaintingStyleDecorator(psd);
        }

        // add the vertex
        verticesVis.put(v, vertex);

        return true;
    }

    /**
     * Returns <code>true</code> iff the triangulation vertex set contains the
     * given coordinates.
     *
     * @param x coordinate along x axis.
     * @param y coordinate along y axis.
     *
     * @return <code>true</code> if vertex is contained in the triangulation,
     * <code>false</code> otherwise.
     */
    public boolean hasVertex(int x, int y) {
        return hasVertex(new Point(x, y));
    }

    /**
     * Returns <code>true</code> iff the triangulation vertex set contains the
     * given point.
     *
     * @param v point to be considered.
     * @return <code>true</code> if vertex is contained in the triangulation,
     * <code>false</code> otherwise.
     */
    public boolean hasVertex(Point v) {
        return verticesVis.containsKey(v);
    }

    /**
     * Sets the new painting style decorator for an already inserted vertex.
     *
     * @param v point vertex vertex to be considered.
     * @param psd painting style decorator to set or <code>null</code> if
     * default one is to be used.
     */
    public void setVertexPaintingStyledecorator(Point v, PaintingStyleDecorator psd) {
        ((matrix.structures.spatial.FDT.probe.Point) verticesVis.get(v)).setPaintingStyleDecorator(psd);
    }

    /**
     * Removes the vertex with the given coordinates together with all of its
     * edges and triangles, if these exist.
     *
     * @param x coordinate along x axis.
     * @param y coordinate along y axis.
     * @return <code>true</code> if operation successful, <code>false</code>
     * otherwise.
     */
    public boolean removeVertex(int x, int y) {
        return removeVertex(new Point(x, y));
    }

    /**
     * Removes the given vertex together with all its edges and triangles, if
     * these exist.
     *
     * @param v vertex to be deleted.
     * @return <code>true</code> if operation successful, <code>false</code>
     * otherwise.
     */
    public boolean removeVertex(Point v) {
        if (hasVertex(v)) {
            deleteVertex(v);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return an iterator that enumerates all the vertices of the Delaunay
     * triangulation.
     *
     * @return an iterator that enumerates all the vertices of the Delaunay
     * triangulation.
     */
    public Iterator vertices() {
        return verticesVis.iteratorValues();
    }

    /**
     * Return an iterator that enumerates all the vertices of the Voronoi
     * diagram.
     *
     * @return an iterator that enumerates all the vertices of the Voronoi
     * diagram.
     */
    public Iterator voronoiVertices() {
        return voronoiVerticesVis.iteratorValues();
    }

    /**
     * Adds new edge with the given end points, using the default visual probe
     * elements for drawing.
     *
     * @param p1 first end point of the edge to be added.
     * @param p2 second end point of the edge to be added.
     * @return <code>true</code> if operation successful, <code>false</code>
     * otherwise.
     */
    public boolean addEdge(Point p1, Point p2) {
        return addEdge(p1, p2, null);
    }

    /**
     * Adds new edge with the given end points.
     *
     * @param p1 first end point of the edge to be added.
     * @param p2 second end point of the edge to be added.
     * @param psd painting style decorator for the edge to be added or
     * <code>null</code> if default is to be used.
     * @return <code>true</code> if operation successful, <code>false</code>
     * otherwise.
     */
    public boolean addEdge(Point p1, Point p2, PaintingStyleDecorator psd) {
        // check if the edge is already added or vertices do not exist
        if (hasEdge(p1, p2) || !hasVertex(p1) || !hasVertex(p2)) {
            return false;
        }

        // Reached only when both end points are vertices and the edge exists in neither direction,
        // since Edge equality ignores direction.
        LineSegment edge = visualElements.newDelaunayEdge(p1, p2);
        // set style if available
        if (psd != null) {
            edge.setPaintingStyleDecorator(psd);
        }

        // insert the edge
        insertEdge(edge);

        return true;
    }

    /**
     * Returns <code>true</code> iff the edge set contains the edge with the
     * given end points.
     *
     * @param orig origin of the edge.
     * @param dest destination of the edge.
     *
     * @return <code>true</code> if <code>Edge</code> is contained in the set of
     * Delaunay edges, <code>false</code> otherwise.
     */
    public boolean hasEdge(Point orig, Point dest) {
        return hasEdge(new Edge(orig, dest));
    }

    /**
     * Returns the edge with the given end points.
     *
     * @param orig origin of the edge.
     * @param dest destination of the edge.
     *
     * @return the edge with the given end points.
     */
    public LineSegment getEdge(Point orig, Point dest) {
        return getEdge(new Edge(orig, dest));
    }

    /**
     * Returns the edge in the set of edges according to the one given.
     *
     * @param edge the edge to be considered.
     *
     * @return the edge of the set or <code>null</code> if such does not exist.
     */
    private LineSegment getEdge(Edge edge) {
        return (LineSegment) edgesVis.get(edge);
    }

    /**
     * Returns <code>true</code> iff the edge set contains the given edge.
     *
     * @param e the edge to be considered.
     *
     * @return <code>true</code> if <code>Edge</code> is contained in the set of
     * Delaunay edges, <code>false</code> otherwise.
     */
    private boolean hasEdge(Edge e) {
        return edgesVis.containsKey(e);
    }

    /**
     * Return the edge of the Voronoi diagram whose dual delaunay has the given
     * end points.
     *
     * @param delaunayP1 first end point of the dual delaunay.
     * @param delaunayP2 second end point of the dual delaunay.
     *
     * @return the edge of the Voronoi diagram whose dual delaunay has the given
     * end points.
     */
    public LineSegment getVoronoiEdge(Point delaunayP1, Point delaunayP2) {
        return (LineSegment) voronoiEdgesVis.get(new Edge(delaunayP1, delaunayP2));
    }

    /**
     * Return the edge of the Delaunay diagram dual to the given Voronoi edge.
     *
     * @param voronoiP1 first end point of the Voronoi edge.
     * @param voronoiP2 second end point of the Voronoi edge.
     *
     * @return the edge of the Delaunay diagram dual to the given Voronoi edge.
     */
    public LineSegment getDelaunayEdge(Point voronoiP1, Point voronoiP2) {
        HashTable.Entry entry;
        LineSegment voronoiEdge;
        // Linear scan over all Voronoi edges. The end points may be given in either order, and the
        // first match is returned.
        for (Iterator iterator = voronoiEdgesVis.iterator(); iterator.hasNext();) {
            entry = (HashTable.Entry) iterator.next();
            voronoiEdge = (LineSegment) entry.getValue();
            if ((voronoiEdge.getP1().equals(voronoiP1) && voronoiEdge.getP2().equals(voronoiP2))
                    || (voronoiEdge.getP2().equals(voronoiP1) && voronoiEdge.getP1().equals(voronoiP2))) {
                return getEdge((Edge) entry.getKey());
            }
        }

        return null;
    }

    /**
     * Removes the edge with the given end points.
     *
     * @param orig origin of the edge.
     * @param dest destination of the edge.
     * @return <code>true</code> if the edge is successfully deleted,
     * <code>false</code> otherwise.
     */
    public boolean removeEdge(Point orig, Point dest) {
        return removeEdge(new Edge(orig, dest));
    }

    /**
     * Removes the given edge.
     *
     * @param e the edge to be considered.
     * @return <code>true</code> if the edge is successfully deleted,
     * <code>false</code> otherwise.
     */
    private boolean removeEdge(Edge e) {
        return deleteEdge(e);
    }

    /**
     * Return an iterator that enumerates all the edges of the Delaunay
     * triangulation that have a given point as an end point.
     *
     * @param x the x coordinate of the point
     * @param y the y coordinate of the point
     * @return an iterator that enumerates all the edges of the Delaunay
     * triangulation that have the point as an end point.
     */
    public Iterator vertexEdges(int x, int y) {
        return vertexEdges(new Point(x, y));
    }

    /**
     * Return an iterator that enumerates all the edges of the Delaunay
     * triangulation that have a given point as an end point.
     *
     * @param p the point the edges are incident to
     * @return an iterator that enumerates all the edges of the Delaunay
     * triangulation that have the point as an end point.
     */
    public Iterator vertexEdges(Point p) {
        SinglyLinkedList l;

        // Unknown points, and points without edges, get an empty iterator whose next() returns
        // null instead of throwing.
        if ((l = (SinglyLinkedList) vertexEdges.get(p)) != null) {
            return l.iterator();
        } else {
            return new Iterator() {

                @Override
                public boolean hasNext() {
                    return false;
                }

                @Override
                public Object next() {
                    return null;
                }

                @Override
                public void remove() {
                }
            };
        }
    }

    /**
     * Return an iterator that enumerates all the edges of the triangulation.
     *
     * @return an iterator that enumerates all the edges of the Delaunay
     * triangulation.
     */
    public Iterator edges() {
        return edgesVis.iteratorValues();
    }

    /**
     * Return the edges that belong to the crust.
     *
     * @return Array of edges that belong to the crust
     *
     */
    public LineSegment[] crust() {

        Vector crust = new Vector();

        for (Iterator it = edgesVis.iterator(); it.hasNext();) {
            HashTable.Entry entry = (HashTable.Entry) it.next();
            Edge edge = (Edge) entry.getKey();
            SinglyLinkedList triangles = (SinglyLinkedList) edgeTriangles.get(edge);
            if (triangles != null) {
                Iterator itTriangles = triangles.iterator();

                // Edges with one or two triangles fall into either crust() or skeleton(), since
                // the two methods use the same tests with opposite outcomes. Edges with no
                // triangle, or with more than two, fall into neither.
                if (triangles.size() == 2) {
                    // two triangles sharing the Delaunay edge
                    Triangle t1 = (Triangle) itTriangles.next();
                    Triangle t2 = (Triangle) itTriangles.next();

                    // inCircle test
                    double inCircle = GeometryFunctions.inCircleTest(t1.getCenter(), edge.getP1(), edge.getP2(), t2.getCenter());

                    // The edge belongs to the crust when the inCircleTest of t2's circumcentre,
                    // against the circle through t1's circumcentre and the edge's end points, is
                    // not positive.
                    if (!(inCircle > 0)) {
                        crust.add(entry.getValue());
                    }
                } else if (triangles.size() == 1) {
                    // one triangle sharing the Delaunay edge
                    Triangle t1 = (Triangle) itTriangles.next();

                    // A border edge belongs to the crust when the circumcentre of its single
                    // triangle is on the negative relativeCCW side of the edge.
                    if (edge.getLine2D().relativeCCW(t1.getCenter()) < 0) {
                        crust.add(entry.getValue());
                    }
                }
            }
        }

        LineSegment[] out = new LineSegment[crust.size()];
        crust.toArray(out);
        return out;
    }

    /**
     * Return the edges that belong to the skeleton.
     *
     * @return Array of edges that belong to the skeleton
     *
     */
    public LineSegment[] skeleton() {

        Vector skeleton = new Vector();

        for (Iterator it = edgesVis.iterator(); it.hasNext();) {
            HashTable.Entry entry = (HashTable.Entry) it.next();
            Edge edge = (Edge) entry.getKey();

            SinglyLinkedList triangles = (SinglyLinkedList) edgeTriangles.get(edge);
            if (triangles != null) {
                Iterator itTriangles = triangles.iterator();

                if (triangles.size() == 2) {
                    // two triangles sharing the Delaunay edge
                    Triangle t1 = (Triangle) itTriangles.next();
                    Triangle t2 = (Triangle) itTriangles.next();

                    // inCircle test
                    double inCircle = GeometryFunctions.inCircleTest(t1.getCenter(), edge.getP1(), edge.getP2(), t2.getCenter());

                    if (inCircle > 0) {
                        // The returned array holds null wherever no Voronoi edge is stored for the
                        // Delaunay edge.
                        skeleton.add(voronoiEdgesVis.get(edge));
                    }
                } else if (triangles.size() == 1) {
                    // one triangle sharing the Delaunay edge
                    Triangle t1 = (Triangle) itTriangles.next();

                    if (edge.getLine2D().relativeCCW(t1.getCenter()) >= 0) {
                        skeleton.add(voronoiEdgesVis.get(edge));
                    }
                }
            }
        }

        LineSegment[] out = new LineSegment[skeleton.size()];
        skeleton.toArray(out);
        return out;
    }

    /**
     * Inserts the triangle to the triangulation model and sets the changes in
     * the edge-based data structure.
     *
     * @param t triangle to be inserted.
     */
    private void addTriangle(Triangle t) {
        // Triangles compare by their edges, so a triangle found again from another edge is
        // ignored.
        if (!trianglesVis.containsKey(t)) {
            trianglesVis.put(t, visualElements.newTriangle(t.getPoints()));

            // insert the circumcircle center as a Voronoi vertex
            Point voronoiVertex;
            voronoiVertex = t.getCenter();

            // Keyed by the circumcentre truncated to integers; removeTriangle removes it by the
            // same key.
            voronoiVerticesVis.put(voronoiVertex, visualElements.newVoronoiVertex(voronoiVertex));
            // Voronoi edges are trimmed only while the mode is VORONOI_EDGES. Triangles added in
            // other modes leave the full bisectors from createVoronoiEdge, and switching the mode
            // later does not revisit them.
            if (drawVoronoi == VORONOI_EDGES) {

                for (int i = 0; i < 3; i++) {
                    Edge e0 = t.getEdge(i);
                    SinglyLinkedList list = (SinglyLinkedList) edgeTriangles.get(e0);
                    // No triangle uses this edge yet, so its list starts here. temp is the full
                    // bisector from createVoronoiEdge, made again here since an edge that lost its
                    // triangles keeps a trimmed Voronoi edge or, if it was dropped, none.
                    if (list == null) {
                        list = new SinglyLinkedList(t);
                        edgeTriangles.put(t.getEdge(i), list);

                        createVoronoiEdge(e0.getP1(), e0.getP2());
                        LineSegment temp = (LineSegment) voronoiEdgesVis.remove(t.getEdge(i));

                        // create a new edge here from the circumcircle center of the new triangle
                        // to its intersection with the given Voronoi edge
                        if (t.getEdge(i).getLine2D().relativeCCW(temp.getP1()) > 0) {
                            // Keeps whichever end of the old segment lies on the positive
                            // relativeCCW side of the edge, and joins it to this triangle's
                            // circumcentre.
                            voronoiEdgesVis.put(t.getEdge(i), visualElements.newVoronoiEdge(t.getCenter(), temp.getP1()));
                        } else {
                            voronoiEdgesVis.put(t.getEdge(i), visualElements.newVoronoiEdge(t.getCenter(), temp.getP2()));
                        }
                    } else {
                        list.insert(t);

                        // two triangles share the Delaunay edge, Voronoi edge has to be moved from original position
                        if (list.size() == 2) {
                            // With a second triangle on the edge, the half ray is replaced by the
                            // segment between the two circumcentres. It is dropped instead when
                            // the test below fires.
                            Iterator itTriangles = list.iterator();

                            Triangle t1 = (Triangle) itTriangles.next();
                            Triangle t2 = (Triangle) itTriangles.next();
                            voronoiEdgesVis.remove(t.getEdge(i));

                            // make inCircle test
                            boolean legal = false;
                            // Only the vertex of t1 that is not shared with t2 is tested against
                            // the circle through t2's vertices. A positive inCircleTest sets
                            // legal, and then no Voronoi edge is stored for this Delaunay edge.
                            for (int j = 0; j < 3; j++) {
                                // vertices shared by both triangles are skipped
                                if (t1.getPoint(j).equals(t2.getPoint(0))
                                        || t1.getPoint(j).equals(t2.getPoint(1))
                                        || t1.getPoint(j).equals(t2.getPoint(2))) {
                                    continue;
                                }
                                double inCircle = GeometryFunctions.inCircleTest(t1.getPoint(j), t2.getPoint(0), t2.getPoint(1), t2.getPoint(2));
                                if (inCircle > 0) {
                                    legal = true;
                                    break;
                                }
                            }

                            // inserting new Voronoi edge only if Delaunay diagonal satisfies the empty circle condition
                            if (!legal) {
                                voronoiEdgesVis.put(t.getEdge(i), visualElements.newVoronoiEdge(t1.getCenter(), t2.getCenter()));
                            }
                        }
                    }
                }
            } else {
                // Maintaining edge-based data structures for flipping etc...
                for (int i = 0; i < 3; i++) {
                    // Outside VORONOI_EDGES mode only the lists from edge to triangles are kept.
                    // crust, skeleton, flipEdge and getSpatialElements read these lists.
                    Edge e0 = t.getEdge(i);
                    SinglyLinkedList list = (SinglyLinkedList) edgeTriangles.get(e0);
                    if (list == null) {
                        list = new SinglyLinkedList(t);
                        edgeTriangles.put(t.getEdge(i), list);
                    } else {
                        list.insert(t);
                    }
                }
            }
        }
    }

    /**
     * Removes the triangle to the triangulation model and sets the changes in
     * the edge-based data structure.
     *
     * @param t triangle to be removed
     */
    private void removeTriangle(Triangle t) {
        // Undoes addTriangle except for Voronoi edges. These stay until deleteEdge removes them
        // together with their Delaunay edge.
        voronoiVerticesVis.remove(t.getCenter());
        trianglesVis.remove(t);

        // cleaning edge-based data structures
        for (int i = 0; i < 3; i++) {
            // unlinking triangle from the list of triangles associated with the edge stored in the HashTable edgeTriangles
            SinglyLinkedList ntriangles = (SinglyLinkedList) edgeTriangles.get(t.getEdge(i));
            if (ntriangles != null) {
                ntriangles.delete(t);

                // if the deleted triangle was the last in the list, remove the entry from the edge hash
                if (ntriangles.isEmpty()) {
                    // Empty lists are removed, so a null lookup in edgeTriangles always means no
                    // triangle uses the edge. crust, skeleton and the region drawing test for
                    // exactly that.
                    edgeTriangles.remove(t.getEdge(i));
                }
            }
        }
    }

    /**
     * Removes the vertex together with all of its edges.
     *
     * @param vertex vertex to be deleted.
     */
    private void deleteVertex(Point vertex) {
        // The vertex leaves verticesVis first. Each of its edges then goes through deleteEdge,
        // which also drops the edge's triangles and Voronoi edge.
        verticesVis.remove(vertex);

        // find all edges of vertex 
        Iterator it = vertexEdges(vertex);
        while (it.hasNext()) {
            Edge tempEdge = (Edge) it.next();
            removeEdge(tempEdge);
        }
    }

    /**
     * Flip edge between two triangles.<br>
     * The given points are taken as 2D points
     *
     * @param p1 first point on the edge
     * @param p2 second point on the edge
     */
    public void flipEdge(Point p1, Point p2) {
        // edge is not in the set
        Edge e = new Edge(p1, p2);
        if (!hasEdge(e)) {
            return;
        }

        // A flip needs exactly two triangles on the edge. Otherwise the edge is removed and
        // nothing is added, so a border edge simply disappears.
        SinglyLinkedList l = (SinglyLinkedList) edgeTriangles.get(e);

        // edge is on the border and there is no edge to flip
        if (l == null || l.size() != 2) {
            // remove the edge as it is not shared by two triangles
            removeEdge(e);
            return;
        }

        // get two triangles sharing the edge
        Iterator it = l.iterator();

        // array to store points of triangles which are not part of the edge
        Point[] temp = new Point[2];

        // traverse the two triangles and get the vertices that are not on the respective edge
        Triangle t = null;
        for (int i = 0; i < 2; i++) {
            t = (Triangle) it.next();

            // save the vertex of the triangle opposite to e
            for (int j = 0; j < 3; j++) {
                if (t.getEdge(j).equals(e)) {
                    // Edge j runs from point j to point j + 1, so point (j + 2) % 3 is the
                    // opposite vertex. For j = 0 that is v2, opposite edge v0-v1.
                    temp[i] = t.getPoint((j + 2) % 3);
                }
            }
        }

        // remove the diagonal from the set
        removeEdge(e);

        // t is the second triangle, with temp[1] as a vertex. intersects therefore tests whether
        // temp[0] lies inside t or the new diagonal crosses t's edge opposite temp[1], which is
        // the removed edge. If neither holds, as for a non-convex quadrilateral, the edge is
        // removed without a replacement.
        if (t.intersects(new Edge(temp[0], temp[1]))) {
            // add the edge to the set (new diagonal)
            addEdge(temp[0], temp[1]);
        }
    }

    /**
     * Adds delaunay edge
     *
     * @param eVis visual probe element of the edge.
     */
    private void insertEdge(LineSegment eVis) {
        Point orig = eVis.getP1();
        Point dest = eVis.getP2();

        Edge e = new Edge(orig, dest);

        // put the edge into hash table with edges
        edgesVis.put(e, eVis);

        // temporary list to store a list of all edges for each endpoints
        SinglyLinkedList l;

        // put edge into the list of origin (create list if it is not there yet)
        l = (SinglyLinkedList) vertexEdges.get(orig);
        // A new edge is listed under both end points. contains keeps each list free of repeats.
        if (l == null) {
            l = new SinglyLinkedList(e);
            vertexEdges.put(orig, l);
        } else if (!l.contains(e)) {
            l.insert(e);
        }
        // put edge into the list of destination (create list if it is not there yet)
        l = (SinglyLinkedList) vertexEdges.get(dest);
        if (l == null) {
            l = new SinglyLinkedList(e);
            vertexEdges.put(dest, l);
        } else if (!l.contains(e)) {
            l.insert(e);
        }

        // The new edge gets its full bisector as Voronoi edge. In VORONOI_EDGES mode addTriangle
        // makes it again, takes it out and reads its end points.
        createVoronoiEdge(orig, dest);

        // checkTriangle reads the lists of both end points, which contain e only after the steps
        // above.
        checkTriangles(e);
    }

    /**
     * Removes the triangles which have e as edge
     *
     * @param e edge to be considered
     */
    private void removeTriangles(Edge e) {
        // detach the list of triangles sharing the edge
        SinglyLinkedList tr = (SinglyLinkedList) edgeTriangles.remove(e);
        // The list is detached first, so removeTriangle finds nothing under e and never changes
        // the list being iterated. It still unlinks each triangle from its other two edges.
        if (tr != null) {
            Iterator it = tr.iterator();
            Triangle t;
            while (it.hasNext()) {
                t = (Triangle) it.next();
                removeTriangle(t);
            }
        }
    }

    /**
     * Creates the respective visual edge of the Voronoi diagram
     *
     * @param orig the origin of the Delaunay edge
     * @param dest the destination of the Delaunay edge
     */
    private void createVoronoiEdge(Point orig, Point dest) {
        // Stores, under the Delaunay edge, a segment along its perpendicular bisector that is long
        // enough to cross the whole area. addTriangle later cuts it down to run from
        // circumcentres.
        Edge e = new Edge(orig, dest);
        // middle of the edge
        double[] middle = new double[2];
        // Integer division is used here. From x = 1 to x = 4 the middle is 1 + 3/2 = 2, not 2.5.
        middle[0] = orig.x + ((dest.x - orig.x) / 2);
        middle[1] = orig.y + ((dest.y - orig.y) / 2);

        //Visual Voronoi edge
        double[] po = new double[2];
        double[] pd = new double[2];

        // direction perpendicular to the edge, going through its middle
        double x = dest.x - orig.x;
        double y = dest.y - orig.y;
        double d = Math.sqrt(x * x + y * y);

        // This is the half-length of the segment. It exceeds the area's diagonal, so the segment
        // leaves the area from any midpoint inside it. For 400 x 400 it is ceil(565.69) + 4 = 570.
        int p = (int) java.lang.Math.ceil(java.lang.Math.sqrt(width * width + height * height)) + 4;

        // These give the unit direction of the edge, and (y, -x) is then its perpendicular.
        x /= d;
        y /= d;

        po[0] = middle[0] + p * y;
        po[1] = middle[1] - p * x;

        pd[0] = middle[0] - p * y;
        pd[1] = middle[1] + p * x;

        Point po1;
        Point pd1;

        // The end points are ordered so that po1 is never on the positive relativeCCW side of the
        // Delaunay edge. Every bisector therefore starts on the same side of its edge.
        if (e.getLine2D().relativeCCW(new Point((int) po[0], (int) po[1])) > 0) {
            po1 = new Point((int) pd[0], (int) pd[1]);
            pd1 = new Point((int) po[0], (int) po[1]);
        } else {
            po1 = new Point((int) po[0], (int) po[1]);
            pd1 = new Point((int) pd[0], (int) pd[1]);

        }

        voronoiEdgesVis.put(e, visualElements.newVoronoiEdge(po1, pd1));

    }

    /**
     * Removes all triangles intersecting the new edge and searches for new
     * triangles formed with it.
     *
     * @param e the new edge
     */
    private void checkTriangles(Edge e) {
        // search all triangles and remove all, which intersect e
        Iterator it = trianglesVis.iteratorKeys();
        // A triangle crossed by the new edge can no longer be a face of the triangulation.
        // Triangles are then searched again from the new edge.
        while (it.hasNext()) {
            Triangle t = (Triangle) it.next();
            if (t.intersects(e)) {
                removeTriangle(t);
            }
        }

        // find new triangles if it is possible
        checkTriangle(e);
    }

    /**
     * Removes an edge from the triangulation and aplies the necessary
     * operations.
     *
     * @param e edge to be removed.
     * @return <code>true</code> if operation successful, <code>false</code>
     * otherwise.
     */
    private boolean deleteEdge(Edge e) {
        // An unknown edge returns false before any other table is touched.
        if (edgesVis.remove(e) == null) {
            return false;
        }

        // The Voronoi edge is removed together with its Delaunay edge.
        voronoiEdgesVis.remove(e);

        // insertEdge lists every edge in edgesVis under both end points, so both lists exist here.
        // Lists left empty are dropped, so vertexEdges holds only vertices that have edges, and
        // only those get a Voronoi region.
        SinglyLinkedList dlist = (SinglyLinkedList) vertexEdges.get(e.getP1());
        dlist.delete(e);
        // if the deleted edge was the last in the list, remove the entry from the vertices hash
        if (dlist.isEmpty()) {
            vertexEdges.remove(e.getP1());
        }
        dlist = (SinglyLinkedList) vertexEdges.get(e.getP2());
        dlist.delete(e);
        // if the deleted edge was the last in the list, remove the entry from the vertices hash
        if (dlist.isEmpty()) {
            vertexEdges.remove(e.getP2());
        }

        // remove triangles with edge e
        removeTriangles(e);

        // Removing e may unblock triangles that e used to cross, so triangles are searched again
        // from every remaining edge. This makes each deletion a full pass over the edge set.
        Iterator it = edgesVis.iteratorKeys();
        while (it.hasNext()) {
            Edge tempEdge = (Edge) it.next();
            checkTriangle(tempEdge);
        }

        return true;
    }

    /**
     * For all edges of two vertices creates a potential triangle and tests
     * whether it is treated properly in the diagonals using the edge <code>
     * e</code>.
     *
     * @param e edge to be considered.
     */
    private void checkTriangle(Edge e) {
        // Whenever this runs, e is listed under both end points, either from insertEdge or from
        // the scan in deleteEdge, so both lists exist. The nested scan costs the product of the
        // two vertex degrees, plus a pass over all edges for each candidate triangle.
        SinglyLinkedList L1 = (SinglyLinkedList) vertexEdges.get(e.getP1());

        // iterate through the list of edges of the edge endpoint e.getP1()
        Iterator it1 = L1.iterator();
        while (it1.hasNext()) {
            Edge e1 = (Edge) it1.next();

            SinglyLinkedList L2 = (SinglyLinkedList) vertexEdges.get(e.getP2());

            // iterate through the second list
            Iterator it2 = L2.iterator();
            while (it2.hasNext()) {
                Edge e2 = (Edge) it2.next();

                // e is listed under both of its end points. Paired with anything it cannot close a
                // triangle over those two points, so it is skipped on either side.
                if ((e1.equals(e)) || (e2.equals(e))) {
                    continue;
                }

                // valid triangle (all points are different)
                Triangle t = null;

                // two edges of the end points of e sharing a vertex close a triangle with e
                if (e1.getP1().equals(e2.getP1())) {
                    // Neither e1 nor e2 is e, so the point they share is the third vertex and
                    // never an end point of e. The ccw flag fixes the vertex order so that equal
                    // triangles compare as rotations.
                    t = new Triangle(e1.getP2(), e2.getP2(), e1.getP1(), true);

                } else if (e1.getP2().equals(e2.getP1())) {
                    t = new Triangle(e1.getP1(), e2.getP2(), e1.getP2(), true);

                } else if (e1.getP2().equals(e2.getP2())) {
                    t = new Triangle(e1.getP1(), e2.getP1(), e1.getP2(), true);

                } else if (e1.getP1().equals(e2.getP2())) {
                    t = new Triangle(e1.getP2(), e2.getP1(), e1.getP1(), true);
                }

                if (t != null) {

                    boolean valid = true;
                    // traverse all the edges and check whether the triangle shall be stored
                    for (Iterator it3 = edgesVis.iteratorKeys(); it3.hasNext();) {
                        // Triangle.intersects reports true for a triangle's own edges, because
                        // each one touches the next edge at their common corner. Skipping them
                        // keeps every candidate from rejecting itself.
                        Edge d = (Edge) it3.next();
                        // omit check of the triangle edges 
                        if (d.equals(t.getE0()) || d.equals(t.getE1()) || d.equals(t.getE2())) {
                            continue;
                        }
                        // a triangle intersected by another edge is not stored
                        if (t.intersects(d)) {
                            valid = false;
                            break;
                        }
                    }

                    // Only triangles crossed by no other edge are stored. The same triangle is
                    // found again from its other two edges, and addTriangle ignores the repeat.
                    if (valid) {
                        addTriangle(t);
                    }

                }
            }
        }

    }

    /**
     * The bounding polygon of the triangulation.
     *
     * @return the polygon of the boundary of the triangulation
     */
    @Override
    public Rectangle getBoundingPolygon() {
        return new Rectangle(0, 0, width, height);
    }

    /**
     * Returns the visual probe elements to be drawn according to the current
     * drawing settings.
     *
     * @return the elements to be drawn as an array of
     * <code>SpatialElement</code>
     */
    @Override
    public SpatialElement[] getSpatialElements() {

        Vector v = new Vector();

        // Each vertex's region starts as the bounding rectangle and is cut down by one half-plane
        // per Voronoi edge of its Delaunay edges. Vertices without edges are absent from
        // vertexEdges and get no region.
        if (drawVoronoi == VORONOI_REGIONS) {
            for (Iterator it1 = vertexEdges.iterator(); it1.hasNext();) {
                // The rectangle is enlarged by 10 on every side, for example -10 to 410 for width
                // 400, so region borders along the boundary lie outside the drawn area.
                java.awt.geom.Area a = new java.awt.geom.Area(new Rectangle(-10, -10, width + 20, height + 20));
                HashTable.Entry entry = (HashTable.Entry) it1.next();
                Point p = (Point) entry.getKey();
                SinglyLinkedList l = (SinglyLinkedList) entry.getValue();
                for (Iterator it = l.iterator(); it.hasNext();) {
                    Edge e = (Edge) it.next();
                    // When only the Voronoi of triangles is drawn, an edge with no triangle
                    // contributes no cut.
                    if (isTrianglesVoronoiDrawn() && edgeTriangles.get(e) == null) {
                        continue;
                    }
                    // An edge whose Voronoi edge was dropped in addTriangle has no entry here and
                    // adds no cut.
                    LineSegment bs = (LineSegment) voronoiEdgesVis.get(e);
                    if (bs == null) {
                        continue;
                    }
                    // Split the bounding rectangle into two along the respective voronoi edge
                    Polygon[] polys = split(new Rectangle(-10, -10, width + 20, height + 20), bs.getLine2D());
                    // the correct polygon is the one containing the current point p
                    for (int i = 0; i < polys.length; i++) {
                        // Only the half containing the vertex is intersected. If neither half
                        // contains p, this edge does not cut the region.
                        if (polys[i] != null) {
                            if (polys[i].getShape().contains(p)) {
                                java.awt.geom.Area b1 = new java.awt.geom.Area(polys[i].getShape());
                                a.intersect(b1);
                            }
                        }
                    }
                }

                // The area outline becomes integer polygons, one for each closed subpath.
                PathIterator pi = a.getPathIterator(null);
                double coords[] = new double[6];
                Vector c = new Vector();
                double lastx = -Double.MAX_VALUE, lasty = -Double.MAX_VALUE;
                while (!pi.isDone()) {
                    int type = pi.currentSegment(coords);
                    if (type != PathIterator.SEG_CLOSE) {
                        // A point within one unit of the previous one is skipped, since it would
                        // round onto or next to the same integer point. SEG_CLOSE is never
                        // skipped.
                        if (new Point2D.Double(coords[0], coords[1]).distance(lastx, lasty) < 1) {
                            pi.next();
                            continue;
                        }
                    }
                    if (type == PathIterator.SEG_CLOSE) {
                        // A polygon needs at least three collected points before the subpath
                        // closes.
                        if (c.size() > 2) {
                            Point[] ppoly = new Point[c.size()];
                            c.toArray(ppoly);
                            // Draw voronoi region
                            Polygon voronoiPolygon = visualElements.newVoronoiRegion(ppoly);
                            // An area can have several subpaths, and only the polygon containing
                            // the vertex is drawn.
                            if (voronoiPolygon.contains(new matrix.structures.spatial.FDT.probe.Point(p))) {
                                v.add(voronoiPolygon);
                            }

                            c.clear();
                        }
                    }
                    c.add(new Point((int) coords[0], (int) coords[1]));
                    lastx = coords[0];
                    lasty = coords[1];
                    pi.next(); // DO not forget this..... it causes an infinite loop

                }

            }
        }
        //-------------------------------------------------------------------------------
        //draw points
        if (drawVertices) {
            for (Iterator it = vertices(); it.hasNext();) {
                v.add(it.next());
            }

        }



        // Voronoi edges, Voronoi vertices and triangles are all nested under drawDelaunay, so
        // hiding Delaunay edges hides them too. Vertices and Voronoi regions are added regardless.
        if (drawDelaunay) {
            // Uses the same tests as crust() and skeleton(). An edge with one or two triangles is
            // drawn either as a crust edge or, in VORONOI_EDGES mode, as its Voronoi edge. Edges
            // without a triangle are not drawn in this mode.
            if (isOnlyCrustDrawn()) {
                for (Iterator it = edgesVis.iterator(); it.hasNext();) {

                    HashTable.Entry entry = (HashTable.Entry) it.next();

                    Edge e = (Edge) entry.getKey();
                    SinglyLinkedList list = (SinglyLinkedList) edgeTriangles.get(e);
                    if (list != null) {
                        Iterator it1 = list.iterator();
                        if (list.size() == 2) {
                            // two triangles sharing the Delaunay edge
                            Triangle t1 = (Triangle) it1.next();
                            Triangle t2 = (Triangle) it1.next();
                            // inCircle test
                            double inCircle = GeometryFunctions.inCircleTest(t1.getCenter(), e.getP1(), e.getP2(), t2.getCenter());

                            if (inCircle > 0) {
                                if (drawVoronoi == VORONOI_EDGES) {
                                    v.add(voronoiEdgesVis.get(e));
                                }
                            } else {
                                v.add(entry.getValue());
                            }
                        } else if (list.size() == 1) {

                            // one triangle sharing the Delaunay edge
                            Triangle t1 = (Triangle) it1.next();

                            if (e.getLine2D().relativeCCW(t1.getCenter()) < 0) {
                                v.add(entry.getValue());
                            } else {
                                if (drawVoronoi == VORONOI_EDGES) {
                                    v.add(voronoiEdgesVis.get(e));
                                }
                            }
                        }
                    }
                } // end of for
            } //end of if (drawOnlyCrust)
            else {
// ---------------------------
//draw edges or arcs
                for (Iterator it = edgesVis.iteratorValues(); it.hasNext();) {
                    v.add(it.next());
                }
//draw voronoi edges
                if (drawVoronoi == VORONOI_EDGES) {

                    for (Iterator it = voronoiEdgesVis.iteratorValues(); it.hasNext();) {
                        v.add(it.next());
                    }
                }
            }

// ---------------------------------------------------------------------
            if (isVoronoiVerticesDrawn()) {
                Iterator it = voronoiVerticesVis.iteratorValues();
                if (isOnlyCrustDrawn()) {
                    for (; it.hasNext();) {
                        v.add(it.next());
                    }
                } else {
                    for (; it.hasNext();) {
                        Object point = it.next();
                        v.add(point);
                    }
                }

            }
//-----------------------------------------------------------------------
//draw triangles
            if (isTrianglesDrawn()) {
                for (Iterator it = trianglesVis.iteratorValues(); it.hasNext();) {
                    v.add(it.next());
                }
            }
        }

//--------------------------------------------------------------------------
        SpatialElement[] spatialElements = new SpatialElement[v.size()];
        v.toArray(spatialElements);
        return spatialElements;
    }

    /**
     * Splits a rectangle into two polygons along the given line.
     *
     * @param r rectangle to be split into two parts
     * @param l line along which the rectangle is split
     */
    private Polygon[] split(Rectangle r, Line2D l) {
        // Each branch handles one pair of crossed sides. The points of each piece follow the
        // rectangle outline on its side of the cut, and top is the side at maxY.
        Line2D top = new Line2D.Double(r.getMinX(), r.getMaxY(), r.getMaxX(), r.getMaxY());
        Line2D bottom = new Line2D.Double(r.getMinX(), r.getMinY(), r.getMaxX(), r.getMinY());
        Line2D left = new Line2D.Double(r.getMinX(), r.getMaxY(), r.getMinX(), r.getMinY());
        Line2D right = new Line2D.Double(r.getMaxX(), r.getMaxY(), r.getMaxX(), r.getMinY());

        Point tl = new Point((int) r.getMinX(), (int) r.getMaxY());
        Point tr = new Point((int) r.getMaxX(), (int) r.getMaxY());
        Point br = new Point((int) r.getMaxX(), (int) r.getMinY());
        Point bl = new Point((int) r.getMinX(), (int) r.getMinY());

        Polygon[] poly = new Polygon[2];

        if (top.intersectsLine(l)) {
            Point is = GeometryFunctions.lineIntersection(top, l);
            Point is2;
            if (bottom.intersectsLine(l)) {
                is2 = GeometryFunctions.lineIntersection(bottom, l);
                Point[] temp1 = {tl, is, is2, bl};
                poly[0] = new Polygon(temp1);
                Point[] temp2 = {tr, is, is2, br};
                poly[1] = new Polygon(temp2);
            } else {
                if (left.intersectsLine(l)) {
                    is2 = GeometryFunctions.lineIntersection(left, l);
                    Point[] temp1 = {tl, is, is2};
                    poly[0] = new Polygon(temp1);
                    Point[] temp2 = {tr, is, is2, bl, br};
                    poly[1] = new Polygon(temp2);
                } else {
                    is2 = GeometryFunctions.lineIntersection(right, l);
                    Point[] temp1 = {tr, is, is2};
                    poly[0] = new Polygon(temp1);
                    Point[] temp2 = {tl, is, is2, br, bl};
                    poly[1] = new Polygon(temp2);
                }
            }
        } else {

            if (bottom.intersectsLine(l)) {
                Point is = GeometryFunctions.lineIntersection(bottom, l);
                Point is2;
                if (left.intersectsLine(l)) {
                    is2 = GeometryFunctions.lineIntersection(left, l);
                    Point[] temp1 = {bl, is, is2};
                    poly[0] = new Polygon(temp1);
                    Point[] temp2 = {br, is, is2, tl, tr};
                    poly[1] = new Polygon(temp2);
                } else {
                    is2 = GeometryFunctions.lineIntersection(right, l);
                    Point[] temp1 = {br, is, is2};
                    poly[0] = new Polygon(temp1);
                    Point[] temp2 = {bl, is, is2, tr, tl};
                    poly[1] = new Polygon(temp2);
                }
            } else { // neither top nor bottom, so it crosses left and right
                Point is = GeometryFunctions.lineIntersection(left, l);
                Point is2 = GeometryFunctions.lineIntersection(right, l);

                Point[] temp1 = {is, is2, tr, tl};
                poly[0] = new Polygon(temp1); // Up
                Point[] temp2 = {is, is2, br, bl};
                poly[1] = new Polygon(temp2); // Down
            }
        }
        return poly;
    }

    /**
     * This method is not needed for painting style support
     *
     * @return <code>false</code>
     */
    @Override
    public boolean hasPaintingStyleDecorator() {
        return false;
    }

    /**
     * This method is not needed for painting style support
     *
     * @return <code>null</code>
     */
    @Override
    public PaintingStyleDecorator getPaintingStyleDecorator() {
        Note.warning(this, "Operation not implemented.");
        return null;
    }

    /**
     * This method is not applicable to Triangulation, therefore it only prints
     * a warning. It cannot insert a <code>SpatialComparable</code>
     *
     * @param obj element to be inserted
     */
    @Override
    public void insert(SpatialComparable obj) {
        Note.warning(this, "Operation not implemented.");
    }

    /**
     * The triangulation has no sub areas.
     *
     * @return an empty array
     */
    @Override
    public Area[] getSubAreas() {
        return new Area[0];
    }

    /**
     * This method is not applicable to Triangulation, therefore it only prints
     * a warning. It cannot remove an <code>Area</code>
     *
     * @param a the area to be removed
     */
    @Override
    public void removeSubArea(Area a) {
        Note.warning(this, "Operation not implemented.");
    }

    /**
     * This method is not needed for painting style support
     *
     * @param psd painting style decorator with the info how to paint this
     * spatial element
     */
    @Override
    public void setPaintingStyleDecorator(PaintingStyleDecorator psd) {
        Note.warning(this, "Operation not implemented.");
    }

    /**
     * Implemented only to get it will return the Triangulation itself. It does
     * not make much sense in this context since Triangulation itself is not an
     * "element" per se.
     *
     * @return this <code>Triangulation</code> itself (which is the element)
     */
    @Override
    public Object getElement() {
        return this;
    }

    /**
     * This method is not applicable to Triangulation, therefore it only prints
     * a warning.
     *
     * @param obj the element to be set
     */
    @Override
    public void setElement(Object obj) {
        Note.warning(this, "Operation not implemented.");
    }

    /**
     * Adding an area to this is impossible as it makes no sense in this context
     * to contain another area. This just prints a warning message.
     *
     * @param a the area to set as a leaf
     */
    @Override
    public void addSubArea(Area a) {
        Note.warning(this, "Operation not implemented.");
    }

    /**
     * This method is not applicable to Triangulation, therefore it only prints
     * a warning. It cannot delete a <code>SpatialComparable</code>
     *
     * @param obj the element to be deleted
     */
    @Override
    public void delete(SpatialComparable obj) {
        Note.warning(this, "Operation not implemented.");
    }

    /**
     * Represents a visual probe edge of the triangulation.
     */
    private class Edge implements Serializable {

        Point orig; // origin point
        Point dest; // destination point

        private static final long serialVersionUID = 4641442618711605928L;

        /**
         * Default constructor.
         *
         * @param o origin point of the edge
         * @param d destination point of the edge
         */
        public Edge(Point o, Point d) {
            orig = o;
            dest = d;
        }

        /**
         * Returns the <code>Line2D</code> associated with this edge.
         *
         * @return the <code>Line2D</code> associated with this edge
         */
        public Line2D getLine2D() {
            return new Line2D.Double(orig.x, orig.y, dest.x, dest.y);
        }

        /**
         * Returns origin point of the edge.
         *
         * @return origin point.
         */
        public Point getP1() {
            return orig;
        }

        /**
         * Returns destination point of the edge.
         *
         * @return destination point.
         */
        public Point getP2() {
            return dest;
        }

        /*
         * Two edges are equal iff both have the same points (modulo order). 
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Edge)) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            Edge e = (Edge) obj;

            return (getP1().equals(e.getP1()) && getP2().equals(e.getP2()))
                    || (getP1().equals(e.getP2()) && getP2().equals(e.getP1()));
        }

        /*
         * The hashcode of an edge is the hashcode of the string built from
         * the coordinates of its middle point, so it does not depend on the order
         * of the end points.
         */
        @Override
        public int hashCode() {
            // The hash must agree with equals, which ignores endpoint order, so it is built from
            // the midpoint. getX() is a double, so halving is exact before truncation. (1,2)-(4,2)
            // gives 1 + 3/2.0 = 2.5 and (4,2)-(1,2) gives 4 - 1.5 = 2.5, so both truncate to 2 and
            // hash the string "2-2". Different edges with the same truncated midpoint collide and
            // are told apart by equals.
            Point midp = new Point((int) (getP1().x + ((getP2().getX() - getP1().x) / 2)), (int) (getP1().y + ((getP2().getY() - getP1().y) / 2)));
            return new StringBuffer().append(midp.x).append('-').append(midp.y).toString().hashCode();
        }

        @Override
        public String toString() {
            return new StringBuilder().append("(").append(orig.getX()).append(",").append(orig.getY()).append(")->(").append(dest.getX()).append(",").append(dest.getY()).append(")").toString();
        }
    }

    /**
     * Represents a triangle
     */
    private class Triangle implements Serializable {

        private Point cc; // circumcircle center
        private Edge e0; // edge 0
        private Edge e1; // edge 1
        private Edge e2; // edge 2
        private Point v0;
        private Point v1;
        private Point v2;
        private static final long serialVersionUID = 4386273839625701398L;

        /**
         * Constructor. <p> The vertices are kept in the given order and the
         * circumcircle is computed.
         *
         * @param v0 the first point of the triangle
         * @param v1 the second point of the triangle
         * @param v2 the third point of the triangle
         */
        public Triangle(Point v0, Point v1, Point v2) {
            this(v0, v1, v2, false);
        }

        /**
         * Constructor. <p> If the parameter <code>ccwOrder</code> says so, the
         * vertices are iterated in counter-clockwise order and the
         * circumcircle is computed.
         *
         * @param v0 the first point of the triangle
         * @param v1 the second point of the triangle
         * @param v2 the third point of the triangle
         * @param ccwOrder whether to order ccw the points or not
         */
        public Triangle(Point v0, Point v1, Point v2, boolean ccwOrder) {
            // getPoint, getEdge and equals follow the order in v, which may be rearranged, while
            // v0..v2 keep the given order. Only intersects uses v0..v2, and the outline is the
            // same either way.
            Point[] v = new Point[]{v0, v1, v2};
            if (ccwOrder) {
                GeometryFunctions.ccwOrder(v);
            }
            e0 = new Edge(v[0], v[1]);
            e1 = new Edge(v[1], v[2]);
            e2 = new Edge(v[2], v[0]);
            Ellipse2D circumcircle = GeometryFunctions.circumcircle(v);
            // The circumcentre is truncated to integer coordinates. It is used as the Voronoi
            // vertex and for the crust and skeleton tests.
            cc = new Point((int) circumcircle.getCenterX(), (int) circumcircle.getCenterY());
            this.v0 = v0;
            this.v1 = v1;
            this.v2 = v2;
        }

        public Point getCenter() {
            return cc;
        }

        /**
         * Returns the first edge of the triangle.
         *
         * @return the first edge of the triangle
         */
        public Edge getE0() {
            return e0;
        }

        /**
         * Returns the second edge of the triangle.
         *
         * @return the second edge of the triangle
         */
        public Edge getE1() {
            return e1;
        }

        /**
         * Returns the third edge of the triangle.
         *
         * @return the third edge of the triangle
         */
        public Edge getE2() {
            return e2;
        }

        /**
         * Returns <code>i</code>-th point of the triangle (0, 1, or 2) or null,
         * if none of them.
         *
         * @param i number from the range <0,2> designating the point to be
         * returned
         * @return the point of the triangle <code>i</code> or <code>null</code>
         * if there is no such point
         */
        public Point getPoint(int i) {
            switch (i) {
                case 0:
                    return getE0().getP1();
                case 1:
                    return getE1().getP1();
                case 2:
                    return getE2().getP1();
                default:
                    return null;
            }
        }

        /**
         * Returns the points (the vertices) of the triangle.
         *
         * @return the points (the vertices) of the triangle
         */
        public Point[] getPoints() {
            return new Point[]{getPoint(0), getPoint(1), getPoint(2)};
        }

        /**
         * Returns <code>i</code>-th edge of the triangle (0, 1, or 2).
         *
         * @param i the number of the edge to be returned (from the range <0,2>)
         * @return the edge of the triangle
         */
        public Edge getEdge(int i) {
            switch (i) {
                case 0:
                    return getE0();
                case 1:
                    return getE1();
                case 2:
                    return getE2();
                default:
                    return null;
            }
        }

        /**
         * Finds whether the triangle and the edge intersect. It returns
         * <code>true</code> iff an edge (and not a point) of the triangle is
         * in intersection with this <code>Edge</code>.
         *
         * @param e the edge to test the intersection with
         * @return <code>true</code> iff an edge (and not a point) of the
         * triangle is in intersection with this <code>Edge</code>
         */
        public boolean intersects(Edge e) {
            // An intersection only in a triangle vertex does not count, but a
            // crossing of a triangle edge or an edge lying inside the triangle does.
            GeneralPath t = new GeneralPath();
            // The closed outline is used for the containment tests below.
            t.moveTo(v0.x, v0.y);
            t.lineTo(v1.x, v1.y);
            t.lineTo(v2.x, v2.y);
            t.closePath();

            for (int i = 0; i < 3; i++) {
                // point on the edge is overlapping one of the triangle endpoints
                if (getPoint(i).equals(e.getP1())) {
                    // the other end point is inside t or e crosses the opposite edge of t
                    if (t.contains(e.getP2()) || getEdge((i + 1) % 3).getLine2D().intersectsLine(e.getLine2D())) {
                        // The first corner shared with e decides the result. e intersects t when
                        // its other end lies inside t or it crosses the edge opposite that corner,
                        // which is edge (i + 1) % 3 (for corner v0 that is v1-v2). Segments that
                        // touch only at an end point count as crossing, so each of t's own edges
                        // also reports true here.
                        return true;
                    } // edge does not overlap any other boundary of t 
                    else {
                        return false;
                    }
                } else if (getPoint(i).equals(e.getP2())) {
                    if (t.contains(e.getP1()) || getEdge((i + 1) % 3).getLine2D().intersectsLine(e.getLine2D())) {
                        return true;
                    } // edge does not overlap any other boundary of t 
                    else {
                        return false;
                    }
                }
            }

            // edge crosses any of the triangle boundaries or both its points are in the triangle t
            if (getE0().getLine2D().intersectsLine(e.getLine2D()) || getE1().getLine2D().intersectsLine(e.getLine2D()) || getE2().getLine2D().intersectsLine(e.getLine2D()) || (t.contains(e.getP2()) && t.contains(e.getP1()))) {
                // non empty intersection 
                return true;
            }

            return false;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("{ ").append(getE0()).append(" -> ").append(getE1()).append(" -> ").append(getE2()).append(" }").toString();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Triangle)) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            Triangle t = (Triangle) obj;

            // order of the triangle edges is irrelevant
            if ((getE0().equals(t.getE0()) && getE1().equals(t.getE1()) && getE2().equals(t.getE2())) || (getE0().equals(t.getE1()) && getE1().equals(t.getE2()) && getE2().equals(t.getE0())) || (getE0().equals(t.getE2()) && getE1().equals(t.getE0()) && getE2().equals(t.getE1()))) {
                // Only cyclic rotations of the edges match, not mirrored orders. checkTriangle
                // builds every triangle in ccw order, so the same three vertices always yield a
                // rotation.
                return true;
            } else {
                return false;
            }
        }

        /*
         * The hashcode of a triangle is the sum of the hashcodes of its edges.
         */
        @Override
        public int hashCode() {
            // A sum does not change when the edges are rotated, which keeps it consistent with
            // equals.
            return getE0().hashCode() + getE1().hashCode() + getE2().hashCode();
        }
    }

    /**
     * Visual probe elements for the <code>Triangulation</code>. The visual
     * elements are uses to create particular visual elements to be drawn. Try
     * to extend this class and redefine particular visual probe elements
     * creation to change appearance.
     *
     * @see Triangulation
     */
    public static class VisualElements implements Serializable {

        /**
         * @serial serial version UID.
         */
        private static final long serialVersionUID = 6662775633832999400L;

        /**
         * Returns a new vertex visual probe element.
         *
         * @param v the point to create the visual probe element from.
         * @return a new vertex visual probe element.
         */
        protected matrix.structures.spatial.FDT.probe.Point newVertex(Point v) {
            // Each element gets its own new PaintingStyleDecorator, so restyling one element never
            // changes another.
            return new matrix.structures.spatial.FDT.probe.Point(v, new PaintingStyleDecorator());
        }

        /**
         * Returns a new edge visual probe element.
         *
         * @param orig the point of origin.
         * @param dest the point of destination.
         * @return a new edge visual probe element.
         */
        protected LineSegment newDelaunayEdge(Point orig, Point dest) {
            return new LineSegment(orig, dest, new PaintingStyleDecorator());
        }

        /**
         * Returns a new triangle visual probe element.
         *
         * @param vertices the three point from which triangle is constructed.
         * @return a new triangle visual probe element.
         */
        protected matrix.structures.spatial.FDT.probe.Triangle newTriangle(Point[] vertices) {
            return new matrix.structures.spatial.FDT.probe.Triangle(vertices, new PaintingStyleDecorator());
        }

        /**
         * Returns a new voronoi vertex visual probe element.
         *
         * @param v the point to create the visual probe element from.
         * @return a new vertex visual probe element.
         */
        protected matrix.structures.spatial.FDT.probe.Point newVoronoiVertex(Point v) {
            return new matrix.structures.spatial.FDT.probe.Point(v, new PaintingStyleDecorator());
        }

        /**
         * Returns a new voronoi edge visual probe element.
         *
         * @param orig the point of origin.
         * @param dest the point of destination.
         * @return a new voronoi edge visual probe element.
         */
        protected LineSegment newVoronoiEdge(Point orig, Point dest) {
            return new LineSegment(orig, dest, new PaintingStyleDecorator());
        }

        /**
         * Returns a new voronoi region visual probe element.
         *
         * @param vertices the points of the region boundary.
         * @return a new voronoi region polygon
         */
        protected Polygon newVoronoiRegion(Point[] vertices) {
            return new Polygon(vertices, new PaintingStyleDecorator());
        }

        /**
         * Called when Delaunay edges are hidden; does nothing by default.
         */
        protected void hideDelaunay() {
        }

        /**
         * Called when Delaunay edges are shown; does nothing by default.
         */
        protected void showDelaunay() {
        }

        /**
         * Called when the Voronoi diagram is hidden; does nothing by default.
         */
        protected void hideVoronoi() {
        }
    }
}
