/*
 * Replays one recorded method invocation of a traced thread by stepping through the method's
 * bytecode with BCEL, keeping an operand stack and local slots made of Value objects. The
 * constructor reads the receiver and arguments from the trace stream, or reuses the Values the
 * caller left in thread.args. Instructions the trace does not record are computed locally by
 * executeUninstrumented. Field and array accesses, calls, allocations and monitor operations are
 * split in two: executeOpStart handles the part before the recorded event, and executeRefOut,
 * executeIntOut, the other result callbacks, executeMonitorEntered or executeWaitDone complete it.
 * Every finished instruction becomes a BytecodeOperation passed to addStep, which groups
 * operations into Lines by source line and attaches the thread's latest branch as a control
 * dependency. Lock acquisition across threads is ordered through each thread's waiters queues,
 * em.lockHolders and happens-before links.
 */
package portfolios.jlonnber.jev.model;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.Stack;

import matrix.util.Note;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariable;
import org.apache.bcel.classfile.LocalVariableTable;
import org.apache.bcel.generic.AALOAD;
import org.apache.bcel.generic.AASTORE;
import org.apache.bcel.generic.ACONST_NULL;
import org.apache.bcel.generic.ANEWARRAY;
import org.apache.bcel.generic.ARRAYLENGTH;
import org.apache.bcel.generic.ArithmeticInstruction;
import org.apache.bcel.generic.ArrayInstruction;
import org.apache.bcel.generic.BALOAD;
import org.apache.bcel.generic.BASTORE;
import org.apache.bcel.generic.CALOAD;
import org.apache.bcel.generic.CASTORE;
import org.apache.bcel.generic.CHECKCAST;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.ConstantPushInstruction;
import org.apache.bcel.generic.ConversionInstruction;
import org.apache.bcel.generic.D2F;
import org.apache.bcel.generic.D2I;
import org.apache.bcel.generic.D2L;
import org.apache.bcel.generic.DADD;
import org.apache.bcel.generic.DALOAD;
import org.apache.bcel.generic.DASTORE;
import org.apache.bcel.generic.DCMPG;
import org.apache.bcel.generic.DCMPL;
import org.apache.bcel.generic.DDIV;
import org.apache.bcel.generic.DMUL;
import org.apache.bcel.generic.DNEG;
import org.apache.bcel.generic.DREM;
import org.apache.bcel.generic.DSUB;
import org.apache.bcel.generic.DUP;
import org.apache.bcel.generic.DUP2;
import org.apache.bcel.generic.DUP2_X1;
import org.apache.bcel.generic.DUP2_X2;
import org.apache.bcel.generic.DUP_X1;
import org.apache.bcel.generic.DUP_X2;
import org.apache.bcel.generic.F2D;
import org.apache.bcel.generic.F2I;
import org.apache.bcel.generic.F2L;
import org.apache.bcel.generic.FADD;
import org.apache.bcel.generic.FALOAD;
import org.apache.bcel.generic.FASTORE;
import org.apache.bcel.generic.FCMPG;
import org.apache.bcel.generic.FCMPL;
import org.apache.bcel.generic.FDIV;
import org.apache.bcel.generic.FMUL;
import org.apache.bcel.generic.FNEG;
import org.apache.bcel.generic.FREM;
import org.apache.bcel.generic.FSUB;
import org.apache.bcel.generic.FieldInstruction;
import org.apache.bcel.generic.FieldOrMethod;
import org.apache.bcel.generic.GETFIELD;
import org.apache.bcel.generic.GETSTATIC;
import org.apache.bcel.generic.GotoInstruction;
import org.apache.bcel.generic.I2B;
import org.apache.bcel.generic.I2C;
import org.apache.bcel.generic.I2D;
import org.apache.bcel.generic.I2F;
import org.apache.bcel.generic.I2L;
import org.apache.bcel.generic.I2S;
import org.apache.bcel.generic.IADD;
import org.apache.bcel.generic.IALOAD;
import org.apache.bcel.generic.IAND;
import org.apache.bcel.generic.IASTORE;
import org.apache.bcel.generic.IDIV;
import org.apache.bcel.generic.IFEQ;
import org.apache.bcel.generic.IFGE;
import org.apache.bcel.generic.IFGT;
import org.apache.bcel.generic.IFLE;
import org.apache.bcel.generic.IFLT;
import org.apache.bcel.generic.IFNE;
import org.apache.bcel.generic.IFNONNULL;
import org.apache.bcel.generic.IFNULL;
import org.apache.bcel.generic.IF_ACMPEQ;
import org.apache.bcel.generic.IF_ACMPNE;
import org.apache.bcel.generic.IF_ICMPEQ;
import org.apache.bcel.generic.IF_ICMPGE;
import org.apache.bcel.generic.IF_ICMPGT;
import org.apache.bcel.generic.IF_ICMPLE;
import org.apache.bcel.generic.IF_ICMPLT;
import org.apache.bcel.generic.IF_ICMPNE;
import org.apache.bcel.generic.IINC;
import org.apache.bcel.generic.IMUL;
import org.apache.bcel.generic.INEG;
import org.apache.bcel.generic.INSTANCEOF;
import org.apache.bcel.generic.INVOKESPECIAL;
import org.apache.bcel.generic.INVOKEVIRTUAL;
import org.apache.bcel.generic.IOR;
import org.apache.bcel.generic.IREM;
import org.apache.bcel.generic.ISHL;
import org.apache.bcel.generic.ISHR;
import org.apache.bcel.generic.ISUB;
import org.apache.bcel.generic.IUSHR;
import org.apache.bcel.generic.IXOR;
import org.apache.bcel.generic.IfInstruction;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.L2D;
import org.apache.bcel.generic.L2F;
import org.apache.bcel.generic.L2I;
import org.apache.bcel.generic.LADD;
import org.apache.bcel.generic.LALOAD;
import org.apache.bcel.generic.LAND;
import org.apache.bcel.generic.LASTORE;
import org.apache.bcel.generic.LCMP;
import org.apache.bcel.generic.LDC;
import org.apache.bcel.generic.LDC2_W;
import org.apache.bcel.generic.LDIV;
import org.apache.bcel.generic.LMUL;
import org.apache.bcel.generic.LNEG;
import org.apache.bcel.generic.LOR;
import org.apache.bcel.generic.LREM;
import org.apache.bcel.generic.LSHL;
import org.apache.bcel.generic.LSHR;
import org.apache.bcel.generic.LSUB;
import org.apache.bcel.generic.LUSHR;
import org.apache.bcel.generic.LXOR;
import org.apache.bcel.generic.LoadInstruction;
import org.apache.bcel.generic.MONITORENTER;
import org.apache.bcel.generic.MONITOREXIT;
import org.apache.bcel.generic.MULTIANEWARRAY;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.NEW;
import org.apache.bcel.generic.NEWARRAY;
import org.apache.bcel.generic.NOP;
import org.apache.bcel.generic.POP;
import org.apache.bcel.generic.POP2;
import org.apache.bcel.generic.PUTFIELD;
import org.apache.bcel.generic.PUTSTATIC;
import org.apache.bcel.generic.RET;
import org.apache.bcel.generic.RETURN;
import org.apache.bcel.generic.ReferenceType;
import org.apache.bcel.generic.ReturnInstruction;
import org.apache.bcel.generic.SALOAD;
import org.apache.bcel.generic.SASTORE;
import org.apache.bcel.generic.SWAP;
import org.apache.bcel.generic.Select;
import org.apache.bcel.generic.StackInstruction;
import org.apache.bcel.generic.StoreInstruction;
import org.apache.bcel.generic.Type;

/**
 * An Operation whose children are the Lines this invocation produced; its input and output sets
 * are derived from those Lines rather than stored.
 */
public class MethodExecution extends Operation
{
	/**
	 * Lines opened by addStep, in execution order; each Line collects the operations of
	 * consecutive steps that report the same source line.
	 */
	private List<Line> steps = new LinkedList<Line> ();

	/**
	 * Returns the live list, so callers see Lines added later by addStep.
	 */
	public List<Line> getLines ()
	{
		return steps;
	}
	
	/**
	 * Method being replayed, found by class, name and signature from the key; ip walks its
	 * instruction list and its line number table drives Line grouping.
	 */
	private MethodGen mg;
	/**
	 * Used only to give names to the Values written by stores and IINC.
	 */
	private LocalVariableTable lvt;
	private ExecutionModel.ClassCode cc;
	private String className;
	private String methodName;
	private String signature;
	/**
	 * Values popped for the most recent invoke; executeMethodDone reads element 0 as the receiver,
	 * the started Thread object or the object being constructed.
	 */
	private List<Value> args;

