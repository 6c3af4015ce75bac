package matrix.visual;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

import matrix.simulation.VisualTypeConf;
import matrix.structures.FDT.Graph;
import matrix.structures.FDT.substructures.Vertex;

/**
 * A graph drawn in layers. Every vertex reachable from the graph's vertices
 * through their successors gets a component, and every successor a
 * reference. The layout breaks the cycles, puts each component into a layer
 * below the components that refer to it, and places the layers from top to
 * bottom.
 */
public class VisualLayeredGraph extends JComponent {

	private static final long serialVersionUID = 1L;

	private final Graph graph;

	/** The components by their vertices, in the order reached */
	private Map<Vertex, VisualLayeredGraphComponent> items = new LinkedHashMap<Vertex, VisualLayeredGraphComponent>();

	private List<VisualReference> links = new ArrayList<VisualReference>();

	/** The layers, each a Vector of components; the highest is at the top */
	protected Vector layers = new Vector();

	private boolean titled = true;

	/** The size of the last layout, or null before the first */
	private Dimension size;

	public VisualLayeredGraph(Graph graph) {
		this.graph = graph;
		setLayout(null);
		setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
	}

	/**
	 * Makes the component that shows a vertex.
	 */
	protected VisualGraphComponent createNewComponent(Vertex v) {
		return new VisualLayeredGraphComponent(v);
	}

	/**
	 * Takes the configuration of the visual types; every component of this
	 * graph is drawn alike, so none of it is used.
	 */
	public void configure(VisualTypeConf conf) {
	}

	/**
	 * Sets whether the name of the structure is drawn above the graph.
	 */
	public void setTitled(boolean titled) {
		this.titled = titled;
		setInvalid();
	}

	public int getGapWidth() {
		return 20;
	}

	public int getGapHeight() {
		return 30;
	}

	public FontMetrics getMetrics() {
		return getFontMetrics(getFont());
	}

	public Component[] getItems() {
		return items.values().toArray(new Component[0]);
	}

	public int getItemCount() {
		return items.size();
	}

	public Component[] getLinks() {
		return links.toArray(new Component[0]);
	}

	/**
	 * Reads the graph again, lays it out and draws it.
	 */
	public void setInvalid() {
		layoutGraph();
		revalidate();
		repaint();
	}

	public Dimension getPreferredSize() {
		if (size == null)
			layoutGraph();
		return size;
	}

	private void layoutGraph() {
		readGraph();
		LayoutSize s = doActualLayout();
		size = new Dimension(s.width, s.height);
	}

	/**
	 * Makes the components and references of the vertices reachable now. A
	 * vertex keeps its component while it stays in the graph.
	 */
	private void readGraph() {
		Map<Vertex, VisualLayeredGraphComponent> old = items;
		items = new LinkedHashMap<Vertex, VisualLayeredGraphComponent>();
		Deque<Vertex> todo = new ArrayDeque<Vertex>(Arrays.asList(graph.getVertices()));
		while (!todo.isEmpty()) {
			Vertex v = todo.poll();
			if (items.containsKey(v))
				continue;
			VisualLayeredGraphComponent c = old.get(v);
			if (c == null || c.getStructure() != v)
				c = (VisualLayeredGraphComponent) createNewComponent(v);
			items.put(v, c);
			todo.addAll(Arrays.asList(v.getSuccessors()));
		}
		removeAll();
		links.clear();
		for (VisualLayeredGraphComponent c : items.values()) {
			c.predecessors.clear();
			c.successors.clear();
			add(c);
		}
		for (VisualLayeredGraphComponent c : items.values()) {
			for (Vertex s : c.getStructure().getSuccessors()) {
				VisualReference r = new VisualReference(c, items.get(s));
				c.successors.add(r);
				r.getTo().predecessors.add(r);
				links.add(r);
			}
			c.validateComponents();
		}
	}

