package applications.trakla2.recovery;

import applications.trakla2.datalogging.SubmissionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import matrix.util.Note;

/**
 * Reads the stored submissions: every file ending in ".ser" in the folder that
 * SubmissionUtils.loadMatrix set, each holding one serialized SubmissionData.
 */
public class SubmissionLoader {

  /**
   * the ending of the files that hold a submission
   */
  public static final String ENDING = ".ser";

  /**
   * Returns the submissions in the order of their file names. A file that cannot be read is
   * reported and skipped.
   */
  public static ArrayList<SubmissionData> loadSubmissions() {
    ArrayList<SubmissionData> list = new ArrayList<SubmissionData>();
    File[] files = SubmissionUtils.folder.listFiles((dir, name) -> name.endsWith(ENDING));
    if (files == null) {
      Note.warning(null, "Cannot read the folder " + SubmissionUtils.folder);
      return list;
    }
    Arrays.sort(files);
    for (File f : files) {
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
        list.add((SubmissionData) in.readObject());
      } catch (Exception e) {
        Note.warning(null, "Skipping " + f + ": " + e);
      }
    }
    return list;
  } // end loadSubmissions()
} // end class SubmissionLoader
