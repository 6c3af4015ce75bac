/*
 * Base class for single bytecode-level operations. It turns the input and output Value sets that
 * each subclass reports into DataDependency edges. Each set of edges is built on first request and
 * then cached.
 */
package portfolios.jlonnber.jev.model;

import java.util.HashSet;
import java.util.Set;

public abstract class BytecodeOperation extends Operation {

	/**
	 * Each input edge runs from the operation that produced the value (its origin) to this
	 * operation.
	 */
	private Set<DataDependency> makeInputDataDependencies(Set<Value> values) {
		Set<DataDependency> dds = new HashSet<DataDependency>();
		for(Value v: values) {
			dds.add(new DataDependency(v, v.getOrigin(), this));
		}
		return dds;
	}

	/**
	 * Creates one edge for each value and user pair. A value read by three operations yields three
	 * edges, and a value with no users yields none.
	 */
	private Set<DataDependency> makeOutputDataDependencies(Set<Value> values) {

		Set<DataDependency> dds = new HashSet<DataDependency>();
		for(Value v: values) {
			for(BytecodeOperation u: v.getUsers()) {
				dds.add(new DataDependency(v, this, u));
			}
		}
		return dds;
	}
	private Set<DataDependency> outDD;
	private Set<DataDependency> inDD;
	public Set<DataDependency> getOutputs() {
		// Computed once; later calls return the same cached set even if a value's users have
		// changed since.
		if(outDD == null) {
			outDD = makeOutputDataDependencies(getOutputValues());
		}
		return outDD;
	}
	public Set<DataDependency> getInputs() {
		if(inDD == null) {
			inDD = makeInputDataDependencies(getInputValues());
		}
		return inDD;
	}

}
