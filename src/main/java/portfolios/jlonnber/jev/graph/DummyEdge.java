/*
 * Draws a blue happens-before edge that carries no dependency and reports no inputs or outputs for
 * any operation.
 */
package portfolios.jlonnber.jev.graph;

import java.awt.Color;

import portfolios.jlonnber.jev.model.Operation;

/**
 * A happens-before edge between two DDGVertices. 
 */
public class DummyEdge extends DDGEdge {
	DummyEdge(DDGVertex f, DDGVertex t) {
		super(f, t, null);
		setReferenceColor(null, Color.blue);
	}

	public String getLabel() {
		return "happens-before";
	}

	public boolean inputsTo(Operation p) {
		return false;
	}

	public boolean outputsTo(Operation p) {
		return false;
	}
	
	/**
	 * True when both endpoints return the identical thread object.
	 */
	public boolean sameThread() {
		if (from.getThread() == to.getThread())
			return true;
		
		return false;
	}
}
