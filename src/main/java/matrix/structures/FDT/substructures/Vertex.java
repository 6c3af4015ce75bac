package matrix.structures.FDT.substructures;

import matrix.structures.FDT.FDT;

/**
 * A vertex of a graph, with references to its successors.
 */
public interface Vertex extends FDT {

	public void addSuccessor(Vertex vertex);

	public Vertex[] getSuccessors();
}
