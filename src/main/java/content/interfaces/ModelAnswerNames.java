package content.interfaces;

/**
 * An exercise that names the structures of its model answer.
 */
public interface ModelAnswerNames {

	public String[] getModelAnswerNames();
}
