package content.exercises.sda.structures;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import matrix.structures.memory.VirtualObject;
import matrix.structures.spatial.Area;
import matrix.structures.spatial.FDT.probe.SpatialElement;
import matrix.structures.spatial.PaintingStyleDecorator;
import matrix.structures.spatial.SpatialComparable;
import matrix.util.Note;

/**
 * An area that holds a stack of spatial elements and a list of sub-areas. Both
 * are kept in memory cells, so pushing and clearing are part of animation
 * steps.
 */
public class SimpleStack implements Area {
    private static final long serialVersionUID = 1L;

    /**
     * the bounds as the callers give them, the area from the origin with the
     * exercise's width and height
     */
    private final Rectangle bounds;

    private final VirtualObject elements = new VirtualObject(Collections.EMPTY_LIST, this, "elements");

    private final VirtualObject subAreas = new VirtualObject(Collections.EMPTY_LIST, this, "subAreas");

    public SimpleStack() {
        this(new Rectangle());
    }

    public SimpleStack(Rectangle bounds) {
        this.bounds = bounds;
    }

    public void ADTPush(Object element) {
        add(elements, element);
    }

    public boolean ADTIsEmpty() {
        return list(elements).isEmpty();
    }

    /**
     * Removes the pushed elements; the sub-areas stay.
     */
    public void clear() {
        if (!ADTIsEmpty())
            elements.setObject(Collections.EMPTY_LIST);
    }

    public Rectangle getBoundingPolygon() {
        return bounds;
    }

    /**
     * Returns the pushed spatial elements, the first pushed first.
     */
    public SpatialElement[] getSpatialElements() {
        List<SpatialElement> out = new ArrayList<SpatialElement>();
        for (Object o : list(elements))
            if (o instanceof SpatialElement)
                out.add((SpatialElement) o);
        return out.toArray(new SpatialElement[out.size()]);
    }

    public void insert(SpatialComparable element) {
        ADTPush(element);
    }

    public void delete(SpatialComparable element) {
        remove(elements, element);
    }

    public Area[] getSubAreas() {
        List l = list(subAreas);
        return (Area[]) l.toArray(new Area[l.size()]);
    }

    public void addSubArea(Area area) {
        add(subAreas, area);
    }

    public void removeSubArea(Area area) {
        remove(subAreas, area);
    }

    public boolean hasPaintingStyleDecorator() {
        return false;
    }

    public PaintingStyleDecorator getPaintingStyleDecorator() {
        return null;
    }

    public void setPaintingStyleDecorator(PaintingStyleDecorator psd) {
        Note.warning(this, "Operation not implemented.");
    }

    /**
     * Returns the text of the contents, as toString does; an area holding
     * itself would make visitors that unwrap elements loop.
     */
    public Object getElement() {
        return toString();
    }

    public void setElement(Object element) {
        Note.warning(this, "Operation not implemented.");
    }

    /**
     * Returns the pushed elements, then the contents of each sub-area in
     * braces.
     */
    public String toString() {
        return text(this);
    }

    private static String text(Area area) {
        StringBuilder b = new StringBuilder();
        for (SpatialElement e : area.getSpatialElements())
            b.append(b.length() > 0 ? " " : "").append(e);
        for (Area a : area.getSubAreas())
            b.append(b.length() > 0 ? " " : "").append('{').append(text(a)).append('}');
        return b.toString();
    }

    private static List list(VirtualObject cell) {
        return (List) cell.getObject();
    }

    private static void add(VirtualObject cell, Object o) {
        List l = new ArrayList(list(cell));
        l.add(o);
        cell.setObject(Collections.unmodifiableList(l));
    }

    private static void remove(VirtualObject cell, Object o) {
        List l = new ArrayList(list(cell));
        if (l.remove(o))
            cell.setObject(Collections.unmodifiableList(l));
    }
}
