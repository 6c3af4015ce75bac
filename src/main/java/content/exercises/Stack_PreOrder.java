package content.exercises;

import content.ExerciseProperties;
import content.exercises.structures.ExerStackList;
import content.interfaces.ComparableExercise;
import content.interfaces.ConfigureVisualType;
import content.interfaces.HasRotatedContainers;
import content.interfaces.LayoutExercise;
import content.interfaces.ModelAnswerNames;
import content.interfaces.StyledExercise;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Random;

import matrix.animation.Animator;
import matrix.simulation.VisualTypeConf;
import matrix.structures.CDT.probe.BinSearchTree;
import matrix.structures.CDT.probe.QueueImpl;
import matrix.structures.CDT.probe.Stack;
import matrix.structures.CDT.probe.StackImpl;
import matrix.structures.FDT.BinaryTree;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.probe.Table;
import matrix.structures.code.probe.PseudoCode;
import matrix.util.RandomKey;

/**
 * Stack traverse tree pre-order.
 */
public class Stack_PreOrder implements ComparableExercise, StyledExercise, ModelAnswerNames, ConfigureVisualType, LayoutExercise, HasRotatedContainers
{
	/** Binary search tree used as basis for exercise. */
	private BinSearchTree tree = null;
	
	/** Stack used to simulate recursive traversal order. */
	private ExerStackList l1;

	/**
	 * Stack the student fills during the simulation. l1 wraps it, and getAnswer hands this same
	 * object back.
	 */
	private Stack st;

	public final static boolean DEBUG = false;
	
	/** Keys used to initialize tree. */
	private String keys;
	
	/** Pseudo code used in model answer. */
	private PseudoCode vCode;

	/** Pseudo-code */
	public static final String[] code = 
	{
	/* 0*/ "_1 PROCEDURE StackPreorder(TreeNode tnode)",
	/* 1*/ "    Stack stack = NEW Stack _/1",
	/* 2*/ "",
	/* 3*/ "_2 stack.push(tnode) _/2",
	/* 4*/ "_3 WHILE NOT stack.empty() _/3",
	/* 5*/ "_4     tnode = stack.pop() _/4",
	/* 6*/ "_5     visit(tnode) _/5",
	/* 7*/ "_6     IF tnode.getRight() != NULL _/6",
	/* 8*/ "_7         stack.push(tnode.getRight()) _/7",
	/* 9*/ "_8     IF tnode.getLeft() != NULL _/8",
	/*10*/ "_9         stack.push(tnode.getLeft()) _/9",
	/*11*/ "",
	/*12*/ "_10 RETURN _/10"
	};

	/**
	 * Get seed.
	 * @return  Seed.
	 */
	public long getSeed()
	{
		return seed;
	}

	/**
	 * Set seed.
	 * @param  v  Seed.
	 */
	public void setSeed(long v)
	{
		seed = v;
	}

	/**
	 * Seeds the key generation in init, so one seed always gives the same ten keys and the same
	 * tree.
	 */
	long seed = 1;
	static final long serialVersionUID = -2641400449334399953L;
	
	
	/**
	 * Initialize binary tree.
	 * @return  Array containing tree, stack and stack list.
	 */
	public FDT[] init()
	{
		tree = new BinSearchTree();	
		// Ten distinct uppercase keys, so every key gets its own node. getInitialStructures
		// rebuilds the tree from these keys, so init must run before it.
		keys  = RandomKey.createNoDuplicateUppercaseRandomKey(new Random(seed), 10); 
		Table t = new Table(keys);
		tree.insert(t);
		
		st = new Stack();
		l1 = new ExerStackList(st);
		// The order tree, stack, list matches getStructureVisualisations, getStructureNames and
		// getSimulatedStructures.
		FDT[] tmp = {tree, st, l1};		
		return tmp;
	}
	
	/**
	 * Define visual types used for simulation.
	 * @return   Array of visual types.
	 */
	public String[] getStructureVisualisations()
	{
		return new String[] {"layered tree", "visual array", "list"};
	}

	public String[] getModelAnswerVisualisations()
	{
		// Four entries, aligned with the array makeModelAnswer returns: tree, stack, visited keys,
		// pseudocode.
		return new String[] {"tree", "list", "list", "pseudocode"};
	}
	
	/**
	 * Get descriptive names of structures used in simulation.
	 * @return  Descriptive names of structures used in simulation.
	 */
	public String[] getStructureNames()
	{
		ExerciseProperties lang	= ExerciseProperties.getInstance();
		String[] s = {lang.get("STACK_PREORDER_TREE_TITLE"), 
					  lang.get("STACK_PREORDER_STACK_TITLE"),
					  lang.get("STACK_PREORDER_VISITED_TITLE")};
		return s;
	}

	/**
	 * Description of Exercise.
	 * @return  Description of exercise.
	 */
	public String getDescription()
	{
		return "";
	}

