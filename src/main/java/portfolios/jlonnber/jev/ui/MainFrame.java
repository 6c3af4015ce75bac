/*
 * Main window that reads a trace file into a DDG and hands it to the inherited structure panel,
 * which builds the matching visual. It lists the trace's starting points so the user can add their
 * operations to the graph. The fields ddg and vddg are set together in load(File). The Show and
 * Clear buttons and setHappensBeforeVisible all use them, so each needs a trace loaded first. Show
 * is enabled by list selection, and Clear is enabled after the first successful load through the
 * dialog. main sets up logging and the Matrix configuration before the first frame is built.
 */
package portfolios.jlonnber.jev.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import matrix.animation.Animator;
import matrix.simulation.VisualTypeConf;
import matrix.uitools.MatrixFrame;
import matrix.uitools.StructurePanel;
import matrix.util.Note;
import matrix.util.configuration.MatrixConfiguration;

import portfolios.jlonnber.jev.graph.DDG;
import portfolios.jlonnber.jev.model.ExecutionModel;
import portfolios.jlonnber.jev.model.StartingPoint;
import portfolios.jlonnber.jev.visual.VisualDDG;

/**
 * Atropos main window.
 */
@SuppressWarnings("serial")
public class MainFrame extends MatrixFrame {

	private ExecutionModel em;
	// The whole ddg
	private DDG ddg;
	// The corresponding visualization
	private VisualDDG vddg;
	/*
	 * The class path as it was set
	 */
	private String shownClassPath;

	public String getClassPath() {
		return shownClassPath;
	}

	private String realClassPath;
	/*
	 * The sourcepath of the traced program
	 */
	private String sourcePath;

	/**
	 * Only the given path is kept for getClassPath.
	 */
	public void setClassPath(String classPath) {
		shownClassPath = classPath;
		String fileSep = System.getProperty("file.separator");
		String pathSep = System.getProperty("path.separator");
		classPath += pathSep + System.getProperty("java.home") + fileSep
				+ "lib" + fileSep + "rt.jar";
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String path) {
		sourcePath = path;
	}

	private JMenuBar menus;
	private JMenu fileMenu;
	private JMenu optionsMenu;
	private JPanel startPanel;
	private JList startingPoints;
	private JButton addStartButton;
	private JButton clearButton;

	/**
	 * The directory the file chooser starts in.
	 */
	private File startingDirectory = new File(".");
	/**
	 * Standard file choosing dialog
	 */
	JFileChooser jfc = new JFileChooser(startingDirectory);

