package applications.trakla2.recovery;

import applications.trakla2.datalogging.SubmissionData;
import content.assessment.Judgement;
import content.assessment.Jury;

/**
 * Tells whether the regraded points differ from the stored grade, and where the student's states
 * part from the model's: the first model step they leave it at, or the step after which the
 * student stopped, when the points are all the steps the student reached as Jury counts them.
 * A submission that could not be regraded has no model steps.
 */
public class MisconceptionAssessment implements ExperimentalAssessment {

  public String assess(SubmissionData sd, Integer regradedPoints, Integer modelSteps) {
    int p = regradedPoints.intValue();
    String s = sd.getGrade() == p ? "unchanged" : "changed from " + sd.getGrade();
    if (modelSteps.intValue() == 0)
      return s + "; no model steps";
    if (p == modelSteps.intValue())
      return s + "; follows all " + p + " model steps";
    Judgement reached = OverallGrades.reGrade(sd, (student, animator, exercise) ->
        new Judgement(new int[] { Jury.states(student, animator, exercise)[1].length - 1 }, 0, false));
    if (p >= reached.getPoints()[0])
      return s + "; stops after model step " + p;
    return s + "; leaves the model at step " + (p + 1);
  } // end assess()
} // end class MisconceptionAssessment
