/*
 * Compiles one-method programs with TraceFile, writes hand-built traces of their main, and checks
 * through ExecutionModel that the values of the last line follow Java's rules. The cases are byte
 * narrowing, a long shifted by an int, instanceof, locks, a static synchronized method and
 * inherited methods, plus the load failing when a superclass is missing. main writes the records
 * every trace shares, and each test appends its own.
 */
package portfolios.jlonnber.jev.model;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Traces whose instructions the interpreter must compute as the JVM does.
 */
public class MethodExecutionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A trace of class C, whose main is given, with its thread 1 started. */
	TraceFile.Records main(TraceFile trace) throws Exception {
		// String 1 and object 100 are used by every test, so the tests add their own strings from
		// id 4 on.
		trace.string(1, "C:main:([Ljava/lang/String;)V").string(3, "java.lang.String[]").type(100, 3);
		return trace.thread(1).tag('|').l(100).i(0).tag('{').l(1).tag('A').l(100);
	}

	/**
	 * Builds class C with the given fields before main and the given body inside it.
	 */
	static String program(String fields, String body) {
		return "public class C {\n" + fields + "\n\tpublic static void main(String[] args) {\n" + body + "\n\t}\n}\n";
	}

	/** The values of the last line of the trace. */
	static Set<Object> lastLine(File dmp) throws Exception {
		ExecutionModel em = new ExecutionModel(dmp);
		assertEquals(1, em.getStartingPoints().size());
		Set<Object> values = new HashSet<Object>();
		for (Value v : em.getStartingPoints().iterator().next().getOperation().getOutputValues())
			values.add(v.getValue());
		return values;
	}

	@Test
	public void narrowingKeepsAnInt() throws Exception {
		// 300 cast to byte wraps to 44 (300 - 256), and 44 + 1 gives 45, which must come back as
		// an Integer.
		TraceFile trace = new TraceFile(folder.getRoot(), "C", program("\tstatic int f;",
				"\t\tint a = 300;\n\t\tbyte b = (byte) a;\n\t\tf = b + 1;"));
		main(trace).tag('>').tag('V');
		assertTrue(lastLine(trace.write("c.dmp")).contains(45));
	}

	@Test
	public void longShiftTakesAnIntCount() throws Exception {
		// 3 << 2 is 12 and must be a Long, so contains(12L) fails if the interpreter gives an
		// Integer.
		TraceFile trace = new TraceFile(folder.getRoot(), "C", program("\tstatic long f;",
				"\t\tlong x = 3;\n\t\tint s = 2;\n\t\tf = x << s;"));
		main(trace).tag('>').tag('V');
		assertTrue(lastLine(trace.write("c.dmp")).contains(12L));
	}

	@Test
	public void instanceofReadsItsResult() throws Exception {
		// args is a String[], so the test is true and f becomes 7.
		TraceFile trace = new TraceFile(folder.getRoot(), "C", program("\tstatic int f;",
				"\t\tObject o = args;\n\t\tf = o instanceof String[] ? 7 : 8;"));
		main(trace).tag('I').i(1).tag('>').tag('V');
		assertTrue(lastLine(trace.write("c.dmp")).contains(7));
	}

	@Test
	public void lockAfterAnEndedThread() throws Exception {
		TraceFile trace = new TraceFile(folder.getRoot(), "C", program("\tstatic int f;\n\tstatic Object lock = new Object();",
				"\t\tsynchronized (lock) {\n\t\t\tf = 4;\n\t\t}"));
		main(trace).tag('>').tag('A').l(50).tag('>').tag('M').l(5).l(0).tag('>').tag('V').tag('>').tag('V');
		assertEquals("[Last operation in Thread 1: 7: }]", new ExecutionModel(trace.write("c.dmp")).getStartingPoints().toString());
	}

	/** A static synchronized method locks its class, also when it takes no argument. */
	@Test
	public void staticSynchronizedMethodLocksItsClass() throws Exception {
		// g takes no argument and returns f + 4 with f still 0, so the result is 4.
		TraceFile trace = new TraceFile(folder.getRoot(), "C", program("\tstatic int f;\n\tstatic synchronized int g() {\n\t\treturn f + 4;\n\t}",
				"\t\tf = g();"));
		trace.string(4, "C:g:()I");
		main(trace).tag('>').tag('{').l(4).tag('>').tag('M').l(0).l(0).tag('>').tag('I').i(0).tag('>')
				.tag('I').i(4).tag('>').tag('V');
		assertTrue(lastLine(trace.write("c.dmp")).contains(4));
	}

	/** A superclass missing from the class path fails the load; before, the search never ended. */
	@Test(timeout = 30000, expected = java.io.IOException.class)
	public void missingSuperclassFailsTheLoad() throws Exception {
		// A.class is deleted after compiling, so B's superclass cannot be found and loading must
		// fail with an IOException; the timeout turns an endless search into a failure.
		TraceFile trace = new TraceFile(folder.getRoot(), "A", "public class A {\n\tint m() {\n\t\treturn 6;\n\t}\n}\n",
				"B", "public class B extends A {\n}\n", "C", program("\tstatic int f;\n\tstatic B b;", "\t\tf = b.m();"));
		new File(folder.getRoot(), "A.class").delete();
		trace.string(4, "B").type(200, 4);
		main(trace).tag('>').tag('A').l(200).tag('>').tag('I').i(6).tag('>').tag('V');
		new ExecutionModel(trace.write("c.dmp"));
	}

	/** A superclass is searched on the trace's class path; before, the search never ended. */
	@Test(timeout = 30000)
	public void inheritedMethodOfATracedClass() throws Exception {
		// A, B and C are compiled into the folder that holds the trace; m, called on a B, must be
		// found in A and give 6.
		TraceFile trace = new TraceFile(folder.getRoot(), "A", "public class A {\n\tint m() {\n\t\treturn 6;\n\t}\n}\n",
				"B", "public class B extends A {\n}\n",
				"C", program("\tstatic int f;", "\t\tB b = new B();\n\t\tf = b.m();"));
		// Ids 4 to 6 are the method keys of B's and A's constructors and of A.m.
		trace.string(4, "B:<init>:()V").string(5, "A:<init>:()V").string(6, "A:m:()I");
		main(trace).tag('>').tag('{').l(4).tag('>').tag('{').l(5).tag('>').tag('A').l(200)
				.tag('A').l(200).tag('A').l(200)
				.tag('>').tag('{').l(6).tag('A').l(200).tag('I').i(6).tag('>').tag('V');
		assertTrue(lastLine(trace.write("c.dmp")).contains(6));
	}
}
