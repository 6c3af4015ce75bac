package matrix.structures.spatial.FDT.probe;

import java.io.Serializable;

import matrix.structures.memory.VirtualObject;
import matrix.structures.spatial.PaintingStyleDecorator;
import matrix.structures.spatial.SpatialComparable;

/**
 * A shape drawn in an area. Its painting style is kept in a memory cell, so
 * restyling it is part of an animation step.
 */
public abstract class SpatialElement implements SpatialComparable, Serializable {
	private static final long serialVersionUID = 1L;

	private final VirtualObject psd = new VirtualObject(null, this, "psd");

	private boolean draggable;

	public void setPaintingStyleDecorator(PaintingStyleDecorator psd) {
		this.psd.setObject(psd);
	}

	public PaintingStyleDecorator getPaintingStyleDecorator() {
		return (PaintingStyleDecorator) psd.getObject();
	}

	/**
	 * Sets whether the user may drag (and so click) this element.
	 */
	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	/**
	 * Returns a text that names this object, the same as long as it lives.
	 */
	public String getIdentityString() {
		return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
	}
}
