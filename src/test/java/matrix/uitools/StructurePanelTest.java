/*
 * Tests that StructurePanel shows a structure with no visual type of its own as a text area
 * holding its text, and redraws it when the animator steps forward or back.
 */
package matrix.uitools;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

import matrix.animation.Animator;
import matrix.structures.FDT.FDT;
import matrix.structures.memory.VirtualInteger;
import matrix.util.configuration.MatrixConfiguration;

public class StructurePanelTest {
	@After
	public void leaveFresh() {
		Animator.setActiveAnimator(new Animator());
	}

	/**
	 * A minimal FDT whose only element is a virtual integer starting at 1, shown by the panel as
	 * "[1]".
	 */
	static class Counter implements FDT {
		private static final long serialVersionUID = 1L;
		final VirtualInteger n = new VirtualInteger(1, this, "n");
		public Object getElement() { return n; }
		public void setElement(Object e) { }
	}

	@Test
	public void structureWithoutVisualIsItsTextRedrawnOnEachStep() {
		Animator a = new Animator();
		Animator.setActiveAnimator(a);
		MatrixConfiguration.setInputStream(null);
		StructurePanel panel = new StructurePanel(a);
		Counter counter = new Counter();
		panel.setStructures(new FDT[] { counter });
		// The panel's first visual component is the text area for counter.
		JTextArea text = (JTextArea) panel.getVisualComponents()[0];
		assertEquals("[1]", text.getText());
		// The text turns to "[2]" after endOperation and back to "[1]" after undo, so the panel
		// follows every step.
		a.startOperation();
		counter.n.assign(2);
		a.endOperation();
		assertEquals("[2]", text.getText());
		a.undo();
		assertEquals("[1]", text.getText());
	}
}
