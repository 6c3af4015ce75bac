package matrix.visual;

/**
 * The size a layout gives a component or a whole structure.
 */
public class LayoutSize {

	public int width;

	public int height;

	public LayoutSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
