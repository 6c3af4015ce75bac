package matrix.structures.spatial;

import java.awt.Rectangle;

import matrix.structures.FDT.FDT;
import matrix.structures.spatial.FDT.probe.SpatialElement;

/**
 * A two-dimensional area: spatial elements to draw and sub-areas drawn on top
 * of each other in order.
 */
public interface Area extends FDT {

	public Rectangle getBoundingPolygon();

	public SpatialElement[] getSpatialElements();

	public boolean hasPaintingStyleDecorator();

	public PaintingStyleDecorator getPaintingStyleDecorator();

	public void setPaintingStyleDecorator(PaintingStyleDecorator psd);

	public void insert(SpatialComparable element);

	public void delete(SpatialComparable element);

	public Area[] getSubAreas();

	public void addSubArea(Area area);

	public void removeSubArea(Area area);
}
