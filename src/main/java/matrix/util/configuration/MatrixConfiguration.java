package matrix.util.configuration;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The configuration read from matrixconf.xml: which visual class shows a
 * structure class. Each &lt;visual structure="..." class="..."/&gt; element
 * of the file gives one pair.
 */
public class MatrixConfiguration {

	private static InputStream input;

	private static MatrixConfiguration instance;

	private final Map<String, String> visuals = new HashMap<String, String>();

	private MatrixConfiguration(InputStream in) {
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("visual");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				visuals.put(e.getAttribute("structure"), e.getAttribute("class"));
			}
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the configuration", e);
		}
	}

	/**
	 * Sets the file the configuration is read from next; with null, the
	 * matrixconf.xml at the root of the class path.
	 */
	public static void setInputStream(InputStream in) {
		input = in;
		instance = null;
	}

	public static MatrixConfiguration getInstance() {
		if (instance == null)
			instance = new MatrixConfiguration(
					input != null ? input : ClassLoader.getSystemResourceAsStream("matrixconf.xml"));
		return instance;
	}

	/**
	 * @return the visual class configured for the class, or else for the
	 *         nearest of its superclasses and interfaces; null if none
	 */
	public String getVisualClass(Class<?> structure) {
		Deque<Class<?>> todo = new ArrayDeque<Class<?>>();
		todo.add(structure);
		while (!todo.isEmpty()) {
			Class<?> c = todo.poll();
			String visual = visuals.get(c.getName());
			if (visual != null)
				return visual;
			if (c.getSuperclass() != null)
				todo.add(c.getSuperclass());
			todo.addAll(Arrays.asList(c.getInterfaces()));
		}
		return null;
	}
}
