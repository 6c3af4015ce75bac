package portfolios.jlonnber.jev.model;

import static portfolios.jlonnber.jev.model.ThreadModel.State.*;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import matrix.util.Note;

/**
 * A model of a thread in the program under analysis.  We follow a thread in a program in discrete string of
 * bytecode operations.  Not all operations form part of the thread; only those dealing with object memory (setting 
 * or reading values of fields, array elements, and monitors) are represented explicitly.  Other instructions can be
 * thought of and represented as operations on the stack.
 */
public class ThreadModel implements Comparable<ThreadModel>{
	/**
	 * Input stream, attached to pipe to parse the behavior of an particular app
	 */
	private DataInputStream input;

	/**
	 * #distinct states through which an Thread object can pass
	 */
	static enum State {INITIAL, RUNNING, WAIT_FOR_ENTRY, WAIT_FOR_NOTIFY, WAIT_FOR_LOCK, 
		WAIT_FOR_LOCK_AFTER_WAIT, WAIT_FOR_DATA, WAIT_FOR_VOLATILE, DONE}

	/**
	 * current state of Thread
	 */
	State state;

	/**
	 * our enclosing instance
	 */
	ExecutionModel execution;

	/**
	 * queue of Threads awaiting this Thread to release a monitor
	 */
	PriorityQueue<WaitingThread> waiters = new PriorityQueue<WaitingThread>();

	/**
	 * queue of Threads that should be allowed to holds monitors prior to this Thread
	 * because this thread has called wait on that monitor
	 */
	PriorityQueue<WaitingThread> waitersAfterWait = new PriorityQueue<WaitingThread>();

	/**
	 * top-level MethodExecution of this Thread (all MethodExecutions are in some way
	 * nested through sub-calls here)
	 */
	MethodExecution topFrame;

	/**
	 * I don't think we actually use this
	 */
	Ref[] commandLine;

	Ref commandLineArray;

	/**
	 * stack of MethodExecutions representing the bottom frame of threads (followed
	 * by nested methods from there)
	 */
	private List<MethodExecution> bottomFrames = new LinkedList<MethodExecution>();

	/**
	 * our id (a la Thread.getId())
	 */
	long id;

	/**
	 * # of ops actually executed in this thread
	 */
	long op;

	/**
	 * # of branches executed
	 */
	long bop;

	/**
	 * # of instructions counted; slightly different from op because of counting
	 * operations not recorded explicitly
	 */
	long iop;

	/**
	 * id of the object lock we're currently waiting on
	 */
	long lock;

	/**
	 * id of the thread we're currently waiting on
	 */
	long waitThread;

	/**
	 * id of op which we're waiting on
	 */
	long waitOp;

	/**
	 * obect which we're supposed to be picking up in a read
	 */
	Object waitData;


	/**
	 * List of operations performed by this thread, indexed by the iop.  As we
	 * construct operation models later, we end up with null entries for the individual
	 * low-level ops, but having it as a List makes this easy to deal with
	 */
	List<BytecodeOperation> operation = new ArrayList<BytecodeOperation>();

	/**
	 * the most recent branch (goto, etc) opertion this thread has completed
	 */
	BytecodeOperation lastBranch;

	/**
	 * a value the interpreter is resuming
	 */
	Value returnValue;

	/**
	 * a set of arguments for an operation we're resuming
	 */
	List<Value> args;

	/**
	 * map of happens-before relations between this thread and all the others
	 * (this is a map of ThreadModel to HappensBefore objects)
	 */
	Map<ThreadModel,HappensBefore> hb = new HashMap<ThreadModel,HappensBefore>();

	/**
	 * for a read from a volatile field, store a reference to the volatile write op that happened
	 * immediately before and the thread id that wrote it
	 */
	ThreadModel volWriteThread;
	long volWriteOp;

	/**
	 * name of a started method whose frame is deferred until the thread can enter it
	 */
	String pendingStart = null;

	Line currentLine;

	/**
	 * getter to fetch id
	 */
	public long getId() {
		return id;
	}

	/**
	 * getter to get happens-before map
	 */
	public Map<ThreadModel, HappensBefore> getHappensBefore() {
		return hb;
	}

	/**
	 * getter to get happens-before between this thread and another
	 */
	public HappensBefore getHappensBefore(ThreadModel m) {
		HappensBefore h = hb.get(m);
		if (h == null) {
			h = new HappensBefore();
			hb.put(m,h);
		}
		return h;
	}

