/*
 * Rebuilds a recorded multi-threaded run from a trace archive that holds a strings table and one
 * trace stream per thread. Each thread is replayed by a ThreadModel against class bytecode that
 * BCEL loads from a class path. All the work happens in the constructor. Ready threads run one at
 * a time until each one finishes or stops. Threads waiting for data are retried whenever the ready
 * queue drains. Shared state includes field containers for objects and statics, lock holders, and
 * parsed classes, which ClassCode caches together with their source lines. Thread ends and
 * uncaught exceptions are collected as starting points.
 */
package portfolios.jlonnber.jev.model;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import matrix.util.Note;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.util.ClassPath;
import org.apache.bcel.util.SyntheticRepository;
import org.apache.bcel.verifier.structurals.ControlFlowGraph;

public class ExecutionModel {
	/**
	 * Strings and type names decoded from the archive's strings entry.
	 */
	StringTable s;
	/**
	 * threads holds every thread read from the archive, keyed by id. runningThreads holds the ones
	 * ready to run, kept in ThreadModel's natural order.
	 */
	Map<Long,ThreadModel> threads = new HashMap<Long, ThreadModel>();
	Set<ThreadModel> runningThreads = new TreeSet<ThreadModel>();
	Map<Long, ThreadModel> lockHolders = new HashMap<Long, ThreadModel>();
	/**
	 * Parsed classes, cached by class name and filled on demand by getClassCode, getLine and
	 * getConstantPoolGen.
	 */
	Map<String, ClassCode> classes = new HashMap<String, ClassCode>();
	ClassPath cp;
	/**
	 * Field storage for each object. Ref equality on non-negative ids means that refs with the
	 * same id share one Container.
	 */
	Map<Ref, Container> objects = new HashMap<Ref, Container>();
	Set<Ref> runners = new HashSet<Ref>();
	/**
	 * All static fields share one Container, keyed by class and field name.
	 */
	Container statics = new Container(this);
	/**
	 * Operations where exploration may begin: the parent of the last operation of each finished
	 * thread, plus operations reported through addUncaughtException.
	 */
	private Set<StartingPoint> startingPoints = new HashSet<StartingPoint>();
	boolean aborted;
	
	/**
	 * One parsed class: its BCEL class and constant pool, plus its source lines when they can be
	 * found. getMethod looks methods up in the inherited map first.
	 */
	class ClassCode extends HashMap<String, MethodGen> {
		private ClassGen cg;
		private JavaClass c;
		private ClassParser cpa;
		private ConstantPoolGen cpg;
		private List<String> code = new ArrayList<String>();
		
		/**
		 * Reads the class bytes through the class path, then attaches a repository built on the
		 * same path so BCEL can resolve related classes, and finally loads the source.
		 */
		ClassCode(String className) throws IOException {
			try (InputStream in = cp.getInputStream(className)) {
				cpa = new ClassParser(in, cp.getClassFile(className).getPath());
				c = cpa.parse();
			}
			c.setRepository(SyntheticRepository.getInstance(cp));
			cg = new ClassGen(c);
			cpg = cg.getConstantPool();
			loadSource();
		}
		/**
		 * Looks for the source in the class file's directory under the source file name stored in
		 * the class. If it can't be read, code stays empty and getLine returns the placeholder
		 * text.
		 */
		private void loadSource() {
			try {
				File classFile = new File(c.getFileName());
				classFile = classFile.getCanonicalFile().getParentFile();
				classFile = new File(classFile, c.getSourceFileName());
				BufferedReader bin = new BufferedReader(new InputStreamReader(new FileInputStream(classFile))); 
				String line;
				while((line = bin.readLine()) != null) {
					code.add(line);
				}
				bin.close();
			} catch (IOException ioe) {
				Note.warning(this, "Source not available: "+ioe);
			}
		}

		MethodGen getMethod(String methodName, String signature) {
			MethodGen mg = get(methodName);
			if(mg == null) {
				// On a miss, a fresh MethodGen is built from the method that matches both name and
				// signature; it is not added to the map.
				mg = new MethodGen(cg.containsMethod(methodName, signature), cg.getClassName(), cpg);
			}
			return mg;
		}
		ControlFlowGraph getControlFlowGraph(String methodName, String signature) {
			return new ControlFlowGraph(getMethod(methodName, signature));
		}
		
		ConstantPoolGen getConstantPoolGen() {
			return cpg;
		}
		String getLine(int lineNumber) {
			// lineNumber indexes the list of lines as read, starting at 0. Any index at or past
			// the end gets the placeholder.
			if(lineNumber < code.size()) {
				return code.get(lineNumber);
			} else {
				return "<Source code unavailable>";
			}
		}
		JavaClass getJavaClass() {
			return c;
		}
	}
	
