package applications.trakla2.recovery;

import applications.trakla2.datalogging.SubmissionData;
import content.ExerciseHost;
import content.exercises.Stack_PreOrder;
import content.exercises.Tree_Rotations;
import content.exercises.sda.Fortune;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;

import matrix.animation.Animator;
import matrix.structures.CDT.CDT;
import matrix.structures.CDT.probe.BinSearchTree;
import matrix.structures.CDT.probe.Stack;
import matrix.structures.FDT.Array;
import matrix.structures.FDT.BinaryTree;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.Struct;
import matrix.structures.simulationextensions.DeleteEnabled;

/**
 * Makes stored submissions as a host would: an exercise from init(), the student's steps under an
 * animator. Run with a folder name to fill it with a sample of submissions.
 */
public class Submissions {

	public static void main(String[] args) throws IOException {
		File dir = new File(args[0]);
		dir.mkdirs();
		write(dir, "1-rotations-right", tree(7, true, "s01", 1));
		write(dir, "2-rotations-wrong", tree(8, false, "s02", 0));
		write(dir, "3-stack-all", stack(3, 20, -1, false, "s03", 20));
		write(dir, "4-stack-stopped", stack(3, 8, -1, false, "s04", 8));
		write(dir, "5-stack-erred", stack(4, 5, -1, true, "s05", 6));
		write(dir, "6-stack-skipped", stack(5, 20, 3, false, "s06", 3));
		write(dir, "7-missing-class", missing("s07"));
		write(dir, "8-fortune-right", fortune(1, -1, -1, "s08"));
		write(dir, "9-fortune-wrong-arc", fortune(1, 4, -1, "s09"));
	}

	/**
	 * A submission whose exercise class does not exist, holding a Tree_Rotations answer.
	 */
	static SubmissionData missing(String id) {
		return new SubmissionData("content.exercises.Missing", 7, 1, 1, new Date(0), id,
				tree(7, true, id, 1).getStudentSolution());
	}

	/**
	 * A submission of Tree_Rotations: one step that rebalances the tree, or one that leaves it.
	 */
	static SubmissionData tree(long seed, boolean right, String id, int grade) {
		Tree_Rotations ex = new Tree_Rotations();
		ex.setSeed(seed);
		Animator a = new Animator();
		Animator.setActiveAnimator(a);
		FDT[] init = ex.init();
		a.startOperation();
		if (right)
			init[0].setElement(ex.solve()[0].getElement());
		a.endOperation();
		return data(Tree_Rotations.class.getName(), seed, grade, 1, id, init, a);
	}

	/**
	 * A submission of Stack_PreOrder: the first changes of the model's pushes and pops, one a
	 * step, except that the change at merge (from 0) shares its step with the next one; then,
	 * when wrong, a push of a key not in the tree.
	 */
	static SubmissionData stack(long seed, int changes, int merge, boolean wrong, String id, int grade) {
		Stack_PreOrder ex = new Stack_PreOrder();
		ex.setSeed(seed);
		Animator a = new Animator();
		Animator.setActiveAnimator(a);
		FDT[] init = ex.init();
		List<Object> ops = new ArrayList<Object>();
		java.util.Stack<BinaryTree> nodes = new java.util.Stack<BinaryTree>();
		nodes.push((BinaryTree) ((BinSearchTree) init[0]).getElement());
		ops.add(nodes.peek().getElement());
		while (!nodes.empty()) {
			BinaryTree n = nodes.pop();
			ops.add(null);
			for (BinaryTree c : new BinaryTree[] { n.getRight(), n.getLeft() })
				if (c != null)
					ops.add(nodes.push(c).getElement());
		}
		Stack st = (Stack) init[1];
		for (int i = 0; i < changes; i++) {
			a.startOperation();
			change(st, ops.get(i));
			if (i == merge)
				change(st, ops.get(++i));
			a.endOperation();
		}
		if (wrong) {
			a.startOperation();
			st.insert("?");
			a.endOperation();
		}
		return data(Stack_PreOrder.class.getName(), seed, grade, 20, id, init, a);
	}

	/**
	 * A submission of Fortune made with the exercise's own controls: for each of the first
	 * events of the model (all of them when negative), the event button, then one step that
	 * drops a site event on the arc before the one it makes in the model's beach line (on the arc
	 * after that for the site event numbered wrong) or deletes a circle event from the
	 * current-event slot.
	 */
	static SubmissionData fortune(long seed, int wrong, int events, String id) {
		Fortune ex = new Fortune();
		ex.setSeed(seed);
		Animator a = new Animator(), model = new Animator();
		Animator.setActiveAnimator(a);
		FDT[] init = ex.init();
		ex.setApplication(new ExerciseHost());
		JButton next = (JButton) ex.getAWTComponents()[0];
		Animator.setActiveAnimator(model);
		Array modelBeach = (Array) ex.makeModelAnswer()[2], beach = (Array) init[2], slot = (Array) init[3];
		model.rewind();
		Animator.setActiveAnimator(a);
		int handled = 0;
		for (int sites = 0; handled != events && model.redo(); handled++) {
			next.doClick();
			Object event = slot.getObject(0);
			a.startOperation();
			if (((DeleteEnabled) slot).shouldDelete())
				((CDT) slot).delete(event);
			else {
				int at = 0;
				while (!fields(modelBeach.getObject(at)).equals(fields(event)))
					at++;
				beach.setObject(event, Math.max(0, at - 1) + (sites++ == wrong ? 1 : 0));
			}
			a.endOperation();
		}
		return data(Fortune.class.getName(), seed, wrong < 0 ? handled : 0, model.getStepCount(), id, init, a);
	}

	private static List<Object> fields(Object struct) {
		return Arrays.asList(((Struct) struct).getFields()).subList(1, 3);
	}

	private static void change(Stack st, Object key) {
		if (key == null)
			st.pop(null);
		else
			st.insert(key + "");
	}

	private static SubmissionData data(String name, long seed, int grade, int max, String id, FDT[] init, Animator a) {
		Animator.setActiveAnimator(new Animator());
		return new SubmissionData(name, seed, grade, max, new Date(1700000000000L), id, new SubmissionData.Solution(init, a));
	}

	static void write(File dir, String name, SubmissionData sd) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name + SubmissionLoader.ENDING)))) {
			out.writeObject(sd);
		}
	}
}
