package content.exercises.structures;

import matrix.structures.CDT.probe.ListArray;
import matrix.structures.CDT.probe.Stack;

/**
 * The keys visited in a stack exercise, in order, beside the student's stack they come from.
 */
public class ExerStackList extends ListArray {
	private static final long serialVersionUID = 1L;

	/**
	 * the stack whose keys are visited
	 */
	private final Stack stack;

	public ExerStackList(Stack stack) {
		this.stack = stack;
	}
}