	/**
	 * Current instruction. Each execute method reads it and moves it only when the instruction is
	 * finished, so an instruction waiting for data or a lock is resumed at the same handle on the
	 * next event.
	 */
	private InstructionHandle ip;
	/**
	 * Model operand stack. A long or double is one entry that reports isTwoSlots, which the invoke
	 * pop loop and the stack instructions take into account.
	 */
	private Stack<Value> stack = new Stack<Value> ();
	/**
	 * Source line of the Line that is currently open; addStep compares it with each step's line to
	 * decide whether to open a new Line, and executeMethodDone sets it to -1 so the step after a
	 * call starts a fresh Line.
	 */
	private int lastLine = -2;

	public CallDependency getCaller ()
	{
		return caller;
	}

	private ConstantPoolGen cpg;

	private boolean returned;
	/**
	 * Indexed by JVM slot, sized to the method's max locals; a long or double argument leaves the
	 * following slot empty.
	 */
	private Value[] locals;

	private ExecutionModel em;

	private ThreadModel thread;
	/**
	 * Set when an invoke starts in executeOpStart and cleared when executeMethodDone finishes the
	 * call.
	 */
	boolean callingAnotherMethod;

	/**
	 * Snapshot of the entry arguments; for instance methods element 0 is the receiver. Used for
	 * methodLock and toString.
	 */
	private Value[] incomingArgs;

	/** What a synchronized method locks: its receiver, or its class when it is static. */
	private Value methodLock;

	/**
	 * Stays null for the first frame of a thread, because the constructor returns before creating
	 * it when there is no top frame.
	 */
	private CallDependency caller;
	
	/**
	 * True from the start for methods that are not synchronized. For synchronized methods it stays
	 * false until executeMonitorEntered acquires methodLock, and until then executeOpStart only
	 * records the lock being requested.
	 */
	private boolean enteredMethodLock;

	/**
	 * The key has the form class:method:signature, for example "pkg.A:run:()V" gives className
	 * pkg.A, methodName run and signature ()V. The stream must be positioned at this method's
	 * entry record.
	 */
	public MethodExecution (DataInputStream in, ThreadModel t, ExecutionModel em, String key) throws IOException
	{
		Note.out(this, key);

		String[] parts = key.split(":");

		signature = parts[2];
		methodName = parts[1];
		className = parts[0];
		this.em = em;
		thread = t;
		cc = em.getClassCode(className);
		mg = em.getMethod(className, methodName, signature);
		cpg = em.getConstantPoolGen(className);
		// Execution starts at the first instruction of the method.
		ip = mg.getInstructionList().getStart();
		locals = new Value[mg.getMaxLocals()];
		lvt = mg.getLocalVariableTable(cpg);

		int ind = 0;

		Type[] args = mg.getArgumentTypes();
		List<Value> instArgs = new ArrayList<Value> ();

		// Non-synchronized methods need no implicit lock, so they count as already holding it.
		if (!mg.isSynchronized())
			enteredMethodLock = true;

		if (!mg.isStatic())
		{
			// Constructors read no receiver from the stream; a null placeholder keeps the argument
			// positions aligned with the slots.
			if (!mg.getName().equals("<init>"))
			{
				// The receiver is a type code 'A' followed by an 8-byte object id; any other code
				// means the stream is out of step with the method.
				byte type = in.readByte();
				if (type != 'A')
					throw new IOException("this parameter not reference");
				long l = in.readLong();
				instArgs.add(new Value(new Ref(l, em.s.getTypeName(l)), null));
				// thread.iop is advanced for the receiver and for each argument type code read.
				t.iop++;
			}
			else
				instArgs.add(null);
		}

		// One record per declared argument: a type code byte, then a value whose width the code
		// selects.
		for (int i = 0; i < args.length; i++)
		{
			byte type;

			try
			{
				type = in.readByte();
				t.iop++;
			}
			catch (EOFException ee)
			{
				throw ee;
			}

			Value v;

			// each argument is prefixed by a type code character
			switch (type)
			{
			case 'I': // int
				int intVal = in.readInt();
				v = new Value(intVal, null);
				break;
			case 'D': // double
				double doubleVal = in.readDouble();
				v = new Value(doubleVal, null);
				break;
			case 'L': // long
				long longVal = in.readLong();
				v = new Value(longVal, null);
				break;
			case 'F': // float
				float floatVal = in.readFloat();
				v = new Value(floatVal, null);
				break;
			// References are recorded as ids; the type name is looked up from em.s by that id.
			case 'A': // reference
				long l = in.readLong();
				v = new Value(new Ref(l, em.s.getTypeName(l)), null);
				break;
			default:
				throw new IOException("Unknown type in method entry: " + type);
			}

			instArgs.add(v);

		}

		// Stream values are used only when nobody left argument Values in thread.args. When the
		// caller's invoke or Thread.start did, those Values are kept and the stream values are
		// just consumed, so the callee's locals are the very Values the caller pushed.
		if (thread.args == null)
			thread.args = instArgs;
		
		// Fills slots in order, stepping by two for long and double. For a static m(long, int) the
		// long goes to slot 0 and the int to slot 2; the loop stops if the slots run out.
		for (Value a : thread.args)
		{
			if (ind >= locals.length)
				break;

			locals[ind] = a;
			Note.out(this, "Slot " + ind + ": " + a);
			ind += a.isTwoSlots() ? 2 : 1;
		}

		// Copies the argument list, so later changes to thread.args by this frame's own invokes do
		// not alter the entry arguments.
		incomingArgs = new Value[thread.args.size()];

		int ia = 0;
		for (Value a : thread.args)
			incomingArgs[ia++] = a;
		// A static synchronized method locks a Ref with id -1 typed java.lang.Class; an instance
		// method locks its receiver.
		methodLock = mg.isStatic() ? new Value(new Ref(-1, "java.lang.Class"), null) : incomingArgs[0];

		setThread(t);
		
		// set the caller dependency if applicable
		
		if (thread.topFrame == null)
			return;
		
		// The caller dependency hangs off the last Line of the top frame, so that frame must
		// already hold at least one Line.
		List<Line> lines = thread.topFrame.steps;
		caller = new CallDependency(lines.get(lines.size()-1), this);
	}

	String getSourceLine (int lineNumber)
	{
		if (lineNumber < 1)
			return "";
		
		lineNumber--;

		try
		{
			return em.getLine(className, lineNumber);
		}
		catch (IOException ioe)
		{
			Note.warning(this, ioe.toString());
			return "";
		}
	}

	/**
	 * Records a ThrowOperation for exception id ex in this frame, hands its output to
	 * thread.returnValue, marks the thread DONE and registers the throwing Line as uncaught with
	 * the model.
	 */
	public Operation methodException (long ex, long msg)
	{
		ThrowOperation c = new ThrowOperation(ex);
		thread.returnValue = c.getOutput();
		addStep(c);
		thread.state = ThreadModel.State.DONE;
		em.addUncaughtException(thread, c.getParent());

		return c;
	}

	/**
	 * True for any of the eight typed array load instructions.
	 */
	public static boolean isArrayLoad (Instruction i)
	{
		if (!(i instanceof AALOAD)
				&& !(i instanceof BALOAD)
				&& !(i instanceof CALOAD)
				&& !(i instanceof DALOAD)
				&& !(i instanceof FALOAD)
				&& !(i instanceof IALOAD)
				&& !(i instanceof LALOAD)
				&& !(i instanceof SALOAD))
			return false;
		else
			return true;
	}

	/**
	 * True for any of the eight typed array store instructions.
	 */
	public static boolean isArrayStore (Instruction i)
	{
		if (!(i instanceof AASTORE)
				&& !(i instanceof BASTORE)
				&& !(i instanceof CASTORE)
				&& !(i instanceof DASTORE)
				&& !(i instanceof FASTORE)
				&& !(i instanceof IASTORE)
				&& !(i instanceof LASTORE)
				&& !(i instanceof SASTORE))
			return false;
		else
			return true;
	}

