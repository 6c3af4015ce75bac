package matrix.visual;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import matrix.decoration.InformationDecorator;
import matrix.structures.FDT.substructures.Vertex;

/**
 * The component of one vertex in a layered graph. It knows the references
 * that arrive at it and leave it, shows the vertex's information as its tool
 * tip and its popup menu on a right click, and can be dragged.
 */
public class VisualLayeredGraphComponent extends VisualGraphComponent {

	private static final long serialVersionUID = 1L;

	/** Where a drag started and where it is now, in screen coordinates */
	protected int down_x, down_y, last_x, last_y;

	/** The place in the order that breaks cycles, and the layer; -1 when unset */
	int rank = -1, layer = -1;

	List<VisualReference> predecessors = new ArrayList<VisualReference>();

	List<VisualReference> successors = new ArrayList<VisualReference>();

	private JPopupMenu popUp;

	private VisualType visualType = new VisualType();

	public VisualLayeredGraphComponent(Vertex vertex) {
		super(vertex);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (popUp(e))
					return;
				down_x = last_x = e.getXOnScreen();
				down_y = last_y = e.getYOnScreen();
			}

			public void mouseDragged(MouseEvent e) {
				if (!SwingUtilities.isLeftMouseButton(e))
					return;
				setLocation(getX() + e.getXOnScreen() - last_x, getY() + e.getYOnScreen() - last_y);
				last_x = e.getXOnScreen();
				last_y = e.getYOnScreen();
				getParent().repaint();
			}

			public void mouseReleased(MouseEvent e) {
				if (!popUp(e) && SwingUtilities.isLeftMouseButton(e))
					released();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	private boolean popUp(MouseEvent e) {
		if (!e.isPopupTrigger())
			return false;
		JPopupMenu menu = getPopUp();
		if (menu != null)
			menu.show(this, e.getX(), e.getY());
		return true;
	}

	/**
	 * Called when a drag of this component ends: the graph is drawn again.
	 */
	public void released() {
		if (getParent() != null)
			getParent().repaint();
	}

	/**
	 * @return the menu shown on a right click, or null
	 */
	protected JPopupMenu getPopUp() {
		return popUp;
	}

	public void setPopUp(JPopupMenu menu) {
		popUp = menu;
	}

	public VisualType getVisualType() {
		return visualType;
	}

	/**
	 * Brings the component up to date with its vertex: the tool tip.
	 */
	public void validateComponents() {
		Object v = getStructure();
		boolean info = v instanceof InformationDecorator && ((InformationDecorator) v).isToolTipInfoEnabled();
		setToolTipText(info ? ((InformationDecorator) v).getInfo() : null);
	}

	/**
	 * Forgets the layout data: the rank and the layer.
	 */
	public void resetData() {
		rank = layer = -1;
	}

	/**
	 * Marks the graph this component is in as invalid: it reads its structure
	 * again and lays it out.
	 */
	public void setInvalid() {
		VisualLayeredGraph g = (VisualLayeredGraph) SwingUtilities.getAncestorOfClass(VisualLayeredGraph.class, this);
		if (g != null)
			g.setInvalid();
	}

	public boolean isRoundRectangle() {
		return true;
	}

	public LayoutSize lGetPreferredSize() {
		Dimension d = getPreferredSize();
		return new LayoutSize(d.width, d.height);
	}

	public LayoutBounds lGetBounds() {
		return new LayoutBounds(getX(), getY(), getWidth(), getHeight());
	}

	public void lSetBounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	public VisualReference[] getPredecessors() {
		return predecessors.toArray(new VisualReference[0]);
	}

	public VisualReference[] getSuccessors() {
		return successors.toArray(new VisualReference[0]);
	}

	/**
	 * @return the components whose references arrive at this one
	 */
	public VisualLayeredGraphComponent[] getPredecessorComponents() {
		VisualLayeredGraphComponent[] c = new VisualLayeredGraphComponent[predecessors.size()];
		for (int i = 0; i < c.length; i++)
			c[i] = predecessors.get(i).getFrom();
		return c;
	}

	protected void paintChildren(Graphics g) {
		if (visualType.areSubComponentsEnabled())
			super.paintChildren(g);
	}
}
