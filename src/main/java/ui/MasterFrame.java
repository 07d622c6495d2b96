/*
 * Builds the main window. Its check boxes mirror the static Control flags and write them back, and
 * its file and folder choosers store their folders in Setup and save them. The run button hands
 * the loaded file to a fresh Run and prints that Run's report in the messenger pane. The flags are
 * read once in the constructor, then written on every box click and again before each run, so the
 * boxes show whatever Control held when the frame was built. A failed load clears the loaded data,
 * which keeps run from starting.
 */
package ui;

import calc.Control;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main.Run;
import main.Setup;

import nds.ensdf.MassChain;

/**
 * The main window: loads an ENSDF file, sets the options of the command line, and runs the
 * calculation, writing the new ENSDF file and the report into the output folder.
 */
public class MasterFrame extends JFrame {

  private static final long serialVersionUID = 1L;

  /**
   * dataFile and data are set together by loadFile and cleared together on failure; the run button
   * checks data only.
   */
  File dataFile = null;
  MassChain data = null;

  JButton loadButton = new JButton("load ENSDF file");
  JLabel fileLabel = new JLabel("no file loaded");
  JCheckBox briccCheckBox = new JCheckBox("bricc");
  JCheckBox symCheckBox = new JCheckBox("sym");
  JCheckBox rulCheckBox = new JCheckBox("rul");
  JCheckBox printLimitCheckBox = new JCheckBox("printlimit");
  JCheckBox printNoMRCheckBox = new JCheckBox("printnomr");
  JCheckBox keepOldCheckBox = new JCheckBox("keepold");
  JCheckBox adoptedCheckBox = new JCheckBox("adopted");
  JButton outButton = new JButton("output folder");
  JLabel outLabel = new JLabel();
  JButton runButton = new JButton("run");
  JButton clearButton = new JButton("clear");
  // opens ui.CalculatorOfT12MRFrame, which restores Control.uncertaintyLimitBXL when closed
  JButton calculatorButton = new JButton("calculator of T1/2, MR, B(XL)");
  TextPaneMessenger messenger = new TextPaneMessenger();

  public MasterFrame() {
    setTitle("Calculation of gamma transition strengths");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    briccCheckBox.setToolTipText("conversion coefficients from BrIccS instead of the dataset");
    symCheckBox.setToolTipText("asymmetric input uncertainties replaced by their mean");
    rulCheckBox.setToolTipText("compare with the recommended upper limits");
    printLimitCheckBox.setToolTipText("write B(XL)W limits too");
    printNoMRCheckBox.setToolTipText("mixed multipolarity without MR computed as pure (limits)");
    keepOldCheckBox.setToolTipText("keep B(XL)W entries already in the file");
    adoptedCheckBox.setToolTipText("only ADOPTED LEVELS datasets");
    // the boxes start from the current settings
    briccCheckBox.setSelected(!Control.isUseInputCC);
    symCheckBox.setSelected(Control.isUseSymmetrized);
    rulCheckBox.setSelected(Control.isPrintRULComparison);
    printLimitCheckBox.setSelected(!Control.isSuppressBXLWLimit);
    printNoMRCheckBox.setSelected(!Control.isSkipMultWithoutMR);
    keepOldCheckBox.setSelected(Control.isKeepOldValues);
    adoptedCheckBox.setSelected(Control.isOnlyProcessAdopted);

    JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    filePanel.add(loadButton);
    filePanel.add(fileLabel);
    JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (JCheckBox b : new JCheckBox[] { briccCheckBox, symCheckBox, rulCheckBox, printLimitCheckBox,
        printNoMRCheckBox, keepOldCheckBox, adoptedCheckBox }) {
      // A click on any box rewrites all seven flags, not just the clicked one.
      b.addActionListener(e -> setOptions());
      optionPanel.add(b);
    }
    JPanel outPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    outPanel.add(outButton);
    outPanel.add(outLabel);
    outLabel.setText(Setup.outdir);
    JPanel runPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    runPanel.add(runButton);
    runPanel.add(clearButton);
    runPanel.add(calculatorButton);

    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
    topPanel.add(filePanel);
    topPanel.add(optionPanel);
    topPanel.add(outPanel);
    topPanel.add(runPanel);

    // The pane is read-only to the user; text reaches it through printMessage and is removed by
    // the clear button.
    messenger.setEditable(false);
    JScrollPane scrollPane = new JScrollPane(messenger);
    scrollPane.setPreferredSize(new Dimension(760, 500));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(topPanel, BorderLayout.NORTH);
    getContentPane().add(scrollPane, BorderLayout.CENTER);

    loadButton.addActionListener(e -> loadButtonActionPerformed());
    outButton.addActionListener(e -> outButtonActionPerformed());
    runButton.addActionListener(e -> runButtonActionPerformed());
    clearButton.addActionListener(e -> messenger.clear());
    // Each click opens another calculator frame.
    calculatorButton.addActionListener(e -> new CalculatorOfT12MRFrame());
    // pack sizes the window from the scroll pane's 760 by 500 preferred size plus the stacked rows
    // above it.
    pack();
  }

