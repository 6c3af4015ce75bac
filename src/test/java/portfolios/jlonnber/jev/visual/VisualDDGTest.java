/*
 * Tests that load a trace into a DDG and let a StructurePanel build the VisualDDG from the matrix
 * configuration, in the same way as MainFrame. The trace is either DDGTest.traceOfT or the
 * two-thread trace of M that traceOfM writes. The helpers node, click and arrows find a node by
 * its text, press one of its popup items, and list the visible links. show must run before the
 * other helpers because it sets the configuration stream the panel reads. Each test changes the
 * model, a flag or a node, calls setInvalid to lay the graph out again, and then checks positions,
 * tooltips and arrows.
 */
package portfolios.jlonnber.jev.visual;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import matrix.animation.Animator;
import matrix.uitools.StructurePanel;
import matrix.util.configuration.MatrixConfiguration;
import matrix.visual.VisualReference;
import portfolios.jlonnber.jev.graph.DDG;
import portfolios.jlonnber.jev.graph.DDGTest;
import portfolios.jlonnber.jev.model.StartingPoint;
import portfolios.jlonnber.jev.model.TraceFile;

/**
 * The graph of a trace as MainFrame shows it: the structure panel makes the
 * visual from the configuration, and each action lays it out again.
 */
public class VisualDDGTest {
	/**
	 * Gives each test its own directory, so the trace files written there are not shared between
	 * tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static final String M = "public class M extends Thread {\n"
			+ "\tstatic int s;\n"
			+ "\n"
			+ "\tpublic void run() {\n"
			+ "\t\tsynchronized (M.class) {\n"
			+ "\t\t\ts = 7;\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "\n"
			+ "\tpublic static void main(String[] args) throws Exception {\n"
			+ "\t\tM m = new M();\n"
			+ "\t\tm.start();\n"
			+ "\t\tm.join();\n"
			+ "\t\tsynchronized (M.class) {\n"
			+ "\t\t\tint r = s;\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	/** Main starts thread 12, which writes s under a lock; main then takes the lock and reads s. */
	static File traceOfM(File dir) throws Exception {
		// Registers names under numeric ids that the thread records refer to, for example type 100
		// named by string 3.
		TraceFile trace = new TraceFile(dir, "M", M).string(1, "M:main:([Ljava/lang/String;)V")
				.string(2, "M:run:()V").string(3, "java.lang.String[]").type(100, 3);
		// Events are appended to each thread's stream in call order, and thread(12) opens a second
		// stream in the same file.
		trace.thread(1).tag('|').l(100).i(0).tag('{').l(1).tag('A').l(100)
				.tag('>').tag('A').l(12).tag('>').tag('V').tag('>').tag('V')
				.tag('>').tag('A').l(50).tag('>').tag('M').l(12).l(8).tag('>').tag('I').i(7).tag('>').tag('V');
		trace.thread(12).tag('{').l(2).tag('A').l(12)
				.tag('>').tag('A').l(50).tag('>').tag('M').l(0).l(0).tag('>').tag('V').tag('>').tag('V');
		// The returned file is what the DDG constructor reads.
		return trace.write("M.dmp");
	}

	/** The visual of a loaded trace, made as MainFrame.load makes it, with its starting points shown. */
	static VisualDDG show(DDG ddg) {
		// The stream has to be set before the panel is built, because setStructures creates the
		// visuals from this configuration.
		MatrixConfiguration.setInputStream(ClassLoader.getSystemResourceAsStream("portfolios/jlonnber/jev/matrixconf.xml"));
		StructurePanel panel = new StructurePanel(new Animator());
		panel.setStructures(new DDG[] { ddg });
		// The cast depends on the configuration mapping DDG to VisualDDG, and index 0 is the only
		// structure given.
		VisualDDG v = (VisualDDG) panel.getVisualComponents()[0];
		// Starting points are added as operations so the graph has nodes, and setInvalid then lays
		// those nodes out as items.
		for (StartingPoint sp : ddg.getStartingPoints())
			ddg.addOperation(sp.getOperation());
		v.setInvalid();
		return v;
	}

