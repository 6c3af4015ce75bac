package matrix.visual;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

import matrix.structures.FDT.substructures.Vertex;

/**
 * The component that shows one vertex of a graph: a box with the text of the
 * vertex's element.
 */
public class VisualGraphComponent extends JComponent {

	private static final long serialVersionUID = 1L;

	/** The margin between the text and the border of the box */
	private static final int MARGIN = 4;

	private Vertex structure;

	public VisualGraphComponent(Vertex vertex) {
		structure = vertex;
		setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
	}

	/**
	 * @return the vertex this component shows
	 */
	public Vertex getStructure() {
		return structure;
	}

	/**
	 * @return the text drawn in the box: the element of the vertex
	 */
	protected String getText() {
		Object element = structure.getElement();
		return element == null ? "" : element.toString();
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(fm.stringWidth(getText()) + 2 * MARGIN, fm.getHeight() + 2 * MARGIN);
	}

	/**
	 * @return whether the box has round corners
	 */
	public boolean isRoundRectangle() {
		return false;
	}

	public void paintComponent(Graphics g) {
		int arc = isRoundRectangle() ? 10 : 0;
		g.setColor(Color.white);
		g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
		g.setColor(Color.black);
		g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
		g.setFont(getFont());
		g.drawString(getText(), MARGIN, MARGIN + g.getFontMetrics().getAscent());
	}
}
