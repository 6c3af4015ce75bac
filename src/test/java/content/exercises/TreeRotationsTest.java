/*
 * Checks both rotation exercises the same way. The initial tree depends only on the seed, starts
 * out of AVL balance and scores 0. The model answer fixes it in one animator step, with a single
 * rotation for Tree_Rotations or a double rotation for Tree_Rotations2, without changing the root.
 * Putting the model tree into the student's answer then earns the one available point.
 */
package content.exercises;

import static applications.trakla2.recovery.StringLinearizer.linearize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import content.exercises.structures.ExerAVL;
import content.interfaces.SimulationExerciseSelfAssessment;
import matrix.animation.Animator;
import matrix.structures.FDT.BinaryTree;

import org.junit.After;
import org.junit.Test;

public class TreeRotationsTest {

	@After
	public void leaveFresh() {
		Animator.setActiveAnimator(new Animator());
	}

	@Test
	public void singleRotationBelowRootIsTheModelAndGetsThePoint() throws Exception {
		check(Tree_Rotations.class, true);
	}

	@Test
	public void doubleRotationBelowRootIsTheModelAndGetsThePoint() throws Exception {
		check(Tree_Rotations2.class, false);
	}

	private static void check(Class<? extends SimulationExerciseSelfAssessment> c, boolean single) throws Exception {
		SimulationExerciseSelfAssessment ex = c.getDeclaredConstructor().newInstance();
		ex.setSeed(7);
		String text = linearize(ex.init()[0]);
		SimulationExerciseSelfAssessment other = c.getDeclaredConstructor().newInstance();
		other.setSeed(7);
		assertEquals(text, linearize(other.init()[0]));
		other.setSeed(8);
		assertNotEquals(text, linearize(other.init()[0]));

		ExerAVL tree = (ExerAVL) ex.getAnswer()[0];
		// height returns -1, so the initial tree has a node out of balance.
		assertEquals(-1, height((BinaryTree) tree.getElement()));
		assertEquals(0, ex.judge()[0]);

		Animator a = new Animator();
		Animator.setActiveAnimator(a);
		ExerAVL model = (ExerAVL) ex.makeModelAnswer()[0];
		assertEquals(1, a.getStepCount());
		assertEquals(single, model.singleWasNeeded());
		assertEquals(!single, model.doubleWasNeeded());
		assertFalse(model.rootWasChanged());
		assertTrue(height((BinaryTree) model.getElement()) > 0);
		assertEquals(keys((BinaryTree) tree.getElement()), keys((BinaryTree) model.getElement()));
		// Undoing the one step must restore the text of the initial structure; the redo puts the
		// rotation back before it is used.
		assertTrue(a.undo());
		assertEquals(linearize(ex.getInitialStructures()[0]), linearize(model));
		assertTrue(a.redo());

		// Copies the model's root node into the student's answer tree.
		tree.setElement(model.getElement());
		assertEquals(1, ex.judge()[0]);
		assertEquals(1, ex.getMaxPoints());
	}

	/**
	 * Height of an AVL-balanced tree, or -1 if a node is out of balance.
	 */
	static int height(BinaryTree n) {
		// An empty subtree has height 0 here, so a leaf has height 1.
		if (n == null)
			return 0;
		int l = height(n.getLeft()), r = height(n.getRight());
		// With heights l=2 and r=0 the node is out of balance and gives -1; a -1 from either child
		// also passes straight up.
		return l < 0 || r < 0 || Math.abs(l - r) > 1 ? -1 : 1 + Math.max(l, r);
	}

	static String keys(BinaryTree n) {
		// In-order key string; equal strings show that the rotation kept the keys and their order.
		return n == null ? "" : keys(n.getLeft()) + n.getElement() + keys(n.getRight());
	}
}