	/**
	 * Lays out the components and returns the size of the whole: the layers
	 * from the highest down, each from left to right.
	 */
	protected LayoutSize doActualLayout() {
		removeCyclesGreedily();
		assignToLayers();
		int y = titled ? getMetrics().getHeight() + getGapHeight() : 0, width = 0;
		for (int l = layers.size() - 1; l >= 0; l--) {
			int x = 0, height = 0;
			for (Object o : (Vector) layers.get(l)) {
				VisualLayeredGraphComponent c = (VisualLayeredGraphComponent) o;
				LayoutSize s = c.lGetPreferredSize();
				c.lSetBounds(x, y, s.width, s.height);
				x += s.width + getGapWidth();
				height = Math.max(height, s.height);
			}
			width = Math.max(width, x - getGapWidth());
			y += height + getGapHeight();
		}
		return new LayoutSize(width, y);
	}

	/**
	 * Orders the components so that few references go backwards (the greedy
	 * heuristic: sinks to the end, sources to the front, otherwise the
	 * component with most outgoing minus incoming references to the front).
	 * Layering takes the references that go backwards in this order as
	 * reversed, which makes the graph acyclic.
	 */
	protected void removeCyclesGreedily() {
		Set<VisualLayeredGraphComponent> left = new HashSet<VisualLayeredGraphComponent>(items.values());
		List<VisualLayeredGraphComponent> front = new ArrayList<VisualLayeredGraphComponent>();
		LinkedList<VisualLayeredGraphComponent> back = new LinkedList<VisualLayeredGraphComponent>();
		while (!left.isEmpty()) {
			VisualLayeredGraphComponent pick = null;
			int best = Integer.MIN_VALUE;
			for (VisualLayeredGraphComponent c : items.values()) {
				if (!left.contains(c))
					continue;
				int in = 0, out = 0;
				for (VisualReference r : c.predecessors)
					if (r.getFrom() != c && left.contains(r.getFrom()))
						in++;
				for (VisualReference r : c.successors)
					if (r.getTo() != c && left.contains(r.getTo()))
						out++;
				if (out == 0) {
					back.addFirst(c);
					pick = null;
					left.remove(c);
					break;
				}
				if (in == 0)
					out = Integer.MAX_VALUE;
				if (out - in > best) {
					best = out - in;
					pick = c;
				}
			}
			if (pick != null) {
				front.add(pick);
				left.remove(pick);
			}
		}
		front.addAll(back);
		for (int i = 0; i < front.size(); i++)
			front.get(i).rank = i;
	}

	/**
	 * Fills the layers: a component with no reference to a later component in
	 * the order is in layer 0, any other one a layer above the highest of
	 * those it refers to. Every reference thus goes down, or up if it was
	 * reversed.
	 */
	protected void assignToLayers() {
		VisualLayeredGraphComponent[] order = new VisualLayeredGraphComponent[items.size()];
		for (VisualLayeredGraphComponent c : items.values())
			order[c.rank] = c;
		layers = new Vector();
		for (int i = order.length - 1; i >= 0; i--) {
			VisualLayeredGraphComponent c = order[i];
			c.layer = 0;
			for (VisualReference r : c.successors)
				if (r.getTo().rank > c.rank)
					c.layer = Math.max(c.layer, r.getTo().layer + 1);
			for (VisualReference r : c.predecessors)
				if (r.getFrom().rank > c.rank)
					c.layer = Math.max(c.layer, r.getFrom().layer + 1);
			while (layers.size() <= c.layer)
				layers.add(new Vector());
		}
		for (VisualLayeredGraphComponent c : order)
			((Vector) layers.get(c.layer)).add(c);
	}

	/**
	 * Draws the title and the visible references; the components are drawn
	 * over them.
	 */
	public void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(getFont());
		if (titled) {
			g.setColor(getForeground());
			g.drawString(graph.getClass().getSimpleName(), 0, getMetrics().getAscent());
		}
		for (VisualReference r : links)
			if (r.isVisible())
				r.paint(g);
	}
}
