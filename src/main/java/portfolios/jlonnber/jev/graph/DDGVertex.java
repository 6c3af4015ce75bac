package portfolios.jlonnber.jev.graph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.decoration.InformationDecorator;
import matrix.structures.FDT.substructures.Vertex;
import matrix.util.Note;

import portfolios.jlonnber.jev.model.CallDependency;
import portfolios.jlonnber.jev.model.ControlDependency;
import portfolios.jlonnber.jev.model.DataDependency;
import portfolios.jlonnber.jev.model.HappensBefore;
import portfolios.jlonnber.jev.model.Line;
import portfolios.jlonnber.jev.model.MethodExecution;
import portfolios.jlonnber.jev.model.Operation;
import portfolios.jlonnber.jev.model.ThreadModel;

/**
 * DDGVertex is a vertex in the data dependency graph.
 */
public class DDGVertex implements Vertex, Comparable<DDGVertex>, InformationDecorator {
	Operation op;
	List<DDGEdge> successors = new ArrayList<DDGEdge>();
	List<DDGEdge> predecessors = new ArrayList<DDGEdge>();
	DDGEdge previous;
	DDGEdge next;
	private DDG ddg;
	
	public ThreadModel getThread() {
		return op.getThread();
	}
	
	public long getId() {
		return op.getId();
	}
	
	public String toString() {
		return op.toString();
	}

	/**
	 * Vertices are ordered by id only within one thread, with threads compared by identity.
	 * Comparing vertices from different threads throws, so a collection mixing threads cannot be
	 * sorted with this ordering.
	 */
	public int compareTo(DDGVertex o2) {		
		if(getThread() == o2.getThread()) {			
			if(getId() > o2.getId()) return 1;
			if(getId() < o2.getId()) return -1;
			return 0;
		}
		
		throw new IllegalArgumentException("Can only compare vertices within thread");
	}
	
	public DDGVertex(DDG d, Operation o) {
		op = o;
		ddg = d;
		
		Note.out(this, "Create: "+o);
	}
	
	public Operation getOperation() { return op; }
	public void addSuccessor(Vertex v) { }
	public Object getElement() { return op; }
	
	private void calculateBranch() {
		
	}

	public Vertex[] getSuccessors() {
		Vertex[] va = new Vertex[successors.size()];
		int i = 0;
		for(DDGEdge de : successors)
			va[i++] = de;
		return va;
	}

	public void removeSuccessor(Vertex v) {
	}

	public void setElement(Object o) {
	}

	public void setSuccessors(Vertex[] v) {
	}
	
	/**
	 * Two vertices are equal when their operations are equal, so a second vertex for the same
	 * operation stands in for the first in lists and sets.
	 */
	public boolean equals(Object o) {
		if (o instanceof DDGVertex) {
			return ((DDGVertex)o).op.equals(op);
		}
		return false;
	}
	
	public int hashCode() {
		if (op == null) return 0;
		return op.hashCode();
	}
	
	/*
	 * hide() removes one vertex, and as many edges as possible.
	 * Considerations: 
	 * - Ensure that previous and next edges are connected
	 * - Ensure that incoming and outgoing edges are connected
	 */
	public void hide()
	{
		ddg.verticesPerThread.get(op.getThread()).remove(this);
		
		// Connect the previous and next vertices directly.
		if (previous != null && next != null) {
			// Bridging the gap with a dummy edge keeps the thread's previous/next chain continuous
			// after this vertex is removed.
			DDGEdge nd = ddg.addDummyEdge(previous.from, next.to);
			previous.from.next = nd;
			next.to.previous = nd;
		}
		
		// Each incoming edge is detached from its source. When a next vertex exists, a dummy edge
		// to it replaces the incoming edge, so ordering still reaches past the hidden vertex.
		for (DDGEdge e : predecessors) {
			e.from.successors.remove(e);
			if (next != null)
				ddg.addDummyEdge(e.from, next.to);
		}
		
		for (DDGEdge e : successors) {
			e.to.predecessors.remove(e);
			if (previous != null)
				ddg.addDummyEdge(previous.from, e.to);
		}
		
		// Clearing happens only after both loops, because the loops iterate over these lists.
		successors.clear();
		predecessors.clear();
		ddg.successors.remove(this);
		ddg.vertices.remove(op);
	}
	
	/**
	 * True when o is this operation or one of its ancestors. Operations are compared by identity
	 * while walking up the parent chain.
	 */
	public boolean isPartOf(Operation o) {
		Operation p = op;
		
		while (p != null && p != o)
			p = p.getParent();
		
		if (p != null)
			return true;
		
		return false;
	}
	
	/**
	 * The reverse of isPartOf: true when this operation is o or an ancestor of o.
	 */
	public boolean contains(Operation o) {
		Operation p = o;
		
		while (p != null && p != op)
			p = p.getParent();
		
		if (p != null)
			return true;
		
		return false;
	}
	
