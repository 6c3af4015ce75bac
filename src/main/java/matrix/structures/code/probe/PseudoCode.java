package matrix.structures.code.probe;

import matrix.structures.FDT.FDT;
import matrix.structures.memory.VirtualInteger;

/**
 * Pseudocode with a highlighted region. Regions are marked in the lines by the words _n (start)
 * and _/n (end); the tag of the highlighted one is kept in a memory cell. The element is the
 * highlighted code: set by its tag, read as its text without the marks, or null when no region
 * is highlighted.
 */
public class PseudoCode implements FDT {
	private static final long serialVersionUID = 1L;

	private String[] lines = new String[0];

	private String name;

	private final VirtualInteger location = new VirtualInteger(0, this, "location");

	public void setCodeLines(String[] lines) {
		this.lines = lines;
	}

	public void setCodeName(String name) {
		this.name = name;
	}

	/**
	 * Highlights the region tagged n.
	 */
	public void setLocation(int n) {
		location.assign(n);
	}

	/**
	 * Returns the text of the highlighted region, its lines joined by a space.
	 */
	public Object getElement() {
		StringBuilder s = new StringBuilder();
		boolean in = false;
		for (String line : lines) {
			for (String w : line.trim().split("\\s+")) {
				if (w.equals("_" + location.eval()))
					in = true;
				else if (w.equals("_/" + location.eval()))
					return s.toString();
				else if (in && !w.matches("_/?\\d+"))
					s.append(s.length() == 0 ? "" : " ").append(w);
			}
		}
		return null;
	}

	/**
	 * Highlights the region whose tag is the given Integer.
	 */
	public void setElement(Object tag) {
		setLocation((Integer) tag);
	}
}
