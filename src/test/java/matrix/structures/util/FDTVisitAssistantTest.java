/*
 * Tests that FDTVisitAssistant.accept calls the visitor method that fits the argument's runtime
 * type and looks through wrapper structures to what they hold. The NAMES visitor returns the
 * method it got with its argument, so each assertion shows which method was chosen.
 */
package matrix.structures.util;

import static org.junit.Assert.assertEquals;

import matrix.structures.CDT.probe.BinSearchTree;
import matrix.structures.CDT.probe.Stack;
import matrix.structures.FDT.Array;
import matrix.structures.FDT.BinaryTree;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.Graph;
import matrix.structures.FDT.LinkedList;
import matrix.structures.FDT.Struct;
import matrix.structures.FDT.Tree;
import matrix.structures.FDT.indexed.StaticLinkedList;
import matrix.structures.FDT.probe.Table;
import matrix.structures.code.probe.PseudoCode;

import org.junit.Test;

public class FDTVisitAssistantTest {

	/** Names the method called and what it got. */
	private static final FDTVisitor NAMES = new FDTVisitor() {
		public Object visitNonFDT(Object o) { return "nonFDT " + o; }
		public Object visit(FDT f) { return "FDT " + f.getElement(); }
		public Object visit(Array a) { return "Array"; }
		public Object visit(Struct s) { return "Struct"; }
		public Object visit(LinkedList l) { return "LinkedList"; }
		public Object visit(StaticLinkedList l) { return "StaticLinkedList"; }
		public Object visit(Tree t) { return "Tree " + (t == null ? null : t.getElement()); }
		public Object visit(Graph g) { return "Graph"; }
	};

	@Test
	public void dispatchesOnRuntimeTypeAndThroughWrappers() {
		// null goes to visit(Tree) with a null tree, which is why that method checks for null.
		assertEquals("Tree null", FDTVisitAssistant.accept(null, NAMES));
		assertEquals("nonFDT x", FDTVisitAssistant.accept("x", NAMES));
		// A Stack is reported through visit(Array).
		assertEquals("Array", FDTVisitAssistant.accept(new Stack(), NAMES));
		assertEquals("Tree K", FDTVisitAssistant.accept(new BinaryTree("K"), NAMES));
		BinSearchTree t = new BinSearchTree();
		// An empty BinSearchTree reaches visit(Tree) with no element; after Table "K" is inserted,
		// the element is K.
		assertEquals("Tree null", FDTVisitAssistant.accept(t, NAMES));
		t.insert(new Table("K"));
		assertEquals("Tree K", FDTVisitAssistant.accept(t, NAMES));
		PseudoCode code = new PseudoCode();
		// The element handed to visit(FDT) is the text between the markers of the current
		// location: location 1 gives "a b" and location 10 gives "c", so the "_10" marker is not
		// taken for "_1".
		code.setCodeLines(new String[] {"_1 a", "b _/1", "_10 c _/10"});
		code.setLocation(1);
		assertEquals("FDT a b", FDTVisitAssistant.accept(code, NAMES));
		code.setLocation(10);
		assertEquals("FDT c", FDTVisitAssistant.accept(code, NAMES));
		// An FDT whose element is itself must still end in visit(FDT) and not follow its element
		// again and again.
		FDT self = new FDT() {
			public Object getElement() { return this; }
			public void setElement(Object e) { }
			public String toString() { return "self"; }
		};
		assertEquals("FDT self", FDTVisitAssistant.accept(self, NAMES));
	}
}
