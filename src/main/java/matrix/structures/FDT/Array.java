package matrix.structures.FDT;

/**
 * An array of objects indexed from its first to its last index.
 */
public interface Array extends FDT {

	public int getFirst();

	public int getLast();

	public void setFirst(int first);

	public void setLast(int last);

	public Object getObject(int index);

	public void setObject(Object object, int index);
}
