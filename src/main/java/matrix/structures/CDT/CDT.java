package matrix.structures.CDT;

import java.io.Serializable;

/**
 * A conceptual data type: a structure that keys are inserted into, searched
 * for and deleted from.
 */
public interface CDT extends Serializable {

	public CDT insert(Object key);

	public CDT delete(Object key);

	public Object search(Object key);

	public CDT getNewInstance();
}
