/*
 * Identifies an object of the traced program by its id and type name.
 */
package portfolios.jlonnber.jev.model;

public class Ref {
	long id;
	String typeName;

	public Ref(long id, String typeName) {
		this.id = id;
		this.typeName = typeName;
	}
	public long getId() {
		return id;
	}
	public String toString() {
		// Id 0 prints as null.
		if(id == 0) {
			return "null";
		} else {
			return typeName+"-"+id;
		}
	}
	public int hashCode() {
		return (int)id;
	}
	/**
	 * A non-negative id compares by id alone, ignoring the type name. A negative id is equal only
	 * to the same instance. hashCode truncates the id to an int, which is consistent with both
	 * rules.
	 */
	public boolean equals(Object o) {
		if(o instanceof Ref) {
			if(id >= 0) {
				if(((Ref)o).id == id) {
					return true;
				} else {
					return false;
				}
			} else {
				if (this == o) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}
}
