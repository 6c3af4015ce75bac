package matrix.animation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Records the writes to memory cells in steps, and moves back and forth between the states that
 * the steps lead to. An operation is opened with startOperation and closed with endOperation;
 * operations nest, and each outermost pair closes one step, even when nothing was written in it.
 * The first state, before any step, is number 0.
 * <p>
 * Cells record their writes in the active animator; there is always one, made when first asked
 * for. Writes made while no operation is open just take effect.
 */
public class Animator implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * the animator that records the writes of all cells
	 */
	private static Animator active;

	/**
	 * the closed steps, oldest first; each is the list of its writes in the order made
	 */
	private final List<List<Write>> steps = new ArrayList<List<Write>>();

	/**
	 * the number of steps done; steps from here on have been undone
	 */
	private int current;

	/**
	 * how many operations are open
	 */
	private int depth;

	/**
	 * the writes of the step being recorded, or null when no operation is open
	 */
	private List<Write> open;

	/**
	 * views to tell when the state changes; not stored with the animator
	 */
	private transient List<ChangeListener> listeners;

	/**
	 * One recorded write: the cell, the key within it, the value before and the value after.
	 */
	private static class Write implements Serializable {
		private static final long serialVersionUID = 1L;
		final Cell cell;
		final Object key;
		final Object oldValue;
		final Object newValue;

		Write(Cell cell, Object key, Object oldValue, Object newValue) {
			this.cell = cell;
			this.key = key;
			this.oldValue = oldValue;
			this.newValue = newValue;
		}
	}

	public Animator() {
	}

	/**
	 * Returns the active animator, making a new one if there is none.
	 */
	public static Animator getActiveAnimator() {
		if (active == null)
			active = new Animator();
		return active;
	}

	/**
	 * Makes the given animator the one that cells record their writes in. With null, a new one
	 * is made when next asked for.
	 */
	public static void setActiveAnimator(Animator a) {
		active = a;
	}

	/**
	 * Opens an operation. The outermost one starts a new step and drops any undone steps.
	 */
	public void startOperation() {
		if (depth++ == 0) {
			while (steps.size() > current)
				steps.remove(steps.size() - 1);
			open = new ArrayList<Write>();
		}
	}

	/**
	 * Closes an operation. Closing the outermost one closes its step. Does nothing when no
	 * operation is open.
	 */
	public void endOperation() {
		if (depth == 0)
			return;
		if (--depth == 0) {
			steps.add(open);
			open = null;
			current++;
			fireChange();
		}
	}

	/**
	 * Records a write made by a cell, if an operation is open.
	 */
	void record(Cell cell, Object key, Object oldValue, Object newValue) {
		if (open != null)
			open.add(new Write(cell, key, oldValue, newValue));
	}

	/**
	 * Goes one step back. Returns false, and does nothing, at the first state or while an
	 * operation is open.
	 */
	public boolean undo() {
		boolean moved = back();
		if (moved)
			fireChange();
		return moved;
	}

	/**
	 * Goes one step forward. Returns false, and does nothing, after the last step or while an
	 * operation is open.
	 */
	public boolean redo() {
		boolean moved = forward();
		if (moved)
			fireChange();
		return moved;
	}

	/**
	 * Goes back to the first state (does nothing while an operation is open).
	 */
	public void rewind() {
		while (back())
			;
		fireChange();
	}

	/**
	 * Goes forward to the state after the last step (does nothing while an operation is open).
	 */
	public void goToEnd() {
		while (forward())
			;
		fireChange();
	}

	/**
	 * Returns the number of closed steps, undone ones included.
	 */
	public int getStepCount() {
		return steps.size();
	}

	/**
	 * Returns the number of the current state; 0 is the first state.
	 */
	public int getCurrentStep() {
		return current;
	}

	/**
	 * Adds a listener told when a step closes and after each move between states.
	 */
	public void addChangeListener(ChangeListener l) {
		if (listeners == null)
			listeners = new ArrayList<ChangeListener>();
		listeners.add(l);
	}

	private boolean back() {
		if (depth > 0 || current == 0)
			return false;
		List<Write> step = steps.get(--current);
		for (int i = step.size() - 1; i >= 0; i--) {
			Write w = step.get(i);
			w.cell.put(w.key, w.oldValue);
		}
		return true;
	}

	private boolean forward() {
		if (depth > 0 || current == steps.size())
			return false;
		for (Write w : steps.get(current++))
			w.cell.put(w.key, w.newValue);
		return true;
	}

	private void fireChange() {
		if (listeners == null)
			return;
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : new ArrayList<ChangeListener>(listeners))
			l.stateChanged(e);
	}
}
