/*
 * Tests AVL insertion by the linearized tree shape and by the flags that tell which rotation the
 * last realInsert needed and whether the root changed. It also tests equality and hashCode by
 * shape and keys.
 */
package content.exercises.structures;

import static applications.trakla2.recovery.StringLinearizer.linearize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExerAVLTest {

	@Test
	public void eachOfTheFourCasesRotatesAtTheRoot() {
		// The first two letters go in without imbalance and the third triggers it: CBA and ABC are
		// straight chains fixed by a single rotation, CAB and ACB are zig-zags needing a double
		// one, and each ends with B at the root.
		String[] keys = {"CBA", "ABC", "CAB", "ACB"};
		for (int i = 0; i < 4; i++) {
			ExerAVL t = tree(keys[i].substring(0, 2));
			assertFalse(t.singleWasNeeded() || t.doubleWasNeeded());
			t.realInsert(keys[i].substring(2));
			assertEquals(keys[i], "[B][A]  [C]  ", linearize(t));
			assertEquals(keys[i], i < 2, t.singleWasNeeded());
			assertEquals(keys[i], i >= 2, t.doubleWasNeeded());
			assertTrue(keys[i], t.rootWasChanged());
		}
	}

	@Test
	public void flagsTellOfTheLastInsertOnly() {
		// Inserting A under B under C unbalances C, not the root, so a single rotation happens
		// below F and the root stays.
		ExerAVL t = tree("FCGBA");
		assertEquals("[F][B][A]  [C]  [G]  ", linearize(t));
		assertTrue(t.singleWasNeeded());
		assertFalse(t.rootWasChanged());
		// H hangs under G with no imbalance, and every flag from the previous insert is cleared.
		t.realInsert("H");
		assertFalse(t.singleWasNeeded() || t.doubleWasNeeded() || t.rootWasChanged());
	}

	@Test
	public void equalTreesHaveTheSameShapeAndKeys() {
		assertEquals(tree("BAC"), tree("ABC"));
		assertEquals(tree("BAC").hashCode(), tree("ABC").hashCode());
		assertNotEquals(tree("BAC"), tree("BAD"));
		// dumbInsert makes a chain without rebalancing, so the same keys in another shape are not
		// equal.
		ExerAVL chain = new ExerAVL();
		for (String k : new String[] {"A", "B", "C"})
			chain.dumbInsert(k);
		assertNotEquals(tree("ABC"), chain);
	}

	/**
	 * Inserts each character as a one-letter key with realInsert, so the flags describe the last
	 * character only.
	 */
	private static ExerAVL tree(String keys) {
		ExerAVL t = new ExerAVL();
		for (char c : keys.toCharArray())
			t.realInsert(String.valueOf(c));
		return t;
	}
}