	/**
	 * add a happens-before relation between this thread and another
	 * thread.
	 * @param m ThreadModel of the newly-linked thread
	 * @param oo operation number of the limiting op from the new thread
	 */
	void addHappensBefore(ThreadModel m, long oo) {
		// a relation from a thread to itself is ignored
		if (this == m) return;
		// new set of happens-before bounds for legal writes
		Map<ThreadModel,Long> newhb = new HashMap<ThreadModel,Long>();
		newhb.put(this,iop - 1);
		newhb.put(m,oo);
		for (ThreadModel ot : hb.keySet()) {
			long oldvalue = hb.get(ot).lastHappensBefore(iop);
			Long newvalue = newhb.get(ot);
			if (newvalue == null) newvalue = -1L;
			if (newvalue <= oldvalue) newhb.put(ot, oldvalue);
			else hb.get(ot).add(iop,newhb.get(ot));
		}
		HappensBefore hbm = getHappensBefore(m);
		long oldvalue = hbm.lastHappensBefore(iop);
		if (newhb.get(m) > oldvalue) hbm.add(iop,newhb.get(m));


		for (ThreadModel ot : m.hb.keySet()) {
			if (ot == this) continue;
			oldvalue = m.hb.get(ot).lastHappensBefore(oo);
			Long newvalue = newhb.get(ot);
			if (newvalue == null) continue;
			if (newvalue > oldvalue) getHappensBefore(ot).add(iop,newhb.get(ot));
		}
	}
	public String toString() {
		return new StringBuilder().append("Thread ").append(id).toString();
	}

	/**
	 * create a new ThreadModel
	 * @param is InputStream for reading our operations
	 * @param i ID of this thread
	 */
	public ThreadModel(ExecutionModel em, InputStream is, long i) {
		input = new DataInputStream(is);
		state = INITIAL;
		execution = em;
		id = i;
	}

	/**
	 * eat next command byte, confirming the correct, void operation type, and bumping
	 * the thread's internal operation count (as distinct from the execution operation
	 * count).  Throw an Exception if the found type doesn't match what's expected.
	 * @throws IOException
	 */
	void eatVoidReturn() throws IOException{
		byte type = input.readByte();
		if (type != 'V') {
			throw new IOException(new StringBuilder()
			.append("Void-returning operation with non-void output:")
			.append((char)type).toString());
		}				
		iop++;		
	}

	/**
	 * eat next command byte, confirming the correct, start operation type, and bumping
	 * the thread's internal operation count (as distinct from the execution operation
	 * count).  Throw an Exception if the found type doesn't match what's expected.
	 * @throws IOException
	 */
	void eatStart() throws IOException{
		byte type = input.readByte();
		if (type != '>') {
			throw new IOException(new StringBuilder()
			.append("Void-returning operation with non-void output:")
			.append((char)type).toString());
		}				
		iop++;		
	}