	/**
	 * Releases a monitor. The lock Value must be on top of the stack; the return and wait paths
	 * push it before calling. Threads queued on this thread for a lock or for a re-acquire after
	 * wait are woken and retried.
	 */
	void executeMonitorExit () throws IOException
	{
		// monitor to enter pending in other threads
		// - add dependency on this op
		// - if waiting to actually do this op, make them runnable
		
		PriorityQueue<WaitingThread> waiters = thread.waiters;
		// The queue is swapped out before draining. A woken thread whose retry still has to wait
		// re-queues into the fresh queue, so the loop below ends.
		thread.waiters = new PriorityQueue<WaitingThread>();

		while (!waiters.isEmpty())
		{
			WaitingThread w = waiters.poll();
			w.thread.state = ThreadModel.State.RUNNING;
			em.runningThreads.add(w.thread);
			
			Note.out(this, "Waking: " + w.thread);
			// The woken thread retries its acquire against this thread's id and the operation
			// number it was waiting for.
			w.thread.topFrame.executeMonitorEntered(thread.id, w.op);
		}
		
		// Same drain for threads re-acquiring a monitor after wait, which go through
		// executeWaitDone instead.
		waiters = thread.waitersAfterWait;
		thread.waitersAfterWait = new PriorityQueue<WaitingThread>();

		while (!waiters.isEmpty())
		{
			WaitingThread w = waiters.poll();
			w.thread.state = ThreadModel.State.RUNNING;
			em.runningThreads.add(w.thread);
			
			Note.out(this, "Waking after wait: " + w.thread);
			w.thread.topFrame.executeWaitDone(thread.id, w.op);
		}
		
		// Only after the waiters are handled is the lock Value popped and the exit recorded as a
		// step.
		MonitorExit c = new MonitorExit(stack.pop());
		addStep(c);
	}

	/**
	 * Handles the event sent before a traced instruction runs. Stores and MONITOREXIT finish here;
	 * reads, allocations and calls only set up state and wait for their result callback.
	 */
	public void executeOpStart () throws IOException
	{
		Instruction i = ip.getInstruction();

		// A synchronized method has not yet taken its lock: only the lock id is recorded, and ip
		// stays put so the first instruction runs after executeMonitorEntered.
		if (!enteredMethodLock)
		{
			thread.lock = ((Ref) methodLock.getValue()).getId();
			
			return;
		}
		
		// Stores finish entirely at op start, because the stored value is already on the model
		// stack.
		if (isArrayStore(i) || i instanceof PUTFIELD || i instanceof PUTSTATIC)
		{
			Set<Value> vs = new HashSet<Value> ();
			Value iv = null;

			// Stack order is value on top, then the index for arrays, then the target. For iastore
			// on [arr, 3, 42] the value is 42, the index 3, and the write is filed under class "["
			// and field "3" of arr's container.
			Value val = stack.pop();
			int index = -1;
			
			if (isArrayStore(i))
			{
				iv = stack.pop();
				vs.add(iv);
				index = ((Integer) iv.getValue()).intValue();
			}

			vs.add(val);
			
			String className, fieldName;
			
			if (i instanceof FieldInstruction)
			{ 
				FieldInstruction fi = (FieldInstruction) i;
				className = fi.getClassName(cpg);
				fieldName = fi.getFieldName(cpg);
			}
			else if (isArrayStore(i))
			{		
				className = "[";
				fieldName = "" + index;
			}
			else
				throw new IOException("Unknown store instruction: " + i);
			
			Container con;
			Value vc = null;

			// Each object or array Ref gets its own Container, created on first access.
			if (i instanceof PUTFIELD || isArrayStore(i))
			{
				vc = stack.pop();
				con = em.objects.get((Ref) vc.getValue());
				if (con == null)
				{
					con = new Container(em);
					em.objects.put((Ref) vc.getValue(), con);
				}
				vs.add(vc);
			}
			else
				// static stuff
				con = em.statics;

			Note.out(this, "Put to:" + className + "." + fieldName);
			Note.out(this, "Writing at " + thread.iop);

			SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(vs, val.getValue());
			// The new Value becomes this thread's write to that field, where later reads look for
			// it through findWrite or getWrite.
			con.get(className, fieldName).put(thread, c.getOutput());

			c.getOutput().setName(fieldName);
			c.getOutput().setClassName(className);
			if (vc != null)
				c.getOutput().setId(((Ref) vc.getValue()).getId());

			addStep(c);

			// The instruction is done, so ip moves past it here instead of in a result callback.
			ip = ip.getNext();
			thread.eatVoidReturn();
			
			return;
		}

		// Reads, array allocations and LDC need nothing at start; their result arrives through
		// executeRefOut, executeIntOut or the other Out methods.
		if (i instanceof GETFIELD || i instanceof GETSTATIC || isArrayLoad(i)
				|| i instanceof NEWARRAY || i instanceof ANEWARRAY
				|| i instanceof MULTIANEWARRAY || i instanceof LDC)
		{
			return;
		}

		// Only records the requested lock id. The lock Value goes back on the stack for
		// executeMonitorEntered to pop.
		if (i instanceof MONITORENTER)
		{
			Value v = stack.pop();
			thread.lock = ((Ref) v.getValue()).getId();
			stack.push(v);
			return;
		}
		if (i instanceof MONITOREXIT)
		{
			executeMonitorExit();
			ip = ip.getNext();
			thread.eatVoidReturn();

			return;
		}

		// The length arrives later through executeIntOut.
		if (i instanceof ARRAYLENGTH)
			return;

		// The cast changes nothing in the model; the reference stays on the stack unchanged.
		if (i instanceof CHECKCAST)
		{
			ip = ip.getNext();
			thread.eatVoidReturn();
			return;
		}

		// Pops values until the slot count the call consumes is covered, counting long and double
		// as two. For an instance call foo(long, int) that is 4 slots taken by 3 Values, and
		// addFirst restores declaration order.
		if (i instanceof InvokeInstruction)
		{
			int eats = ((InvokeInstruction) i).consumeStack(cpg);
			LinkedList<Value> inps = new LinkedList<Value> ();

			while (eats > 0)
			{
				Value v = stack.pop();
				inps.addFirst(v);

				eats -= v.isTwoSlots() ? 2 : 1;
			}

			Note.out(this, "Arguments: " + inps);

			// Hands the Values to the callee's constructor through thread.args and keeps them in
			// args for executeMethodDone.
			thread.args = inps;
			args = inps;

			// Marks the start of the call. ip stays on the invoke until executeMethodDone.
			BytecodeOperation c = new VoidCallOperation(new HashSet<Value> (inps));
			addStep(c);
			
			callingAnotherMethod = true;
			
			// wait releases the monitor: the receiver is pushed as the lock Value for
			// executeMonitorExit to pop.
			if (((InvokeInstruction) i).getMethodName(cpg).equals("wait"))
			{
				stack.push(args.get(0));
				executeMonitorExit();
			}
			
			return;
		}

		throw new IOException("Unexpected instruction for op start:" + i);
	}

	/**
	 * Completes a lock acquire that must follow operation o of thread t, where t 0 means no
	 * predecessor. If that thread still exists and its iop is still below o, this thread queues on
	 * it in WAIT_FOR_LOCK and is retried when it releases.
	 */
	public void executeMonitorEntered (long t, long o) throws IOException
	{
		Instruction i = ip.getInstruction();

		Note.out(this, "Monitor enter happens-after: " + o + " in " + t);

		// Once the method lock is held, only a MONITORENTER can be completed here.
		if (enteredMethodLock && !(i instanceof MONITORENTER))
			throw new IOException("Unexpected instruction trying to end MONITORENTER:" + i);

		// if they've had a chance to go already, allow it
		ThreadModel wt = null;

		if (t != 0)
		{
			wt = em.threads.get(t);
			if (wt != null // not terminated
					&& wt.iop < o) // no chance yet of cascade onto this step
			{
				// ensure ordering of acquires
				wt.waiters.add(new WaitingThread(thread, o));
				thread.state = ThreadModel.State.WAIT_FOR_LOCK;
				return;
			}
		}

		// The acquire succeeds: this thread is recorded as holder and the pending lock id is
		// cleared.
		em.lockHolders.put(thread.lock, thread);
		thread.lock = 0;

		if (wt != null)
			thread.addHappensBefore(wt, o);

		// For a synchronized method entry the lock Value is not on the stack, so methodLock is
		// pushed to share the pop below with MONITORENTER.
		if (!enteredMethodLock)
		{
			stack.push(methodLock);
		}
		
		if (wt != null)
		{
			// The enter step links to operation o of the releasing thread.
			MonitorEnter c = new MonitorEnter(stack.pop(), wt.findOperation(o));
			addStep(c);
		}
		else
		{
			MonitorEnter c = new MonitorEnter(stack.pop(), null);
			addStep(c);
		}

		// A method-lock acquire leaves ip on the method's first instruction, which still has to
		// run; a MONITORENTER acquire moves past that instruction.
		if (!enteredMethodLock)
			enteredMethodLock = true;
		else
			ip = ip.getNext();
		
		thread.op++;
	}
	
