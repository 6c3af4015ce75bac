/*
 * Writes three submissions into a temporary folder, runs the program's main on it, then finds the
 * visible window titled Overall Statistics and, by searching its components, its table. Each table
 * row is checked against the expected grades and class and against the same row of results.csv,
 * which is read from the working directory.
 */
package applications.trakla2.recovery;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's window and results.csv for a folder of submissions. Needs a display (xvfb-run).
 */
public class OverallGradesFrameTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Depth-first search of the component tree; returns the first JTable met, or null if the tree
	 * holds none.
	 */
	static JTable table(Component c) {
		if (c instanceof JTable)
			return (JTable) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JTable t = table(child);
				if (t != null)
					return t;
			}
		return null;
	}

	@Test
	public void windowAndResultsHoldOneRowPerSubmission() throws Exception {
		File dir = folder.newFolder();
		Submissions.write(dir, "1-rotations-right", Submissions.tree(7, true, "s01", 1));
		Submissions.write(dir, "2-stack-skipped", Submissions.stack(5, 20, 3, false, "s06", 3));
		Submissions.write(dir, "3-missing-class", Submissions.missing("s07"));
		OverallGrades.main(new String[] { dir.getPath() });

		JFrame window = null;
		for (Frame f : Frame.getFrames())
			if ("Overall Statistics".equals(f.getTitle()) && f.isVisible())
				window = (JFrame) f;
		TableModel model = table(window.getContentPane()).getModel();
		assertEquals(3, model.getRowCount());
		// Columns 1 to 3 of each row; they equal the first three values RegradeTest's grades
		// helper gives for the same submissions.
		int[][] grades = { { 1, 1, 1 }, { 3, 18, 20 }, { 0, 0, 0 } };
		String[] classes = { "Tree_Rotations", "Stack_PreOrder", "Missing" };
		List<String> csv = Files.readAllLines(new File("results.csv").toPath());
		assertEquals(3, csv.size());
		for (int row = 0; row < 3; row++) {
			for (int col = 1; col <= 3; col++)
				assertEquals(grades[row][col - 1], model.getValueAt(row, col));
			assertEquals(classes[row], model.getValueAt(row, 5));
			// a CSV reader: the short date holds a comma, so its cell must be quoted
			List<String> cells = new ArrayList<>();
			// Every cell must end in a comma, either quoted with doubled quotes inside or a run
			// with no quote or comma; e.g. "a ""b""",c, gives a "b" and c.
			Matcher m = Pattern.compile("\"((?:[^\"]|\"\")*)\",|([^\",]*),").matcher(csv.get(row));
			while (m.find())
				cells.add(m.group(1) != null ? m.group(1).replace("\"\"", "\"") : m.group(2));
			assertEquals(model.getColumnCount(), cells.size());
			for (int col = 0; col < model.getColumnCount(); col++)
				assertEquals(model.getValueAt(row, col).toString(), cells.get(col));
		}
		// Column 9 holds [Skip] for the second submission only.
		assertTrue(model.getValueAt(1, 9).toString().contains("[Skip]"));
		assertFalse(model.getValueAt(0, 9).toString().contains("[Skip]"));
		window.dispose();
	}
}
