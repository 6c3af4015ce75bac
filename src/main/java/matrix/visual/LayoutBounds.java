package matrix.visual;

/**
 * The place and size a layout gives a component.
 */
public class LayoutBounds {

	public int x;

	public int y;

	public int width;

	public int height;

	public LayoutBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
