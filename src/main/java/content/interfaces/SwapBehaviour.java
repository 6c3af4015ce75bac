package content.interfaces;

/**
 * An exercise that tells whether the student may swap the structures' nodes.
 */
public interface SwapBehaviour {

	public boolean getSwapBehaviour();
}
