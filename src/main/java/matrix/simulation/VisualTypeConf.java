package matrix.simulation;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration of the visual types a structure is shown with: for each
 * visual class, the flags that are enabled for it. It only keeps what it is
 * given and nothing reads it back: VisualLayeredGraph.configure, the only
 * visual class method that takes one, ignores it.
 */
public class VisualTypeConf implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Integer> flags = new LinkedHashMap<String, Integer>();

	private Map<String, String> values = new LinkedHashMap<String, String>();

	/**
	 * Enables a flag for a visual class.
	 * 
	 * @param visualClass the name of the visual class
	 * @param flag a bit flag
	 */
	public void enable(String visualClass, int flag) {
		Integer old = flags.get(visualClass);
		flags.put(visualClass, (old == null ? 0 : old) | flag);
	}

	/**
	 * Sets a named value for a visual class.
	 * 
	 * @param visualClass the name of the visual class
	 * @param key the name of the value
	 * @param value the value
	 */
	public void setVisualConfValue(String visualClass, String key, String value) {
		values.put(visualClass + "." + key, value);
	}
}
