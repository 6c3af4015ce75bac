/*
 * Labels and compares control-dependency edges, and tests whether an edge leads into or out of a
 * given operation or one of its direct children.
 */
package portfolios.jlonnber.jev.graph;

import portfolios.jlonnber.jev.model.CallDependency;
import portfolios.jlonnber.jev.model.ControlDependency;
import portfolios.jlonnber.jev.model.Operation;

public class ControlEdge extends DDGEdge{

    ControlEdge(DDGVertex from, DDGVertex to, ControlDependency dependency) {
	super(from,to,dependency); 
    }

    /**
     * A CallDependency is shown as "Caller"; every other ControlDependency is shown as "Last
     * conditional".
     */
    public String getLabel(){
	if(dependency instanceof CallDependency)
	    return "Caller";
	return "Last conditional";
    }

    /**
     * Two edges are equal when both endpoint vertices are the same objects, whatever their
     * dependencies; hashCode sums those same endpoints, so equal edges hash alike.
     */
    public boolean equals(Object obj){
	if(!(obj instanceof ControlEdge))
	    return false;
	ControlEdge other=(ControlEdge)obj;
	if(other.from==from&&other.to==to)
	    return true;
	return false;
    }

    public int hashCode(){
	return from.hashCode()+to.hashCode();
    }   

    /**
     * Matches the target operation itself, or a direct child of it that also has the same branch.
     */
    public boolean inputsTo(Operation operation){
    	if(to.getOperation().equals(operation)
    			||(operation.getParent()==to.getOperation()&&operation.getBranch()==to.getOperation().getBranch()))
	    return true;
	return false;
    }

    /**
     * Unlike inputsTo, any direct child of the source operation matches, with no branch test.
     */
    public boolean outputsTo(Operation operation){
    	if(from.getOperation().equals(operation)||operation.getParent()==from.getOperation())
	    return true;
	return false;
    }

}