	/**
	 * Creates a non-visible main frame.
	 */
	public MainFrame() {
		super(new StructurePanel(new Animator()) {
			@Override
			protected void addEmptyComponentToTheBottom() {

				// A filler panel with weighty 1 in a new row below the others takes up the spare
				// vertical space. This keeps the real components packed at the top instead of
				// spread out.
				GridBagConstraints gbc = new GridBagConstraints();
				JPanel p = new JPanel();
				p.setBackground(getBgColor());

				gbc.weightx = 0;
				gbc.weighty = 1.0;
				gbc.gridx = 0;

				// The shared row counter is bumped first, so the filler lands in the row after the
				// last component.
				this.gridy++;
				gbc.gridy = gridy;
				gbc.anchor = GridBagConstraints.SOUTH;
				gbc.fill = GridBagConstraints.NONE;

				super.add(p, gbc);
			}

			@Override
			protected void removeComponents() {
				super.removeComponents();
				// After clearing, row counting starts again at 1, so later rows are placed after
				// row 0.
				gridy = 1;
			}
		});
		setTitle("Atropos");
		this.setClassPath(".");
		this.setSourcePath(".");

		menus = new JMenuBar();
		menus.add(makeFileMenu());
		menus.add(makeOptionsMenu());

		this.setJMenuBar(menus);

		startingPoints = new JList();

		// Detaches the animator's visual component from the container the superclass put it in, so
		// it no longer appears in the frame.
		getVisualAnimator().getParent().remove(getVisualAnimator());

		startingPoints.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		startPanel = new JPanel();
		startPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		BoxLayout gbl = new BoxLayout(startPanel, BoxLayout.LINE_AXIS);
		startPanel.setLayout(gbl);
		JScrollPane sp = new JScrollPane(startingPoints) {
			@Override
			public Dimension getMinimumSize() {
				// The minimum height is forced to the preferred height (three rows, set below), so
				// the box layout cannot squeeze the list shorter than that; the width can still
				// shrink.
				return new Dimension(super.getMinimumSize().width, super
						.getPreferredSize().height);
			}
		};
		sp.setAlignmentY(Component.TOP_ALIGNMENT);
		startPanel.add(sp);
		startingPoints.setVisibleRowCount(3);
		startingPoints.setAlignmentY(Component.TOP_ALIGNMENT);
		JPanel buttonPanel = new JPanel();
		BoxLayout bbl = new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS);
		buttonPanel.setLayout(bbl);
		addStartButton = new JButton("Show");
		// Stays disabled until the list has a selection; the selection listener below turns it on.
		addStartButton.setEnabled(false);
		addStartButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// The button can only be enabled after load(File) has filled the list and set ddg
				// and vddg. The selected starting point's operation is added to the graph, and the
				// visual is then marked invalid so it reflects the change.
				ddg.addOperation(((StartingPoint) startingPoints
						.getSelectedValue()).getOperation());
				vddg.setInvalid();
			}
		});
		clearButton = new JButton("Clear");
		// Only load() enables this button, and only after a load that did not throw.
		clearButton.setEnabled(false);
		clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Empties the graph but keeps the starting-point list, so operations can be shown
				// again.
				ddg.clear();
				vddg.setInvalid();
			}
		});
		startingPoints.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent selectionEvent) {
				// Runs on every selection change, including the ones caused by load(File)
				// replacing the list.
				addStartButton.setEnabled(startingPoints.getSelectedValue() != null);
			}
		});
		buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		buttonPanel.add(addStartButton);
		buttonPanel.add(clearButton);
		startPanel.add(buttonPanel);

		// Lifts the default maximum so the panel can stretch with the frame.
		startPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.gridy = 0;
		gbc.gridx = 0;

		add(startPanel, gbc);
		// The resource must be on the system class path, since getSystemResource returns null
		// otherwise. For a resource inside a jar, the path looks like
		// file:/x/app.jar!/matrixconf.xml; stripping the five-character prefix and everything from
		// "!/" leaves /x/app.jar.
		String jar = ClassLoader.getSystemResource("matrixconf.xml").getPath();
		if (jar.startsWith("file:")) {
			jar = jar.substring(5).split("!/")[0];
		}
	}

	/**
	 * Lets the user choose a trace file and loads it.
	 */
	public void load() {

		try {
			FileFilter filter = new FileNameExtensionFilter(
					"Java execution trace", "dmp");
			jfc.addChoosableFileFilter(filter);
			// Cancelling or closing the dialog leaves the current trace and buttons untouched.
			if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			// If this throws, Clear is not enabled and the exception's message is shown in an
			// error dialog.
			load(jfc.getSelectedFile());
			clearButton.setEnabled(true);
		} catch (IOException | RuntimeException ioe) {
			JOptionPane.showMessageDialog(this, ioe.getMessage(),
					"Error loading file", JOptionPane.ERROR_MESSAGE);
			ioe.printStackTrace();
		}
	}

	public void load(File file) throws IOException {
		// If reading fails, the constructor throws before the assignment, so the previous graph
		// and visual stay in place.
		ddg = new DDG(file);
		getStructurePanel().setStructures(new DDG[] { ddg });
		// Enables the operation visual type with three settings; the result is applied to the new
		// visual once it exists.
		VisualTypeConf vtc = new VisualTypeConf();
		vtc.enable("portfolios.jlonnber.jev.visual.VisualOperation", 8);
		vtc.enable("portfolios.jlonnber.jev.visual.VisualOperation", 2);
		vtc.enable("portfolios.jlonnber.jev.visual.VisualOperation", 4);
		// The visual components exist only after setStructures, so this must come after it. The
		// cast relies on the panel building a VisualDDG for a DDG.
		vddg = (VisualDDG) getStructurePanel().getVisualComponents()[0];
		vddg.configure(vtc);
		vddg.setTitled(false);
		// Replacing the data clears the selection. Selecting index 0 then fires the listener and
		// enables Show; with no starting points nothing is selected and Show stays disabled.
		startingPoints.setListData(ddg.getStartingPoints().toArray());
		if (ddg.getStartingPoints().size() > 0)
			startingPoints.setSelectedIndex(0);
	}

	/**
	 * Closes the frame.
	 */
	@Override
	public void close() {
		super.close();
	}

	public static void main(String[] args) {
		try {
			// If the system look and feel cannot be set, the error is printed and Swing's default
			// is kept.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Debug notes go to standard error and start switched off; the Options menu toggles them.
		Note.setPrintStream(System.err);
		Note.setOut(false);
		// The stream is supplied before getInstance is first called, so the configuration exists
		// before any frame is built.
		MatrixConfiguration.setInputStream(ClassLoader.getSystemClassLoader()
				.getResourceAsStream("portfolios/jlonnber/jev/matrixconf.xml"));
		MatrixConfiguration.getInstance();
		MainFrame mf = new MainFrame();
		mf.setVisible(true);
	}

	/**
	 * vddg is only set by load(File), so this requires a loaded trace.
	 */
	public void setHappensBeforeVisible(boolean visible) {
		vddg.hbVisible = visible;
		vddg.setInvalid();
	}

	public JMenu makeFileMenu() {
		// Also keeps the menu in a field.
		return fileMenu = new FileMenu(this);
	}

	public JMenu makeOptionsMenu() {
		return optionsMenu = new OptionsMenu(this);
	}

	/**
	 * Validates the frame directly.
	 */
	@Override
	public void revalidate() {
		super.validate();
	}

}
