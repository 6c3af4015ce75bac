/*
 * A return: the returned Value is its only input, and the payload it wraps becomes this
 * operation's new output value.
 */
package portfolios.jlonnber.jev.model;

import java.util.HashSet;
import java.util.Set;

public class ReturnOperation extends SingleOutputSetInputOperation {

	ReturnOperation(Value value) {
		super(getHashSet(value), value.getValue());
	}

	private static Set<Value> getHashSet(Value value) {
		HashSet<Value> hs = new HashSet<Value>();
		hs.add(value);
		return hs;
	}

}
