/*
 * Loads every stored submission, shows each as a table row in a Swing frame, and writes the same
 * table to results.csv. The table model fills each cell on first request and keeps it. Cells that
 * need a regrade rebuild the exercise through reGrade, and the normal jury's judgement is cached
 * per submission. Columns 0–8 are fixed, and each ExperimentalAssessment adds one more column
 * holding its verdict. The View column uses SubmissionLauncher as both renderer and editor, so
 * clicking it opens that submission. The static style value picks index 0 (HTML tags) or index 1
 * (empty strings) from every two-element markup array.
 */
package applications.trakla2.recovery;

import applications.trakla2.datalogging.SubmissionData;
import applications.trakla2.util.SubmissionViewer;

import content.assessment.AssessmentStrategy;
import content.assessment.Judgement;
import content.assessment.Jury;
import content.assessment.SkippingJury;
import content.interfaces.SimulationExerciseModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import matrix.animation.Animator;
import matrix.structures.FDT.FDT;
import matrix.uitools.MatrixFrame;
import matrix.util.Note;

/**
 * A small program to view the abstract result of all the submissions for a particular
 * exercise.
 */
public class OverallGrades extends Dialog {
  private static final long serialVersionUID = -325781155952602224L;
  /** Begin a HTML line. */
  public static final String BEGINLINE[] = {"<HTML><BODY>",""};
  /** End a HTML line. */
  public static final String ENDLINE[] = {"</BODY></HTML>",""};
  /** Begin emphasized plain text. */
  public static final String EMPH1BEGIN[] = {"<B>",""};
  /** End emphasized plain text. */
  public static final String EMPH1END[] = {"</B>",""};
  /** Begin color of type 1. */
  public static final String COLOR1BEGIN[] = {"<font color=\"green\">",""};
  /** Begin color of type 2. */
  public static final String COLOR2BEGIN[] = {"<font color=\"purple\">",""};
  /** Begin color of type 3. */
  public static final String COLOR3BEGIN[] = {"<font color=\"blue\">",""};
  /** Begin another color of type 4. */
  public static final String COLOR4BEGIN[] = {"<font color=\"red\">",""};
  /** Begin color of type 5. */
  public static final String COLOR5BEGIN[] = {"<font color=\"brown\">",""};
  /** End a color. */
  public static final String COLOREND[] = {"</font>",""};
  /** Defines the current style of representing strings{with HTML or without}. */
  public static int style = 1;
  /**
   * Initializes the dateformat.
   */
  public final static DateFormat dateFormatter =
    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

  /**
   * Gives Dialog a null owner frame; the static entry points below do their work without an
   * instance.
   */
  public OverallGrades() { super((Frame)null); }

  /**
   * Passes the command-line arguments to SubmissionUtils.loadMatrix, then shows the table with the
   * misconception assessment as the only extra column (column 9).
   */
  public static void main(String[] args) {
    SubmissionUtils.loadMatrix(args);
    overallGrades(new MisconceptionAssessment());
  }

  /**
   * Treats a single assessment as a group of one.
   */
  public static void overallGrades(ExperimentalAssessment expAssess) {
    // A one-element array gives exactly one extra column, index 9.
    ExperimentalAssessment[] expAssessArray = new ExperimentalAssessment[1];
    expAssessArray[0]=expAssess;
    overallGrades(expAssessArray);
  }

  /**
   * Shows the given assessment together with a misconception assessment.
   */
  public static void overallGradesExp(ExperimentalAssessment expAssess) {
    // Two extra columns result: column 9 for the given assessment and column 10 for the
    // misconception assessment.
    ExperimentalAssessment[] expAssessArray = new ExperimentalAssessment[2];
    expAssessArray[0]=expAssess;
    expAssessArray[1]= new MisconceptionAssessment();
    overallGrades(expAssessArray);
  }


