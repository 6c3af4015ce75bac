package applications.trakla2.util;

import applications.trakla2.datalogging.SubmissionData;
import applications.trakla2.recovery.StringLinearizer;

import java.awt.Frame;

import matrix.animation.Animator;
import matrix.structures.FDT.FDT;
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
		FDT[] s = sd.getStudentSolution().getStructures();
		FDT[] shown = new FDT[s.length];
		for (int i = 0; i < s.length; i++)
			shown[i] = new Text(s[i]);
		StructurePanel p = new StructurePanel(a);
		p.setStructures(shown);
		MatrixFrame f = new MatrixFrame(p);
		f.setTitle(sd.toString());
		f.setLocationRelativeTo(frame);
		f.setVisible(true);
	}

	/**
	 * A structure shown by the panel as the StringLinearizer text of the one it stands for.
	 */
	private static class Text implements FDT {
		private static final long serialVersionUID = 1L;
		private final FDT fdt;

		Text(FDT fdt) {
			this.fdt = fdt;
		}

		public Object getElement() {
			return fdt.getElement();
		}

		public void setElement(Object element) {
			fdt.setElement(element);
		}

		public String toString() {
			return StringLinearizer.linearize(fdt);
		}
	}
}
