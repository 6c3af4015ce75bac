/*
 * Base of every node in the execution trace, from single bytecode steps up to source lines. Each
 * node has a parent, an owning thread, and ids used to order it.
 */
package portfolios.jlonnber.jev.model;

import java.util.Set;

public abstract class Operation {
	private Operation parent;
	private ThreadModel thread;
	private ControlDependency lastBranch;
	/**
	 * Both ids are -1 until set. happensBefore compares id values.
	 */
	private long id = -1, opId = -1;

	public abstract Set<DataDependency> getOutputs();
	public abstract Set<DataDependency> getInputs();
	public abstract Set<Value> getOutputValues();
	public abstract Set<Value> getInputValues();
	void setParent(Operation p) {
		parent = p;
	}
	public BytecodeOperation getSync() {
		return null;
	}
	void setBranch(ControlDependency p) {
		lastBranch = p;
	}
	public ControlDependency getBranch() {
		return lastBranch;
	}
	public Operation getParent() {
		return parent;
	}
	void setThread(ThreadModel t) {
		thread = t;
	}
	public ThreadModel getThread() {
		return thread;
	}
	/**
	 * Walks up the parent chain starting with this operation itself, so x.isPartOf(x) is true.
	 */
	public boolean isPartOf(Operation other) {
		Operation p = this;
		while(p != null) {
			if(p == other) {
				return true;
			}
			p = p.getParent();
		}
		return false;
	}
	/**
	 * Within one thread, a larger id means later. Across threads, it asks op2's thread for the
	 * HappensBefore record about this thread and takes the theirOp recorded at or before op2's id.
	 * This operation comes first only if that theirOp is strictly larger than this operation's id;
	 * for example, a theirOp of 10 against this id of 8 gives true.
	 */
	public boolean happensBefore(Operation op2) {
		if(getThread() == op2.getThread()) {
			if(op2.getId() > getId()) {
				return true;
			} else {
				return false;
			}
		} else {
			if(op2.getThread().getHappensBefore(this.getThread()).lastHappensBefore(op2.getId()) > getId()) {
				return true;
			} else {
				return false;
			}
		}
	}
	void setId(long id) {
		this.id = id;
	}
	void setOpId(long opId) {
		this.opId = opId;
	}
	public long getId() {
		return id;
	}
	public long getOpId() {
		return opId;
	}
}