	/**
	 * Perform pre-order walk of tree using a stack data structure.
     *
	 * @return  Array of FDTs. Should only contain one element - the Stack.
	 */
	public FDT[] solve()
	{

        Stack resStack = new Stack();
		// This is a fresh tree built from keys, so solving never changes the tree the student
		// works on.
		FDT[] fd = getInitialStructures();
		
		BinaryTree bt = (BinaryTree) ((BinSearchTree) fd[0]).getElement();		
		String order = "";
        // helpStack holds tree nodes and resStack holds their key strings. Every push or pop is
        // done on both, so the shown keys stay in step with the nodes.
        java.util.Stack helpStack = new java.util.Stack();

        Animator a = Animator.getActiveAnimator();

        // Each startOperation/endOperation pair is recorded as one animation step.
        a.startOperation();
        helpStack.push(bt);
        resStack.insert(bt.getElement() + "");

        a.endOperation();
		while (! helpStack.empty())
		{
            a.startOperation();
			order += helpStack;
			resStack.pop(null);
			BinaryTree next = (BinaryTree) helpStack.pop();
			a.endOperation();

			// A null entry ends the walk instead of being dereferenced below.
			if (next == null)
				break;
			
			// The right child is pushed before the left, so the left is popped first and the order
			// is root, left subtree, right subtree. Example: root M with children D and S pops M,
			// then D and its subtree, then S.
			if (next.getRight() != null) {
                a.startOperation();
                BinaryTree right = next.getRight();
				helpStack.push(right);
				resStack.insert(right.getElement() + "");
                a.endOperation();
            }

			if (next.getLeft() != null) {
                a.startOperation();
                BinaryTree left = next.getLeft();
				helpStack.push(left);

                resStack.insert(left.getElement() + "");
                a.endOperation();
            }
		}

		FDT ans[] = {resStack}; 
        return ans;
	}

  
	/**
	 * Set code line for model answer animation.
	 * @param line  The line to highlight.
	 * @param a		The animator currently in use.
	 */
	private void setCodeLine(int line, Animator a)
	{
		// Moves the pseudocode highlight as an animation step of its own.
		a.startOperation();
		vCode.setLocation(line);
		a.endOperation();
	}	
	
	/**
	 * Animate the stack-based pre-order traversal as model answer.
	 * @return  Array of FDTs.
	 */
	public FDT[] makeModelAnswer()
	{
	    ExerciseProperties lang	= ExerciseProperties.getInstance();
		FDT[] ini = getInitialStructures();

		BinaryTree bt = (BinaryTree) ((BinSearchTree) ini[0]).getElement();		
		QueueImpl visited = (QueueImpl)ini[1];

		StackImpl vAux = new StackImpl();
		java.util.Stack aux = new java.util.Stack();
		
		// Built once and reused on later calls; only the highlight is reset below.
		if (vCode == null)
		{	
			vCode = new PseudoCode();	
			vCode.setCodeLines(code);
			vCode.setCodeName(lang.get("STACK_PREORDER_PSEUDOCODE_NAME"));  
		}
		// Locations follow the _n tags in code, not array indices: 1 is the header, 3 the WHILE
		// test, 8 the left test, 10 RETURN.
		vCode.setLocation(1);

		Animator a = Animator.getActiveAnimator();
		setCodeLine(2, a);
		a.startOperation();
			// Setting the next location inside the same operation shows the push and the highlight
			// move as one step.
			vAux.ADTPush(bt.getElement().toString());
			vCode.setLocation(3);
		a.endOperation();
		// aux holds node references for walking the tree and vAux only their key strings; both are
		// pushed and popped in pairs.
		aux.push(bt);
		while (!aux.empty())
		{
			setCodeLine(4, a);
			a.startOperation();			
				Object node = vAux.ADTPop();
				vCode.setLocation(5);				
			a.endOperation();			
			bt = (BinaryTree)aux.pop();

			a.startOperation();
				visited.insert(node.toString());
				vCode.setLocation(6);				
			a.endOperation();			
			
			// Right before left, as in the pseudocode. With no right child the highlight jumps
			// straight to the left test (tag 8). With no left child it returns to the WHILE test
			// (tag 3).
			if (bt.getRight() != null)
			{
				setCodeLine(7, a);
				a.startOperation();
					vAux.ADTPush(bt.getRight().getElement().toString());
					vCode.setLocation(8);				
				a.endOperation();
				aux.push(bt.getRight());
			}
			else
				setCodeLine(8, a);
				
			if (bt.getLeft() != null)
			{	
				setCodeLine(9, a);
				a.startOperation();
					vAux.ADTPush(bt.getLeft().getElement().toString());
					vCode.setLocation(3);				
				a.endOperation();
				aux.push(bt.getLeft());
				
			}				
			else
				setCodeLine(3, a);
				
		}
		setCodeLine(10, a);
		// Same order as getModelAnswerVisualisations, getModelAnswerNames, the four model answer
		// constraints and the rotation flags. Index 1, the stack, is the one drawn rotated.
		return new FDT[]{ini[0], vAux, visited, vCode};
	}

