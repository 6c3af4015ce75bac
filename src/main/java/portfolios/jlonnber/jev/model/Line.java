/*
 * Groups the operations run for one source line into a single operation. Its inputs and outputs
 * are those of its steps, minus any edges that stay inside the line. Each line keeps a link to the
 * previous line.
 */
package portfolios.jlonnber.jev.model;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Line extends Operation {
	private List<Operation> steps = new LinkedList<Operation>();
	int number;
	Line previous;
	
	Line(int num, Line prev) {
		number = num;
		previous = prev;
	}
	
	void addStep(Operation o) {
		steps.add(o);
	}
	
	/**
	 * An edge produced by one step and consumed by another step of the same line cancels out,
	 * which leaves only the edges that leave the line.
	 */
	public Set<DataDependency> getOutputs() {
		Set<DataDependency> s = new HashSet<DataDependency>();
		for(Operation i: steps) {
			s.addAll(i.getOutputs());
		}
		for(Operation i: steps) {
			s.removeAll(i.getInputs());
		}
		return s;
	}

	public Set<DataDependency> getInputs() {
		// Mirror of getOutputs: keeps only the edges that come in from outside the line.
		Set<DataDependency> s = new HashSet<DataDependency>();
		for(Operation i: steps) {
			s.addAll(i.getInputs());
		}
		for(Operation i: steps) {
			s.removeAll(i.getOutputs());
		}
		return s;
	}

	public Set<Value> getOutputValues() {
		Set<Value> s = new HashSet<Value>();
		for(Operation i: steps) {
			s.addAll(i.getOutputValues());
		}
		return s;
	}

	public Set<Value> getInputValues() {
		Set<Value> s = new HashSet<Value>();
		for(Operation i: steps) {
			s.addAll(i.getInputValues());
		}
		// Removes values produced by a step, and then any value whose origin's parent is this
		// line, so values made inside the line never count as inputs.
		for(Operation i: steps) {
			s.removeAll(i.getOutputValues());
		}
		for(Iterator<Value> vit = s.iterator(); vit.hasNext();) {
			Value v = vit.next();
			if(v.getOrigin().getParent() == this) {
				vit.remove();
			}
		}
		return s;
	}

	public Line getPreviousLine() {
		return previous;
	}
	@Override
	public String toString() {
		// Requires the parent to be a MethodExecution; any other parent fails the cast.
		return number+": "+((MethodExecution)getParent()).getSourceLine(number).trim();
	}

}
