/*
 * Operation with no inputs and one output Value, made from the given payload with this operation
 * as its origin.
 */
package portfolios.jlonnber.jev.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SingleOutputOperation extends BytecodeOperation {
	Value value;

	SingleOutputOperation(Object value) {
		// Since this operation is the origin, the input edges of every consumer of the value point
		// back here.
		this.value = new Value(value, this);
	}

	public Set<Value> getOutputValues() {
		Set<Value> s = new HashSet<Value>();
		s.add(value);
		return s;
	}
	public Value getOutput() {
		return value;
	}
	public Set<Value> getInputValues() {
		return Collections.emptySet();
	}

	public String toString() {
		return new StringBuilder("Operation").append(getOutput()).toString();
		
	}

}
