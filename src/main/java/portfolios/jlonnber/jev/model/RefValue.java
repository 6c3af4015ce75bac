/*
 * A Value that holds a Ref to a traced object and takes one slot.
 */
package portfolios.jlonnber.jev.model;

public class RefValue extends Value {
	RefValue(long id, BytecodeOperation origin, String typeName) {
		super(new Ref(id, typeName), origin);
	}

	public boolean isTwoSlots() {
		return false;
	}
}