  /** To construct the JFrame and write the results to results.csv. */
  public static void overallGrades(ExperimentalAssessment expAssess[]) {
    // The frame is registered with MatrixFrame's hook list and removed from it again when the
    // window is closing.
    JFrame jf =
      new JFrame("Overall Statistics");
    MatrixFrame.addFrameHook(jf);
    jf.addWindowListener(
        new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
              MatrixFrame.removeFrameHook(jf);
            }
          }
        );

    // Each element becomes one table row, and the model and the CSV export both index this list by
    // row number; the elements are cast to SubmissionData when first read.
    final ArrayList objectResults = SubmissionLoader.loadSubmissions();
    TableModel dataModel =
      new AbstractTableModel() {
        private static final long serialVersionUID = -663053245283310514L;
        // Holds each computed cell; a null entry means the cell has not been computed yet, so
        // later reads and the CSV export reuse the stored value instead of regrading again.
        private Object[][] values = new Object[objectResults.size()][9+expAssess.length];
        private SubmissionData[] submissions = new SubmissionData[objectResults.size()];
        /** Judge to compare with regradings. */
        private AssessmentStrategy normalStrategy = new Jury();
        // Results of this strategy are not kept in judgements, so each computation of column 2
        // calls reGrade anew.
        private AssessmentStrategy skippingStrategy = new SkippingJury();
        // Maps a SubmissionData to the normal jury's Judgement, so columns 1, 3 and the extra
        // columns regrade a submission only once.
        private HashMap judgements = new HashMap();
        public int getColumnCount() {
          // Nine fixed columns plus one per assessment; with two assessments the count is 11.
          return 9+expAssess.length;
        }
        public int getRowCount() {
          return objectResults.size();
        }
        // Only column 9 has a header beyond the fixed ones, so with two assessments column 10 gets
        // an empty header.
        public String getColumnName(int col) {
          switch (col) {
            case 0 : return "Points";
            case 1 : return "Regraded";
            case 2 : return "Skipping";
            case 3 : return "ModelSteps";
            case 4 : return "Exercise";
            case 5 : return
                       BEGINLINE[style]
                     + EMPH1BEGIN[style]
                       + "Classname"
                     + EMPH1END[style]
                     + ENDLINE[style];
            case 6 : return "Timestamp";
            case 7 : return "Student ID";
            case 8 : return "View";
            case 9 : return "Changed";
          }
          return "";
        }
        // On a first read the value is computed through getValueAtAux and stored; any later read
        // returns the stored object.
        public Object getValueAt(int row, int col) {
          if (values[row][col] == null)
            values[row][col] = getValueAtAux(row,col);
          return values[row][col];
        }
        public Object getValueAtAux(int row, int col) {
          if (submissions[row] == null)
            submissions[row] = (SubmissionData) objectResults.get(row);
          return getField(submissions[row], col, row);
        }
        // Returns the cached judgement or regrades with the normal jury and caches the result; a
        // fallback judgement from a failed regrade is cached too, so it is not retried.
        public Judgement getNormalGrading(SubmissionData sd) {
          Judgement judgement = (Judgement)judgements.get(sd);
          if (judgement != null) return judgement;
          judgements.put(sd,
                         OverallGrades.reGrade(sd, normalStrategy));
          return (Judgement)judgements.get(sd);
        }
        public Object getField(SubmissionData sd, int col, int row) {
          switch (col) {
            // A score of 10/10 is wrapped in the green markup and 0/10 in the red markup, while
            // 7/10 stays plain; with style 1 all markup is empty, so the three look alike.
            case 0 :
              if (sd.getGrade() == sd.getMaxPoints())
                return BEGINLINE[style]
                       + COLOR1BEGIN[style]
                       + sd.getGrade() + "/" + sd.getMaxPoints()
                       + COLOREND[style]
                       + ENDLINE[style];
              if (sd.getGrade() == 0)
                return BEGINLINE[style]
                       + COLOR4BEGIN[style]
                       + sd.getGrade() + "/" + sd.getMaxPoints()
                       + COLOREND[style]
                       + ENDLINE[style];
              return sd.getGrade() + "/" + sd.getMaxPoints() ;
            
            case 1 :
              // Only the first entry of the judgement's points array is shown.
              return new Integer( getNormalGrading(sd).getPoints()[0] );
            case 2 :
              // This regrade bypasses the judgements cache; the result is still stored in values
              // once column 2 has been read.
              return new Integer( reGrade(sd, skippingStrategy).getPoints()[0] );
            case 3 :
              // The judgement's maximum is shown as the model's step count.
              return new Integer( getNormalGrading(sd).getMax() );
            case 4 :
              return "" + sd.getSeed();
            case 5 : {
              // Keeps the text after the last dot, so "a.b.Sort" becomes "Sort"; with no dot
              // lastIndexOf gives -1 and the whole name is kept.
              String temp = sd.getExerciseClassName();
              return temp.substring(temp.lastIndexOf('.')+1);
            }
            case 6 : return dateFormatter.format(sd.getTimeStamp());
            case 7 : return ""+sd.getStudentid();
            case 8 : return sd;
            default :
              // Column 9 maps to expAssess[0], column 10 to expAssess[1], and so on. Points and
              // model steps are recomputed through getField rather than read from the cell cache.
              String result=expAssess[col - 9].assess(sd, (Integer)getField(sd, 1, row), (Integer)getField(sd, 3, row));
              // "[EMPTY!!]" is appended when the normal judgement reports an empty answer. The
              // return below compares the stored columns 1 and 2 and adds a red "[Skip]" prefix
              // when they differ.
              result = result +
                (getNormalGrading(sd).wasEmpty() ? "[EMPTY!!]" : "");
              // Mark the row when skipping changes the regraded points
              return (getValueAt(row, 1).equals(getValueAt(row, 2))
                      ?   BEGINLINE[style]
                      :   BEGINLINE[style]
                        + COLOR4BEGIN[style]
                        + "[Skip]")
                  + COLOREND[style]
                  + result
                  + ENDLINE[style];

          } // end switch
        } // getField

        public boolean isCellEditable(int row, int col) {
          // Only the View column accepts edits, which is what lets a click reach the
          // SubmissionLauncher editor's button.
          if (col == 8) return true;
          return false;
        }
      };
    JTable table = new JTable(dataModel);
    // Column 8's values are the SubmissionData objects themselves, which the launcher's editor
    // casts back.
    createSubmissionColumn(table, table.getColumnModel().getColumn(8));
    // Sizing reads every cell outside column 8, so all regrading is done here, before the frame is
    // shown or the CSV is written.
    initColumnSizes( table );
    JScrollPane scrollpane = new JScrollPane( table );
    jf.getContentPane().add(
      scrollpane
                      );
    jf.setVisible(true);
    jf.pack();
    try {
      // Overwrites results.csv in the working directory. Each cell is followed by a comma, so every
      // row ends with a trailing comma; a cell holding a comma, quote or line break is quoted.
      BufferedWriter bw = new BufferedWriter(new FileWriter("results.csv"));
      for(int i = 0; i < dataModel.getRowCount(); i++) {
        for(int j = 0; j < dataModel.getColumnCount(); j++) {
          // Values come from the model's cache. Column 8 writes SubmissionData's toString, and
          // with style 0 the HTML tags would also be written.
          String cell = dataModel.getValueAt(i,j).toString();
          // (?s) lets the dots cross line breaks, so a break anywhere in the cell triggers
          // quoting; a"b is written as "a""b".
          if (cell.matches("(?s).*[,\"\r\n].*"))
            cell = '"' + cell.replace("\"", "\"\"") + '"';
          bw.write(cell);
          bw.write(',');
        }
        bw.newLine();
      }
      bw.flush();
      bw.close();
    } catch(IOException e) {
      // Any IOException from opening or writing ends up here; only this message is printed, and
      // the table stays open.
      System.err.println("Could not open output file");
    }

  } // end overallGrades

  /** Renders and edits the "View" column as a button that opens the submission. */
  public static class SubmissionLauncher
    implements TableCellRenderer, TableCellEditor {

    /**
     * Last value handed to the renderer or editor, returned as the editor's value.
     */
    private Object latestValue = null;

    /**
     * Returns a fresh button for every painted cell and records the value without showing it.
     */
    public Component getTableCellRendererComponent(JTable  table,
                                                   Object  value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int     row,
                                                   int     column
                                                   ) {
      latestValue = value;
      JButton jb = new JButton("open");
      jb.setToolTipText("Open Submission");
      return jb;
    } // end getTableCellRendererComponent

    /**
     * The editor's button holds the row's SubmissionData, captured when editing starts.
     */
    public Component getTableCellEditorComponent(JTable  table,
                                                 Object  value,
                                                 boolean isSelected,
                                                 int     row,
                                                 int     column
                                                 ) {
      final SubmissionData data = (SubmissionData)value;
      latestValue = data;
      JButton jb = new JButton("open");
      jb.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent ae) {
        // Listeners are told editing was canceled before the viewers open, so the table leaves
        // edit mode.
        fireCancelEvent();
        DistanceGraph.distanceGraphs(data);
        SubmissionViewer.openTrakla2Answer(new Frame(), data);
      }} );
      return jb;
    } // end getTableCellEditorComponent

    public Object getCellEditorValue() {
      return latestValue;
    }

    /**
     * Any event starts editing, so a single click on the cell produces the working button.
     */
    public boolean isCellEditable(EventObject event) {
      return true;
    }

    /**
     * Returning false keeps a click on the button from selecting the row.
     */
    public boolean shouldSelectCell(EventObject event) {
      return false;
    }

    /**
     * Stopping always succeeds without notifying listeners; only fireCancelEvent notifies them.
     */
    public boolean stopCellEditing() {
      return true;
    }

    public void cancelCellEditing() {
    }

    /**
     * Filled by the table through addCellEditorListener.
     */
    private ArrayList editorListeners = new ArrayList();

    public void addCellEditorListener(CellEditorListener listener) {
      editorListeners.add(listener);
    }

    public void removeCellEditorListener(CellEditorListener listener) {
      editorListeners.remove(listener);
    }

    /**
     * Each registered listener receives its own ChangeEvent with this launcher as the source.
     */
    final void fireCancelEvent() {
      for (int i = 0; i < editorListeners.size(); i++) {
        CellEditorListener cel = (CellEditorListener) editorListeners.get(i);
        cel.editingCanceled(new ChangeEvent(this));
      }
    }
  } // end static class SubmissionLauncher

  /**
   * One launcher instance serves as both renderer and editor for the column, so both share
   * latestValue.
   */
  public static void createSubmissionColumn(final JTable table,
                                            TableColumn submissionColumn) {
    SubmissionLauncher sl = new SubmissionLauncher();
    submissionColumn.setCellEditor(sl);
    submissionColumn.setCellRenderer(sl);
  } // end createSubmissionColumn

  /**
   * Try to regrade the submission with given assessmentStrategy.
   */
  public static Judgement reGrade(SubmissionData sd, 
				  AssessmentStrategy strategy) {
    // Instantiates the exercise class by its stored name through its no-argument constructor and
    // applies the stored seed. It keeps only the student's structures at the answer positions and
    // then judges them with the student's animator.
    try {
      // Create an instance of the original Exercise class
      SimulationExerciseModel scm =
	(SimulationExerciseModel)Class.forName(sd.getExerciseClassName())
	.newInstance();
      scm.setSeed(sd.getSeed());
      FDT[] studentAnswer = sd.getStudentSolution().getStructures();
      Animator studentAnimator = sd.getStudentSolution().getAnimator();
      // Pick the answer structures out of the student's structures
      FDT[] filteredStructures = SubmissionUtils.copyAnswer(
          studentAnswer,
          SubmissionUtils.answerIndex(scm.init(), scm.getAnswer())
        );

      Judgement judgement = strategy.judge( filteredStructures, studentAnimator, scm );
      return judgement;
    }
    catch(ClassNotFoundException notFound) {
      Note.err(null, "Errors finding the class " + 
		     "for the serialized exercise : " + notFound);
    }
    catch(InstantiationException instantiation) {
      Note.err(null, "Errors instantiating objects " + 
		     "for the serialized exercise : " + instantiation);
    }
    catch(IllegalAccessException access) {
      Note.err(null, "Errors with access to objects " + 
		     "for the serialized exercise : " + access);
    }
    catch (Exception failure) {
      Note.out(null, "Unexpected Errors " + 
		     failure.getLocalizedMessage());
      failure.printStackTrace();
    }
    // Every caught exception leads here, so callers always get a Judgement.
    return new Judgement(1);
  } // end reGrade()

  /**
   * Initializes columnsizes.
   * @param table the table whose sizes are to be set. 
   */
  private static void initColumnSizes(JTable table) {
    // Each column's preferred width is the larger of its header width and its widest rendered
    // cell.
    TableModel model = table.getModel();
    TableColumn column = null;
    Component comp = null;
    int headerWidth = 0;
    int cellWidth = 0;
    TableCellRenderer headerRenderer =
      table.getTableHeader().getDefaultRenderer();

    for (int i = 0; i < table.getColumnCount(); i++) {
      column = table.getColumnModel().getColumn(i);

      comp = headerRenderer.getTableCellRendererComponent(
                                                          null, column.getHeaderValue(),
                                                          false, false, 0, 0);
      headerWidth = comp.getPreferredSize().width;

      cellWidth = 0;

      // The i != 8 test skips the cell loop for the button column, whose width comes from its
      // header alone; reading other cells triggers their lazy computation.
      for (int j = 0; j < table.getRowCount() && i != 8; j++) {
        comp = table.getDefaultRenderer(model.getColumnClass(i)).
          getTableCellRendererComponent(
                                        table, model.getValueAt( j, i),
                                        false, false, j, i);
        cellWidth = Math.max(cellWidth, comp.getPreferredSize().width);
      }
      column.setPreferredWidth(Math.max(headerWidth, cellWidth));
      // Each column may grow at most 5 pixels past its preferred width.
      column.setMaxWidth(Math.max(headerWidth,cellWidth)+5);
    }
  } // end initColumnSizes

} // end class OverallGrades
