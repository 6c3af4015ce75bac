/*
 * Wraps a data dependency as a graph edge whose label is the dependency's description.
 */
package portfolios.jlonnber.jev.graph;

import portfolios.jlonnber.jev.model.DataDependency;

/**
 * A data dependency edge between two DDGVertices. 
 */
public class DataEdge extends DDGEdge {
	DataDependency dependency;
	
	DataEdge(DataDependency dd, DDGVertex f, DDGVertex t) {
		super(f, t, dd);
		dependency = dd;
	}

	public String getLabel() {
		return dependency.getDescription();
	}

	/**
	 * Equality and hashing use only the dependency, so edges for one dependency match whatever
	 * their endpoints, which lets the contains() checks skip duplicates.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof DataEdge)) return false;
		DataEdge de = (DataEdge)o;
		
		return de.dependency.equals(dependency);
	}
	
	public int hashCode() { 
		return dependency.hashCode();
	}
}
