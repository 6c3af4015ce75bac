package portfolios.jlonnber.jev.graph;

import portfolios.jlonnber.jev.model.ThreadModel;

/*
 * A placeholder vertex without an operation, identified only
 * by its thread and id.
 */
public class DummyDDGVertex extends DDGVertex {

	ThreadModel tm;
	long id;
	
	DummyDDGVertex(ThreadModel t, long i) {
		// The vertex has no DDG and no operation. Only getId and getThread are overridden, which
		// is enough for compareTo.
		super(null, null);
		tm = t;
		id = i;
	}
	
	@Override
	public long getId() {
		return id;
	}
	
	@Override
	public ThreadModel getThread() {
		return tm;
	}
}
