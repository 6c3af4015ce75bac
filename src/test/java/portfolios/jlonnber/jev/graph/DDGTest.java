/*
 * Compiles a small class T, writes a hand-built trace of its main with TraceFile, and loads it
 * into a DDG. The tests show vertices step by step: data sources of the last line, data uses
 * leaving a line, collapsing into main, and the control edge from the calling line into add. The
 * tests reach operations by taking the first input of one operation and then its source or parent.
 */
package portfolios.jlonnber.jev.graph;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import matrix.structures.FDT.substructures.Vertex;
import portfolios.jlonnber.jev.model.DataDependency;
import portfolios.jlonnber.jev.model.Operation;
import portfolios.jlonnber.jev.model.StartingPoint;
import portfolios.jlonnber.jev.model.TraceFile;

public class DDGTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The numbers in the expected labels, 9, 10 and 11, count lines of this source from 1: f =
	 * add(a, b), int c = f and f = c * 2.
	 */
	static final String T = "public class T {\n"
			+ "\tstatic int f;\n"
			+ "\n"
			+ "\tstatic int add(int x, int y) { return x + y; }\n"
			+ "\n"
			+ "\tpublic static void main(String[] args) {\n"
			+ "\t\tint a = 2;\n"
			+ "\t\tint b = 3;\n"
			+ "\t\tf = add(a, b);\n"
			+ "\t\tint c = f;\n"
			+ "\t\tf = c * 2;\n"
			+ "\t}\n"
			+ "}\n";

	/** The trace of T.main calling add(2, 3), as the tracer writes it. */
	public static File traceOfT(File dir) throws Exception {
		// The ids 1 and 2 are the method keys of main and add, and object 100, the args array,
		// gets type name 3.
		TraceFile trace = new TraceFile(dir, "T", T)
				.string(1, "T:main:([Ljava/lang/String;)V").string(2, "T:add:(II)I")
				.string(3, "java.lang.String[]").type(100, 3);
		trace.thread(1).tag('|').l(100).i(0).tag('{').l(1).tag('A').l(100)
				.tag('>').tag('{').l(2).tag('I').i(2).tag('I').i(3).tag('I').i(5)
				.tag('>').tag('V').tag('>').tag('I').i(5).tag('>').tag('V');
		return trace.write("T.dmp");
	}

	/**
	 * Asserts that the trace has exactly one starting point and returns it.
	 */
	static StartingPoint only(DDG ddg) {
		Set<StartingPoint> points = ddg.getStartingPoints();
		assertEquals(1, points.size());
		return points.iterator().next();
	}

	/** The texts of the vertices reached from the shown ones, edges included. */
	static List<String> reachable(DDG ddg) {
		List<String> seen = new ArrayList<String>();
		List<Vertex> todo = new ArrayList<Vertex>(List.of(ddg.getVertices()));
		while (!todo.isEmpty()) {
			Vertex v = todo.remove(0);
			String text = v instanceof DDGEdge ? ((DDGEdge) v).getReferenceLabel(0) : v.toString();
			if (seen.contains(text)) continue;
			seen.add(text);
			todo.addAll(List.of(v.getSuccessors()));
		}
		return seen;
	}

	@Test
	public void loadsTraceAndShowsDataSources() throws Exception {
		DDG ddg = new DDG(traceOfT(folder.getRoot()));
		StartingPoint sp = only(ddg);
		assertEquals("Last operation in Thread 1: 11: f = c * 2;", sp.toString());
		ddg.addOperation(sp.getOperation());
		((DDGVertex) ddg.getVertices()[0]).showDataDependencies();
		assertTrue(reachable(ddg).containsAll(List.of("10: int c = f;", "c = 5")));
		ddg.getVertex(sp.getOperation().getInputs().iterator().next().getFrom().getParent()).showDataDependencies();
		assertTrue(reachable(ddg).containsAll(List.of("9: f = add(a, b);", "T.f = 5")));
	}

	@Test
	public void dataUsesOfAShownOperationLeaveIt() throws Exception {
		DDG ddg = new DDG(traceOfT(folder.getRoot()));
		DataDependency c = only(ddg).getOperation().getInputs().iterator().next();
		// The source of c's value has as its parent the line that assigns c, and only that line is
		// shown before its outgoing dependencies are asked for.
		ddg.addOperation(c.getFrom().getParent());
		DDGVertex shown = (DDGVertex) ddg.getVertices()[0];
		shown.showDataDependenciesOut();
		List<String> out = new ArrayList<String>();
		for (Vertex edge : shown.getSuccessors())
			out.add(((DDGEdge) edge).getReferenceLabel(0));
		assertTrue(out.toString(), out.contains("c = 5"));
	}

	@Test
	public void collapsingLeavesNoEdgeFromTheParentToItself() throws Exception {
		DDG ddg = new DDG(traceOfT(folder.getRoot()));
		ddg.addOperation(only(ddg).getOperation());
		DDGVertex last = (DDGVertex) ddg.getVertices()[0];
		last.showDataDependencies();
		// After the collapse main is the only vertex, and none of its incoming edges may start at
		// main itself.
		last.collapse();
		DDGVertex main = (DDGVertex) ddg.getVertices()[0];
		assertEquals("T.main(java.lang.String[]-100)", main.toString());
		for (DDGEdge e : main.predecessors)
			assertNotSame(main, e.from);
	}

	@Test
	public void aCallEdgeLeadsOutOfTheCallingLine() throws Exception {
		DDG ddg = new DDG(traceOfT(folder.getRoot()));
		// Walks back from the last line: c's source, then the put of f in its parent, then add's
		// return value, whose parent is add's execution.
		Operation c = only(ddg).getOperation().getInputs().iterator().next().getFrom();
		Operation put = c.getParent().getInputs().iterator().next().getFrom();
		Operation ret = put.getInputs().iterator().next().getFrom();
		// an argument of add, loaded in the calling line
		Operation arg = ret.getParent().getInputs().iterator().next().getFrom();
		DDGVertex callee = ddg.getVertex(ret.getParent());
		ddg.addDDGVertex(callee);
		callee.showCaller();
		// showCaller adds the control edge as the last predecessor; it must start at the calling
		// line and carry the argument, not the return value.
		ControlEdge call = (ControlEdge) callee.predecessors.get(callee.predecessors.size() - 1);
		assertEquals("9: f = add(a, b);", call.from.toString());
		assertTrue(call.outputsTo(arg));
		assertFalse(call.outputsTo(ret));
	}
}
