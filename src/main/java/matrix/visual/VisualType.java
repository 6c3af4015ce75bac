package matrix.visual;

import java.io.Serializable;

/**
 * How a visual component is shown: whether the components nested in it are
 * shown too.
 */
public class VisualType implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean subComponents = true;

	public void enableSubComponents(boolean enabled) {
		subComponents = enabled;
	}

	public boolean areSubComponentsEnabled() {
		return subComponents;
	}
}
