package matrix.structures.FDT;

import matrix.structures.FDT.substructures.Vertex;

/**
 * A graph: a set of vertices. The edges are the successors of the vertices.
 */
public interface Graph extends FDT {

	public void addVertex(Object vertex);

	public Vertex[] getVertices();
}