	/**
	 * run thread according to instruction stream, converting it into a list of BytecodeOperations.
	 * @throws IOException
	 */
	public void execute() throws IOException {
		Operation lastException = null;
		// execute until ready to wait on something
		while (state == INITIAL || state == RUNNING) {
			// Check for external methods
			while(topFrame != null) {
				while (topFrame.executeUninstrumented());
				if (topFrame.hasCompleted()) {
					// Back off the stack to the nearest enclosing method
					Operation p = topFrame;
					do {
						p = p.getParent();
					} while (p != null && !(p instanceof MethodExecution));
					topFrame = (MethodExecution) p;
				}
				else break;
			}
			if (id == 1 && topFrame == null) {
				state = INITIAL;
			}
			byte type;
			if (pendingStart != null) {
				// dangling start of method, so we clearly have a start operation next
				type = '{';
			} else {
				// normal instruction to consider
				try {
					if (execution.aborted) {
						// if our execution model has exceeded allowed size, throw E_O_File back to the interpreter
						// so that we mimic the behavior of running out of program to execute
						throw new EOFException("Aborting execution: size limit exceeded.");
					}
					type = input.readByte();
				} catch (EOFException ee) {
					// thread should complete, generating any terminal operation
					state = State.DONE;				
					// generate a "typical" return operation
					if (operation.size() > 0) execution.addNormalEnd(this,operation.get(operation.size()-1).getParent());
					// can shortcut with a return since we're never coming back here
					return;
				}
			}
			lastException = null;
			Note.out(this,"Executing "+this+": "+(char)type+" at "+iop);
			switch (type) {
			case '!': {
				// add a reference to a volatile write that we need to synchronize on
				volWriteThread = execution.threads.get(input.readLong());
				volWriteOp = input.readLong()-1;
				break;
			}
			case '>': { 
				// operation start within the top frame
				if (state == INITIAL) {
					throw new IOException("Invalid start of thread");
				}
				topFrame.executeOpStart();
				break;
			}
			case 'A': { // Object return codes
				long ref = input.readLong();
				if (state == INITIAL) {
					throw new IOException("Invalid start of thread");
				}
				topFrame.executeRefOut(ref);				
				break;
			}
			case 'F': { // Floating point return codes
				float f = input.readFloat();
				if (state == INITIAL) {
					throw new IOException("Invalid start of thread");
				}
				topFrame.executeFloatOut(f);				
				break;
			}
			case 'D': { // Floating point return codes
				double f = input.readDouble();
				if (state == INITIAL) {
					throw new IOException("Invalid start of thread");
				}
				topFrame.executeDoubleOut(f);				
				break;
			}
			case 'I': { // int output
				int intValue = input.readInt();
				if (state == INITIAL) {
					throw new IOException("Invalid start of thread");
				}
				topFrame.executeIntOut(intValue);				
				break;
			}
			case 'L': { // long output
				long l = input.readLong();
				if (state == INITIAL) {
					throw new IOException("Invalid start of thread");
				}
				topFrame.executeLongOut(l);				
				break;
			}
			case 'M': { // MonitorEnter  
				waitThread = input.readLong();
				waitOp = input.readLong();					
				if (state == INITIAL) {
					throw new IOException("Invalid start of thread");
				}
				topFrame.executeMonitorEntered(waitThread, waitOp);
				break;
			}
			case 'V': { // Void output
				if (topFrame == null) {
					break;
				}
				if (topFrame.callingAnotherMethod) {
					topFrame.executeMethodDone(null);
				}
				else if (lock != 0) {
					topFrame.advanceFromMonitorEnter();
				}
				if (state == INITIAL) {
					throw new IOException("Invalid start of thread");
				}
				break;
			}
			case 'W': { // waiting
				waitThread = input.readLong();
				waitOp = input.readLong();
				if (state == INITIAL) {
					throw new IOException("Invalid start of thread");
				}
				topFrame.executeWaitDone(waitThread, waitOp);
				break;
			}
			case 'X': { // exception
				long ex = input.readLong(); // exception reference
				long msg = input.readLong(); // constant string reference (class name)
				lastException = topFrame.methodException(ex, msg);
				state = DONE;
				break;
			} case '{': { // method start
				String methodName;
				if (pendingStart != null) {
					methodName = pendingStart;
					pendingStart = null;
				} else {
					methodName = execution.s.getString(input.readLong());
				}
				Note.out(this,"Start of method:"+methodName);
				if (state == INITIAL) {
					if (methodName.endsWith(":<clinit>:()V")) {
						state = RUNNING;
						args = new ArrayList<Value>();
					} else if (methodName.endsWith(":main:([Ljava/lang/String;)V")) {
						state = RUNNING;
						args = new ArrayList<Value>();
						args.add(new ConstantOperation(commandLineArray).getOutput());
					} else if (methodName.endsWith(":runTest:()V")) {
						if (execution.runners != null) {
							state = WAIT_FOR_ENTRY;
							args = null;
							execution.runners.add(new Ref(id,"net.sourceforge.groboutils.junit.v1.TestRunnable"));
							System.err.println(new StringBuilder().append("runTest").append(this).toString());
						} else {
							state = RUNNING;
						}
					} else {
						args = null;
						state = WAIT_FOR_ENTRY;
						pendingStart = methodName;
						return; // turn back and wait to figure out args
					}
				}
				MethodExecution n = new MethodExecution(input, this, execution, methodName);
				if (topFrame == null) bottomFrames.add(n);
				else n.setParent(topFrame);
				topFrame = n;
				break;
			} case '}': { // method end
				break;
			} case '|': { // Command line args.  Not sure we ever use these...
				commandLineArray = new Ref(input.readLong(),"java.lang.String[]");
				int argLen = input.readInt();
				commandLine = new Ref[argLen];
				Container argc = execution.objects.get(commandLineArray);
				if (argc == null) {
					argc = new Container(execution);
					execution.objects.put(commandLineArray, argc);
				}
				for (int i = 0; i < argLen; i++) {
					commandLine[i] = new Ref(input.readLong(),"java.lang.String");
					argc.get("[", new StringBuilder().append(i).toString()).put(this, 
							new ConstantOperation(commandLine[i]).getOutput());
				}
				break;			
			}
			default:
				throw new IOException(new StringBuilder()
				.append("Unknown type tag:")
				.append(type)
				.toString());
			}			
			iop++;
		}
	}	

	/**
	 * finds an operation with a given ID from our list of ByteCodeOperations
	 * @param o
	 * @return the BytecodeOperation, or null if not found
	 */
	public BytecodeOperation findOperation(long o) {
		int max = operation.size()-1;
		int min = 0;
		while (max>=min) {
			int p = min + (max-min)/2;
			long id = operation.get(p).getId();
			if (o == id) return operation.get(p);
			else if (o<id) max=p-1;
			else min = p+1;
		}
		return null;
	}

	/**
	 * provide ordering by thread ID for putting threads in a list
	 */
	public int compareTo(ThreadModel o) {
		long d = this.id - o.id;
		if (d<0) return -1;
		if (d>0) return 1;
		return 0;		
	}
}
