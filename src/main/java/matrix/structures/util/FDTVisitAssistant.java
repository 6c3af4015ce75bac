package matrix.structures.util;

import matrix.structures.FDT.Array;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.Graph;
import matrix.structures.FDT.LinkedList;
import matrix.structures.FDT.Struct;
import matrix.structures.FDT.Tree;
import matrix.structures.FDT.indexed.StaticLinkedList;

/**
 * Calls the visitor's method for the runtime type of an object.
 */
public class FDTVisitAssistant {

	/**
	 * Visits o by its kind: Array, Struct, LinkedList, StaticLinkedList, Tree or Graph. null is
	 * visited as the empty tree. Any other FDT whose element is a structure or null wraps that
	 * element (as a search tree wraps its root node) and is visited through it; the rest are
	 * visited as FDTs, and objects that are no FDT by visitNonFDT.
	 */
	public static Object accept(Object o, FDTVisitor v) {
		if (o == null)
			return v.visit((Tree) null);
		if (o instanceof Array)
			return v.visit((Array) o);
		if (o instanceof Struct)
			return v.visit((Struct) o);
		if (o instanceof LinkedList)
			return v.visit((LinkedList) o);
		if (o instanceof StaticLinkedList)
			return v.visit((StaticLinkedList) o);
		if (o instanceof Tree)
			return v.visit((Tree) o);
		if (o instanceof Graph)
			return v.visit((Graph) o);
		if (o instanceof FDT) {
			Object e = ((FDT) o).getElement();
			if ((e == null || e instanceof FDT) && e != o)
				return accept(e, v);
			return v.visit((FDT) o);
		}
		return v.visitNonFDT(o);
	}
}
