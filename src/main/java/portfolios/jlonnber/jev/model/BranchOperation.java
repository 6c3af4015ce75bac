/*
 * Represents a branch that reads a set of input values and produces no values, so all of its
 * data-dependency edges point into it.
 */
package portfolios.jlonnber.jev.model;

import java.util.Collections;
import java.util.Set;

public class BranchOperation extends BytecodeOperation {
	private Set<Value> inputs;
	BranchOperation(Set<Value> inputs) {
		this.inputs = inputs;
	}

	public Set<Value> getInputValues() {
		return inputs;
	}

	public Set<Value> getOutputValues() {
		return Collections.emptySet();
	}

	@Override
	public String toString() {
		return "Branch";
	}
}