	/*
	 * Replace all shown vertices belonging to the parent operation with a single
	 * vertex for the parent, moving their non-dummy edges onto it.
	 */
	public void collapse() {
		Operation p = op.getParent();
		if (p == null)
			return;

		DDGVertex nv = ddg.getVertex(p);
		// This iterates over a copy because hide() removes vertices from ddg.successors.
		ArrayList<DDGVertex> s = new ArrayList<DDGVertex>(ddg.successors);
		
		// Edges are gathered before any vertex is hidden, since hide() clears each vertex's edge
		// lists.
		ArrayList<DDGEdge> in = new ArrayList<DDGEdge>();
		ArrayList<DDGEdge> out = new ArrayList<DDGEdge>();
		
		// Collect the edges of all vertices that belong to the parent.
		for(DDGVertex v : s) {
			if (v.isPartOf(p)) {
				Note.out(this, v+" "+v.predecessors+"->"+v.successors);
				in.addAll(v.predecessors);
				out.addAll(v.successors);
			} else {
				Note.out(this, "!"+v);
			}
		}
		
		Note.out(this, in+"");
		Note.out(this, out+"");
		
		for(DDGVertex v : s) {
			if (v.isPartOf(p)) {
				v.hide();
			}
		}
		
		ddg.addDDGVertex(nv);
		
		// hide() detached these edges from their sources, so they are re-added there. Dummy edges
		// are skipped because hide() already made fresh ones.
		for(DDGEdge i : in) {
			if (i instanceof DummyEdge) continue;
			
			i.to = nv;
			nv.predecessors.add(i);
			i.from.successors.add(i);
		}
		
		// An edge between two collapsed vertices appears in both lists. The loop above already set
		// its target to nv, so it would become a self-loop here.
		for(DDGEdge o : out) {
			if (o instanceof DummyEdge) continue;
			o.from.successors.remove(o);
			o.from = nv;
			if (nv == o.to) { // If nv is now the target of a data dependency, it's a fake loop we dont want. Remove it.
				nv.predecessors.remove(o);
				nv.successors.remove(o);
				continue;
			}
			o.to.predecessors.add(o);
			
			nv.successors.add(o);
		}
		
		Note.out(this, "Successors: "+nv.successors);
		Note.out(this, "Predecessors: "+nv.predecessors);
	}

	/**
	 * Draw the data dependency from the parent of its source operation to this vertex.
	 * The same dependency may be shown more than once, so existing edges are not added again.
	 */
	public void showDataDependency(DataDependency dd) {
		// Ignore inputs without a source operation.
		if (dd.getFrom() == null) return;
		if (dd.getFrom().getParent() == null) return;
		
		DDGVertex nv = ddg.getVertex(dd.getFrom().getParent());
		ddg.addDDGVertex(nv);		
		DataEdge de = new DataEdge(dd, nv, this);
		// DataEdge equality depends only on the dependency, so showing the same dependency again
		// adds no duplicate edge.
		if (!nv.successors.contains(de)) { 
			Note.out(this, "Adding "+de+" from "+nv);
			nv.successors.add(de);
		}
		
		if (!predecessors.contains(de)) {
			Note.out(this, "Adding "+de+" to "+this);
			predecessors.add(de);
		}
	}
	
	/**
	 * Follow a data dependency and draw it on the next vertex.
	 */
	public void showDataDependencyOut(DataDependency dd) {
		// The edge is drawn by the destination's parent vertex, so it is added to both endpoint
		// lists through the same duplicate checks.
		DDGVertex nv = ddg.getVertex(dd.getTo().getParent());
		ddg.addDDGVertex(nv);
		nv.showDataDependency(dd);
	}
	
	/**
	 * Ask the vertex to show all the dependencies it has.
	 */
	public void showDataDependencies() {
		for(DataDependency dd : op.getInputs()) {
			showDataDependency(dd);
		}
	}
	
	public void showDataDependenciesOut() {
		Set<DataDependency> outs = op.getOutputs();
		for(DataDependency dd : outs) {
			showDataDependencyOut(dd);
		}
	}
	
	public boolean happensBefore(DDGVertex op2) {
		return getOperation().happensBefore(op2.getOperation());
	}

	public void showControlDependencies() {
		ControlDependency cd = op.getBranch();
		
		if (cd == null) return;
		
		Operation b = cd.getFrom();
		if (b != null) {
			DDGVertex branch = ddg.getVertex(b.getParent());
			ddg.addDDGVertex(branch);
			ControlEdge ce = new ControlEdge(branch, this, cd);
			if (!branch.successors.contains(ce))
				branch.successors.add(ce);
			if (!predecessors.contains(ce))
				predecessors.add(ce);
		}
	}
	
