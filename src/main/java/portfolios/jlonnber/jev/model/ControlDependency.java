/*
 * Control dependency between two operations, described by default as the last branch.
 */
package portfolios.jlonnber.jev.model;

public class ControlDependency extends Dependency {

	ControlDependency(Operation from, Operation to) {
		super(from, to);
	}

	public String getDescription() {
		return "Last branch";
	}
	
	/**
	 * Two dependencies are equal only when both endpoints are the very same objects. hashCode
	 * hashes those same two fields, so it stays consistent with equality.
	 */
	public boolean equals(Object o) {
		if(!(o instanceof ControlDependency)) {
			return false;
		}
		ControlDependency c = (ControlDependency) o;
		if(from == c.from && to == c.to) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		return java.util.Objects.hash(from, to);
	}
}
