/*
 * Acquiring a lock: the lock value is its only input, it produces no values, and getSync returns
 * the operation passed in at construction.
 */
package portfolios.jlonnber.jev.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MonitorEnter extends BytecodeOperation {
	
	Value lock;
	BytecodeOperation sync;

	MonitorEnter(Value lock, BytecodeOperation opmonitorexit) {
		this.lock = lock;
		this.sync = opmonitorexit;
	}

	/**
	 * Builds a fresh set on each call, holding only the lock value.
	 */
	public Set<Value> getInputValues() {
		Set<Value> vs = new HashSet<Value>();
		vs.add(lock);
		return vs;
	}

	public Set<Value> getOutputValues() {
		return Collections.emptySet();
	}
	@Override
	public BytecodeOperation getSync() {
		return sync;
	}
}