	public ExecutionModel(File archive) throws IOException {
		
		// The class path is the archive's directory, then the boot class path, then two jar names
		// resolved against the working directory, joined with the platform's path separator.
		cp = new ClassPath(archive.getCanonicalFile().getParent()+System.getProperty("path.separator")+System.getProperty("sun.boot.class.path")+System.getProperty("path.separator")+"test1.jar"+System.getProperty("path.separator")+"test2.jar");
		ZipFile z = new ZipFile(archive);

		// The archive must contain a strings entry, and it is read before any thread stream is
		// replayed.
		s = new StringTable(z.getInputStream(z.getEntry("strings")));
		
		Enumeration<? extends ZipEntry> files = z.entries();
		while(files.hasMoreElements()) {
			ZipEntry f = files.nextElement();
			// An entry named thread<N> holds one thread's trace, and N becomes its id; for
			// example, thread12 gives id 12. Other entries are skipped here.
			if(f.getName().startsWith("thread")) {
				InputStream stream = z.getInputStream(f);
				ThreadModel t = new ThreadModel(this, stream, Long.parseLong(f.getName().replaceFirst("thread","")));
				threads.put(t.id, t);
				runningThreads.add(t);
			} 
		}
		
		// The outer loop repeats until no thread can make progress. Each pass first runs every
		// ready thread, then retries the threads that are waiting for data.
		while(!runningThreads.isEmpty()) {
			while(!runningThreads.isEmpty()) {
				// Takes the first thread in sorted order and removes it before running it, so it
				// stays out of the queue unless something adds it back.
				ThreadModel t = runningThreads.iterator().next();
				runningThreads.remove(t);
				try {
					t.execute();
				} catch (EOFException eofe) {
					// Running out of trace data marks the thread as done, and the parent of its
					// last recorded operation becomes a starting point.
					t.state = ThreadModel.State.DONE;
					addNormalEnd(t, t.operation.get(t.operation.size()-1).getParent());
				}
			}
			// Each thread waiting for data gets one retry with its pending data, and it rejoins
			// the queue only if that retry leaves it running.
			for(ThreadModel t: threads.values()) {
				if(t.state == ThreadModel.State.WAIT_FOR_DATA) {
					t.state = ThreadModel.State.RUNNING;
					t.topFrame.executeGetDone(t.waitData);
					if(t.state == ThreadModel.State.RUNNING) {
						runningThreads.add(t);
					}
				}
			}
			// Only when no thread became runnable are waiting threads retried with the extra true
			// argument. If that also leaves none running, the outer loop ends.
			if(runningThreads.isEmpty()) {
				for(ThreadModel t: threads.values()) {
					if(t.state == ThreadModel.State.WAIT_FOR_DATA) {
						t.state = ThreadModel.State.RUNNING;
						t.topFrame.executeGetDone(t.waitData, true);
						if(t.state == ThreadModel.State.RUNNING) {
							runningThreads.add(t);
						}
					}
				}
			}

		}
		z.close();
	}
	
	/**
	 * Loads a class on first request and caches it for later calls; getLine and getConstantPoolGen
	 * repeat this same lookup.
	 */
	ClassCode getClassCode(String className) throws IOException {
		ClassCode c = classes.get(className);
		if(c == null) {
			c = new ClassCode(className);
			classes.put(className, c);
		}
		return c;
	}
	
	MethodGen getMethod(String className, String methodName, String signature) throws IOException {
		return getClassCode(className).getMethod(methodName, signature);
	}
	
	String getLine(String className, int line) throws IOException {
		ClassCode c = classes.get(className);
		if(c == null) {
			c = new ClassCode(className);
			classes.put(className, c);
		}
		return c.getLine(line);
	}
	
	ConstantPoolGen getConstantPoolGen(String className) throws IOException {
		ClassCode c = classes.get(className);
		if(c == null) {
			c = new ClassCode(className);
			classes.put(className, c);
		}
		return c.getConstantPoolGen();
	}
	
	/**
	 * Records the operation as a starting point, labelled with the thread's id and its
	 * description.
	 */
	public void addUncaughtException(ThreadModel tm, Operation o) {
		startingPoints.add(new StartingPoint(o, "Exception in thread "+tm.id+": "+tm.toString()));
	}
	
	public void addNormalEnd(ThreadModel tm, Operation o) {
		startingPoints.add(new StartingPoint(o, "Last operation in "+tm.toString()));
	}

	public Set<StartingPoint> getStartingPoints() {
		return startingPoints;
	}
	
	/**
	 * Collects the last recorded operation of each thread that recorded any; threads with no
	 * operations are skipped.
	 */
	public Set<Operation> getLastOps() {
		Set<Operation> set = new HashSet<Operation>();
		for(ThreadModel t: threads.values()) {
			if(t.operation.size() > 0) {
				set.add(t.operation.get(t.operation.size()-1));
			}
		}
		return set;
	}
}