	/**
	 * Re-acquire after wait, gated like executeMonitorEntered: if thread t has not yet reached
	 * operation o, this thread queues in t's waitersAfterWait with state WAIT_FOR_LOCK_AFTER_WAIT.
	 * No step is recorded and ip is not moved here.
	 */
	public void executeWaitDone(long t, long o) throws IOException
	{
		Note.out(this, "Wait exit happens-after: " + o + " in " + t);

		// if they've had a chance to go already, allow it
		ThreadModel wt = null;

		if (t != 0)
		{
			wt = em.threads.get(t);
			if (wt != null // not terminated
					&& wt.iop < o) // no chance yet of cascade onto this step
			{
				// ensure ordering of acquires
				wt.waitersAfterWait.add(new WaitingThread(thread, o));
				thread.state = ThreadModel.State.WAIT_FOR_LOCK_AFTER_WAIT;
				return;
			}
		}

		em.lockHolders.put(thread.lock, thread);
		thread.lock = 0;

		if (wt != null)
			thread.addHappensBefore(wt, o);
	}

	/**
	 * Completes the invoke at ip with recorded result r, which is the new object's id for
	 * constructors. It finds the class that declares the method by walking superclasses, applies
	 * thread-start special cases, pushes the result and moves past the invoke.
	 */
	void executeMethodDone (Object r) throws IOException
	{
		InvokeInstruction ii = (InvokeInstruction) ip.getInstruction();
		String sig = ii.getSignature(cpg);
		String name = ii.getMethodName(cpg);
		String cla = ii.getClassName(cpg);
		boolean found = false;

		JavaClass cl = em.getClassCode(cla).getJavaClass();

		// getMethod throws NullPointerException when a class does not declare the method, and the
		// loop then moves to the superclass. Running past the top of the hierarchy ends in an
		// IOException.
		do
		{
			try
			{
				if (cl == null)
					throw new IOException("No matching method found: " + name + ":" + sig);

				ExecutionModel.ClassCode scc = em.getClassCode(cl.getClassName());
				// null ptr will be thrown if this classcode doesn't implement
				try
				{
					scc.getMethod(name, sig);
					found = true;
					break;
				}
				catch (NullPointerException e)
				{
					cl = cl.getSuperClass();
				}
			}
			catch (ClassNotFoundException e)
			{
				throw new IOException("No matching method found: " + name + ":" + sig, e);
			}
		}
		while (!found && ii instanceof INVOKEVIRTUAL || ii instanceof INVOKESPECIAL);

		// From here cl is the class where the method was found.
		Note.out(this, "Executing: " + cl.getClassName() + "." + name + ":" + sig);
		
		// Thread.start makes the started thread RUNNING with the Thread object as its only
		// argument, and gives it a happens-before link to this thread's current position.
		if ((cl.getClassName() + "." + name + ":" + sig).equals("java.lang.Thread.start:()V"))
		{
			long threadId = ((Ref) args.get(0).getValue()).id;
			Note.out(this, threadId + " has been started");
			
			ThreadModel tm = em.threads.get(threadId);
			
			tm.state = ThreadModel.State.RUNNING;
			tm.args = new ArrayList<Value>();
			tm.args.add(args.get(0));
			
			Note.out(this, args.get(0) + " has been started");
			em.runningThreads.add(tm);
			
			tm.addHappensBefore(thread, thread.iop);
		}
		
		// The test runner call starts every thread listed in em.runners. Their args are set to
		// null, so their first frame reads its arguments from the stream; the list is then
		// dropped.
		if ((cl.getClassName() + "." + name + ":" + sig).equals("net.sourceforge.groboutils.junit.v1.MultiThreadedTestRunner.runTestRunnables:()V"))
		{
			long runnerId = ((Ref) args.get(0).getValue()).id;
			System.err.println(runnerId + " runner has been started");
			
			for (Ref threadId : em.runners)
			{
				ThreadModel tm = em.threads.get(threadId.id);
				
				tm.state = ThreadModel.State.RUNNING;
				tm.args = null;
				tm.addHappensBefore(thread, thread.iop);
				
				System.err.println(tm + " has been started");
				em.runningThreads.add(tm);
			}
			em.runners = null;
		}

		// A finished constructor gives the placeholder Ref from NEW its real id and type. The Ref
		// is changed in place, so every Value holding that same Ref object sees the new values; r
		// is cleared so no constant is pushed for the void result.
		if (ii instanceof INVOKESPECIAL && name.equals("<init>"))
		{
			long rn = ((Ref) r).id;
			Ref init = (Ref) args.get(0).getValue();
			init.id = rn;
			init.typeName = em.s.getTypeName(rn);
			r = null; // always accept
		}

		// thread.returnValue is set by the callee's ReturnOperation. If it matches the recorded
		// result, that Value is pushed so the data dependency crosses the call; otherwise a
		// ConstantOperation brings in the recorded value.
		Value rv = thread.returnValue;
		thread.returnValue = null;

		if (rv != null && rv.getValue().equals(r))
			stack.push(rv);
		else if (r != null)
		{
			ConstantOperation c = new ConstantOperation(r);
			stack.push(c.getOutput());
			addStep(c);
		}
		
		Set<Value> vs = new HashSet<Value> ();
		
		if (rv != null)
			vs.add(rv);
		
		// Makes the call step open a new Line whenever its line number is not -1.
		lastLine = -1; // force new line
		
		BytecodeOperation c = (rv != null) ? new CallOperation(vs, rv.getValue()) : new VoidCallOperation(vs);

		addStep(c);

		Note.out(this, "Returned to: " + this + " at " + ip);
		// Only now does ip move past the invoke.
		ip = ip.getNext();
		Note.out(this, "Continuing with: " + this + " at " + ip);
		thread.op++;

		callingAnotherMethod = false;
	}

	/**
	 * Reads that cannot be matched to a write make the thread wait for data.
	 */
	void executeGetDone (Object r) throws IOException
	{
		executeGetDone(r, false);
	}

	/**
	 * Completes a field or array read whose recorded value is r. The index and then the target are
	 * popped, and the value is taken from the matching recorded write. If none is found, the stack
	 * is restored and the thread waits.
	 */
	void executeGetDone (Object r, boolean allowUnknown) throws IOException
	{
		Instruction i = ip.getInstruction();

		Value iv = null;

		Set<Value> vs = new HashSet<Value> ();
		int index = -1;
		
		if (isArrayLoad(i))
		{
			iv = stack.pop();
			vs.add(iv);
			index = ((Integer) iv.getValue()).intValue();
		}

		Value vc;
		Container con;
		
		if (i instanceof GETFIELD || isArrayLoad(i))
		{
			vc = stack.pop();
			con = em.objects.get((Ref) vc.getValue());
			if (con == null)
			{
				con = new Container(em);
				em.objects.put((Ref) vc.getValue(), con);
			}
			vs.add(vc);
		}
		else
		{
			vc = null;
			con = em.statics;
		}

		String className, fieldName;
		
		if (i instanceof FieldInstruction)
		{ 
			FieldInstruction fi = (FieldInstruction) i;
			className = fi.getClassName(cpg);
			fieldName = fi.getFieldName(cpg);
		}
		else if (isArrayLoad(i))
		{		
			className = "[";
			fieldName = "" + index;
		}
		else
			throw new IOException("Unknown get instruction: " + i);
		
		Value val;
		
		// A pending volatile write ties the read to that write: until the writing thread's iop has
		// passed volWriteOp the value is treated as unavailable.
		if (thread.volWriteThread != null)
			if (thread.volWriteThread.iop <= thread.volWriteOp)
			{
				// the write hasn't really occured yet to other threads
				val = null;
			}
			else
			{
				Values values = con.get(className, fieldName);
				if (values == null)
					val = null;
				else
					val = values.getWrite(thread.volWriteThread, thread.volWriteOp);
			}
		else
		{
			Values values = con.get(className, fieldName);
			
			if (values == null)
				val = null;
			else
				val = values.findWrite(thread, r);
		}

		// Reads of java.* classes are not tracked, so the recorded value is used as a constant.
		if (className.startsWith("java."))
			val = new ConstantOperation(r).getOutput();
		
		// When unknown values are allowed, the value saved in thread.waitData is used and no
		// dependency is recorded.
		if (allowUnknown && val == null)
		{
			val = new Value(thread.waitData, null);

			Note.warning(this, "Skipping dependency calculation of read of " + val);
		}

		// No matching write yet: the target and then the index are pushed back in their original
		// order, so a retry finds the same stack. ip is not moved and the thread waits for data
		// with r saved.
		if (val == null)
		{
			if (vc != null)
				stack.push(vc);
			if (iv != null)
				stack.push(iv);
			
			thread.waitData = r;
			thread.state = ThreadModel.State.WAIT_FOR_DATA;
			
			return;
		}

		vs.add(val);
		SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(vs, val.getValue());
		stack.push(c.getOutput());
		
		c.getOutput().setName(fieldName);
		c.getOutput().setClassName(className);

		if (vc != null)
			c.getOutput().setId(((Ref) vc.getValue()).getId());
		
		// A volatile read gains a happens-before link to its writer.
		if (thread.volWriteThread != null)
			thread.addHappensBefore(thread.volWriteThread, thread.volWriteOp);
		
		addStep(c);

		ip = ip.getNext();
		thread.op++;
		// The volatile link applies to one read only.
		thread.volWriteThread = null;
	}

