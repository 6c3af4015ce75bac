package matrix.uitools;

import applications.trakla2.recovery.StringLinearizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import matrix.animation.Animator;
import matrix.animation.VisualAnimator;
import matrix.structures.FDT.FDT;
import matrix.util.configuration.MatrixConfiguration;
import matrix.visual.VisualLayeredGraph;

/**
 * A panel that shows structures one below the other, each with the visual
 * that the configuration gives its class, and the step buttons of an
 * animator. A step redraws the structures.
 */
public class StructurePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The next row of the grid */
	protected int gridy;

	private final VisualAnimator visualAnimator;

	private FDT[] structures = new FDT[0];

	private final List<Component> visuals = new ArrayList<Component>();

	public StructurePanel(Animator animator) {
		super(new GridBagLayout());
		setBackground(getBgColor());
		visualAnimator = new VisualAnimator(animator);
		animator.addChangeListener(e -> refresh());
	}

	protected Color getBgColor() {
		return Color.white;
	}

	public VisualAnimator getVisualAnimator() {
		return visualAnimator;
	}

	/**
	 * Shows the given structures in place of the ones shown before.
	 */
	public void setStructures(FDT[] structures) {
		removeComponents();
		this.structures = structures.clone();
		for (FDT s : structures) {
			Component visual = makeVisual(s);
			visuals.add(visual);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = gridy++;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(10, 10, 10, 10);
			add(visual, gbc);
		}
		addEmptyComponentToTheBottom();
		revalidate();
		repaint();
	}

	public Component[] getVisualComponents() {
		return visuals.toArray(new Component[0]);
	}

	/**
	 * Adds, below the structures, a component that takes the free height.
	 */
	protected void addEmptyComponentToTheBottom() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = gridy++;
		gbc.weighty = 1.0;
		JPanel p = new JPanel();
		p.setBackground(getBgColor());
		add(p, gbc);
	}

	/**
	 * Removes the structures shown.
	 */
	protected void removeComponents() {
		removeAll();
		visuals.clear();
		gridy = 0;
	}

	/**
	 * Makes the visual of a structure: the configured visual class of its
	 * class, or else its StringLinearizer text.
	 */
	private Component makeVisual(FDT s) {
		String name = MatrixConfiguration.getInstance().getVisualClass(s.getClass());
		if (name == null) {
			JTextArea text = new JTextArea(StringLinearizer.linearize(s));
			text.setEditable(false);
			return text;
		}
		try {
			for (Constructor<?> c : Class.forName(name).getConstructors())
				if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isInstance(s))
					return (Component) c.newInstance(s);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot make " + name, e);
		}
		throw new IllegalStateException(name + " has no constructor for " + s.getClass().getName());
	}

	/**
	 * Draws the structures again after the animator has moved.
	 */
	private void refresh() {
		for (int i = 0; i < visuals.size(); i++) {
			Component v = visuals.get(i);
			if (v instanceof VisualLayeredGraph)
				((VisualLayeredGraph) v).setInvalid();
			else if (v instanceof JTextArea)
				((JTextArea) v).setText(StringLinearizer.linearize(structures[i]));
		}
		repaint();
	}
}
