package matrix.animation;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Four buttons that move an animator: to the first state, one step back, one step forward and
 * to the last state. A button is enabled only when its move is possible.
 */
public class VisualAnimator extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * the animator the buttons move
	 */
	private final Animator animator;

	private final JButton first = button("|<", "First step");
	private final JButton back = button("<", "Step back");
	private final JButton forward = button(">", "Step forward");
	private final JButton last = button(">|", "Last step");

	public VisualAnimator(Animator animator) {
		this.animator = animator;
		first.addActionListener(e -> animator.rewind());
		back.addActionListener(e -> animator.undo());
		forward.addActionListener(e -> animator.redo());
		last.addActionListener(e -> animator.goToEnd());
		add(first);
		add(back);
		add(forward);
		add(last);
		animator.addChangeListener(e -> refresh());
		refresh();
	}

	private JButton button(String text, String name) {
		JButton b = new JButton(text);
		b.setToolTipText(name);
		b.getAccessibleContext().setAccessibleName(name);
		return b;
	}

	/**
	 * Enables the buttons as the animator's position allows.
	 */
	private void refresh() {
		boolean atStart = animator.getCurrentStep() == 0;
		boolean atEnd = animator.getCurrentStep() == animator.getStepCount();
		first.setEnabled(!atStart);
		back.setEnabled(!atStart);
		forward.setEnabled(!atEnd);
		last.setEnabled(!atEnd);
	}
}