	/**
	 * Completes an instruction whose recorded result is object id ref, sending reads and calls on
	 * to their handlers.
	 */
	public void executeRefOut (long ref) throws IOException
	{
		Instruction i = ip.getInstruction();

		// An LDC reaching here loads a reference constant, which is recorded as a java.lang.String
		// Ref with the traced id.
		if (i instanceof LDC)
		{
			ConstantOperation c = new ConstantOperation(new Ref(ref, "java.lang.String"));
			stack.push(c.getOutput());
			addStep(c);

			ip = ip.getNext();
		}
		else if (i instanceof GETFIELD || i instanceof GETSTATIC || isArrayLoad(i))
		{
			executeGetDone(new Ref(ref, em.s.getTypeName(ref)));
		}
		else if (i instanceof InvokeInstruction)
		{
			executeMethodDone(new Ref(ref, em.s.getTypeName(ref)));
		}

		else if (i instanceof NEWARRAY || i instanceof ANEWARRAY)
		{
			// The array allocation depends on the size Value it consumed.
			Value size = stack.pop();
			AllocationOperation a = new AllocationOperation(valueSet(size), new Ref(ref, em.s.getTypeName(ref)));

			stack.push(a.getOutput());
			addStep(a);

			ip = ip.getNext();
			thread.op++;

		}
		else if (i instanceof MULTIANEWARRAY)
		{
			// Pops one count per dimension; the inputs form a set, so their order is not kept.
			short dimensions = ((MULTIANEWARRAY) i).getDimensions();

			Set<Value> inps = new HashSet<Value> ();

			for (int a = 0; a < dimensions; a++)
				inps.add(stack.pop());

			AllocationOperation a = new AllocationOperation(inps, new Ref(ref, em.s.getTypeName(ref)));

			stack.push(a.getOutput());
			addStep(a);

			ip = ip.getNext();
			thread.op++;
		}
		else
			throw new IOException("Unknown reference-returning operation: " + i);
	}

	/**
	 * Completes an instruction with a recorded int result; INSTANCEOF and ARRAYLENGTH pop the
	 * reference they test and push the recorded int.
	 */
	public void executeIntOut (int iv) throws IOException
	{
		Instruction i = ip.getInstruction();

		if (i instanceof GETFIELD || i instanceof GETSTATIC || isArrayLoad(i))
			executeGetDone(iv);
		else if (i instanceof InvokeInstruction)
			executeMethodDone(iv);
		else if (i instanceof INSTANCEOF || i instanceof ARRAYLENGTH)
		{
			Value ref = stack.pop();

			SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(valueSet(ref), iv);

			stack.push(c.getOutput());
			addStep(c);

			ip = ip.getNext();
			thread.op++;
		}
		else
			throw new IOException("Unknown int-returning operation: " + i);
	}

	/**
	 * Long, float and double results come only from reads or calls.
	 */
	public void executeLongOut (long value) throws IOException
	{
		Instruction i = ip.getInstruction();

		if (i instanceof GETFIELD || i instanceof GETSTATIC || isArrayLoad(i))
			executeGetDone(value);
		else if (i instanceof InvokeInstruction)
			executeMethodDone(value);
		else
			throw new IOException("Unknown long-returning operation: " + i);
	}

	public void executeFloatOut (float value) throws IOException
	{
		Instruction i = ip.getInstruction();

		if (i instanceof GETFIELD || i instanceof GETSTATIC || isArrayLoad(i))
			executeGetDone(value);
		else if (i instanceof InvokeInstruction)
			executeMethodDone(value);
		else
			throw new IOException("Unknown long-returning operation: " + i);
	}

	public void executeDoubleOut (double value) throws IOException
	{
		Instruction i = ip.getInstruction();

		if (i instanceof GETFIELD || i instanceof GETSTATIC || isArrayLoad(i))
			executeGetDone(value);
		else if (i instanceof InvokeInstruction)
			executeMethodDone(value);
		else
			throw new IOException("Unknown long-returning operation: " + i);
	}