	/**
	 * Define descriptive names for structures used in model answer animation.
	 * @return  Array of names.
	 */
	public String[] getModelAnswerNames()
	{
		ExerciseProperties lang	= ExerciseProperties.getInstance();
		String[] s = {lang.get("STACK_PREORDER_TREE_MODEL_TITLE"), 
					  lang.get("STACK_PREORDER_STACK_MODEL_TITLE"), 
					  lang.get("STACK_PREORDER_VISITED_MODEL_TITLE"),
					  lang.get("STACK_PREORDER_PSEUDOCODE_MODEL_TITLE")
		};
		return s;
	}
	
	/**
	 * Return initial state of structures used (before simulation).
	 * @return  Array containing two FDTs, the tree to iterate over and an empty Queue for the pre-order traversal to be stored in.
	 */
	public FDT[] getInitialStructures()
	{
		// Rebuilt from keys on every call, so each caller gets a new tree equal to the one init
		// made. Index 1 is an empty queue that makeModelAnswer fills with visited keys.
		Table tbl = new Table(keys);
		BinSearchTree tr = new BinSearchTree();
		tr.insert(tbl);
		return new FDT[] {tr, new QueueImpl()};
	}

	/**
	 * Return structures used, but in their current state (was this particular simulation).
	 * @return   Array containing tree, stack and StackList with traversal order.
	 */
	public FDT[] getSimulatedStructures()
	{
		return new FDT[] {tree, st, l1};
	}
	
	/**
	 * Return structures used, but in their correct state (to be compared with student's answer).
	 * @return   Array containing the stack.
	 */
	public FDT[] getAnswer()
	{
		FDT[] tmp = {st};
		return tmp;
	}

	public VisualTypeConf[] conf()
	{
		VisualTypeConf tre = new VisualTypeConf();
		tre.enable ("matrix.visual.VisualKey", 4);
		tre.enable ("matrix.visual.VisualKey", 2);

		VisualTypeConf sta = new VisualTypeConf();
		sta.enable ("matrix.visual.VisualArray", 1);
		sta.enable ("matrix.visual.VisualArray", 4);
		sta.enable ("matrix.visual.VisualKey", 4);
		sta.enable ("matrix.visual.VisualKey", 2);

		VisualTypeConf lis = new VisualTypeConf();
		lis.enable ("matrix.visual.VisualList", 1);
		lis.enable ("matrix.visual.VisualList", 4);

		// The fourth entry enables no visual type.
		VisualTypeConf dummy = new VisualTypeConf();	
		
		return new VisualTypeConf[] {tre, sta, lis, dummy};
	}

	public GridBagConstraints[] getConstraints()
	{
		GridBagConstraints  c = new GridBagConstraints();
		c.insets = new Insets(10,10,10,10);
		// All three entries are the same object, so a change to it affects every structure.
		// REMAINDER ends the row after each structure.
		c.gridwidth = GridBagConstraints.REMAINDER;		
		return new GridBagConstraints[] {c,c,c};
	}

	public GridBagConstraints[] getModelAnswerConstraints()
	{
		Insets i = new Insets(10,10,10,10);
		GridBagConstraints r[] = new GridBagConstraints[4];
		GridBagConstraints c = new GridBagConstraints();
		c.insets = i;
		// The first two entries (tree and stack) share one object that spans the remaining height,
		// anchored at the top. The last two entries each end their row.
		c.gridheight = GridBagConstraints.REMAINDER;		
		c.anchor = GridBagConstraints.PAGE_START;
		r[0] = c;
		r[1] = c;
		c = new GridBagConstraints();
		c.insets = i;
		c.gridwidth = GridBagConstraints.REMAINDER;		
		r[2] = c;			
		r[3] = c;			
		return r;
	}

	public GridBagConstraints[] getComparisonConstraints()
	{
		return null;
	}


	public boolean[] getContainerRotations()
	{
		// All false: no container in the simulation view is rotated.
		return new boolean[3];
	}

	public boolean[] getModelAnswerRotations()
	{
		boolean[] zs = new boolean[4]; zs[1] = true; return zs;
	}
	
	public boolean[] getComparisonRotations()
	{
		return new boolean[1];
	}

	@Override
	public int[] getCompareIndices()
	{
		return new int[] {1};
	}

	@Override
	public boolean canRecover()
	{
		return true;
	}

	@Override
	public int[] getGradeIndices()
	{
		// A fresh int[1] holds 0, so only the first structure is graded.
		return new int[1];
	}

	@Override
	public String[] getCompareStructureVisualisations()
	{
		return null;
	}

	@Override
	public String[] getCompareStructureNames()
	{
		return null;
	}

	@Override
	public VisualTypeConf[] getCompareVisualTypeConf()
	{
		return null;
	}
}
