package content.interfaces;

/**
 * An exercise that names the visual styles of its structures and of its model answer.
 */
public interface StyledExercise {

	public String[] getStructureVisualisations();

	public String[] getModelAnswerVisualisations();
}
