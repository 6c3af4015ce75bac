/*
 * Tests Stack_PreOrder against a preorder string computed straight from the tree that init builds
 * with seed 3. Each test runs under a fresh active Animator, installed before it and replaced
 * after it, so steps recorded by one test do not carry into the next. The checks cover seed
 * determinism, the pushes and pops of solve step by step, the code line highlighted by the model
 * answer, and replay of a serialized model answer.
 */
package content.exercises;

import static applications.trakla2.recovery.StringLinearizer.linearize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import matrix.animation.Animator;
import matrix.structures.CDT.probe.BinSearchTree;
import matrix.structures.CDT.probe.Stack;
import matrix.structures.FDT.Array;
import matrix.structures.FDT.BinaryTree;
import matrix.structures.FDT.FDT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StackPreOrderTest {
	private Animator a;
	private Stack_PreOrder ex;
	private String preorder;

	@Before
	public void fresh() {
		a = new Animator();
		Animator.setActiveAnimator(a);
		ex = new Stack_PreOrder();
		ex.setSeed(3);
		FDT[] init = ex.init();
		preorder = pre((BinaryTree) ((BinSearchTree) init[0]).getElement());
	}

	@After
	public void leaveFresh() {
		Animator.setActiveAnimator(new Animator());
	}

	@Test
	public void sameSeedSameTree() {
		String text = linearize(ex.init()[0]);
		Stack_PreOrder other = new Stack_PreOrder();
		other.setSeed(3);
		assertEquals(text, linearize(other.init()[0]));
		other.setSeed(4);
		assertNotEquals(text, linearize(other.init()[0]));
	}

	@Test
	public void solvePushesAndPopsOneKeyAStepInPreOrder() {
		Stack s = (Stack) ex.solve()[0];
		// The model answer visits 10 keys, and pushing and popping each once gives 20 steps.
		assertEquals(20, a.getStepCount());
		a.rewind();
		StringBuilder pops = new StringBuilder();
		int size = 0;
		// top is read after each redo, so when the next redo shrinks the stack, top still holds
		// the key that was just popped.
		for (Object top = null; a.redo(); top = s.getObject(s.getLast())) {
			int now = size(s);
			assertEquals(1, Math.abs(now - size));
			if (now < size)
				pops.append("[" + top + "]");
			size = now;
		}
		assertEquals(preorder, pops.toString());
	}

	@Test
	public void modelAnswerVisitsInPreOrderWithTheCodeHighlighted() {
		FDT[] m = ex.makeModelAnswer();
		assertEquals(preorder, linearize(m[2]));
		a.rewind();
		// After the first step the highlighted line is the push of the root.
		a.redo();
		assertEquals("stack.push(tnode)", m[3].getElement());
		int visits = 0;
		// A visit is a step that grows the visited array, and each one must highlight the
		// right-child check.
		for (int size = 0; a.redo(); size = size((Array) m[2]))
			if (size((Array) m[2]) > size) {
				visits++;
				assertEquals("IF tnode.getRight() != NULL", m[3].getElement());
			}
		assertEquals(10, visits);
		assertEquals("RETURN", m[3].getElement());
	}

	@Test
	public void storedModelAnswerReplaysAfterLoading() throws Exception {
		FDT[] m = ex.makeModelAnswer();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(new Object[] {a, m});
		Object[] o = (Object[]) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		Animator copy = (Animator) o[0];
		FDT visited = ((FDT[]) o[1])[2];
		copy.rewind();
		// The deserialized animator drives the deserialized array: it is empty after rewind and
		// holds the full preorder after goToEnd.
		assertEquals("", linearize(visited));
		copy.goToEnd();
		assertEquals(preorder, linearize(visited));
		assertEquals(preorder, linearize(m[2]));
	}

	private static int size(Array s) {
		// Counts positions from getFirst to getLast inclusive.
		return s.getLast() - s.getFirst() + 1;
	}

	private static String pre(BinaryTree n) {
		// Visits root, then left subtree, then right subtree, with each key in brackets so the
		// result can be compared with linearize output.
		return n == null ? "" : "[" + n.getElement() + "]" + pre(n.getLeft()) + pre(n.getRight());
	}
}
