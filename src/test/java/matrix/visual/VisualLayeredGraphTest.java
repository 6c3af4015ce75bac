/*
 * Builds a small cyclic graph from minimal vertex classes, lets StructurePanel choose its visual,
 * and checks the layered layout. The layout must hold all four vertices, no reference may join two
 * items in one layer, and exactly one reference must run against the others.
 */
package matrix.visual;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import matrix.animation.Animator;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.Graph;
import matrix.structures.FDT.substructures.Vertex;
import matrix.uitools.StructurePanel;
import matrix.util.configuration.MatrixConfiguration;

public class VisualLayeredGraphTest {

	/**
	 * Successors are returned in insertion order; the graph holds only the vertex array it is
	 * given.
	 */
	static class V implements Vertex {
		final List<Vertex> out = new ArrayList<Vertex>();
		public void addSuccessor(Vertex v) { out.add(v); }
		public Vertex[] getSuccessors() { return out.toArray(new Vertex[0]); }
		public Object getElement() { return null; }
		public void setElement(Object e) { }
	}

	static class G implements Graph {
		final Vertex[] vertices;
		G(Vertex... v) { vertices = v; }
		public void addVertex(Object v) { }
		public Vertex[] getVertices() { return vertices; }
		public Object getElement() { return null; }
		public void setElement(Object e) { }
	}

	/**
	 * Reads the layout's layers field, one Vector per layer, and returns the index of the layer
	 * that contains c.
	 */
	int layer(VisualLayeredGraph g, Object c) {
		for (int i = 0; i < g.layers.size(); i++)
			if (((Vector) g.layers.get(i)).contains(c))
				return i;
		throw new AssertionError("not in a layer");
	}

	/** a -> b -> c -> a and c -> d, given only a: one reference of the cycle goes up, all others down. */
	@Test
	public void referencesGoDownExceptOneThatBreaksTheCycle() {
		V a = new V(), b = new V(), c = new V(), d = new V();
		a.addSuccessor(b);
		b.addSuccessor(c);
		c.addSuccessor(a);
		c.addSuccessor(d);
		MatrixConfiguration.setInputStream(null);
		StructurePanel panel = new StructurePanel(new Animator());
		// Only a is given; b, c and d must be reached by following successors.
		panel.setStructures(new FDT[] { new G(a) });
		VisualLayeredGraph g = (VisualLayeredGraph) panel.getVisualComponents()[0];
		g.setInvalid();
		assertEquals(4, g.getItemCount());
		int up = 0;
		for (Object o : g.getLinks()) {
			VisualReference r = (VisualReference) o;
			// No reference may join two items in the same layer.
			assertNotEquals(layer(g, r.getFrom()), layer(g, r.getTo()));
			// Counts references whose target layer index is higher than the source's; one is
			// expected, the reference that breaks the cycle.
			if (layer(g, r.getFrom()) < layer(g, r.getTo()))
				up++;
		}
		// One link per successor reference: a to b, b to c, c to a and c to d.
		assertEquals(4, g.getLinks().length);
		assertEquals(1, up);
	}
}
