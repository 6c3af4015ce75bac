package content.interfaces;

import java.awt.GridBagConstraints;

/**
 * An exercise that lays out its structures, its model answer and its comparison view.
 */
public interface LayoutExercise {

	public GridBagConstraints[] getConstraints();

	public GridBagConstraints[] getModelAnswerConstraints();

	public GridBagConstraints[] getComparisonConstraints();
}
