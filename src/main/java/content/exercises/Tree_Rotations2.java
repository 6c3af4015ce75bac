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
 * The tree holds every key before doubleRot, plus the key at doubleRot added by dumbInsert. The
 * graded result is the tree after a realInsert of that key.
 */
public class Tree_Rotations2 implements SimulationExerciseSelfAssessment, ButtonExercise, ModelAnswerNames, ConfigureVisualType, SwapBehaviour, ComparableExercise
{

	/** Table contains actual data to insert into tree. */
	private Table t;
		
	/** Assessment solution. */
	private ExerAVL ex;	

	private ExerAVL exOld;

	/** Index of last element so key insert triggers double rotation. */
	private int doubleRot=0;
	
	/** Lower bound for the index of the key whose insert triggers the double rotation. */
    private static int MIN =6;
	
	private AVLTree avl;

    /** Keys from which trees are build in rotation exercises of MATRIX. */
    private String S;
    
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
	 * Seeds the Random in init, so one seed gives the same keys and the same doubleRot.
	 */
	long seed = 1;
	static final long serialVersionUID = -3394028505321162930L;
	
	/**
	 * Grade student solution. Static implementation. 
	 * @return  Points for the student's solution. 
	 */

	public int[] judge()
	{
		// Expected tree: keys before doubleRot are realInserted, then the pending key is
		// realInserted too. It is compared with ex, the tree init handed out. Needs init to have
		// set t and doubleRot first.
		ExerAVL res = (ExerAVL) getInitialStructures()[0];
		int i = doubleRot;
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
        
        // Each retry draws 24 new keys from the same Random, so the chosen set depends only on the
        // seed. Retries continue until a qualifying double rotation is found that leaves the root
        // unchanged.
        do
        {
        	doubleRot=0;
        	rotationNeeded = false;
        	rootChanged = false;
        	ex = new ExerAVL();
        	S = RandomKey.createNoDuplicateUppercaseRandomKey(R, 24);
        	t = new Table(S);

        	for (int i=0; i < S.length(); i++)
 	        {
        		ex.realInsert(t.getObject(i));
	            // Only double rotations at index 7 or later (i > MIN) count; earlier ones are
	            // ignored.
	            if(ex.doubleWasNeeded() && !rotationNeeded && i>MIN) rotationNeeded = true;
				// This branch runs only at the first such index. doubleRot then becomes at least 7
				// and is never reassigned, so rootChanged describes that insert.
				if(rotationNeeded && doubleRot<MIN)
				{
					doubleRot=i;
	            		rootChanged=ex.rootWasChanged();            	 
				}
 	        }
        	// DEBUG is true, so every attempt is printed to standard output.
        	if (DEBUG)
        	{
        		System.out.println(new StringBuilder("iteration [").append(S).append("] double:").append(doubleRot).append(" root:").append(rootChanged).toString());
        	}
        }while(!rotationNeeded || doubleRot<MIN || rootChanged);
			
		//Build initial structure with pending insert, but only through realInsert.
		ex = new ExerAVL();
	
		int i;
	    // Example: doubleRot 9 gives keys 0 to 8 by realInsert and key 9 by dumbInsert; keys after
	    // 9 are never used.
	    for(i=0; i < doubleRot; i++)
	    {
	       ex.realInsert(t.getObject(i));
	    }	        
		// After the loop, i equals doubleRot, the pending key.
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
		String[] s = {lang.get("TREE_ROTATIONS2_AVL_TREE_TITLE")};
		return s;
	}


	/**
	 * Description of Exercise.
	 * @return  Description of exercise.
	 */
	public String getDescription()
	{
		ExerciseProperties lang	= ExerciseProperties.getInstance();
		return lang.get("TREE_ROTATIONS2_DESCRIPTION_TEXT");
	}

	/**
	 * Announce button to perform insert on insert-position.
	 * @return  Button descriptions.
	 */
	public String[] buttonNames()
	{
		ExerciseProperties lang	= ExerciseProperties.getInstance();
		String[] s = {lang.get("TREE_ROTATIONS2_UPDATE_BUTTON_TEXT")};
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
		ExerAVL res = (ExerAVL) getInitialStructures()[0];
		int i = doubleRot;
		Animator a = Animator.getActiveAnimator();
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
		String[] s = {lang.get("TREE_ROTATIONS2_MODEL_AVL_TREE_TITLE")};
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
       	for(int i=0; i < doubleRot ; i++)
        {
        	res.realInsert(t.getObject(i));
		}
        return new FDT[] {res};
	}

	public FDT[] getAnswer()
	{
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
