package portfolios.jlonnber.jev.model;

public class CallDependency extends ControlDependency {
	CallDependency(Line caller, Operation children) {
		super(caller, children);
	}
	public String getDescription() {
		return "Caller";
	}
}
