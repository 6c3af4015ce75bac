package content.interfaces;

/**
 * An exercise that tells which structures are drawn rotated, in each view.
 */
public interface HasRotatedContainers {

	public boolean[] getContainerRotations();

	public boolean[] getModelAnswerRotations();

	public boolean[] getComparisonRotations();
}
