/*
 * Checks that StringLinearizer renders a tree as bracketed keys with spacing that follows the
 * tree's shape, and a stack as its keys from bottom to top, and that countDifference counts
 * differing tokens between two renderings.
 */
package applications.trakla2.recovery;

import static org.junit.Assert.assertEquals;

import matrix.structures.CDT.probe.BinSearchTree;
import matrix.structures.CDT.probe.Stack;
import matrix.structures.FDT.probe.Table;

import org.junit.Test;

public class StringLinearizerTest {

	@Test
	public void textShowsKeysAndShapeAndDifferencesCountByToken() {
		String mds = StringLinearizer.linearize(tree("MDS"));
		String dms = StringLinearizer.linearize(tree("DMS"));
		assertEquals("[M][D]  [S]  ", mds);
		assertEquals("[D] [M] [S]  ", dms);
		// Inserting M, S, D builds the same tree as M, D, S (M at the root, D left, S right), so
		// the text is identical.
		assertEquals(mds, StringLinearizer.linearize(tree("MSD")));
		assertEquals(6, StringLinearizer.countDifference(mds, dms));
		assertEquals(0, StringLinearizer.countDifference(mds, mds));

		Stack s = new Stack();
		s.insert("A");
		s.insert("B");
		s.insert("C");
		s.pop(null);
		assertEquals("[A][B]", StringLinearizer.linearize(s));
		// The texts are compared token by token: "[A]" matches, "[B]" against "[X]" differs, and
		// "[C]" has no counterpart, giving 2.
		assertEquals(2, StringLinearizer.countDifference("[A][B][C]", "[A][X]"));
	}

	private static BinSearchTree tree(String keys) {
		BinSearchTree t = new BinSearchTree();
		t.insert(new Table(keys));
		return t;
	}
}
