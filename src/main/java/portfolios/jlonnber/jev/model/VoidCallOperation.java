/*
 * Models a call that returns nothing. It keeps the given set of input values and always reports
 * empty output values and empty output dependencies.
 */
package portfolios.jlonnber.jev.model;

import java.util.Collections;
import java.util.Set;

public class VoidCallOperation extends BytecodeOperation {
	private Set<Value> inputs;
	
	VoidCallOperation(Set<Value> i) {
		inputs = i;
	}
	
	public Set<Value> getInputValues() {
		return inputs;
	}

	public String toString() {
		return new StringBuilder().append("Operation <-").append(this.getInputs()).toString();
	}
	public Set<Value> getOutputValues() {
		return Collections.emptySet();
	}
	public Set<DataDependency> getOutputs() {
		return Collections.emptySet();
	}

}
