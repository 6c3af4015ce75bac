package content.interfaces;

import matrix.simulation.VisualTypeConf;

/**
 * An exercise that configures the visual types of its structures, one configuration a structure.
 */
public interface ConfigureVisualType {

	public VisualTypeConf[] conf();
}
