/*
 * Stores ordering points between two threads as pairs of an id from this side (myOp) and an id
 * from the other thread (theirOp). It answers nearest-pair queries by binary search. Both searches
 * assume the entries are sorted on both fields, which holds only if add is called in increasing
 * order.
 */
package portfolios.jlonnber.jev.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HappensBefore {
	class HappensBeforeEntry implements Comparable<HappensBeforeEntry> {
		long myOp, theirOp;

		public String toString() {
			return myOp+"<-"+theirOp;
		}
		HappensBeforeEntry(long my, long their) {
			myOp = my;
			theirOp = their;
		}
		
		/**
		 * Orders and compares on myOp alone, so two entries with the same myOp are equal whatever
		 * their theirOp.
		 */
		public int compareTo(HappensBeforeEntry e) {
			if(myOp < e.myOp) {
				return -1;
			} else if(myOp == e.myOp) {
				return 0;
			} else {
				return 1;
			}
		}
	
		public boolean equals(Object o) {
			if(o instanceof HappensBeforeEntry) {
				if(((HappensBeforeEntry)o).compareTo(this) == 0) {
					return true;
				}
			}
			return false;
		}
	}
	
	ArrayList<HappensBeforeEntry> entries = new ArrayList<HappensBeforeEntry>();
	
	/**
	 * Finds the entry whose theirOp equals m, or else the first one with a larger theirOp, and
	 * returns its myOp; returns Long.MAX_VALUE if there is none. For example, with theirOps 3 and
	 * 7 and m=5, the search returns -2, i becomes 1, and the result is the myOp paired with 7.
	 */
	public long firstHappensAfter(long m) {
		int i = Collections.binarySearch(entries, new HappensBeforeEntry(0, m), new Comparator<HappensBeforeEntry>() {
			public int compare(HappensBeforeEntry o1, HappensBeforeEntry o2) {
				if(o1.theirOp < o2.theirOp) {
					return -1;
				} else if(o1.theirOp == o2.theirOp) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		if(i >= 0) {
			return entries.get(i).myOp;
		} else {
			i = -i-1;
		}
		if(i < entries.size()) {
			return entries.get(i).myOp;
		} else {
			return Long.MAX_VALUE;
		}
	}
	
	/**
	 * Finds the entry whose myOp equals m, or else the last one with a smaller myOp, and returns
	 * its theirOp; returns -1 if there is none. For example, with myOps 4 and 9 and m=6, the
	 * search returns -2, i becomes 0, and the result is the theirOp paired with 4.
	 */
	public long lastHappensBefore(long m) {
		int i = Collections.binarySearch(entries, new HappensBeforeEntry(m, 0L));
		if(i >= 0) {
			return entries.get(i).theirOp;
		} else {
			i = -i-2;
		}
		if(i >=0) {
			return entries.get(i).theirOp;
		} else {
			return -1;
		}
	}
	
	public void add(long m, long t) {
		entries.add(new HappensBeforeEntry(m, t));
	}
	public String toString() {
		return entries.toString();
	}
}