	/**
	 * Simulates one instruction the trace does not record. Returns true when it ran and ip points
	 * to the next instruction, and false when the instruction needs a traced event (ip unchanged)
	 * or the method has returned.
	 */
	public boolean executeUninstrumented () throws IOException
	{
		Instruction i = ip.getInstruction();

		Note.out(this, "Executing (uninst) " + ip);

		// Narrowing casts to short, char and byte keep the result as an Integer: I2B on 200 gives
		// (byte) 200, which is -56, stored as int -56.
		if (i instanceof ConversionInstruction)
		{
			Set<Value> inps = new HashSet<Value> ();
			Value v = stack.pop();
			Number number = (Number) v.getValue();
			inps.add(v);

			Object result;

			if (i instanceof L2I)
				result = (int) number.longValue();
			else if (i instanceof L2F)
				result = (float) number.longValue();
			else if (i instanceof L2D)
				result = (double) number.longValue();
			else if (i instanceof I2S)
				result = (int) (short) number.intValue();
			else if (i instanceof I2L)
				result = (long) number.intValue();
			else if (i instanceof I2F)
				result = (float) number.intValue();
			else if (i instanceof I2D)
				result = (double) number.intValue();
			else if (i instanceof I2C)
				result = (int) (char) number.intValue();
			else if (i instanceof I2B)
				result = (int) (byte) number.intValue();
			else if (i instanceof F2L)
				result = (long) number.floatValue();
			else if (i instanceof F2I)
				result = (int) number.floatValue();
			else if (i instanceof F2D)
				result = (double) number.floatValue();
			else if (i instanceof D2L)
				result = (long) number.doubleValue();
			else if (i instanceof D2I)
				result = (int) number.doubleValue();
			else if (i instanceof D2F)
				result = (float) number.doubleValue();
			else
				throw new IOException("Unknown ConversionInstruction: " + i);

			SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(inps, result);
			stack.push(c.getOutput());
			addStep(c);

			ip = ip.getNext();
		}
		else if (i instanceof ArithmeticInstruction)
		{
			// Binary ops pop the right operand first, while negation has only one. For ISUB on [7,
			// 2], r1 is 7 and r2 is 2, giving 5; IDIV and IREM with r2 zero throw
			// ArithmeticException from Java itself.
			if (((ArithmeticInstruction) i).getType(cpg).equals(Type.INT))
			{
				Set<Value> inps = new HashSet<Value> ();
				Value v2, v1;

				if (!(i instanceof INEG))
					v2 = stack.pop();
				else
					v2 = null;

				v1 = stack.pop();
				inps.add(v1);
				if (v2 != null)
					inps.add(v2);

				int r2 = 0;

				if (v2 != null)
					r2 = ((Integer) v2.getValue()).intValue();

				int r1 = ((Integer) v1.getValue()).intValue();
				int result;

				if (i instanceof IADD)
					result = r1 + r2;
				else if (i instanceof IAND)
					result = r1 & r2;
				else if (i instanceof IDIV)
					result = r1 / r2;
				else if (i instanceof IMUL)
					result = r1 * r2;
				else if (i instanceof INEG)
					result = -r1;
				else if (i instanceof IOR)
					result = r1 | r2;
				else if (i instanceof IREM)
					result = r1 % r2;
				else if (i instanceof ISHL)
					result = r1 << r2;
				else if (i instanceof ISHR)
					result = r1 >> r2;
				else if (i instanceof ISUB)
					result = r1 - r2;
				else if (i instanceof IUSHR)
					result = r1 >>> r2;
				else if (i instanceof IXOR)
					result = r1 ^ r2;
				else
					throw new RuntimeException("Unknown int ArithmeticInstruction " + i);

				SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(inps, Integer.valueOf(result));
				stack.push(c.getOutput());
				addStep(c);

				ip = ip.getNext();
			}
			else if (((ArithmeticInstruction) i).getType(cpg).equals(Type.LONG))
			{
				Set<Value> inps = new HashSet<Value> ();
				Value v2, v1;

				if (!(i instanceof LNEG))
					v2 = stack.pop();
				else
					v2 = null;

				v1 = stack.pop();
				inps.add(v1);
				if (v2 != null)
					inps.add(v2);

				// The shift distance of a long shift is an int on the JVM stack, so r2 is read
				// through Number rather than cast to Long.
				long r2 = 0;
				if (v2 != null)
					r2 = ((Number) v2.getValue()).longValue();
				long r1 = ((Long) v1.getValue()).longValue();
				long result;

				if (i instanceof LADD)
					result = r1 + r2;
				else if (i instanceof LAND)
					result = r1 & r2;
				else if (i instanceof LDIV)
					result = r1 / r2;
				else if (i instanceof LMUL)
					result = r1 * r2;
				else if (i instanceof LNEG)
					result = -r1;
				else if (i instanceof LOR)
					result = r1 | r2;
				else if (i instanceof LREM)
					result = r1 % r2;
				else if (i instanceof LSHL)
					result = r1 << r2;
				else if (i instanceof LSHR)
					result = r1 >> r2;
				else if (i instanceof LSUB)
					result = r1 - r2;
				else if (i instanceof LUSHR)
					result = r1 >>> r2;
				else if (i instanceof LXOR)
					result = r1 ^ r2;
				else
					throw new RuntimeException("Unknown long ArithmeticInstruction " + i);

				SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(inps, result);
				stack.push(c.getOutput());
				addStep(c);

				ip = ip.getNext();
			}
			else if (((ArithmeticInstruction) i).getType(cpg).equals(Type.FLOAT))
			{
				Set<Value> inps = new HashSet<Value> ();
				Value v2, v1;

				if (!(i instanceof FNEG))
					v2 = stack.pop();
				else
					v2 = null;

				v1 = stack.pop();
				inps.add(v1);
				if (v2 != null)
					inps.add(v2);

				float r2 = 0;
				if (v2 != null)
					r2 = ((Float) v2.getValue()).floatValue();
				float r1 = ((Float) v1.getValue()).floatValue();
				float result;

				if (i instanceof FADD)
					result = r1 + r2;
				else if (i instanceof FDIV)
					result = r1 / r2;
				else if (i instanceof FMUL)
					result = r1 * r2;
				else if (i instanceof FNEG)
					result = -r1;
				else if (i instanceof FREM)
					result = r1 % r2;
				else if (i instanceof FSUB)
					result = r1 - r2;
				else
					throw new RuntimeException("Unknown float ArithmeticInstruction " + i);

				SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(inps, result);
				stack.push(c.getOutput());
				addStep(c);

				ip = ip.getNext();
			}
			else if (((ArithmeticInstruction) i).getType(cpg).equals(Type.DOUBLE))
			{
				Set<Value> inps = new HashSet<Value> ();
				Value v2, v1;

				if (!(i instanceof DNEG))
					v2 = stack.pop();
				else
					v2 = null;

				v1 = stack.pop();
				inps.add(v1);
				if (v2 != null)
					inps.add(v2);

				double r2 = 0;
				if (v2 != null)
					r2 = ((Double) v2.getValue()).doubleValue();
				double r1 = ((Double) v1.getValue()).doubleValue();
				double result;

				if (i instanceof DADD)
					result = r1 + r2;
				else if (i instanceof DDIV)
					result = r1 / r2;
				else if (i instanceof DMUL)
					result = r1 * r2;
				else if (i instanceof DNEG)
					result = -r1;
				else if (i instanceof DREM)
					result = r1 % r2;
				else if (i instanceof DSUB)
					result = r1 - r2;
				else
					throw new RuntimeException("Unknown float ArithmeticInstruction " + i);

				SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(inps, result);
				stack.push(c.getOutput());
				addStep(c);

				ip = ip.getNext();
			}
			else
				throw new RuntimeException("Unknown type in ArithmeticInstruction " + i);
		}
		else if (i instanceof IfInstruction)
		{
			IfInstruction ii = (IfInstruction) i;
			Set<Value> inps = new HashSet<Value> ();
			Value v1, v2;

			boolean jump;

			// Reference comparisons compare object ids; pop order does not matter for equality.
			if (i instanceof IF_ACMPEQ || i instanceof IF_ACMPNE)
			{
				v1 = stack.pop();
				v2 = stack.pop();

				inps.add(v1);
				inps.add(v2);

				long r1 = ((Ref) v1.getValue()).getId();
				long r2 = ((Ref) v2.getValue()).getId();

				if (i instanceof IF_ACMPEQ)
					jump = r1 == r2;
				else
					jump = r1 != r2;
			}
			else if (i instanceof IF_ICMPEQ
					|| i instanceof IF_ICMPGE
					|| i instanceof IF_ICMPGT
					|| i instanceof IF_ICMPLE
					|| i instanceof IF_ICMPLT
					|| i instanceof IF_ICMPNE)
			{
				// The top entry is the second operand: IF_ICMPLT on [3, 5] tests 3 < 5 and jumps.
				v2 = stack.pop();
				v1 = stack.pop();

				inps.add(v1);
				inps.add(v2);

				int r2 = ((Integer) v2.getValue()).intValue();
				int r1 = ((Integer) v1.getValue()).intValue();

				if (i instanceof IF_ICMPEQ)
					jump = r1 == r2;
				else if (i instanceof IF_ICMPGE)
					jump = r1 >= r2;
				else if (i instanceof IF_ICMPGT)
					jump = r1 > r2;
				else if (i instanceof IF_ICMPLE)
					jump = r1 <= r2;
				else if (i instanceof IF_ICMPLT)
					jump = r1 < r2;
				else if (i instanceof IF_ICMPNE)
					jump = r1 != r2;
				else
					throw new RuntimeException("Invalid if type");
			}
			else if (i instanceof IFEQ
					|| i instanceof IFGE
					|| i instanceof IFGT
					|| i instanceof IFLE
					|| i instanceof IFLT
					|| i instanceof IFNE)
			{
				v1 = stack.pop();
				inps.add(v1);

				int r1 = ((Integer) v1.getValue()).intValue();

				if (i instanceof IFEQ)
					jump = r1 == 0;
				else if (i instanceof IFGE)
					jump = r1 >= 0;
				else if (i instanceof IFGT)
					jump = r1 > 0;
				else if (i instanceof IFLE)
					jump = r1 <= 0;
				else if (i instanceof IFLT)
					jump = r1 < 0;
				else if (i instanceof IFNE)
					jump = r1 != 0;
				else
					throw new RuntimeException("Invalid if type");
			}
			else if (i instanceof IFNULL || i instanceof IFNONNULL)
			{
				v1 = stack.pop();
				inps.add(v1);

				// Null is modelled as a Ref with id 0, the same id ACONST_NULL produces.
				long r1 = ((Ref) v1.getValue()).getId();

				if (i instanceof IFNULL)
					jump = r1 == 0;
				else
					jump = r1 != 0;
			}
			else
				throw new IOException("Unknown IfInstruction" + i);

			// The branch becomes thread.lastBranch, from which addStep builds the control
			// dependency of later steps.
			BranchOperation b = new BranchOperation(inps);
			addStep(b);
			thread.lastBranch = b;

			if (jump)
				ip = ii.getTarget();
			else
				ip = ip.getNext();

		}
		else if (i instanceof Select)
		{
			// The key is matched against the switch's match values, and the default target is used
			// when none matches. With matches {1, 5} and key 5, ip goes to the second target; the
			// early return skips the shared ip handling.
			Set<Value> inps = new HashSet<Value> ();

			Value v = stack.pop();

			int sw = ((Integer) v.getValue()).intValue();
			inps.add(v);

			Select si = (Select) i;

			int[] matches = si.getMatchs();
			InstructionHandle[] targets = si.getTargets();
			InstructionHandle target = si.getTarget();

			for (int j = 0; j < matches.length; j++)
				if (matches[j] == sw)
				{
					target = targets[j];
					break;
				}

			BranchOperation b = new BranchOperation(inps);
			addStep(b);
			thread.lastBranch = b;

			ip = target;

			return true;
		}
		else if (i instanceof NOP)
			ip = ip.getNext();
		else if (i instanceof GotoInstruction)
			ip = ((GotoInstruction) i).getTarget();
		else if (i instanceof StackInstruction)
		{
			// Long and double are single entries marked isTwoSlots, so each form checks entry
			// sizes against the JVM category rules and throws IOException when they are broken.
			if (i instanceof POP)
			{
				if (stack.pop().isTwoSlots())
					throw new IOException("POP with two-slot item on top");
			}
			else if (i instanceof POP2)
			{
				// fine if they are two one-slots or just one two-slot
				if (!stack.pop().isTwoSlots())
					if (stack.pop().isTwoSlots())
						throw new IOException("POP2 with two-slot item on top");
			}
			else if (i instanceof SWAP)
			{
				Value a = stack.pop();
				Value b = stack.pop();
				if (a.isTwoSlots() || b.isTwoSlots())
					throw new IOException("SWAP with two-slot item");
				stack.push(a);
				stack.push(b);
			}
			else if (i instanceof DUP)
			{
				Value a = stack.pop();
				if (a.isTwoSlots())
					throw new IOException("DUP with two-slot item");
				stack.push(a);
				stack.push(a);
			}
			else if (i instanceof DUP_X1)
			{
				Value a = stack.pop();
				Value b = stack.pop();
				if (a.isTwoSlots() || b.isTwoSlots())
					throw new IOException("DUP_X1 with two-slot item");
				stack.push(a);
				stack.push(b);
				stack.push(a);
			}
			else if (i instanceof DUP_X2)
			{
				Value a = stack.pop();
				Value b = stack.pop();
				Value c = null;

				if (a.isTwoSlots())
					throw new IOException("DUP_X2 with two-slot top item");

				if (!b.isTwoSlots())
				{
					c = stack.pop();
					if (c.isTwoSlots())
						throw new IOException("DUP_X2 with two-slot third item");
				}

				stack.push(a);
				if (c != null)
					stack.push(c);
				stack.push(b);
				stack.push(a);
			}
			else if (i instanceof DUP2)
			{
				// With a two-slot top, [x, L] becomes [x, L, L]; with two one-slot entries, [b, a]
				// becomes [b, a, b, a].
				Value a = stack.pop();
				Value b = null;

				if (!a.isTwoSlots())
				{
					b = stack.pop();
					if (b.isTwoSlots())
						throw new IOException("DUP2 with mixed-size items");
				}
				if (b != null)
					stack.push(b);
				stack.push(a);
				if (b != null)
					stack.push(b);
				stack.push(a);
			}
			else if (i instanceof DUP2_X1)
			{
				// With one-slot entries, [c, b, a] becomes [b, a, c, b, a]; a two-slot top a acts
				// as the pair.
				Value a = stack.pop();
				Value b = null;

				if (!a.isTwoSlots())
				{
					b = stack.pop();
					if (b.isTwoSlots())
						throw new IOException("DUP2_X1 with mixed top items");
				}

				Value c = stack.pop();
				if (c.isTwoSlots())
					throw new IOException("DUP2_X1 with two-slot bottom item");

				if (b != null)
					stack.push(b);
				stack.push(a);
				stack.push(c);
				if (b != null)
					stack.push(b);
				stack.push(a);
			}
			else if (i instanceof DUP2_X2)
			{
				// The top pair (a, or b with a) is copied below the next pair (c, or d with c):
				// [d, c, b, a] becomes [b, a, d, c, b, a].
				Value a = stack.pop();
				Value b = null;

				if (!a.isTwoSlots())
				{
					b = stack.pop();
					if (b.isTwoSlots())
						throw new IOException("DUP2_X2 with mixed top items");
				}

				Value c = stack.pop();
				Value d = null;

				if (!c.isTwoSlots())
				{
					d = stack.pop();
					if (d.isTwoSlots())
						throw new IOException("DUP2_X2 with mixed bottom items");
				}

				if (b != null)
					stack.push(b);
				stack.push(a);
				if (d != null)
					stack.push(d);
				stack.push(c);
				if (b != null)
					stack.push(b);
				stack.push(a);
			}
			else
				throw new IOException("No such stack instruction");

			ip = ip.getNext();
		}
		else if (i instanceof LCMP)
		{
			Value val2 = stack.pop();
			Value val1 = stack.pop();

			Long l1 = (Long) val1.getValue();
			Long l2 = (Long) val2.getValue();

			Set<Value> vs = new HashSet<Value> ();

			vs.add(val1);
			vs.add(val2);

			// Gives -1, 0 or 1 as l1 is less than, equal to or greater than l2.
			int res = 0;

			if (l1 < l2)
				res = -1;
			if (l1 > l2)
				res = 1;

			SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(vs, res);
			stack.push(c.getOutput());
			addStep(c);

			ip = ip.getNext();
		}
		else if (i instanceof FCMPL || i instanceof FCMPG)
		{
			Value val2 = stack.pop();
			Value val1 = stack.pop();

			Float l1 = (Float) val1.getValue();
			Float l2 = (Float) val2.getValue();

			Set<Value> vs = new HashSet<Value> ();

			vs.add(val1);
			vs.add(val2);

			// A NaN operand makes FCMPL give -1 and FCMPG give 1.
			int res = 0;

			// neither operand is NaN
			if (l1.floatValue() == l1.floatValue() && l2.floatValue() == l2.floatValue())
			{
				if (l1 < l2)
					res = -1;
				else if (l1 > l2)
					res = 1;
			}
			else if (i instanceof FCMPL)
				res = -1;
			else
				res = 1;

			SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(vs, res);
			stack.push(c.getOutput());
			addStep(c);

			ip = ip.getNext();
		}
		else if (i instanceof DCMPL || i instanceof DCMPG)
		{
			Value val2 = stack.pop();
			Value val1 = stack.pop();

			Double l1 = (Double) val1.getValue();
			Double l2 = (Double) val2.getValue();

			Set<Value> vs = new HashSet<Value> ();

			vs.add(val1);
			vs.add(val2);

			// A NaN operand makes DCMPL give -1 and DCMPG give 1.
			int res = 0;

			// neither operand is NaN
			if (l1.doubleValue() == l1.doubleValue() && l2.doubleValue() == l2.doubleValue())
			{
				if (l1 < l2)
					res = -1;
				else if (l1 > l2)
					res = 1;
			}
			else if (i instanceof DCMPL)
				res = -1;
			else
				res = 1;

			SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(vs, res);
			stack.push(c.getOutput());
			addStep(c);

			ip = ip.getNext();
		}
		else if (i instanceof ConstantPushInstruction)
		{
			ConstantOperation c = new ConstantOperation(((ConstantPushInstruction) i).getValue());
			stack.push(c.getOutput());
			addStep(c);

			ip = ip.getNext();
		}
		else if (i instanceof LDC2_W)
		{
			ConstantOperation c = new ConstantOperation(((LDC2_W) i).getValue(cpg));
			stack.push(c.getOutput());
			addStep(c);

			ip = ip.getNext();
		}
		else if (i instanceof LDC)
		{
			// A reference constant comes from the trace through executeRefOut, so false is
			// returned with ip unchanged.
			if (((LDC) i).getType(cpg) instanceof ReferenceType)
			{
				return false;
			}
			else
			{
				ConstantOperation c = new ConstantOperation(((LDC) i).getValue(cpg));
				stack.push(c.getOutput());
				addStep(c);

				ip = ip.getNext();
			}
		}
		else if (i instanceof ACONST_NULL)
		{
			// Null is a Ref with id 0, which IFNULL and IFNONNULL test.
			ConstantOperation c = new ConstantOperation(new Ref(0, "null"));
			stack.push(c.getOutput());
			addStep(c);

			ip = ip.getNext();
		}
		else if (i instanceof IINC)
		{
			// to read/write locals
			int inc = ((IINC) i).getIncrement();
			int ind = ((IINC) i).getIndex();

			// Replaces the slot with a new Value depending on the old one. Its name comes from the
			// variable table at this instruction, or "<local>" followed by the slot number.
			Value val = locals[ind];

			SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(valueSet(val), (Integer) val.getValue()
					+ inc);

			locals[ind] = c.getOutput();
			LocalVariable var = lvt.getLocalVariable(ind, ip.getPosition());

			if (var != null)
				locals[ind].setName(var.getName());
			else
				locals[ind].setName("<local>" + ind);

			addStep(c);

			ip = ip.getNext();

		}
		else if (i instanceof LoadInstruction)
		{
			int ind = ((LoadInstruction) i).getIndex();

			// Each load produces its own Value depending on the stored one, so every use shows up
			// as a separate step.
			Value val = locals[ind];

			SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(valueSet(val), val.getValue());

			stack.push(c.getOutput());
			addStep(c);

			ip = ip.getNext();
		}
		else if (i instanceof StoreInstruction)
		{
			int ind = ((StoreInstruction) i).getIndex();

			// The name is looked up at the next instruction's position, where the stored variable
			// is in scope; a store with no next instruction is treated as a broken class file.
			Value val = stack.pop();

			SingleOutputSetInputOperation c = new SingleOutputSetInputOperation(valueSet(val), val.getValue());

			locals[ind] = c.getOutput();

			InstructionHandle next = ip.getNext();
			if (next == null)
				throw new IOException("Error in class file: store at end of method");

			LocalVariable var = lvt.getLocalVariable(ind, next.getPosition());

			if (var != null)
				locals[ind].setName(var.getName());
			else
				locals[ind].setName("<local>" + ind);

			addStep(c);

			ip = ip.getNext();

		}
		else if (i instanceof ReturnInstruction)
		{
			// A synchronized method releases methodLock before returning, pushing it so
			// executeMonitorExit can pop it.
			if (mg.isSynchronized())
			{
				stack.push(methodLock);
				executeMonitorExit();
				thread.eatStart();
			}
			
			// A non-void return publishes its value through thread.returnValue, for the caller's
			// executeMethodDone to match against the recorded result.
			if (!(i instanceof RETURN))
			{
				ReturnOperation c = new ReturnOperation(stack.pop());
				thread.returnValue = c.getOutput();
				addStep(c);
			}
			
			// ip is not advanced; hasCompleted reports this flag and false tells the caller to
			// stop stepping.
			returned = true;

			return false;
		}
		else if (i instanceof RET)
			ip = (InstructionHandle) locals[((RET) i).getIndex()].getValue();
		else if (i instanceof NEW)
		{
			// The new object's id is not known yet; this Ref with id -1 is filled in by
			// executeMethodDone when the constructor returns.
			AllocationOperation a = new AllocationOperation(new HashSet<Value> (), new Ref(-1, "Unknown"));

			stack.push(a.getOutput());
			addStep(a);

			ip = ip.getNext();
			thread.op++;
		}
		else if (i instanceof ANEWARRAY
				|| i instanceof NEWARRAY
				|| i instanceof MULTIANEWARRAY
				|| i instanceof MONITOREXIT
				|| i instanceof MONITORENTER
				|| i instanceof FieldOrMethod
				|| i instanceof ArrayInstruction
				|| i instanceof ARRAYLENGTH
				|| i instanceof CHECKCAST
				|| i instanceof INSTANCEOF)
			return false;
		else
			throw new IOException("Unknown instruction: " + i);

		return true;
	}

