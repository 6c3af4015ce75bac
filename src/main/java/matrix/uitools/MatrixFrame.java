package matrix.uitools;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window that shows a structure panel, scrolled, and the step buttons of
 * its animator below it. The content pane is a grid: row 0 is free for the
 * program's own components, which it adds with add(component, constraints).
 * <p>
 * The program keeps track of its open frames; it ends when the last one is
 * closed.
 */
public class MatrixFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private static final List<Frame> frames = new ArrayList<Frame>();

	private final StructurePanel panel;

	public MatrixFrame(StructurePanel panel) {
		this.panel = panel;
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(panel), gbc);
		gbc.gridy = 2;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		add(panel.getVisualAnimator(), gbc);
		setSize(900, 700);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		addFrameHook(this);
	}

	public StructurePanel getStructurePanel() {
		return panel;
	}

	/**
	 * @return the step buttons, placed in this frame
	 */
	public Component getVisualAnimator() {
		return panel.getVisualAnimator();
	}

	/**
	 * Closes this frame.
	 */
	public void close() {
		dispose();
		removeFrameHook(this);
	}

	/**
	 * Counts a frame among the open frames of the program.
	 */
	public static void addFrameHook(Frame frame) {
		frames.add(frame);
	}

	/**
	 * Takes a frame off the open frames; when none is left, the program ends.
	 */
	public static void removeFrameHook(Frame frame) {
		frames.remove(frame);
		if (frames.isEmpty())
			System.exit(0);
	}
}
