package matrix.animation;

import java.io.Serializable;

/**
 * A piece of memory whose writes the active animator records, so that steps can be undone and
 * redone. A cell keeps the object that owns it and a name; the owner may be null.
 */
public abstract class Cell implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * the object that owns this cell, or null
	 */
	private final Object owner;

	/**
	 * the name of this cell
	 */
	private final String name;

	protected Cell(Object owner, String name) {
		this.owner = owner;
		this.name = name;
	}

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