	boolean hasCompleted ()
	{
		return returned;
	}

	/**
	 * Records a finished step: marks it as a user of each input Value, opens a new Line when the
	 * source line changes, numbers it with thread.bop and attaches the control dependency on the
	 * thread's last branch.
	 */
	void addStep (BytecodeOperation o)
	{
		// The line is read for the current ip, so addStep must be called before ip moves on.
		int line = mg.getLineNumberTable(cpg).getSourceLine(ip.getPosition());
		
		ControlDependency cd = new ControlDependency(thread.lastBranch, o);

		for (Value v : o.getInputValues())
			v.addUser(o);

		if (line != lastLine)
		{
			// Each new Line is chained to the previous current Line of the thread, which may
			// belong to another frame.
			thread.currentLine = new Line(line, thread.currentLine);
			lastLine = line;

			steps.add(thread.currentLine);

			thread.currentLine.setParent(this);
			thread.currentLine.setId(thread.iop);
			thread.currentLine.setOpId(thread.bop);
			thread.currentLine.setThread(thread);
			thread.currentLine.setBranch(cd);
		}

		o.setBranch(cd);

		o.setParent(thread.currentLine);
		o.setId(thread.iop);
		o.setOpId(thread.bop);
		thread.bop++;
		o.setThread(thread);
		thread.currentLine.addStep(o);
		thread.operation.add(o);
		
		// On the thread's first step, this frame itself gets that step's control dependency.
		if (thread.bop == 1)
			setBranch(cd);

		Note.out(this, thread + ":" + thread.iop +  ": " + o.getClass().toString() + o);
		Note.out(this, "Stack: " + stack);
	}

