/*
 * Wraps a non-null runtime value with the operation that produced it, optional naming details used
 * for display, and the set of operations that consume it. Values order by their origin operation's
 * id, so a sorted list of writes can be binary-searched by operation id.
 */
package portfolios.jlonnber.jev.model;

import java.util.HashSet;
import java.util.Set;

public class Value implements Comparable<Value> {
	private Object value;
	private BytecodeOperation origin;
	private String className;
	private long id;
	private String name;
	private Set<BytecodeOperation> users;
	
	Value(Object v, BytecodeOperation o) {
		// A Value passed in is unwrapped one level, so value holds the inner object rather than a
		// nested wrapper.
		if (v == null) throw new RuntimeException("Value wrapper may not wrap null");
		if (v instanceof Value) {
			v = ((Value)v).getValue();
		}
		value = v;
		origin = o;
		users = new HashSet<BytecodeOperation>();
	}
	
	void setClassName(String c) {
		className = c;
	}
	
	public String getClassName() {
		return className;
	}
	
	void setName(String n) {
		name = n;
	}
	
	public String getName() {
		return name;
	}

	void setId(long n) {
		id = n;
	}
	
	public long getId() {
		return id;
	}
	
	public Object getValue() {
		return value;
	}
	
	public BytecodeOperation getOrigin() {
		return origin;
	}
	
	void addUser(BytecodeOperation u) {
		users.add(u);
	}
	
	public Set<BytecodeOperation> getUsers() {
		return users;
	}
	
	public boolean isTwoSlots() {
		// Long and Double values take two JVM stack or local slots.
		if (value instanceof Long || value instanceof Double) return true;		
		return false;
	}
	
	public String toString() {
		if (className != null) return new StringBuilder().append(className)
			.append((id!=0)?"-"+id:"")
			.append(".").append(name).append(" = ").append(value.toString()).toString();
		if (name != null) return new StringBuilder().append(name).append(" = ").append(value.toString()).toString();
		return value.toString();		
	}

	public int compareTo(Value v) {
		// Both values need a non-null origin here, since the comparison reads each origin's id.
		if (origin.getId() < v.origin.getId()) return -1;
		if (origin.getId() > v.origin.getId()) return 1;
		return 0;
	}

}
