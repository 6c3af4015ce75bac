package matrix.visual;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

import matrix.animation.Animator;
import matrix.structures.FDT.Array;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.Struct;

/**
 * A panel showing a structure through Swing components. The components that the structure
 * holds, in its arrays and records, become direct children of the panel, so that their listeners
 * reach the animator through getParent(); other objects are shown as text, a record's fields
 * after their names.
 */
public class VisualAWTComponent extends JPanel {
	private static final long serialVersionUID = 1L;

	private final FDT structure;

	private final Animator animator;

	public VisualAWTComponent(FDT structure, Animator animator) {
		this.structure = structure;
		this.animator = animator;
		setInvalid();
	}

	/**
	 * @return the animator that the actions of the components record their steps in
	 */
	public Animator getAnimator() {
		return animator;
	}

	/**
	 * Reads the structure again and shows what it holds now.
	 */
	public void setInvalid() {
		removeAll();
		read(structure);
		revalidate();
		repaint();
	}

	private void read(Object o) {
		if (o instanceof Component)
			add((Component) o);
		else if (o instanceof Array) {
			Array a = (Array) o;
			for (int i = a.getFirst(); i <= a.getLast(); i++)
				read(a.getObject(i));
		} else if (o instanceof Struct) {
			Struct s = (Struct) o;
			Object[] fields = s.getFields();
			for (int i = 0; i < fields.length; i++) {
				add(new JLabel(s.getFieldName(i)));
				read(fields[i]);
			}
		} else if (o instanceof FDT && ((FDT) o).getElement() != o)
			read(((FDT) o).getElement());
		else if (o != null)
			add(new JLabel(o.toString()));
	}
}
