package applications.trakla2.util;

import applications.trakla2.datalogging.SubmissionData;

import java.awt.Frame;

import matrix.animation.Animator;
import matrix.uitools.MatrixFrame;
import matrix.uitools.StructurePanel;

/**
 * Shows a stored submission: the student's structures, each as its StringLinearizer text, with
 * the step buttons of the student's animator.
 */
public class SubmissionViewer {

	/**
	 * Opens a window, placed over the given frame, on the submission's structures at the
	 * student's first state.
	 */
	public static void openTrakla2Answer(Frame frame, SubmissionData sd) {
		Animator a = sd.getStudentSolution().getAnimator();
		a.rewind();
		StructurePanel p = new StructurePanel(a);
		p.setStructures(sd.getStudentSolution().getStructures());
		MatrixFrame f = new MatrixFrame(p);
		f.setTitle(sd.toString());
		f.setLocationRelativeTo(frame);
		f.setVisible(true);
	}
}
