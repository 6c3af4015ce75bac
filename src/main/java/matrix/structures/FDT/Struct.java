/*
 * A record whose fields are read and written by position, each position with a name.
 */
package matrix.structures.FDT;

/**
 * A record of named fields.
 */
public interface Struct extends FDT {

	public String[] getFieldNames();

	public String getFieldName(int index);

	public Object[] getFields();

	public Object getField(int index);

	public void setField(Object field, int index);
}
