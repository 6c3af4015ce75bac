package content;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The texts of the exercises, read from ExerciseProperties.properties beside this class.
 */
public class ExerciseProperties {

	private static ExerciseProperties instance;

	private final Properties texts = new Properties();

	private ExerciseProperties() {
		try (InputStream in = ExerciseProperties.class.getResourceAsStream("ExerciseProperties.properties")) {
			texts.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized ExerciseProperties getInstance() {
		if (instance == null)
			instance = new ExerciseProperties();
		return instance;
	}

	/**
	 * Returns the text of a key, or null if there is none.
	 */
	public String get(String key) {
		return texts.getProperty(key);
	}
}
