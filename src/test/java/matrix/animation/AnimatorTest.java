/*
 * Tests Animator's step model over the virtual memory cells. Writes between startOperation and
 * endOperation form one undoable step, nested pairs merge, and writes outside any pair make no
 * step. A new step after undos drops the redo history, rewind and goToEnd reproduce recorded
 * states, and a serialized animator still undoes the cells serialized with it. Each test makes a
 * fresh animator active and leaves a new one behind.
 */
package matrix.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import matrix.structures.memory.VirtualArray;
import matrix.structures.memory.VirtualBoolean;
import matrix.structures.memory.VirtualDouble;
import matrix.structures.memory.VirtualInteger;
import matrix.structures.memory.VirtualObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AnimatorTest {
	private Animator a;

	@Before
	public void fresh() {
		a = new Animator();
		// The cells built in each test record their writes into a, which is made active first.
		Animator.setActiveAnimator(a);
	}

	@After
	public void leaveFresh() {
		Animator.setActiveAnimator(new Animator());
	}

	@Test
	public void stepOverSeveralCellsUndoesAndRedoesAsOne() {
		VirtualInteger i = new VirtualInteger(1, null, "i");
		VirtualBoolean b = new VirtualBoolean(true, null, "b");
		VirtualArray arr = new VirtualArray(0, null, "arr");
		a.startOperation();
		i.assign(5);
		b.toggle();
		arr.setObject("x", 0);
		arr.setObject("y", 1);
		a.endOperation();

		assertTrue(a.undo());
		assertEquals(1, i.eval());
		assertTrue(b.eval());
		// Undo also restores the array's bounds: last goes back to 0 and both written slots are
		// empty again.
		assertEquals(0, arr.getLast());
		assertNull(arr.getObject(0));
		assertNull(arr.getObject(1));
		// There was only one step, so a second undo returns false and changes nothing.
		assertFalse(a.undo());

		assertTrue(a.redo());
		assertEquals(5, i.eval());
		assertFalse(b.eval());
		assertEquals(1, arr.getLast());
		assertEquals("y", arr.getObject(1));
		assertFalse(a.redo());
	}

	@Test
	public void nestedOperationsMakeOneStep() {
		VirtualInteger i = new VirtualInteger(0, null, "i");
		a.startOperation();
		i.inc();
		a.startOperation();
		i.inc();
		a.endOperation();
		i.inc();
		a.endOperation();
		// The inner pair does not close a step, so all three increments form one step and one undo
		// returns i to 0.
		assertEquals(1, a.getStepCount());
		a.undo();
		assertEquals(0, i.eval());
	}

	@Test
	public void writeOutsideOperationMakesNoStep() {
		VirtualInteger i = new VirtualInteger(0, null, "i");
		// No operation is open, so the write takes effect but is not recorded.
		i.assign(3);
		assertEquals(0, a.getStepCount());
		assertFalse(a.undo());
		assertEquals(3, i.eval());
	}

	@Test
	public void emptyPairIsAStep() {
		// A pair with no writes still counts as a step that can be undone.
		a.startOperation();
		a.endOperation();
		assertEquals(1, a.getStepCount());
		assertTrue(a.undo());
	}

	@Test
	public void newOperationDropsUndoneSteps() {
		VirtualInteger i = new VirtualInteger(0, null, "i");
		for (int k = 1; k <= 3; k++) {
			a.startOperation();
			i.assign(k);
			a.endOperation();
		}
		// After two undos i is 1; the step assigning 10 discards the two undone steps, leaving 2
		// steps, no redo, and i = 1 after one undo.
		a.undo();
		a.undo();
		a.startOperation();
		i.assign(10);
		a.endOperation();
		assertEquals(2, a.getStepCount());
		assertFalse(a.redo());
		a.undo();
		assertEquals(1, i.eval());
	}

	@Test
	public void rewindAndForwardReproduceEveryState() {
		VirtualInteger i = new VirtualInteger(0, null, "i");
		VirtualDouble d = new VirtualDouble(0.5, null, "d");
		VirtualObject o = new VirtualObject("start", "o");
		VirtualArray arr = new VirtualArray(0, null, "arr");
		List<String> states = new ArrayList<String>();
		states.add(state(i, d, o, arr));
		for (int k = 1; k <= 4; k++) {
			a.startOperation();
			i.inc();
			d.assign(d.eval() * 2);
			o.setObject("o" + k);
			// The index is 0 while the array is empty and otherwise last + 1, so the elements e1
			// to e4 land in slots 0 to 3.
			arr.setObject("e" + k, arr.size() == 0 ? 0 : arr.getLast() + 1);
			// In step 3, slot 0 is cleared and first becomes 1, so undo and redo must also restore
			// the first index.
			if (k == 3) {
				arr.setObject(null, 0);
				arr.setFirst(1);
			}
			a.endOperation();
			states.add(state(i, d, o, arr));
		}
		// rewind goes back to step 0; each redo then moves one step forward, and each state must
		// match the one saved after that step.
		a.rewind();
		assertEquals(0, a.getCurrentStep());
		assertEquals(states.get(0), state(i, d, o, arr));
		for (int k = 1; k <= 4; k++) {
			assertTrue(a.redo());
			assertEquals(states.get(k), state(i, d, o, arr));
		}
		a.rewind();
		a.goToEnd();
		assertEquals(states.get(4), state(i, d, o, arr));
	}

	/**
	 * Writes first, then each slot from first to last, so a change in bounds shows in the string
	 * as well as a change in contents.
	 */
	private static String state(VirtualInteger i, VirtualDouble d, VirtualObject o, VirtualArray arr) {
		StringBuilder s = new StringBuilder(i + " " + d.eval() + " " + o.getObject() + " " + arr.getFirst() + ":");
		for (int k = arr.getFirst(); k <= arr.getLast(); k++)
			s.append(" " + arr.getObject(k));
		return s.toString();
	}

	@Test
	public void serializedAnimatorStillUndoesAndRedoes() throws Exception {
		VirtualInteger i = new VirtualInteger(0, null, "i");
		VirtualArray arr = new VirtualArray(0, null, "arr");
		for (int k = 1; k <= 2; k++) {
			a.startOperation();
			i.assign(k);
			arr.setObject("e" + k, k);
			a.endOperation();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// All three are written in one writeObject call, so Java serialization keeps the shared
		// references between the animator and the cells, and a2 then acts on i2 and arr2.
		out.writeObject(new Object[] { a, i, arr });
		out.close();
		Object[] back = (Object[]) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		Animator a2 = (Animator) back[0];
		VirtualInteger i2 = (VirtualInteger) back[1];
		VirtualArray arr2 = (VirtualArray) back[2];
		Animator.setActiveAnimator(a2);

		assertTrue(a2.undo());
		assertEquals(1, i2.eval());
		assertEquals(1, arr2.getLast());
		assertNull(arr2.getObject(2));
		a2.rewind();
		assertEquals(0, i2.eval());
		assertEquals(0, arr2.getLast());
		a2.goToEnd();
		assertEquals(2, i2.eval());
		assertEquals("e2", arr2.getObject(2));
		// The original i still holds 2: undoing the copy does not touch the cells it was
		// serialized from.
		assertEquals(2, i.eval());
	}
}
