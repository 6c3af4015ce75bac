/*
 * Each visit returns what accept returns; accept tests the kinds in a fixed order, Array first, so
 * an object of two kinds gets the earlier method.
 */
package matrix.structures.util;

import matrix.structures.FDT.Array;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.Graph;
import matrix.structures.FDT.LinkedList;
import matrix.structures.FDT.Struct;
import matrix.structures.FDT.Tree;
import matrix.structures.FDT.indexed.StaticLinkedList;

/**
 * A visitor of structures, one method a kind; FDTVisitAssistant.accept picks the method.
 */
public interface FDTVisitor {

	/**
	 * Called for an object that is not an FDT.
	 */
	public Object visitNonFDT(Object object);

	/**
	 * Called for an FDT of no listed kind whose element is neither null nor another FDT.
	 */
	public Object visit(FDT fdt);

	public Object visit(Array array);

	public Object visit(Struct struct);

	public Object visit(LinkedList list);

	public Object visit(StaticLinkedList list);

	/**
	 * Also called with null, which accept treats as the empty tree.
	 */
	public Object visit(Tree tree);

	public Object visit(Graph graph);
}
