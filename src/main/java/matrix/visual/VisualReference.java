package matrix.visual;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import matrix.decoration.ColorDecorator;
import matrix.decoration.LabelDecorator;

/**
 * An arrow from one component of a graph to another, for a successor of the
 * first one's vertex. The label and the colour come from the first vertex's
 * decorators. The graph paints it; it is not added to the graph.
 */
public class VisualReference extends Component {

	private static final long serialVersionUID = 1L;

	private final VisualLayeredGraphComponent from;

	private final VisualLayeredGraphComponent to;

	/** The points the arrow bends at, in order */
	private final List<Point> midPoints = new ArrayList<Point>();

	public VisualReference(VisualLayeredGraphComponent from, VisualLayeredGraphComponent to) {
		this.from = from;
		this.to = to;
	}

	public VisualLayeredGraphComponent getFrom() {
		return from;
	}

	public VisualLayeredGraphComponent getTo() {
		return to;
	}

	/**
	 * Drops the bend points: the arrow goes straight again.
	 */
	public void forgetMidPoints() {
		midPoints.clear();
	}

	/**
	 * @return the label of the reference, or null
	 */
	public String getLabel() {
		Object s = from.getStructure();
		if (s instanceof LabelDecorator && ((LabelDecorator) s).isReferenceLabelEnabled())
			return ((LabelDecorator) s).getReferenceLabel(0);
		return null;
	}

	private Color getColor() {
		Object s = from.getStructure();
		Color c = s instanceof ColorDecorator ? ((ColorDecorator) s).getReferenceColor(to.getStructure()) : null;
		return c == null ? Color.black : c;
	}

	/**
	 * Draws the arrow from the centre of the first component, through the bend
	 * points, to the border of the second one, with its label.
	 */
	public void paint(Graphics g) {
		Rectangle f = from.getBounds(), r = to.getBounds();
		Point start = new Point((int) f.getCenterX(), (int) f.getCenterY()), p = start;
		Color color = getColor();
		g.setColor(color);
		for (Point m : midPoints) {
			g.drawLine(p.x, p.y, m.x, m.y);
			p = m;
		}
		double dx = r.getCenterX() - p.x, dy = r.getCenterY() - p.y;
		double t = Math.min(r.width / 2.0 / Math.abs(dx), r.height / 2.0 / Math.abs(dy));
		if (!(t < 1))
			return;
		int ex = (int) Math.round(r.getCenterX() - dx * t), ey = (int) Math.round(r.getCenterY() - dy * t);
		g.drawLine(p.x, p.y, ex, ey);
		double len = Math.hypot(dx, dy), ux = dx / len, uy = dy / len;
		g.fillPolygon(new int[] { ex, (int) (ex - 10 * ux - 4 * uy), (int) (ex - 10 * ux + 4 * uy) },
				new int[] { ey, (int) (ey - 10 * uy + 4 * ux), (int) (ey - 10 * uy - 4 * ux) }, 3);
		String label = getLabel();
		if (label == null)
			return;
		Point at = midPoints.isEmpty() ? new Point((start.x + ex) / 2, (start.y + ey) / 2)
				: midPoints.get(midPoints.size() / 2);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(label), x = Math.max(1, at.x - w / 2);
		g.setColor(Color.white);
		g.fillRect(x - 1, at.y - fm.getHeight() / 2, w + 2, fm.getHeight());
		g.setColor(color);
		g.drawString(label, x, at.y - fm.getHeight() / 2 + fm.getAscent());
	}
}
