package applications.trakla2.recovery;

import applications.trakla2.datalogging.SubmissionData;

/**
 * An assessment of a submission, shown as text in a column of its own beside the regrading.
 */
public interface ExperimentalAssessment {

  /**
   * Returns the text for a submission, given its regraded points and the number of model
   * steps.
   */
  public String assess(SubmissionData sd, Integer regradedPoints, Integer modelSteps);
} // end interface ExperimentalAssessment
