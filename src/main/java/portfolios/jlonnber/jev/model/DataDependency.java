/*
 * Edge that carries one Value from the operation that produced it to an operation that consumed
 * it.
 */
package portfolios.jlonnber.jev.model;

public class DataDependency extends Dependency {
	Value value;
	
	DataDependency(Value value, BytecodeOperation from, BytecodeOperation to) {
		super(from, to);
		this.value = value;
	}
	
	public Value getValue() {
		return value;
	}
	
	public String getDescription() {
		return value.toString();
		
	}
	/**
	 * Equal when both endpoints and the value are the same objects. hashCode leaves out from,
	 * which equal edges share anyway, so equal edges still hash alike.
	 */
	public boolean equals(Object o) {
		if(!(o instanceof DataDependency)) {
			return false;
		}
		DataDependency c = (DataDependency) o;
		if(from == c.from && to == c.to && value == c.value) {
			return true;
		}
		return false;
	}
	public int hashCode() {
		return to.hashCode() + value.hashCode();
	}
	/**
	 * Names the parents of both ends (for example their source lines) when both exist; otherwise
	 * it gives just the value.
	 */
	public String getLongDescription() {
		Operation f = null, t = null;
		if(from != null) {
			f = from.getParent();
		}
		if(to != null) {
			t = to.getParent();
		}
		if(f != null && t != null) {
			return value+" from "+f+" to "+t;
		} else {
			return value.toString();
		}
		
	}
}
