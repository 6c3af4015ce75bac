/*
 * An operation with no inputs whose single output is a constant value, printed as "Constant"
 * followed by the value.
 */
package portfolios.jlonnber.jev.model;

public class ConstantOperation extends SingleOutputOperation {

	ConstantOperation(Object value) {
		super(value);
	}

	public String toString() {
		return new StringBuilder("Constant ").append(getOutput()).toString();
		
	}

}
