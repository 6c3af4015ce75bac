package content.exercises;

import content.ExerciseProperties;
import content.exercises.structures.ExerAVL;
import content.interfaces.ButtonExercise;
import content.interfaces.ComparableExercise;
import content.interfaces.ConfigureVisualType;
import content.interfaces.ModelAnswerNames;
import content.interfaces.SimulationExerciseModel;
import content.interfaces.SimulationExerciseSelfAssessment;
import content.interfaces.SwapBehaviour;

import java.util.Random;

import matrix.animation.Animator;
import matrix.simulation.VisualTypeConf;
import matrix.structures.CDT.probe.AVLTree;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.probe.Table;
import matrix.util.Note;
import matrix.util.RandomKey;

/**
 * The tree holds every key before singleRot, plus the key at singleRot added by dumbInsert. The
 * graded result is the tree after a realInsert of that key.
 */
public class Tree_Rotations implements SimulationExerciseSelfAssessment, ButtonExercise, ModelAnswerNames, ConfigureVisualType, SwapBehaviour, ComparableExercise
{

	/** Table contains actual data to insert into tree. */
	protected Table t; 
		
	/** Assessment solution. */
	protected ExerAVL ex;	

	/** Index of last element so key insert triggers single rotation. */
	protected int singleRot=0;

	/** Index of last element so key insert triggers double rotation. */
	private int doubleRot=0;
	
	/** Lower bound for the index of the key whose insert triggers the single rotation. */
    public static final int MIN_KEYS = 4;
	
	private AVLTree avl;

    /** Keys from which trees are build in rotation exercises of MATRIX. */
    protected String S;
    
    /** Debug state of this class. */
	public static final boolean DEBUG=true;
    private String marker = "Tree Rotations";

	@Override
	public boolean getSwapBehaviour()
	{
		return true;
	}
	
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
	 * Seeds the Random in init, so one seed gives the same keys and the same singleRot.
	 */
	long seed = 1;
	static final long serialVersionUID = -3394028505321162930L;
	
	/**
	 * Grade student solution. Static implementation. 
	 * @return  Points for the student's solution. 
	 */

	public int[] judge()
	{
		// Expected tree: keys before singleRot are realInserted, then the pending key is
		// realInserted too. It is compared with ex, the tree init handed out. Needs init to have
		// set t and singleRot first.
		ExerAVL res = (ExerAVL) getInitialStructures()[0];
		int i = singleRot;
		res.realInsert(t.getObject(i));
		int points = 0;
		if (res.equals(ex)) points = 1;
	    int[] results = new int [1];
	    results[0] = points;
	    
	    return results;
	}
	
	/**
	 * Return maximum achievable points.
	 * @return  Maximum possible points.
	 */
	public int getMaxPoints()
	{
		return 1;
	}	

	/**
	 * @return Feedback text for student's solution; none is given.
	 */
	public String getFeedbackString()
	{
	    return null;
	}
	
	/**
	 * Initialize AVL tree.
	 * @return   Array containing AVL tree.
	 */
	public FDT[] init()
	{
		Random R = new Random(seed);

        boolean rotationNeeded, rootChanged;
        
        // Each retry draws 16 new keys from the same Random, so the chosen set depends only on the
        // seed. Retries continue until a qualifying single rotation is found that leaves the root
        // unchanged.
        do
        {
        	singleRot=0;
        	rotationNeeded = false;
        	rootChanged = false;
        	ex = new ExerAVL();
        	S = RandomKey.createNoDuplicateUppercaseRandomKey(R, 16);
        	t = new Table(S);

        	for (int i=0; i < S.length(); i++)
 	        {
        		ex.realInsert(t.getObject(i));
	            // Only single rotations at index 5 or later (i > MIN_KEYS) count; earlier ones are
	            // ignored.
	            if(ex.singleWasNeeded() && !rotationNeeded && i>MIN_KEYS) rotationNeeded = true;
				// This branch runs only at the first such index. singleRot then becomes at least 5
				// and is never reassigned, so rootChanged describes that insert.
				if(rotationNeeded && singleRot<MIN_KEYS)
				{
					singleRot=i;
	            		rootChanged=ex.rootWasChanged();            	 
				}
 	        }
        	// DEBUG is true, so every attempt is printed to standard output.
        	if (DEBUG)
        	{
        		System.out.println(new StringBuilder("iteration [").append(S).append("] single:").append(singleRot).append(" root:").append(rootChanged).toString());
        	}
        }while(!rotationNeeded || singleRot<MIN_KEYS || rootChanged);
			
		//Build initial structure with pending insert, but only through realInsert.
		ex = new ExerAVL();
	
		int i;
	    // Example: singleRot 7 gives keys 0 to 6 by realInsert and key 7 by dumbInsert; keys after
	    // 7 are never used.
	    for(i=0; i < singleRot; i++)
	    {
	       ex.realInsert(t.getObject(i));
	    }	        
		// After the loop, i equals singleRot, the pending key.
		ex.dumbInsert(t.getObject(i));
		
		FDT[] s= { ex};
		return s;
	}
	
