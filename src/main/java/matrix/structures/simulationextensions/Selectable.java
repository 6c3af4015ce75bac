package matrix.structures.simulationextensions;

import java.io.Serializable;

/**
 * An element the user can select by clicking it. A selected element reports a
 * non-zero selection time.
 */
public interface Selectable {

	/**
	 * the clock that gives the time stamps of selections
	 */
	public static final Clock clock = new Clock();

	/**
	 * Returns the time of the selection, or 0 when not selected.
	 */
	public long getSelectionTime();

	/**
	 * Selects the element at the given time stamp; 0 clears the selection.
	 */
	public void setSelect(long globalClockTimestamp);

	/**
	 * Gives increasing, non-zero time stamps.
	 */
	public static class Clock implements Serializable {
		private static final long serialVersionUID = 1L;

		private long time;

		public synchronized long getNextTimeStamp() {
			return ++time;
		}
	}
}
