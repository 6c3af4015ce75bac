package matrix.structures.FDT;

import java.io.Serializable;

/**
 * A fundamental data type: a structure that holds an element.
 */
public interface FDT extends Serializable {

	public Object getElement();

	public void setElement(Object element);
}
