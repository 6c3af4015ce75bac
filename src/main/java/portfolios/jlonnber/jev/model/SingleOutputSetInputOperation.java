/*
 * Adds a set of input values to a single-output operation and keeps that set exactly as it was
 * passed in.
 */
package portfolios.jlonnber.jev.model;

import java.util.Set;

public class SingleOutputSetInputOperation extends SingleOutputOperation {
	private Set<Value> inputs;

	SingleOutputSetInputOperation(Set<Value> inputs, Object value) {
		super(value);
		this.inputs = inputs;
	}

	public Set<Value> getInputValues() {
		return inputs;
	}

	public String toString() {
		// getInputs builds and caches the DataDependency edges on its first call.
		return new StringBuilder("Operation ").append(getOutput()).append("<-").append(getInputs()).toString();
		
	}
}