	/*
	 * Split this vertex into its contained lines.
	 * If all is set, then display all lines, connected where possible.
	 * If all is not set, then display only lines connected by a data dependency.
	 */
	public void split(boolean all) {
		// This only works on a MethodExecution; any other operation throws ClassCastException. The
		// edge lists are copied because hide() clears them.
		MethodExecution me = (MethodExecution)op;
		List<Line> l = me.getLines();
		List<DDGEdge> in = new ArrayList<DDGEdge>(predecessors);
		List<DDGEdge> out = new ArrayList<DDGEdge>(successors);
		
		hide();
		
		for(Line p : l) {
			DDGVertex nv = ddg.getVertex(p);
			ArrayList<DDGVertex> s = new ArrayList<DDGVertex>(ddg.successors);
			boolean needed = false;
			
			ddg.addDDGVertex(nv);
			
			for(DDGEdge i : in) {
				if (i instanceof DummyEdge) continue;
				// The edge goes to line p when its target lies within p. The edge is cloned so the
				// original stays unchanged for the checks against later lines.
				if (i.getTo().isPartOf(p)) {
					i = i.clone();  // Don't change the original edge, it will be needed to handle the other vertecies.
					i.to = nv;
					nv.predecessors.add(i);
					i.from.successors.add(i);
					
					Note.out(this, nv+" in "+i);
					
					needed = true;
				}
			}
			
			for(DDGEdge o : out) {
				if (o instanceof DummyEdge) continue;
				if (o.getFrom().isPartOf(p)) {
					o = o.clone(); // Don't change the original edge, it will be needed to handle the other vertecies.
					o.from = nv;
					nv.successors.add(o);
					o.to.predecessors.add(o);
					
					Note.out(this, nv+" out "+o);
	
					needed = true;
				} 
			}
			
			if (needed) Note.out(this, "Needed: "+nv);

			// When all is false, a line with no matching edge is removed again right after being
			// added.
			if (!all) {
				if (!needed) {
					nv.hide();
					continue;
				}
			}
		}
	}

	public void showPreviousLine() {
		Line l = (Line)op;
		Line prev = l.getPreviousLine();
		if (prev == null) return;
		
		DDGVertex previousVertex = ddg.getVertex(prev);
		ddg.addDDGVertex(previousVertex);
	}

	@Override
	public boolean isToolTipInfoEnabled() {
		return true;
	}

	@Override
	public String getInfo() {
		StringBuffer tip = new StringBuffer();
		
		// Build a tool tip containing info about this node.
		
		tip.append("<html>Operation ");
		tip.append(getOperation().getId());
		tip.append(" in thread ");
		tip.append(getOperation().getThread().getId());
		tip.append("<br><br>In:<ul>");
		
		Set<DataDependency> in = getOperation().getInputs();
		
		for(DataDependency d : in) {
			tip.append("<li>");
			tip.append(d.getLongDescription());
			tip.append("</li>");
		}
		
		tip.append("</ul>Out:<ul>\n");
		
		Set<DataDependency> out = getOperation().getOutputs();
		
		for(DataDependency d : out) {
			tip.append("<li>");
			tip.append(d.getLongDescription());
			tip.append("</li>");
		}
		
		tip.append("</ul>These operations happen-before this one:<ul>\n");

		Map<ThreadModel, HappensBefore> happensBefore = getOperation().getThread().getHappensBefore();
		
		for(Map.Entry<ThreadModel, HappensBefore> d : happensBefore.entrySet()) {
			tip.append("<li>Thread");
			tip.append(d.getKey().getId());
			tip.append(": ");
			tip.append(d.getValue().lastHappensBefore(getOperation().getId()));
			tip.append("</li>");
		}
		
		tip.append("</ul></html>");
		return tip.toString();
	}

	@Override
	public int getWaitTime() {
		return 0;
	}

	@Override
	public boolean isInfoBoxEnabled() {
		return false;
	}

	@Override
	public void setInfo(String s) {
		
	}

	@Override
	public void setWaitTime(int t) {
		
	}

	public void showCaller() {
		Operation o = op;
		
		// This climbs to the nearest enclosing MethodExecution, which may be this operation
		// itself.
		while (o != null && !(o instanceof MethodExecution))
			o = o.getParent();
		
		if (o == null) return;
		
		CallDependency cd = ((MethodExecution)o).getCaller();
		if (cd == null) return;
		
		Operation b = cd.getFrom();
		if (b != null) {
			// Unlike control dependencies, the edge starts at the calling operation itself, not at
			// its parent.
			DDGVertex caller = ddg.getVertex(b);
			ddg.addDDGVertex(caller);
			ControlEdge ce = new ControlEdge(caller, this, cd);
			if (!caller.successors.contains(ce))
				caller.successors.add(ce);
			if (!predecessors.contains(ce))
				predecessors.add(ce);
		}
	}
}
