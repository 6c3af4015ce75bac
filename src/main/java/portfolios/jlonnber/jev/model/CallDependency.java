/*
 * Control dependency that links a calling source line to the operation it invoked.
 */
package portfolios.jlonnber.jev.model;

public class CallDependency extends ControlDependency {
	CallDependency(Line caller, Operation callee) {
		super(caller, callee);
	}
	public String getDescription() {
		return "Caller";
	}
}
