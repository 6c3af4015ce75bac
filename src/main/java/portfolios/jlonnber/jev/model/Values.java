package portfolios.jlonnber.jev.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.util.Note;

public class Values {
	Map<ThreadModel,ArrayList<Value>> m = new HashMap<ThreadModel,ArrayList<Value>>();
	ExecutionModel em;

	Values(ExecutionModel e) {
		em = e;
	}
	
	void put(ThreadModel t, Value v) {		
		ArrayList<Value> l = getList(t);
		l.add(v);
	}

	ArrayList<Value> getList(ThreadModel t) {
		ArrayList<Value> l = m.get(t);
		if (l == null) {
			l = new ArrayList<Value>();
			m.put(t, l);
		}		
		return l;
	}
	
	private class Candidate {
		Value value;
		ThreadModel writer;
		long id;
		
		Candidate(Value v, ThreadModel t, long i) {
			value = v;
			writer = t;
			id = i;
		}
		
		public String toString() {
			return value+"; "+writer+":"+id;
		}
	}
	
	Value getWrite(ThreadModel t, long op) {
		// If we're asking for a write to static initializer context, which has no thread, return right away with the default
		if (t == null) return new ConstantOperation(0).getOutput();
		ArrayList<Value> tw = getList(t);
		Value sk = new ConstantOperation(0).getOutput();
		sk.getOrigin().setId(op);
		int i = Collections.binarySearch(tw, sk);
		return tw.get(i);
	}
	
	Value findWrite(ThreadModel t, Object v) {
		Set<Candidate> candidates = new HashSet<Candidate>();
		Note.out(this,"Looking for "+v);
		Note.out(this,"Reading thread: "+t);
		// Zeros and Booleans that equal false are static initializers that may not have happened
		if (v.equals(new Long(0)) || v.equals(new Integer(0)) || v.equals(new Boolean(false))) candidates.add(new Candidate(new ConstantOperation(v).getOutput(),t,-1L));
		// for each of the write threads
		for (ThreadModel ot : m.keySet()) {
			long lastHB = t.getHappensBefore(ot).lastHappensBefore(t.iop);
			// special case: it's possible that a thread reads one of its own volatile writes!
			if (t == ot) lastHB = t.iop-1;
			ArrayList<Value> tw = getList(ot);
			Value sk = new ConstantOperation(0).getOutput();
			sk.getOrigin().setId(lastHB);
			// find the latest write at or before the happens-before bound
			int i = Collections.binarySearch(tw, sk);
			// a negative result encodes the insertion point; step back to the preceding write
			if (i < 0) i = -i-2;
			// we are not guaranteed to see values written by a thread before we start running
			if (i >= 0) {				
				// is this candidate newer than than any of the extant candidates
				Iterator<Candidate> it = candidates.iterator();
				boolean newer = true;
				while (it.hasNext()) {				
					Candidate pc = it.next();
					if (ot.getHappensBefore(pc.writer).lastHappensBefore(tw.get(i).getOrigin().getId()) >= pc.id) {
						it.remove();
					} else if (pc.writer.getHappensBefore(ot).lastHappensBefore(pc.id) < tw.get(i).getOrigin().getId()) {
						newer = false;
					}
				}
				if (newer) {
					if (tw.get(i).getValue().equals(v)) candidates.add(new Candidate(tw.get(i),ot,tw.get(i).getOrigin().getId()));
				}
			}
			else if (v.equals(new Long(0)) || v.equals(new Integer(0)) || v.equals(new Boolean(false)) || v.equals(new Byte((byte)0))) {
				candidates.add(new Candidate(new ConstantOperation(v).getOutput(),ot,-1));
			}
			// get the next and subsequent values
			for (int g = i+1; g < tw.size(); g++) {
				// is this candidate is newer
				Iterator<Candidate> it = candidates.iterator();
				boolean newer = true;
				while (it.hasNext()) {
					Candidate pc = it.next();
					if (pc.writer.getHappensBefore(ot).lastHappensBefore(pc.id) < tw.get(g).getOrigin().getId()) {
						newer = false;
					}
				}
				if (newer) {
					if (tw.get(g).getValue().equals(v)) candidates.add(new Candidate(tw.get(g),ot,tw.get(g).getOrigin().getId()));
				}				
			}			
		}
		if (candidates.isEmpty()) return null;
		return candidates.iterator().next().value;
	}

}
