/*
 * Records a call as one output value computed from a set of input values.
 */
package portfolios.jlonnber.jev.model;

import java.util.Set;

public class CallOperation extends SingleOutputSetInputOperation {
	CallOperation(Set<Value> inputs, Object value) {
		super(inputs, value);
	}
}
