/*
 * Drives VisualAnimator's buttons, found by their labels, over an animator with three empty steps.
 * The test checks that each button moves the current step and that buttons are disabled where they
 * cannot move.
 */
package matrix.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

public class VisualAnimatorTest {
	@After
	public void leaveFresh() {
		Animator.setActiveAnimator(new Animator());
	}

	/**
	 * Searches only the direct children of v and fails with an AssertionError if no button has
	 * that text.
	 */
	private static JButton button(VisualAnimator v, String text) {
		for (Component c : v.getComponents())
			if (c instanceof JButton && ((JButton) c).getText().equals(text))
				return (JButton) c;
		throw new AssertionError("no button " + text);
	}

	@Test
	public void buttonsMoveTheAnimator() {
		Animator a = new Animator();
		Animator.setActiveAnimator(a);
		for (int k = 0; k < 3; k++) {
			a.startOperation();
			a.endOperation();
		}
		VisualAnimator v = new VisualAnimator(a);
		// After three steps the animator stands at the end, step 3, so ">" is disabled.
		assertFalse(button(v, ">").isEnabled());

		button(v, "<").doClick();
		assertEquals(2, a.getCurrentStep());
		// "|<" rewinds to step 0, disabling "<"; then ">" goes one step forward and ">|" jumps to
		// step 3, disabling itself.
		button(v, "|<").doClick();
		assertEquals(0, a.getCurrentStep());
		assertFalse(button(v, "<").isEnabled());
		button(v, ">").doClick();
		assertEquals(1, a.getCurrentStep());
		button(v, ">|").doClick();
		assertEquals(3, a.getCurrentStep());
		assertFalse(button(v, ">|").isEnabled());
	}
}
