/*
 * Tests VirtualArray's size: a new array reports size 0, writing at last + 1 extends it, and
 * setting last below first empties it again.
 */
package matrix.structures.memory;

import static org.junit.Assert.assertEquals;

import matrix.animation.Animator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VirtualArrayTest {
	/**
	 * The same method runs before and after each test, so every test starts and ends with a fresh
	 * active animator.
	 */
	@Before
	@After
	public void fresh() {
		Animator.setActiveAnimator(new Animator());
	}

	@Test
	public void emptySlotIsNotCountedAndWritingAfterLastExtends() {
		VirtualArray arr = new VirtualArray(0, null, "arr");
		assertEquals(0, arr.size());
		arr.setObject("a", 0);
		assertEquals(1, arr.size());
		arr.setObject("b", arr.getLast() + 1);
		assertEquals(1, arr.getLast());
		assertEquals(2, arr.size());
		// With last one below first no slots lie between them, so size is 0.
		arr.setLast(arr.getFirst() - 1);
		assertEquals(0, arr.size());
	}
}
