/*
 * Releasing a lock: the lock value is its only input and it produces no values. Unlike
 * MonitorEnter it keeps no linked operation, so getSync returns null.
 */
package portfolios.jlonnber.jev.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MonitorExit extends BytecodeOperation {
	
	Value lock;

	MonitorExit(Value lock) {
		this.lock = lock;
	}

	public Set<Value> getInputValues() {
		Set<Value> vs = new HashSet<Value>();
		vs.add(lock);
		return vs;
	}

	public Set<Value> getOutputValues() {
		return Collections.emptySet();
	}
}
