/*
 * Pairs a waiting thread with an operation number. Ordering and equality use only that number, so
 * a priority queue's head holds the lowest op.
 */
package portfolios.jlonnber.jev.model;

public class WaitingThread implements Comparable<WaitingThread>{
	ThreadModel thread;
	long op;
	WaitingThread(ThreadModel t, long o) {
		thread = t;
		op = o;
	}
	public int compareTo(WaitingThread w) {
		if (op<w.op) return -1;
		if (op==w.op) return 0;
		return 1;
	}
	public boolean equals (Object o) {
		if (o instanceof WaitingThread) {
			WaitingThread w = (WaitingThread)o;
			if (this.compareTo(w) == 0) return true;
			else return false;
		} else {
			return false;
		}
	}
}
