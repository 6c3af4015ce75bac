/*
 * Pairs an operation with a label that says why exploration may start there.
 */
package portfolios.jlonnber.jev.model;

public class StartingPoint {
	Operation op;
	String type;

	StartingPoint(Operation op, String type) {
		this.op = op;
		this.type = type;
		
	}
	public String toString() {
		return type+": "+op.toString();
	}
	public Operation getOperation() {
		return op;
		
	}

}
