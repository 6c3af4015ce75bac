package applications.trakla2.recovery;

import applications.trakla2.datalogging.SubmissionData;
import content.assessment.Jury;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Shows how far a submission's states are from the model's: for each state of the student, the
 * StringLinearizer.countDifference between the student's graded structures and the model's in
 * the state of the same number (the model's last state once the model has no more steps).
 */
public class DistanceGraph extends JComponent {
  private static final long serialVersionUID = 1L;

  private final int[] distances;

  private DistanceGraph(int[] distances) {
    this.distances = distances;
    setPreferredSize(new Dimension(500, 300));
  }

  /**
   * Opens a window with the distance graph of a submission.
   */
  public static void distanceGraphs(SubmissionData sd) {
    JFrame f = new JFrame("Distance to the model: " + sd);
    f.add(new DistanceGraph(distances(sd)));
    f.pack();
    f.setVisible(true);
  }

  /**
   * Returns the distances of the student's states from the model's, the first state first;
   * none when the submission cannot be regraded.
   */
  static int[] distances(SubmissionData sd) {
    int[][] d = { new int[0] };
    OverallGrades.reGrade(sd, (student, animator, exercise) -> {
      String[][] s = Jury.states(student, animator, exercise);
      d[0] = new int[s[1].length];
      for (int i = 0; i < d[0].length; i++)
        d[0][i] = StringLinearizer.countDifference(s[1][i], s[0][Math.min(i, s[0].length - 1)]);
      return null;
    });
    return d[0];
  } // end distances()

  protected void paintComponent(Graphics g) {
    int n = distances.length, w = getWidth() - 60, h = getHeight() - 50, max = 1;
    int[] x = new int[n], y = new int[n];
    for (int d : distances)
      max = Math.max(max, d);
    for (int i = 0; i < n; i++) {
      x[i] = 40 + i * w / Math.max(1, n - 1);
      y[i] = 10 + h - distances[i] * h / max;
      g.fillOval(x[i] - 3, y[i] - 3, 6, 6);
      g.drawString("" + i, x[i] - 3, 25 + h);
    }
    g.drawPolyline(x, y, n);
    g.drawLine(40, 10, 40, 10 + h);
    g.drawLine(40, 10 + h, 40 + w, 10 + h);
    g.drawString("" + max, 10, 20);
    g.drawString("student step", 40 + w / 2 - 30, 45 + h);
  } // end paintComponent()
} // end class DistanceGraph
