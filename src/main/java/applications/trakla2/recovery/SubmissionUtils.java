package applications.trakla2.recovery;

import java.io.File;

import matrix.animation.Animator;
import matrix.structures.FDT.FDT;

/**
 * What the regrading needs: where the submissions are, and how a student's answer structures are
 * picked out of all the student's structures.
 */
public class SubmissionUtils {

  /**
   * the folder the submissions are read from
   */
  static File folder = new File(".");

  /**
   * Prepares the program: the submissions are in the folder named by the first argument, or in
   * the working folder when there is none; a new animator is made active.
   */
  public static void loadMatrix(String[] args) {
    folder = new File(args.length > 0 ? args[0] : ".");
    Animator.setActiveAnimator(new Animator());
  }

  /**
   * Returns, for each answer structure, its index in the init structures (the same object), or
   * -1 when it is not there.
   */
  public static int[] answerIndex(FDT[] initStructures, FDT[] answerStructures) {
    int[] idx = new int[answerStructures.length];
    for (int i = 0; i < idx.length; i++) {
      idx[i] = -1;
      for (int j = 0; j < initStructures.length; j++)
        if (initStructures[j] == answerStructures[i])
          idx[i] = j;
    }
    return idx;
  } // end answerIndex()

  /**
   * Returns the student's structures at the given indices. They are the stored structures
   * themselves, not copies, so that the student's animator still moves them.
   */
  public static FDT[] copyAnswer(FDT[] studentStructures, int[] idx) {
    FDT[] answer = new FDT[idx.length];
    for (int i = 0; i < idx.length; i++)
      answer[i] = studentStructures[idx[i]];
    return answer;
  }
} // end class SubmissionUtils
