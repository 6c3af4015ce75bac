/*
 * Holds the Values of named fields, either for one traced object or for all statics.
 */
package portfolios.jlonnber.jev.model;

import java.util.HashMap;
import java.util.Map;

public class Container {
	/**
	 * The key is className:fieldName. get creates and stores an empty Values on first access, so a
	 * lookup through get never returns null.
	 */
	Map<String, Values> values = new HashMap<String, Values>();
	private ExecutionModel em;
	
	public Container(ExecutionModel em) {
		this.em = em;
	}
	
	public Values get(String className, String fieldName) {
		Values v = values.get(className+":"+fieldName);
		if(v == null) {
			v = new Values(em);
			values.put(className+":"+fieldName, v);
		}
		return v;
	}

	public void put(String className, String fieldName,	Values v) {
		values.put(className+":"+fieldName, v);
	}
}
