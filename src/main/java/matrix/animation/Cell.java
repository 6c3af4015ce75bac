package matrix.animation;

import java.io.Serializable;

/**
 * A piece of memory whose writes the active animator records, so that steps can be undone and
 * redone. The cells' constructors take the object that owns the cell (or null) and a name, as
 * their callers give them; neither is kept, since nothing reads them.
 */
public abstract class Cell implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stores a value under a key without recording it. The animator calls this to put old values
	 * back on undo and new values on redo.
	 */
	protected abstract void put(Object key, Object value);

	/**
	 * Stores a value under a key and records the write in the active animator, which keeps it
	 * only while an operation is open.
	 */
	protected final void write(Object key, Object oldValue, Object newValue) {
		put(key, newValue);
		Animator.getActiveAnimator().record(this, key, oldValue, newValue);
	}
}