  /** Sets the Control flags from the check boxes, as Main does from its options. */
  void setOptions() {
    Control.isUseInputCC = !briccCheckBox.isSelected();
    Control.isUseSymmetrized = symCheckBox.isSelected();
    Control.isPrintRULComparison = rulCheckBox.isSelected();
    Control.isSuppressBXLWLimit = !printLimitCheckBox.isSelected();
    Control.isSkipMultWithoutMR = !printNoMRCheckBox.isSelected();
    Control.isKeepOldValues = keepOldCheckBox.isSelected();
    Control.isOnlyProcessAdopted = adoptedCheckBox.isSelected();
  }

  /**
   * If building the chooser with the platform's view throws anything, the restricted view is used
   * instead; both start in the working directory.
   */
  private JFileChooser newChooser() {
    try {
      return new JFileChooser(".");
    } catch (Exception e) {
      return new JFileChooser(".", new RestrictedFileSystemView());
    }
  }

  private void loadButtonActionPerformed() {
    JFileChooser fc = newChooser();
    // Starts in the last folder used, when one was saved.
    if (Setup.filedir != null) fc.setCurrentDirectory(new File(Setup.filedir));
    if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
    // The folder is remembered and saved before loading, so it is kept even if the file then fails
    // to load.
    Setup.filedir = fc.getCurrentDirectory().toString();
    Setup.save();
    loadFile(fc.getSelectedFile());
  }

  /** Loads an ENSDF file and keeps it for the next run. */
  void loadFile(File f) {
    try {
      // A new MassChain each time; if load throws, the catch drops the partly filled one.
      data = new MassChain();
      data.load(f);
      dataFile = f;
      fileLabel.setText(f.getAbsolutePath());
      messenger.printMessage("Loaded " + f.getAbsolutePath() + ": " + data.nENSDF() + " datasets");
    } catch (Exception e) {
      data = null;
      dataFile = null;
      fileLabel.setText("no file loaded");
      messenger.printMessage("Error: cannot load " + f.getAbsolutePath() + ": " + e);
    }
  }

  private void outButtonActionPerformed() {
    JFileChooser fc = newChooser();
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (Setup.outdir != null) fc.setCurrentDirectory(new File(Setup.outdir));
    if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
    // Stores the selected folder itself, whereas the load button stores the chooser's current
    // directory.
    Setup.outdir = fc.getSelectedFile().getAbsolutePath();
    Setup.save();
    outLabel.setText(Setup.outdir);
  }

  /** Calculates and writes as the command line does, into Setup.outdir. */
  private void runButtonActionPerformed() {
    if (data == null) {
      messenger.printMessage("Load an ENSDF file first.");
      return;
    }
    // Rewrites the flags from the boxes, so the run uses exactly what is shown.
    setOptions();
    // a new Run for each run: its report holds this run only
    Run run = new Run();
    try {
      // The file is read again from disk on every run, so changes made to it since loading are
      // used, and data is replaced by what Run returns.
      data = run.loadFile(dataFile);
      run.setOutputPath(Setup.outdir);
      run.calculateAndWriteBXLW(data, "");
    } catch (Exception e) {
      // The error goes into the Run's own report, so it is shown below with the rest.
      run.printMessage("Error: " + e);
    }
    // Printed whether or not the run failed.
    messenger.printMessage(run.getReport());
  }
}
