/*
 * Marks a point in time on a node's vertical timeline as an invisible graph vertex of size 1×1.
 * Its x follows the node, and its y grows by 20 pixels per time unit, starting at 350. It has no
 * successors, and its setters do nothing.
 */
package portfolios.jlonnber.networks.data;

import java.awt.Dimension;
import java.awt.Graphics;

import matrix.structures.FDT.substructures.Vertex;
import matrix.visual.VisualGraphComponent;

public class EventPoint implements Vertex {
	int timestamp;
	protected NetNode node;
	static final int timescale = 20;
	EventPoint(NetNode node, int timestamp) {
		this.timestamp = timestamp;
		this.node = node;
	}

	public void addSuccessor(Vertex successor) {
	}
	public Object getElement() { return toString(); }

	public Vertex[] getSuccessors() {
		return new Vertex[0];
	}
	public void removeSuccessor(Vertex successor) { }
	public void setElement(Object element) { }
	public void setSuccessors(Vertex[] successors) { }

	public int getX() {
		return node.getX();
	}
	public int getY() {
		// Example: timestamp 3 gives y = 350 + 3 × 20 = 410.
		return 350 + timestamp * timescale;
	}

	public VisualGraphComponent graphVertex() {
	  return new VisualGraphComponent(this) {
	  	public java.awt.Dimension getPreferredSize() {
	  		return new java.awt.Dimension(1,1);
	  	}

	  	public void paintComponent(Graphics g) { }
	  };
	}

}
