/*
 * Wraps a thrown exception as an operation whose input set starts empty.
 */
package portfolios.jlonnber.jev.model;

import java.util.HashSet;

public class ThrowOperation extends SingleOutputSetInputOperation {
	ThrowOperation(Long exception) {
		super(new HashSet<Value>(), exception);
	}

}