	/**
	 * Matches on the structure's toString and throws AssertionError, so a missing node fails the
	 * test and names the text that was looked for.
	 */
	static VisualOperation node(VisualDDG v, String text) {
		for (Component c : v.getItems())
			if (c instanceof VisualOperation && ((VisualOperation) c).getStructure().toString().equals(text))
				return (VisualOperation) c;
		throw new AssertionError("no node " + text);
	}

	/**
	 * Every component in the popup is cast to JMenuItem, and a text that matches no item clicks
	 * nothing and raises no error.
	 */
	static void click(VisualOperation node, String item) {
		for (Component c : node.getPopUp().getComponents())
			if (((JMenuItem) c).getText().equals(item))
				((JMenuItem) c).doClick();
	}

	/** The visible arrows, as "label -> target". */
	static List<String> arrows(VisualDDG v) {
		// Hidden links are skipped, so arrows that exist but are switched off, as with hbVisible
		// false, are not counted.
		List<String> a = new ArrayList<String>();
		for (Component c : v.getLinks())
			if (c.isVisible())
				a.add(((VisualReference) c).getLabel() + " -> " + ((VisualReference) c).getTo().getStructure());
		return a;
	}

	@Test
	public void showDataSourcesAddsTheSourcesAboveWithArrows() throws Exception {
		VisualDDG v = show(new DDG(DDGTest.traceOfT(folder.getRoot())));
		VisualOperation last = node(v, "11: f = c * 2;");
		assertEquals(List.of(), arrows(v));
		click(last, "Show data sources");
		assertEquals(List.of("c = 5 -> 11: f = c * 2;"), arrows(v));
		// The data source must be laid out more than 20 pixels above the node whose sources were
		// shown.
		assertTrue(node(v, "10: int c = f;").getY() + 20 < last.getY());
		assertTrue(last.getToolTipText().contains("c = 5 from 10: int c = f;"));
	}

	@Test
	public void clearEmptiesTheGraph() throws Exception {
		DDG ddg = new DDG(DDGTest.traceOfT(folder.getRoot()));
		VisualDDG v = show(ddg);
		// Clearing the model alone does not change the visual until setInvalid lays it out again.
		ddg.clear();
		v.setInvalid();
		assertEquals(0, v.getItemCount());
		assertEquals(0, v.getLinks().length);
	}

	@Test
	public void draggedNodeKeepsItsPlaceUntilMovedBack() throws Exception {
		VisualDDG v = show(new DDG(DDGTest.traceOfT(folder.getRoot())));
		VisualOperation node = node(v, "11: f = c * 2;");
		int x = node.getX();
		// The drag moves the pointer from (5,5) to (35,5), which is 30 pixels right; after
		// relayout the node must sit at x + 30, so layout keeps a dragged position.
		node.dispatchEvent(new MouseEvent(node, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 100, 100, 1, false, MouseEvent.BUTTON1));
		node.dispatchEvent(new MouseEvent(node, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 35, 5, 130, 100, 1, false, MouseEvent.BUTTON1));
		node.dispatchEvent(new MouseEvent(node, MouseEvent.MOUSE_RELEASED, 0, 0, 35, 5, 130, 100, 1, false, MouseEvent.BUTTON1));
		v.setInvalid();
		assertEquals(x + 30, node.getX());
		click(node, "Move to original position");
		assertEquals(x, node.getX());
	}

	@Test
	public void happensBeforeArrowsAcrossThreadsShowOnlyWhenAsked() throws Exception {
		VisualDDG v = show(new DDG(traceOfM(folder.getRoot())));
		assertEquals(List.of(), arrows(v));
		// The field is set directly, and each change takes effect only after setInvalid.
		v.hbVisible = true;
		v.setInvalid();
		assertEquals(List.of("happens-before -> 16: }"), arrows(v));
		v.hbVisible = false;
		v.setInvalid();
		assertEquals(List.of(), arrows(v));
	}
}