	/**
	 * Data leaving the invocation: outputs of its Lines minus those another of its Lines consumes.
	 * If line A outputs d1 and line B reads d1 and outputs d2, the result is {d2}.
	 */
	@Override
	public Set<DataDependency> getOutputs ()
	{
		Set<DataDependency> s = new HashSet<DataDependency> ();

		for (Operation i : steps)
			s.addAll(i.getOutputs());

		for (Operation i : steps)
			s.removeAll(i.getInputs());

		return s;
	}

	/**
	 * Data entering the invocation: inputs of its Lines minus those produced inside it.
	 */
	@Override
	public Set<DataDependency> getInputs ()
	{
		Set<DataDependency> s = new HashSet<DataDependency> ();

		for (Operation i : steps)
			s.addAll(i.getInputs());

		for (Operation i : steps)
			s.removeAll(i.getOutputs());

		return s;
	}

	/**
	 * Every Value produced by any Line, including ones used only inside the invocation.
	 */
	@Override
	public Set<Value> getOutputValues ()
	{
		Set<Value> s = new HashSet<Value> ();

		for (Operation i : steps)
			s.addAll(i.getOutputValues());

		return s;
	}

	/**
	 * Values used by the Lines but not produced by any of them.
	 */
	@Override
	public Set<Value> getInputValues ()
	{
		Set<Value> s = new HashSet<Value> ();

		for (Operation i : steps)
			s.addAll(i.getInputValues());

		for (Operation i : steps)
			s.removeAll(i.getOutputValues());

		return s;
	}

	/**
	 * Moves past a MONITORENTER at ip; any other instruction leaves ip unchanged.
	 */
	void advanceFromMonitorEnter ()
	{
		if (ip.getInstruction() instanceof MONITORENTER)
			ip = ip.getNext();
	}

	/**
	 * Wraps one Value as a set of operation inputs.
	 */
	static Set<Value> valueSet (Value v)
	{
		Set<Value> s = new HashSet<Value> ();
		s.add(v);
		return s;
	}

	/**
	 * Renders the call from its entry arguments: an instance method on receiver R with arguments 1
	 * and 2 prints "R.run(1, 2)", a constructor prints "R(1, 2)", and a static initializer prints
	 * the class name with "class initialisation".
	 */
	@Override
	public String toString()
	{
		Value thisObject = null;
		int firstArg = 0;
		
		if (!mg.isStatic())
		{
			thisObject = incomingArgs[0];
			firstArg = 1;
		}
		
		StringBuffer s = new StringBuffer();
		
		for (int a = firstArg; a < incomingArgs.length; a++)
		{
			s.append(incomingArgs[a].getValue());
			if (a < incomingArgs.length-1)
				s.append(", ");
		}

		if (thisObject != null)
		{
			if (methodName.equals("<init>"))
				return thisObject.getValue() + "(" + s + ")";
			else
				return thisObject.getValue() + "." + methodName + "(" + s + ")";
		}
		else
		{
			if (methodName.equals("<clinit>"))
				return className + " class initialisation";
			else
				return className + "." + methodName + "(" + s + ")";
		}
	}
}
