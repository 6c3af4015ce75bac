/*
 * Holds a multiple-choice quiz as animated virtual memory. poseQuestion stores the question text
 * and one radio button per answer in shuffled order, and tags the correct button. It then ends the
 * current animator operation with the question shown, starts a new one and clears the pad.
 * Controls offers the question at index -1 and the buttons from 0 upward as a read-only Array.
 * Clicking a button marks it with a check or a cross and disables it.
 */
package portfolios.jlonnber.networks.data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import matrix.animation.Animator;
import matrix.structures.FDT.Array;
import matrix.structures.FDT.substructures.Vertex;
import matrix.structures.memory.VirtualArray;
import matrix.structures.memory.VirtualInteger;
import matrix.structures.memory.VirtualObject;

public class ControlPad implements Vertex, ActionListener {
	private Sequence seq;
	private ButtonGroup question = new ButtonGroup();
	private VirtualArray button = new VirtualArray(0, this, "Answers");
	private VirtualInteger right = new VirtualInteger(0, this, "Right one");
	private VirtualObject query = new VirtualObject("", this, "Question");

	private Random rand = new Random();

	/**
	 * A read-only view: the address below 0 (getFirst is -1) gives the question and the other
	 * addresses give answer buttons; all setters do nothing.
	 */
	protected class Controls implements Array {
		public Object getObject(int address) {
			if (address < 0)
				return query.getObject();
			else
				return button.getMem(address);
		}

		public void setObject(Object object, int address) {
		}

		public int getFirst() {
			return -1;
		}

		public int getLast() {
			return button.getLast();
		}

		public void setFirst(int value) {
		}

		public void setLast(int value) {
		}
		public Object getElement() {
			return query.getObject();
		}
		public void setElement(Object element) {
		}

	}

	protected Controls ctrls = new Controls();

	public ControlPad(Sequence seq) {
		this.seq = seq;
	}

	/**
	 * right is an index into answers; if it is out of range, no button is tagged "right". An
	 * animator must be active, because the method ends and restarts its operation.
	 */
	public void poseQuestion(String question, String[] answers, int right) {
		Animator anim = Animator.getActiveAnimator();
		this.query.setObject(question);
		this.button.setLast(answers.length-1);
		ArrayList al = new ArrayList();
		for (int i = 0; i < answers.length; i++) al.add(new Integer(i));
		int k = 0;
		// Place the answers in random order
		while (al.size() > 0) {
			int i = rand.nextInt(al.size());
			int j = ((Integer) al.get(i)).intValue();
			// The two-character prefix "— " is what actionPerformed later strips with
			// substring(2).
			JRadioButton jrb = new JRadioButton("— " + answers[j]);
			button.setObject(jrb, k++);
			jrb.addActionListener(this);
			if (j == right) jrb.setActionCommand("right");
			else jrb.setActionCommand("wrong");
			al.remove(i);
		}
		this.right.assign(right);
		
		// Ending the operation here keeps the filled pad in the animation; the clearing below then
		// happens in the new operation.
		anim.endOperation();
		anim.startOperation();
		button.setLast(0);
		button.setObject(null,0);
		query.setObject("");
	}

	public void addSuccessor(Vertex successor) {
	}

	public Object getElement() {
		return ctrls;
	}

	public Vertex[] getSuccessors() {
		return new Vertex[] {};
	}

	public void removeSuccessor(Vertex successor) {
	}

	public void setElement(Object element) {
	}

	public void setSuccessors(Vertex[] successors) {
	}

	public void actionPerformed(ActionEvent e) {
		JRadioButton jrb = (JRadioButton) e.getSource();
		if (e.getActionCommand().equals("right")) {
			// substring(2) drops the old two-character prefix before the mark is added.
			jrb.setText("✓ " + jrb.getText().substring(2));
		}
		else {
			jrb.setText("✕ " + jrb.getText().substring(2));
		}
		// Disabling the button lets each answer be picked only once.
		jrb.setEnabled(false);
	}

}
