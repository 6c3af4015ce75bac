/*
 * Common base for edges between two operations; each subclass supplies its own description.
 */
package portfolios.jlonnber.jev.model;

public abstract class Dependency {
	Operation from, to;
	public Dependency(Operation from, Operation to) {
		this.from = from;
		this.to = to;
	}
	public Operation getFrom() {
		return from;
	}
	public Operation getTo() {
		return to;
	}
	abstract public String getDescription();
}