	/**
	 * Define names for structures used in simulation.
	 * @return Names of structures in simulation.
	 */
	public String[] getStructureNames()
	{
		ExerciseProperties lang	= ExerciseProperties.getInstance();
		String[] s = {lang.get("TREE_ROTATIONS_AVL_TREE_TITLE")};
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
	 * Announce button to perform insert on insert-position.
	 * @return  Button descriptions.
	 */
	public String[] buttonNames()
	{
		ExerciseProperties lang	= ExerciseProperties.getInstance();
		String[] s = {lang.get("TREE_ROTATIONS_UPDATE_BUTTON_TEXT")};
		return s;
	}
	
	/**
	 * Provide command to perform insert on insert-position.
	 * @return  Command to perform on button press.
	 */
	public String[] buttonCommands()
	{
		String[] s = {"updateReferences"};
		return s;
	}
	
	public SimulationExerciseModel getModelAnswer()
	{
		return this;
	}
	
	public FDT[] solve()
	{
		Note.out(this, "Solve");
		Animator a = Animator.getActiveAnimator();
		ExerAVL res = (ExerAVL) getInitialStructures()[0];
		int i = singleRot;
		a.startOperation();
		// The whole realInsert is one animation step.
		res.realInsert(t.getObject(i));
		a.endOperation();
		Note.out(this, "Solved");
		FDT[] tmp= { res};
		return tmp;
	}
	
	public FDT[] makeModelAnswer()
	{
		return solve();
	}

	/**
	 * Define descriptive names for structures used in model answer animation.
	 * @return  Array of names.
	 */

	public String[] getModelAnswerNames()
	{
	    ExerciseProperties lang	= ExerciseProperties.getInstance();
		String[] s = {lang.get("TREE_ROTATIONS_MODEL_AVL_TREE_TITLE")};
		return s;
	}

	/**
	 * Return initial state of structures used (before simulation).
	 * @return   Array containing AVL tree.
	 */
	public FDT[] getInitialStructures()
	{
		ExerAVL res = new ExerAVL();
       	// Same keys as init but without the pending one, so the insert can be redone from scratch.
       	for(int i=0; i < singleRot ; i++)
        {
        	res.realInsert(t.getObject(i));
		}
        return new FDT[] {res};
	}

	public FDT[] getAnswer()
	{
		// Returns the ex object built in init, in whatever state it is now.
		return new FDT[] {ex} ;
	}

	public VisualTypeConf[] conf()
	{
		VisualTypeConf tre = new VisualTypeConf();
		tre.enable ("matrix.visual.VisualLayeredTreeComponent", 4);
		tre.enable ("matrix.visual.VisualLayeredTreeComponent", 1);
		tre.enable ("matrix.visual.VisualReference", 4);
		tre.enable ("matrix.visual.VisualReference", 2);
		return new VisualTypeConf[] {tre};
	}


	@Override
	public int[] getCompareIndices()
	{
		return new int[1];
	}

	@Override
	public int[] getGradeIndices()
	{
		return null;
	}

	@Override
	public boolean canRecover()
	{
		return false;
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
