package content.exercises;

import content.interfaces.ConfigureVisualType;
import content.interfaces.JudgeBlocks;
import content.interfaces.ModelAnswerNames;
import content.interfaces.SimulationExerciseModel;

import matrix.util.Application;

/**
 * Base for tracing exercises. It keeps the application reference and the seed, which stays 1 until
 * setSeed is called.
 */
public abstract class TracingExercise implements	SimulationExerciseModel, ModelAnswerNames, ConfigureVisualType, JudgeBlocks
{
	/** Seed serves as basis for random number generation. */
	protected long seed=1; 

	/** Application used by exercise. */
	protected Application app;

	public void setApplication(Application a)
	{
		app = a;
	}

	public Application getApplication()
	{
		return app;
	}

	/**
	 * Set seed.
	 * @param v Seed value.
	 */
	public void setSeed(long v)
	{
		seed=v;
	}

	/**
	 * Get seed.
	 * @return Seed value.
	 */
	public long getSeed()
	{
		return seed;
	}
}
