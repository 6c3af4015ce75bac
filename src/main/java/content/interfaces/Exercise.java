package content.interfaces;

import java.io.Serializable;

import matrix.structures.FDT.FDT;

/**
 * An exercise a host loads by class name: it builds its structures from a seed.
 */
public interface Exercise extends Serializable {

	public FDT[] init();

	public String getDescription();

	public long getSeed();

	public void setSeed(long seed);
}
