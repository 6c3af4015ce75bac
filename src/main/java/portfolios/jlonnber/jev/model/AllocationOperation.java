/*
 * Represents an object allocation as an operation whose one output is the new object, computed
 * from a set of input values.
 */
package portfolios.jlonnber.jev.model;

import java.util.Set;

public class AllocationOperation extends SingleOutputSetInputOperation {
	AllocationOperation(Set<Value> dependencies, Object output) {
		super(dependencies, output);
	}

	public String toString() {
		return new StringBuilder("New ").append(getOutput()).toString();
	}
}
