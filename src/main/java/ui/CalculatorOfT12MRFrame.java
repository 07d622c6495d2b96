/*
 * A Swing window that takes one ENSDF dataset, loaded from a file or pasted as text, and, when
 * "calculate" is pressed, writes formatted results to a read-only pane. The result is a B(XL)
 * report, half-lives derived from B(XL) values, or mixing ratios derived from B(XL) values,
 * depending on the selected mode. The input text becomes the ENSDF held in ens, and it is reparsed
 * only when the text differs from it. For the half-life and mixing-ratio modes, each level's gamma
 * branches go into a BXLCalculator, and B(XL) records come from level records, level comments and
 * gamma records. The static Control.uncertaintyLimitBXL, set by the limit buttons, drives the
 * rounding in every formatter and is restored when the window is closed.
 */
package ui;

import calc.BXLCalculator;
import calc.Control;
import calc.GammaBranch;
import calc.ResultOfUncertainties;
import calc.XDX;

import ensdf.Comment;
import ensdf.ContRecord;
import ensdf.ENSDF;
import ensdf.FindValue;
import ensdf.Gamma;
import ensdf.Level;
import ensdf.XDX2SDS;

import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import main.Run;
import main.Setup;

import nds.ensdf.EnsdfUtil;
import nds.ensdf.MassChain;
import nds.latex.Translator;
import nds.util.Str;

/**
 * The frame holds the parsed dataset and all widgets; every action runs on button events and
 * appends plain text to the messenger pane.
 */
public class CalculatorOfT12MRFrame extends JFrame {

  private static final long serialVersionUID = 1L;
  
  /**
   * Default style used by printMessage(JTextPane, String); it is assigned only at the end of the
   * constructor, after the window is already shown.
   */
  Style messengerStyle = null;
  /**
   * Keeps the three uncertainty-limit choices mutually exclusive, so exactly one of them writes
   * Control.uncertaintyLimitBXL at a time.
   */
  private ButtonGroup limitButtonGroup;
  /**
   * Groups the B(XL), T12 and MR mode buttons; calculateButtonActionPerformed reads which one is
   * selected instead of reacting to selection events.
   */
  private ButtonGroup T12MRButtonGroup;

  private JRadioButton limit35RadioButton;
  private JRadioButton limit99RadioButton;
  private JRadioButton otherLimitRadioButton;
  /**
   * Enabled only while "other" is selected; its text is parsed into the shared limit on every key
   * release.
   */
  private JTextField uncLimitTextField;

  /**
   * Used by printMessage to decide whether a trailing line break must be added.
   */
  private static final String newline = "\n";
  
  /**
   * Field initializers run before the constructor body, so this captures the shared limit before
   * initComponents forces it to 35; the window listener writes it back on close.
   */
  private int defaultUncertaintyLimit = Control.uncertaintyLimitBXL;
  
  //the ENSDF dataset from the input text area
  private ENSDF ens = null;


  private JPanel inputPanel;
  private JPanel controlPanel;
  private JPanel resultPanel;
  private JButton calculateButton;
  private JButton clearMessengerButton;
  private JButton copyCommentButton;
  
  private JScrollPane resultScrollPane;
  private JScrollPane inputScrollPane;
  
  /**
   * Output pane: results are only ever appended to its document, and only clear() empties it.
   */
  private JTextPane messenger;
  /**
   * Holds the dataset text; isInputChanged compares it line by line with ens to decide whether
   * calculate must reparse.
   */
  private JTextPane inputTextPane;
  private JRadioButton T12RadioButton;
  private JRadioButton MRRadioButton;
  private JButton loadButton;
  private JButton clearInputButton;
  private JRadioButton BXLRadioButton;
  
  /** Creates new form */
  public CalculatorOfT12MRFrame() {
    // Registered before initComponents changes the shared limit, so the value captured by the
    // field initializer is what gets restored; windowClosed fires because the frame disposes on
    // close.
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        Control.uncertaintyLimitBXL = defaultUncertaintyLimit;
      }
    });

    // Builds and lays out every widget, forces the shared limit to 35 and makes the window
    // visible.
    initComponents();
    
    // The messenger only exists after initComponents, so its monospaced font must be set here,
    // which keeps the padded result columns aligned.
    Font font = new Font(Font.MONOSPACED, Font.PLAIN, 11);
    messenger.setFont(font);
    
    // Any message printed through printMessage before this assignment would be inserted with a
    // null style.
    messengerStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("serial")
  private void initComponents() {

    inputPanel = new JPanel();
    controlPanel = new JPanel();
    resultPanel = new JPanel();
    
    // Opens a file chooser and replaces the input text with the first dataset of the chosen file.
    loadButton = new JButton("load an ENSDF");
    loadButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        loadButtonActionPerformed(e);
      }
    });

    // Placed in the top row between the load button and the copy and clear buttons.
    JLabel topLabel = new JLabel("or copy and paste an ENSDF dataset into the text area below");
    
    // Clears only the input pane; ens is kept, so the next calculate sees changed text and
    // reparses.
    clearInputButton = new JButton("clear");
    clearInputButton.setToolTipText("clear input ENSDF");
    clearInputButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          clear(inputTextPane);
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    });
    
    // Copies the current selection of the result pane, not the whole output.
    copyCommentButton = new JButton("copy");
    copyCommentButton.setToolTipText("copy the selected results to the clipboard");
    copyCommentButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        copyCommentButtonActionPerformed(e);
      }
    });
        
    // Stacks four rows in the content pane: the button row, the input panel (318 px high), the
    // control panel (35 px) and the result panel, which takes the remaining height.
    GroupLayout groupLayout = new GroupLayout(getContentPane());
    groupLayout.setHorizontalGroup(
      groupLayout.createParallelGroup(Alignment.LEADING)
        .addGroup(groupLayout.createSequentialGroup()
          .addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(resultPanel, GroupLayout.DEFAULT_SIZE, 736, Short.MAX_VALUE)
            .addGroup(groupLayout.createSequentialGroup()
              .addContainerGap()
              .addComponent(loadButton, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(ComponentPlacement.UNRELATED)
              .addComponent(topLabel, GroupLayout.PREFERRED_SIZE, 379, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(ComponentPlacement.RELATED, 108, Short.MAX_VALUE)
              .addComponent(copyCommentButton)
              .addPreferredGap(ComponentPlacement.RELATED)
              .addComponent(clearInputButton, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
              .addGap(18))
            .addComponent(inputPanel, GroupLayout.DEFAULT_SIZE, 736, Short.MAX_VALUE)
            .addGroup(groupLayout.createSequentialGroup()
              .addComponent(controlPanel, GroupLayout.PREFERRED_SIZE, 735, Short.MAX_VALUE)
              .addGap(1)))
          .addGap(1))
    );
    groupLayout.setVerticalGroup(
      groupLayout.createParallelGroup(Alignment.TRAILING)
        .addGroup(groupLayout.createSequentialGroup()
          .addGap(5)
          .addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
            .addComponent(loadButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(topLabel)
            .addComponent(copyCommentButton)
            .addComponent(clearInputButton, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
          .addGap(1)
          .addComponent(inputPanel, GroupLayout.PREFERRED_SIZE, 318, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(ComponentPlacement.RELATED)
          .addComponent(controlPanel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
          .addGap(2)
          .addComponent(resultPanel, GroupLayout.DEFAULT_SIZE, 393, Short.MAX_VALUE)
          .addGap(1))
    );
    
    // The input text pane sits in this scroll pane with a 1-pixel margin on every side.
    inputScrollPane = new JScrollPane();
    GroupLayout gl_inputPanel = new GroupLayout(inputPanel);
    gl_inputPanel.setHorizontalGroup(
      gl_inputPanel.createParallelGroup(Alignment.TRAILING)
        .addGroup(Alignment.LEADING, gl_inputPanel.createSequentialGroup()
          .addGap(1)
          .addComponent(inputScrollPane, GroupLayout.DEFAULT_SIZE, 736, Short.MAX_VALUE)
          .addGap(1))
    );
    gl_inputPanel.setVerticalGroup(
      gl_inputPanel.createParallelGroup(Alignment.LEADING)
        .addGroup(gl_inputPanel.createSequentialGroup()
          .addGap(1)
          .addComponent(inputScrollPane, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
          .addGap(1))
    );
    
    // A monospaced font keeps the fixed ENSDF columns aligned while editing or pasting.
    inputTextPane = new CustomTextPane();
    Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
    inputTextPane.setFont(font);
    inputScrollPane.setViewportView(inputTextPane);
    
    inputPanel.setLayout(gl_inputPanel);
    resultScrollPane = new JScrollPane();
    GroupLayout gl_resultPanel = new GroupLayout(resultPanel);
    gl_resultPanel.setHorizontalGroup(
      gl_resultPanel.createParallelGroup(Alignment.TRAILING)
        .addGroup(gl_resultPanel.createSequentialGroup()
          .addGap(1)
          .addComponent(resultScrollPane, GroupLayout.DEFAULT_SIZE, 660, Short.MAX_VALUE)
          .addGap(1))
    );
    gl_resultPanel.setVerticalGroup(
      gl_resultPanel.createParallelGroup(Alignment.LEADING)
        .addGroup(gl_resultPanel.createSequentialGroup()
          .addGap(1)
          .addComponent(resultScrollPane, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE)
          .addGap(1))
    );
    
    // Small inner panel holding the limit label, the three limit buttons and the text field for a
    // custom limit.
    JPanel uncertaintySettingPanel = new JPanel();
    uncertaintySettingPanel.setForeground(SystemColor.windowText);
    uncertaintySettingPanel.setBackground(UIManager.getColor("ArrowButton.background"));
    
    limitButtonGroup = new ButtonGroup();

    //Options for uncertainty limit
    JLabel uncertaintylimitLabel = new JLabel("Uncertainty Limit");

    // The 35 choice is the default; its tooltip marks it as the usual ENSDF limit.
    limit35RadioButton = new JRadioButton("35");
    limit35RadioButton.setToolTipText("default ENSDF uncertainty limit");
    // Set directly because the item listener below is attached after setSelected(true), so
    // selecting this button here fires no event.
    Control.uncertaintyLimitBXL = 35;
    limit35RadioButton.setSelected(true);
    limit35RadioButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (((JRadioButton) e.getSource()).isSelected()) {
          Control.uncertaintyLimitBXL = 35;
        }
      }
    });
    limitButtonGroup.add(limit35RadioButton);

    // Choosing 99 writes 99 to the shared limit only when the button becomes selected, not when it
    // is deselected.
    limit99RadioButton = new JRadioButton("99");
    limit99RadioButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (((JRadioButton) e.getSource()).isSelected()) {
          Control.uncertaintyLimitBXL = 99;
        }
      }
    });
    limitButtonGroup.add(limit99RadioButton);

    // Delegates to otherLimitItemStateChanged, which also enables or disables the text field.
    otherLimitRadioButton = new JRadioButton("other");
    otherLimitRadioButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        otherLimitItemStateChanged(e);
      }
    });
    limitButtonGroup.add(otherLimitRadioButton);

    // Starts disabled because "35" is selected at startup.
    uncLimitTextField = new JTextField();
    uncLimitTextField.setEnabled(false);
    uncLimitTextField.setColumns(10);
    // Each key release reparses the whole field, so the limit follows the typed text as it
    // changes.
    uncLimitTextField.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        uncLimitFieldKeyReleased(evt);
      }
    });
    
    // The panel is added here, but its position comes from gl_controlPanel, which is installed on
    // controlPanel later.
    controlPanel.add(uncertaintySettingPanel);
    
    // Made read-only so the output can only change through printMessage and clear.
    messenger = new CustomTextPane();
    messenger.setEditable(false);
    resultScrollPane.setViewportView(messenger);
    
    resultPanel.setLayout(gl_resultPanel);
    
    // Runs the computation for whichever mode button is selected when pressed.
    calculateButton = new JButton("calculate");
    calculateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        calculateButtonActionPerformed(e);
      }
    });
    
    // Empties the result pane through clear(), which calls clear(messenger).
    clearMessengerButton = new JButton("clear");
    clearMessengerButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          clear();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    });
    clearMessengerButton.setToolTipText("clear results in the output area");
    
    // B(XL) is selected below, so the B(XL) report is the default mode.
    T12MRButtonGroup = new ButtonGroup();
    
    T12RadioButton = new JRadioButton("T12");
    T12RadioButton.setToolTipText("calculate T12 from BXL(up) of level using the last gamma branch");
    // The listener body does nothing; the T12 mode takes effect only through isSelected() in
    // calculateButtonActionPerformed.
    T12RadioButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (((JRadioButton) e.getSource()).isSelected()) {
        }
      }
    });
    T12MRButtonGroup.add(T12RadioButton);
    
    MRRadioButton = new JRadioButton("MR");
    MRRadioButton.setToolTipText("calculate MR from BXL(up) of level using the last gamma branch");
    // As with T12, selecting MR changes nothing until calculate reads the button state.
    MRRadioButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (((JRadioButton) e.getSource()).isSelected()) {
        }
      }
    });
    T12MRButtonGroup.add(MRRadioButton);
    
    BXLRadioButton = new JRadioButton("B(XL)");
    BXLRadioButton.setToolTipText("calculate BXL");
    // Selected by default; it is the only mode that reads no B(XL) records and instead runs the
    // dataset-wide report.
    BXLRadioButton.setSelected(true);
    BXLRadioButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (((JRadioButton) e.getSource()).isSelected()) {
        }
      }
    });
    T12MRButtonGroup.add(BXLRadioButton);
    
    // Lays out one row: calculate, the three mode buttons, the limit panel and the result-clear
    // button.
    GroupLayout gl_controlPanel = new GroupLayout(controlPanel);
    gl_controlPanel.setHorizontalGroup(
      gl_controlPanel.createParallelGroup(Alignment.TRAILING)
        .addGroup(gl_controlPanel.createSequentialGroup()
          .addContainerGap()
          .addComponent(calculateButton)
          .addGap(18)
          .addComponent(BXLRadioButton, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(ComponentPlacement.RELATED)
          .addComponent(T12RadioButton, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
          .addGap(2)
          .addComponent(MRRadioButton, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
          .addGap(5)
          .addComponent(uncertaintySettingPanel, GroupLayout.PREFERRED_SIZE, 339, GroupLayout.PREFERRED_SIZE)
          .addGap(35)
          .addComponent(clearMessengerButton)
          .addContainerGap(47, Short.MAX_VALUE))
    );
    gl_controlPanel.setVerticalGroup(
      gl_controlPanel.createParallelGroup(Alignment.LEADING)
        .addGroup(gl_controlPanel.createSequentialGroup()
          .addGroup(gl_controlPanel.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_controlPanel.createSequentialGroup()
              .addGap(4)
              .addComponent(clearMessengerButton))
            .addComponent(uncertaintySettingPanel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
            .addGroup(gl_controlPanel.createSequentialGroup()
              .addGap(4)
              .addComponent(calculateButton))
            .addGroup(gl_controlPanel.createSequentialGroup()
              .addGap(8)
              .addGroup(gl_controlPanel.createParallelGroup(Alignment.BASELINE)
                .addComponent(MRRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addComponent(T12RadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addComponent(BXLRadioButton, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))))
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    
    // Places the limit label, the 35, 99 and "other" buttons and the text field in one row, and
    // lets the field stretch.
    GroupLayout gl_uncertaintySettingPanel = new GroupLayout(uncertaintySettingPanel);
    gl_uncertaintySettingPanel.setHorizontalGroup(
    	gl_uncertaintySettingPanel.createParallelGroup(Alignment.LEADING)
    		.addGroup(Alignment.TRAILING, gl_uncertaintySettingPanel.createSequentialGroup()
    			.addContainerGap()
    			.addComponent(uncertaintylimitLabel)
    			.addGap(9)
    			.addComponent(limit35RadioButton)
    			.addGap(5)
    			.addComponent(limit99RadioButton)
    			.addGap(5)
    			.addComponent(otherLimitRadioButton)
    			.addGap(5)
    			.addComponent(uncLimitTextField, GroupLayout.DEFAULT_SIZE, 67, Short.MAX_VALUE)
    			.addContainerGap())
    );
    gl_uncertaintySettingPanel.setVerticalGroup(
    	gl_uncertaintySettingPanel.createParallelGroup(Alignment.LEADING)
    		.addGroup(gl_uncertaintySettingPanel.createSequentialGroup()
    			.addGap(3)
    			.addGroup(gl_uncertaintySettingPanel.createParallelGroup(Alignment.LEADING)
    				.addGroup(gl_uncertaintySettingPanel.createSequentialGroup()
    					.addGap(6)
    					.addComponent(uncertaintylimitLabel))
    				.addGroup(gl_uncertaintySettingPanel.createSequentialGroup()
    					.addGap(4)
    					.addComponent(limit35RadioButton))
    				.addGroup(gl_uncertaintySettingPanel.createSequentialGroup()
    					.addGap(4)
    					.addComponent(limit99RadioButton))
    				.addGroup(gl_uncertaintySettingPanel.createSequentialGroup()
    					.addGap(4)
    					.addComponent(otherLimitRadioButton))
    				.addComponent(uncLimitTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    			.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    uncertaintySettingPanel.setLayout(gl_uncertaintySettingPanel);
    
    controlPanel.setLayout(gl_controlPanel);
    getContentPane().setLayout(groupLayout);
    
    // DISPOSE_ON_CLOSE makes closing fire windowClosed, which restores the shared limit.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // pack sizes the frame from the layouts before it is shown; resizing is then switched off.
    pack();

    setVisible(true);
    setResizable(false);
  }

  /**
   * Lets the user pick a file, loads it as a MassChain, keeps only its first dataset in ens and
   * copies that dataset's lines into the input pane. Because ens is set here, a later calculate on
   * unchanged text reuses this parsed dataset. Any failure while loading shows a dialog and leaves
   * the input pane as it was.
   */
  private void loadButtonActionPerformed(ActionEvent evt) {
	  
	MassChain data;
	try {
		JFileChooser fc ;
		try {
			// If the default chooser cannot be built, the catch below retries with a
			// RestrictedFileSystemView.
			fc = new JFileChooser(".") ;
		}
		catch (Exception e) {
			fc = new JFileChooser(".", new RestrictedFileSystemView()) ;
		}

		// Starts in the last directory used, if one was saved.
		if (Setup.filedir!=null) {
			fc.setCurrentDirectory(new File(Setup.filedir));
		}
		int ret = fc.showOpenDialog(this);
	
		if (ret==JFileChooser.APPROVE_OPTION) {
			// Saves the chosen directory so the next load starts there.
			Setup.filedir= fc.getCurrentDirectory().toString();
			Setup.save();
	
			File dataFile = fc.getSelectedFile() ;
			data = new MassChain();
			data.load(dataFile);
			
			// Only the first dataset of the file is used; any further datasets in the chain are
			// ignored.
			ens = data.getENSDF(0);
	    	String s="";
	    	// The dataset's lines are joined with '\n' so that the text pane holds one record per
	    	// line.
	    	for (String line : ens.lines()) {
	    		s += line + "\n";
	    	}
	    	
	    	// Clearing first ensures that setText fully replaces the old contents.
	    	clear(inputTextPane);
			inputTextPane.setText(s);
	
		}
		
	}
	catch(Exception e) {
		e.printStackTrace();
		String msg = "*Error*: loading failed. Please check the file!\n";
		JOptionPane.showMessageDialog(this, msg);
	}
  }
  
	/**
	 * Only an integer that parses updates the shared limit; any other text, including an empty
	 * field after deleting its last digit, shows the error dialog and leaves the previous limit in
	 * place.
	 */
	private void uncLimitFieldKeyReleased(KeyEvent evt) {
	    try {
	        Control.uncertaintyLimitBXL = Integer.parseInt(uncLimitTextField.getText());
	      } catch (NumberFormatException e) {
	        JOptionPane.showMessageDialog(this, "Error: wrong input for error limit! Please re-type an integer.");
	      }
	}
	
	/**
	 * Selecting "other" enables the field and applies its trimmed text at once if any is there;
	 * deselecting only disables the field, because the newly selected button's own listener sets
	 * the limit.
	 */
	private void otherLimitItemStateChanged(ItemEvent e) {
	    if (((JRadioButton) e.getSource()).isSelected()) {
	    	uncLimitTextField.setEnabled(true);
	        try {
	        	String text = uncLimitTextField.getText().trim();
	        	if (!text.isEmpty())
	        		Control.uncertaintyLimitBXL = Integer.parseInt(text);
	        } catch (NumberFormatException e1) {
	          JOptionPane.showMessageDialog(this, "Error: wrong input for error limit! Please re-type an integer.");
	        }
	      } 
	      else {
	    	  uncLimitTextField.setEnabled(false);
	    }
	}
	
	/**
	 * Empties the result pane.
	 */
	public void clear() throws IOException {
		clear(messenger);
	}

	/**
	 * A null pane is ignored. paintImmediately redraws the emptied pane right away instead of
	 * waiting for a later repaint.
	 */
	public void clear(JTextPane textPane) throws IOException{
		if(textPane !=null) {
			textPane.setText("");
			textPane.setCaretPosition(textPane.getDocument().getLength());
			textPane.paintImmediately(textPane.getVisibleRect());
		}
	}
	
	/**
	 * Returns true when no dataset is held yet, or when the input text differs from ens once each
	 * line is trimmed and both joined texts are passed through Str.rtrim. For example, a loaded
	 * line "  A  " and a pasted line "A" compare as equal, so whitespace-only edits do not cause a
	 * reparse.
	 */
	private boolean isInputChanged() {
		if (ens == null) {
			return true;
		}
		//compare the trimmed lines of the loaded dataset with the input text
		String inputENSDF = "";
		for (String s : ens.lines()) {
			inputENSDF += s.trim() + "\n";
		}
		inputENSDF = Str.rtrim(inputENSDF);
			
		String text = inputTextPane.getText();
		// Splitting on '\n' leaves any '\r' at the end of a line, but the per-line trim below
		// removes it.
		String[] temp = text.split("\n");
		
		text="";
		for (int i=0; i<temp.length; i++) {
			text += temp[i].trim() + "\n";
		}
		text = Str.rtrim(text);
		
		if (!inputENSDF.equals(text)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Collects the B(XL) values of a level and maps each one to the gamma it belongs to. Level
	 * continuation records whose names start with BE or BM all go to the level's last gamma.
	 * Values written as "B(E..." or "B(M..." in level comments are parsed one by one, and each is
	 * placed on the gamma whose final level, spin, or energy matches its text. A level without
	 * gammas yields an empty map.
	 */
	private HashMap<Gamma, Vector<ContRecord>> findGammaBXLMapInLevel(Level lev) {
		HashMap<Gamma, Vector<ContRecord>> gbBXLsMap = new HashMap<Gamma, Vector<ContRecord>>();
		if (lev.nGammas() == 0) return gbBXLsMap;
		
		// Level records carry no gamma reference, so every BE or BM record here is attached to the
		// last gamma of the level.
		Gamma gam = lev.GammasV().lastElement();
		for (ContRecord cr : lev.contRecsV()) {
			String name = cr.name();
			if (name.startsWith("BE") || name.startsWith("BM")) {
				if (!gbBXLsMap.containsKey(gam)) {
					gbBXLsMap.put(gam, new Vector<ContRecord>());
				}
				gbBXLsMap.get(gam).add(cr);
			}
		}
		
		//BXL in comments
		ArrayList<String> otherS = new ArrayList<String> (Arrays.asList(". OTHER", ".OTHER", "; OTHER", ";OTHER"));
		for (Comment c : lev.commentV()) {
			String s = c.rawBody().toUpperCase();
			int nBM = s.indexOf("B(M");
			int nBE = s.indexOf("B(E");
			// Comments that mention no electric or magnetic B(XL) are skipped.
			if (nBM < 0 && nBE < 0) continue;
			
			//to avoid possible other BXL's in the comment
			int n=-1;
			for (String os : otherS) {
				n = s.indexOf(os);
				if ( n > 0) {
					s = s.substring(0, n).trim();
					break;
				}
			}
			
			FindValue fv = new FindValue();
			// Each pass handles the next "B(" in the remaining text and then cuts the text past
			// it, so the loop ends when no "B(" remains or when there is no "=".
			while ((n=s.indexOf("B(")) >= 0) {	
				String name="", entry="";
				String s1="", s2="", s3="", es="", js="";
				s1 = s.substring(n+2);
				// The character after "B(" is the radiation type; only 'M' and 'E' are parsed, and
				// any other "B(" is just skipped.
				char type = s1.charAt(0);
				// This is the first "=" in the remaining text, taken as the "=" of the value that
				// follows this "B(".
				int neq = s.indexOf("=");
				if (neq < 0) break;
				if (n+5 > neq) {
					//"=" too close to "B(": skip past it
					s = s.substring(neq+1);
					continue;
				}
				// ms holds the multipolarity inside the parentheses, for example "E2" from
				// "B(E2)"; it must later appear in the multipolarity of the matched gamma.
				String ms = s1.substring(0, 2);
				
				if (type=='M' || type=='E') {
					//BM1(FROM=0) E=662
					//or BXL=... in original comment
					int n1 = s.indexOf("(FROM", n);
					int nw=5;
					if (n1 < 0) {
						n1 = s.indexOf("(TO", n);
						nw=3;
						//B(L) (TO) ...
					}
					
					// These flags record whether the value is an upward B(XL), a value in
					// Weisskopf units, or a downward (|_) value; upward is the default.
					boolean isUp = true;
					boolean isWU = false;
					boolean isDown = false;
					boolean isGammaES=false;
					//or from level
					if (n1 > 0 &&  n1 < n+12 && n1 < neq && neq < n1+20) {
						// Reached only when the FROM/TO clause starts within 12 characters of "B("
						// and the "=" lies within 20 characters after it. s2 is the text between
						// the 5-character "B(XL)" and the clause, and only an empty text or one of
						// the four markers is accepted.
						s2 = s.substring(n+5, n1);
						if (s2.isEmpty() || s2.equals("|^") || s2.equals("(W.U.)") || s2.equals("|_")) {
							// The value entry is the label and marker followed by everything from
							// the "=", so the level text inside the clause is left out of the
							// value.
							entry = s.substring(n, n1) + s.substring(neq);
							name = s.substring(n, n1).trim(); 
							//level E/DE will be ignored
							if (name.contains("W.U.") || name.contains("WU")) {
								isWU = true;
								isUp = false;
								isDown = false;
							}
							else if (s2.equals("|_")) {
								isDown = true;
								isUp = false;
								isWU = false;
							}
						
							// If no value can be read from the entry, the text is cut past this
							// "B(" and scanning goes on with the next one.
							fv.findValueInEntry(entry, name);
							if (!fv.canGetV()) {
								s = s.substring(n+2);
								continue;
							}
							
							//now this is a BXL related to level
							s3 = s.substring(n1+nw, neq-1).trim();
							es = "";
							js = s3;
							
							
							// In a range like "A TO B", a downward value keeps the part after TO
							// and any other value keeps the part before it.
							if (s3.contains("TO")) {
								int tempIndex = s3.indexOf("TO");
								if (isDown) {
									s3 = s3.substring(tempIndex + 2).trim();
								}
								else {
									s3 = s3.substring(0, tempIndex).trim();
								}
							}
							// A '+' or '-' marks a spin and parity. With a comma, the signed part
							// becomes js and the other part es, in either order; for example
							// "2+,0" gives js "2+" and es "0". Without a comma, the whole text is
							// a spin; with no sign, it is an energy.
							if (s3.contains("+") || s3.contains("-") ) {
								int nc = s3.indexOf(",");
								if (nc > 0) {
									es = s3.substring(0, nc).trim();
									js = s3.substring(nc+1).trim();
									//es,js or js,es
									if (es.contains("+") || es.contains("-"))  {
										js = es;
										es = s3.substring(nc+1).trim();
									}
								}
								else {
									es = "";
									js = s3;
								}
							}
							else {
								es = s3;
								js = "";
							}
						}
						
					}
					else if (n1 < 0) {
						//original B(M1) E(fl)=... JPi(f)=...  or B(L=1)=
						//B(E0|^E(0)=123)
						//others
						s2 = s.substring(n+5, neq).trim();
						
						// Without FROM/TO, s2 is the trimmed text between "B(XL)" and "="; index2
						// is where that text starts, or the "=" itself when it is empty, and s3 is
						// read from there.
						int index2 = -1;
						if (!s2.isEmpty()) {
							index2 = s.indexOf(s2, n);
						}
						else {
							index2 = neq;
						}
						// A "|^" marker keeps the label as upward, and the level text after the
						// two marker characters becomes s3.
						if (s2.indexOf("|^") == 0) {
							name = s.substring(n, n+5) + "|^";
							entry = name + s.substring(neq);
							s3 = s.substring(index2+2, neq);
						}
						else if (s2.indexOf("|_") == 0) {
							name = s.substring(n, n+5) + "|_";
							entry = name + s.substring(neq);
							s3 = s.substring(index2+2, neq);
							// The "|_" marker makes this a down value; the name normalization below
							// turns it into the "DWN" name suffix.
							isDown = true;
							isUp = false;
							isWU = false;
						}
						else if (s2.indexOf("(") ==0) {
							//rare case like (W.U.)
							String tempS2 = s2.toUpperCase();
							// A parenthesised suffix is treated as Weisskopf units, whether or not
							// it spells W.U. or WU.
							isDown = false;
							isUp = false;
							isWU = true;
							if (tempS2.startsWith("(W.U.)") || tempS2.startsWith("(WU)")) {
								name = s.substring(n, n+5)+"(W.u.)";
								entry = name + s.substring(neq);
								if (tempS2.startsWith("(W.U.)")) {
									s3 = s.substring(index2+6, neq);
								}
								else {
									s3 = s.substring(index2+4, neq);
								}
							}
							else {
								//no specific symbol, or (RI=...)
								name = s.substring(n, n+5);
								entry = name + s.substring(neq);
								s3 = s.substring(index2, neq);
							}
						}
						else {
							// s is already uppercase, so a suffix starting W.U. or WU marks
							// Weisskopf units and is skipped by 4 or 2 characters to reach the
							// level text.
							String tempS2 = s2.toUpperCase();
							if (tempS2.startsWith("W.U.") || tempS2.startsWith("WU")) {
								isDown = false;
								isUp = false;
								isWU = true;
								name = s.substring(n, n+5)+"(W.u.)";
								entry = name + s.substring(neq);
								if (tempS2.startsWith("W.U.")) {
									s3 = s.substring(index2+4, neq);
								}
								else {
									s3 = s.substring(index2+2, neq);
								}
							}
							else {
								//no specific symbol, or (RI=...)
								name = s.substring(n, n+5);
								entry = name + s.substring(neq);
								s3 = s.substring(index2, neq);
							}
						}
						
						//check if label and content is ok
						if (name.length() > 0 && entry.length() > 0) {
							// The same value check as in the FROM/TO branch, applied once a label
							// and an entry exist.
							fv.findValueInEntry(entry, name);
							if (!fv.canGetV()) {
								s = s.substring(n+2);
								continue;
							}
							
							//BXL(-1 TO) 2856.7+0.7-1.0; JPi(f)=1- 
							//B(L=1=|^E(0)=441)
							if (s3.startsWith("("))
								s3 = s3.substring(1).trim();
							if (s3.endsWith(")"))
								s3 = s3.substring(0, s3.length()-1).trim();
							
							// Inner parentheses have been stripped, and the remaining text is
							// split into energy and spin in the same way as in the FROM/TO branch.
							es = s3;
							js = "";
							
							if (s3.contains("TO")) {
								int tempIndex = s3.indexOf("TO");
								if (isDown) {
									s3 = s3.substring(tempIndex + 2).trim();
								}
								else {
									s3 = s3.substring(0, tempIndex).trim();
								}
							}
							if (s3.contains("+") || s3.contains("-") ) {
								int nc = s3.indexOf(",");
								if (nc > 0) {
									es = s3.substring(0, nc).trim();
									js = s3.substring(nc+1).trim();
									//es,js or js,es
									if (es.contains("+") || es.contains("-"))  {
										js = es;
										es = s3.substring(nc+1).trim();
									}
								}
								else {
									es = "";
									js = s3;
								}
							}
							else {
								es = s3;
								js = "";
								//could be DE or (G.S.) G ...
								if (es.endsWith("|G")) {
									// A trailing "|G" is dropped so that the energy can be
									// compared with gamma energies.
									es = es.substring(0, es.length()-2).trim();
								}
								// An unsigned value in this form is matched against gamma energies
								// rather than final-level energies.
								isGammaES = true;
							}
						}
						
					}
					
					// gam is reused from the level-record pass, so it must be cleared before this
					// entry is matched.
					gam=null;
					ContRecord cr = new ContRecord();
					// Turns the label into a record name: parentheses and "|^" are removed, W.U.
					// becomes W and "|_" becomes DWN. For example "B(E2)(W.u.)" becomes "BE2W",
					// and "B(M1)|_" becomes "BM1DWN". The calculate code reads the type from
					// characters 0-1, L from character 2 and the unit or direction from the
					// suffix.
					name = name.replace("(", "").replace(")", "").replace("|^", "").replace("W.U.", "W").replace("W.u.", "W").trim();
					name = name.replace("|_", "DWN");
					// The record takes its value, uncertainty, units and text from what
					// findValueInEntry read for this entry.
					cr.setValues(name, fv.symbol(), fv.s(), fv.units(), fv.ds(), fv.ref(), fv.txt(), "B", false, false, false);
					
					// With an energy or spin to match, the gammas of the level are searched; when
					// several match, a later gamma in the loop replaces the earlier one.
					if (!es.isEmpty() || !js.isEmpty()) {
						js = js.replace("(", "").replace(")", "").replace("[", "").replace("]", "");
						
						for (Gamma g : lev.GammasV()) {
							// Gamma-energy matching needs either an exact string match or a
							// numeric difference below 2. No multipolarity check is made, and the
							// final-level tests are skipped.
							if (isGammaES) {
								if (es.equals(g.ES())) {
									gam = g;
								}
								else if (Str.isNumeric(es)) {
									float ef = Float.parseFloat(es);
									if (Math.abs(ef-g.EF()) < 2) {
										gam = g;
									}
								}
								continue;
							}
							
							// Only gammas with a known final level are tested. They match on
							// final-level energy text, on spin without brackets, on a numeric
							// energy within 2 when that level has a spin, or on "GS"/"G.S." when
							// the final level is at energy 0.
							if (g.FLI() >= 0) {
								Level fl = ens.levelAt(g.FLI());
								String jfs = fl.JPiS().replace("(", "").replace(")", "").replace("[", "").replace("]", "");
								if (es.equals(fl.ES()) || (!js.isEmpty() && js.equals(jfs)) ) {
									gam = g;
								}
								else if (Str.isNumeric(es)) {
									float ef = Float.parseFloat(es);
									if (Math.abs(ef-fl.EF()) < 2 && !fl.JPiS().isEmpty() ) {
										gam = g;
									}
								}
								else if (es.toUpperCase().equals("GS") || es.toUpperCase().equals("G.S.")) {
									//like "G.S." or "GS"
									if (fl.EF()==0) {
										gam = g;
									}
								}
								
								// A match is dropped if the gamma's multipolarity, without
								// parentheses, does not contain ms; for example a "B(E2)" value is
								// refused for a gamma whose multipolarity is "M1".
								if (gam != null) {
									String tempMS = gam.MS().replace("(", "").replace(")", "").trim();
									if (!tempMS.contains(ms)) {
										gam = null;
									}
								}
							}
						}
					}
					else if (lev.nGammas()==1) {
						// With nothing to match on, the value can only be placed when the level
						// has exactly one gamma.
						gam = lev.gammaAt(0);
					}
					
					// Values with no gamma to place them on are dropped from the map.
					if (gam == null) {
						//ignore this one because no gamma found for placing
					}
					else {
						if (!gbBXLsMap.containsKey(gam)) {
							gbBXLsMap.put(gam, new Vector<ContRecord>());
						}
						gbBXLsMap.get(gam).add(cr);
					}
					// Together with the substring after this block, this moves the scan one character
					// past the "=" of the entry just handled.
					n = neq;
				}
				
				// For a type other than M or E, n still points at "B(", so this only skips those
				// two characters.
				s = s.substring(n+2);
			}
		}
		
		return gbBXLsMap;
		
	}
	
  /**
   * Runs the selected mode on the input and prints everything in one message. The dataset is
   * reparsed from the text pane only if isInputChanged reports a change; an empty input returns
   * with no output. Errors in single records are only printed as stack traces, while any other
   * failure shows a dialog.
   */
  private void calculateButtonActionPerformed(ActionEvent evt) {
	String msg="";
	try {  


    	if (isInputChanged()) {
			String text = inputTextPane.getText();
			if (text == null || text.trim().isEmpty()) { return; }
	    	
	    	String[] temp = text.split("\n");
	    	
	    	Vector<String> lines = new Vector<String>();
	    	for (int i=0; i<temp.length; i++) {
	    		lines.add(temp[i]);
	    	}
	    	
	    	// Every line of the pane, including blank ones, is passed to the new ENSDF.
	    	ens = new ENSDF();
	    	ens.setValues(lines);
    	}
    	
    	// One calculator serves all levels; reset() before each level clears the branches of the
    	// previous level.
    	BXLCalculator calc = new BXLCalculator();
    	
	    String indent = "    ";
		if (BXLRadioButton.isSelected()) {
	    	// The B(XL) mode runs checkBriccs before computing the report for the whole dataset.
	    	Run run = new Run();
	    	run.checkBriccs();
			Run.DatasetBXLWResults results = run.calculateBXLW(ens);
			msg += results.getReport();  
			
		}
		else if (T12RadioButton.isSelected()) {
			// T12 mode: for each level with gammas, values from level records and comments are
			// handled first, then B(XL) records on each gamma, and one titled block per level is
			// printed if it produced any text.
			for (Level lev : ens.levelsV()) {
				if (lev.nGammas() == 0) continue;
				
				// A negative spin value means the level spin is unknown; such a level then gets
				// results only from Weisskopf-unit values.
				float ji = EnsdfUtil.spinValue(lev.JPiS());
				
				// reset, addGammaBranches and calculateBranchingsFromRI must run in this order, so
				// that branching ratios come from this level's gammas only.
				calc.reset();
				calc.addGammaBranches(lev);

				LinkedHashMap<String, String> EMmap = null;
				
				Level fl = null;
				int fli = -1;
				
				String s = "";
				// The title is padded with '*' to 70 characters.
				String title = "*** level="+lev.ES()+" ";
				title += Str.repeat("*", 70-title.length());

				calc.calculateBranchingsFromRI();
				

				HashMap<Gamma, Vector<ContRecord>> gamBXLsMap = findGammaBXLMapInLevel(lev);
				for (Gamma gam : gamBXLsMap.keySet()) {
					// The map's gamma is located by its position in the level, on the premise that
					// branchsV lists branches in the same order as the level's gammas.
					int index = lev.GammasV().indexOf(gam);
					GammaBranch gb = calc.branchsV().get(index);

					fli = gam.FLI();
					
					boolean hasFL = true;
					float jf = -1;
					if (fli >= 0) {
						fl = ens.levelAt(fli);
						
						jf = EnsdfUtil.spinValue(fl.JPiS());
					}
					else {
						hasFL = false;
					}
				
					// A gamma whose multipolarity map has more than one entry is skipped when it
					// has no mixing-ratio text.
					EMmap = BXLCalculator.sortEMs(gb.EMs, gb.isMultMixed);
					if ( EMmap.size() > 1 && gam.MRS().isEmpty()) continue;
					
					for (ContRecord cr : gamBXLsMap.get(gam)) {
						String name = cr.name();
						String type = "";
						boolean isWu = false;
						boolean isUp = true;
						// Only names starting BE or BM are used; the suffix then chooses Weisskopf
						// units (W), downward (DWN) or upward (neither).
						if (name.startsWith("BE")) {
							type = "E";
						}
						else if (name.startsWith("BM")) {
							type = "M";
						}
						else {
							continue;
						}
						
						if (name.endsWith("W")) {
							isWu = true;
							isUp = false;
						}
						else if (name.endsWith("DWN")) {
							isWu = false;
							isUp = false;
						}

						// Converting between upward and downward B(XL) needs both spins, through
						// the (2Jf+1)/(2Ji+1) factor, so values not in Weisskopf units are skipped
						// when either spin is unknown.
						if ((ji < 0 || jf < 0) && (!isWu)) continue;
						
						String bxls = cr.s();
						String dbxls = cr.ds();
						if (bxls.length() > 0 && !hasFL && !isWu) {
							msg += title + "\n";
							msg += " <Error>: No final level found for gamma="+gam.ES()+"\n";
							msg += "          " + cr.txt()+"\n\n\n";
							break;
						}
						int L = -1;

						try {
							// L is the digit after the type, so "BE2W" gives L=2 and EM "E2". A
							// non-digit there throws, and the catch below skips that record.
							L = Integer.parseInt(String.valueOf(name.charAt(2)));
							String EM = type + L;
							String Loption = "";
							// Loption stays empty when the gamma's multipolarities do not include
							// EM, and the record is then skipped.
							if (EMmap.containsKey(EM)) {
								Loption = EMmap.get(EM);
							}
							if (L <= 0 || Loption.length() <= 0) {
								continue;
							}
						
							// The half-life is computed from the value in Weisskopf units, from an
							// upward value, or from a downward value, depending on the suffix
							// flags.
							ResultOfUncertainties result = null;
							if (isWu) {
								result = calc.calculateT12FromBXLW(bxls, dbxls, gb, L, Loption, EM);
							}
							else if (isUp) {
								result  = calc.calculateT12FromBXLUP(bxls, dbxls, gb, L, Loption, EM);
							}
							else {
								result  = calc.calculateT12FromBXLDOWN(bxls, dbxls, gb, L, Loption, EM);
							}
								
							s += "   ***<T12 result at level="+lev.ES()+">\n";
							
							// The input line adds MR and its uncertainty only when the gamma has a
							// mixing ratio.
							if (gam.MRS().length() > 0) {
								s += "     inputs: " + cr.txt() + " for level. "
										+ "EG="+gam.ES()
										+ " Mult="+gam.MS()
										+ " MR="+gam.MRS() + " "+gam.DMRS()
										+ " JI="+lev.JPiS()+" JF="+(hasFL ? fl.JPiS() : "")+"\n\n";
							}
							else {
								s += "     inputs: " + cr.txt() + " for level. "
										+ "EG="+gam.ES()
										+ " Mult="+gam.MS()
										+ " JI="+lev.JPiS()+" JF="+(hasFL ? fl.JPiS() : "")+"\n\n";
							}
							
							//print result
							s+=indent+"  METHOD     "+String.format("%-20s   %-20s","T1/2", "%BR")+"\n";
							// Three rows follow: the half-life and this gamma's branching ratio,
							// each with normal, extreme and Monte-Carlo uncertainties.
							s+=indent+"-----------------------------------------------------------\n";
							s+=indent+"     normal: "+ String.format("%-20s   %-20s",
									printT12(result.normalError), printXDX(gb.br, gb.dbru_ep, gb.dbrl_ep))+"\n";
							s+=indent+"    extreme: "+ String.format("%-20s   %-20s",
									printT12(result.extremeError), printXDX(gb.br, gb.dbru_ex, gb.dbrl_ex))+"\n";
							s+=indent+"Monte-Carlo: "+ String.format("%-20s   %-20s",
									printT12(result.MCError), printXDX(gb.br, gb.dbru_mc, gb.dbrl_mc))+"\n";
							
							s+="\n";
							s+=indent+" canUseNormalError="+result.canUseNormalError+"\n";
							// When normal uncertainties cannot be used, each input in
							// largeErrorMap is listed with its relative uncertainties as
							// percentages.
							if (!result.canUseNormalError) {
								s+=indent+" large uncertainty (>10%) in:\n";
								for (String key : gb.largeErrorMap.keySet()) {
									XDX xdx = gb.largeErrorMap.get(key);
									// For example, dxu 0.153 and dxl 0.120 print as "+%15.3
									// -%12.0".
									s += indent + String.format("  %20s:   +%%%-5.1f  -%%%-5.1f\n", 
											key, xdx.dxu*100, xdx.dxl*100);
								}
							}
							s+="\n";

						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Second pass: B(XL) records on the gamma itself, looked up by index in the branch
				// list.
				for (int i=0; i<lev.nGammas(); i++) {
					Gamma gam = lev.gammaAt(i);
					GammaBranch gb = calc.branchAt(i);

					EMmap = BXLCalculator.sortEMs(gb.EMs, gb.isMultMixed);
					if ( EMmap.size() > 1 && gam.MRS().isEmpty()) continue;
					
					fli = gam.FLI();
					String JFS = "";
					if (fli >= 0) {
						fl = ens.levelAt(fli);
						JFS = fl.JPiS();
					}
					
					// Only BE and BM records are used here, and records of content type B or S are
					// excluded.
					for (ContRecord cr : gam.contRecsV()) {
						String name = cr.name();
						String type = "";
						//skip records of type B or S
						if (cr.contType().equals("B") || cr.contType().equals("S")) {
							continue;
						}
						else if (name.startsWith("BE")) {
							type = "E";
						}
						else if (name.startsWith("BM")) {
							type = "M";
						}
						else {
							continue;
						}
						
						// On a gamma, a name ending in W is taken as Weisskopf units and any other
						// name as a downward value; no upward case exists here.
						boolean isWu = true;
						String bxls = cr.s();
						String dbxls = cr.ds();
						
						if (name.endsWith("W")) {
							isWu = true;
						}
						else {
							isWu = false;
						}
						
						int L = -1;

						try {
							L = Integer.parseInt(String.valueOf(name.charAt(2)));
							String EM = type + L;
							String Loption = "";
							if (EMmap.containsKey(EM)) {
								Loption = EMmap.get(EM);
							}
							if (L <= 0 || Loption.length() <= 0) {
								continue;
							}
						
							ResultOfUncertainties result = null;
							if (!isWu) {
								result = calc.calculateT12FromBXLDOWN(bxls, dbxls, gb, L, Loption, EM);
							}
							else {
								result = calc.calculateT12FromBXLW(bxls, dbxls, gb, L, Loption, EM);
							}
								
							s += "   ***<T12 result at level="+lev.ES()+" gamma="+gam.ES()+">\n";
							
							if (gam.MRS().length() > 0) {
								s += "     inputs: " + cr.txt() + " for gamma. "
										+ "EG="+gam.ES()
										+ " Mult="+gam.MS()
										+ " MR="+gam.MRS() + " "+gam.DMRS()
										+ " JI="+lev.JPiS()+" JF="+JFS+"\n\n";
							}
							else {
								s += "     inputs: " + cr.txt() + " for gamma. "
										+ "EG="+gam.ES()
										+ " Mult="+gam.MS()
										+ " JI="+lev.JPiS()+" JF="+JFS+"\n\n";
							}
							
							//print result
							s+=indent+"  METHOD     "+String.format("%-20s   %-20s","T1/2", "%BR")+"\n";
							s+=indent+"-----------------------------------------------------------\n";
							s+=indent+"     normal: "+ String.format("%-20s   %-20s",
									printT12(result.normalError), printXDX(gb.br, gb.dbru_ep, gb.dbrl_ep))+"\n";
							s+=indent+"    extreme: "+ String.format("%-20s   %-20s",
									printT12(result.extremeError), printXDX(gb.br, gb.dbru_ex, gb.dbrl_ex))+"\n";
							s+=indent+"Monte-Carlo: "+ String.format("%-20s   %-20s",
									printT12(result.MCError), printXDX(gb.br, gb.dbru_mc, gb.dbrl_mc))+"\n";
							s+="\n";
							s+=indent+" canUseNormalError="+result.canUseNormalError+"\n";
							if (!result.canUseNormalError) {
								s+=indent+" large uncertainty (>10%) in:\n";
								for (String key : gb.largeErrorMap.keySet()) {
									XDX xdx = gb.largeErrorMap.get(key);
									s += indent + String.format("  %20s:   +%%%-5.1f  -%%%-5.1f\n", 
											key, xdx.dxu*100, xdx.dxl*100);
								}
							}
							s+="\n";

						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// Levels that produced no result add nothing, not even their title.
				if (s.length() > 0) {
					msg += title + "\n";
					msg += s+"\n";
				}
			}

		} 
		else {
			// MR mode: like T12 mode, but only gammas treated as mixed are used, and the level
			// must have a half-life, which is printed with each input.
			for (Level lev : ens.levelsV()) {
				float ji = EnsdfUtil.spinValue(lev.JPiS());
				if (lev.nGammas() == 0) continue;
				
				if (lev.T12S().isEmpty()) continue;  //skip if there is no T12
				
				calc.reset();
				calc.addGammaBranches(lev);

				LinkedHashMap<String, String> EMmap = null;
				
				Level fl = null;
				int fli = -1;
				
				String s = "";
				String title = "*** level="+lev.ES()+" ";
				title += Str.repeat("*", 70-title.length());

				calc.calculateBranchingsFromRI();
				

				// A gamma counts as mixed if its branch says so, or if its multipolarity contains
				// '+' and it has exactly two multipolarities; for example "M1+E2" qualifies.
				boolean isMultMixed = false;
				HashMap<Gamma, Vector<ContRecord>> gamBXLsMap = findGammaBXLMapInLevel(lev);
				for (Gamma gam : gamBXLsMap.keySet()) {
					int index = lev.GammasV().indexOf(gam);
					GammaBranch gb = calc.branchsV().get(index);

					fli = gam.FLI();
					
					isMultMixed = gb.isMultMixed;
					if (!gb.isMultMixed) {
						if (gb.mult.contains("+") && gb.EMs.length == 2) {
							isMultMixed = true;
						}
					}
					
					// A mixing ratio exists only for mixed transitions, so unmixed gammas are
					// skipped.
					if (!isMultMixed)  continue;
					
					boolean hasFL = true;
					float jf = -1;
					if (fli >= 0) {
						fl = ens.levelAt(fli);
						
						jf = EnsdfUtil.spinValue(fl.JPiS());
					}
					else {
						hasFL = false;
					}
				
					// The computed mixed flag, not only gb.isMultMixed, decides how the
					// multipolarities are ordered.
					EMmap = BXLCalculator.sortEMs(gb.EMs, isMultMixed);
					
					for (ContRecord cr : gamBXLsMap.get(gam)) {		
						String name = cr.name();
						String type = "";
						if (name.startsWith("BE")) {
							type = "E";
						}
						else if (name.startsWith("BM")) {
							type = "M";
						}
						else {
							continue;
						}
						
						boolean isWu = false;
						boolean isUp = true;
						String bxls = cr.s();
						String dbxls = cr.ds();
						
						if (name.endsWith("W")) {
							isWu = true;
							isUp = false;
						}
						else if (name.endsWith("DWN")) {
							isWu = false;
							isUp = false;
						}

						// As in T12 mode, values not in Weisskopf units need both spins known.
						if ((ji < 0 || jf < 0) && (!isWu)) continue;
						
						if (bxls.length() > 0 && !hasFL && !isWu) {
							msg += title + "\n";
							msg += " <Error>: No final level found for gamma="+gam.ES()+"\n";
							msg += "          " + cr.txt()+"\n\n\n";
							break;
						}
						int L = -1;

						try {
							L = Integer.parseInt(String.valueOf(name.charAt(2)));
							String EM = type + L;
							String Loption = "";
							if (EMmap.containsKey(EM)) {
								Loption = EMmap.get(EM);
							}
							if (L <= 0 || Loption.length() <= 0) {
								continue;
							}
						
							// Chooses the mixing-ratio routine for values in Weisskopf units,
							// upward values or downward values.
							ResultOfUncertainties result = null;
							if (isWu) {
								result = calc.calculateMRFromBXLW(bxls, dbxls, gb, L, Loption, EM);
							}
							else if (isUp) {
								result  = calc.calculateMRFromBXLUP(bxls, dbxls, gb, L, Loption, EM);
							}
							else {
								result  = calc.calculateMRFromBXLDOWN(bxls, dbxls, gb, L, Loption, EM);
							}
								
							// MR and %BR columns are right-aligned to width 20.
							s += "   ***<MR result for gamma="+gam.ES()+" of level="+lev.ES()+">\n";
							s += "     inputs: " + cr.txt() + " for level. "
									+ "T1/2="+lev.halflife()
									+ " EG="+gam.ES()
									+ " Mult="+gam.MS()
									+ " JI="+lev.JPiS()+" JF="+(hasFL ? fl.JPiS() : "")+"\n\n";
							
							
							//print result
							s+=indent+"  METHOD     "+String.format("%20s   %s","MR", "%BR")+"\n";
							s+=indent+"-----------------------------------------------------------\n";
							s+=indent+"     normal: "+ String.format("%20s   %s", printMR(result.normalError),
									printXDX(gb.br, gb.dbru_ep, gb.dbrl_ep))+"\n";
							s+=indent+"    extreme: "+ String.format("%20s   %s", printMR(result.extremeError),
									printXDX(gb.br, gb.dbru_ex, gb.dbrl_ex))+"\n";
							
							XDX xdx = result.extremeError;
							// When the upper extreme uncertainty is more than 99 times the lower
							// one, the unrounded value is also shown; for example dxu 5.0 and dxl
							// 0.03 trigger it, since 5.0 > 2.97.
							if ( xdx.dxu() > 99*xdx.dxl() ) {
								s+=indent+" (original): "+ String.format("%s ", printXDXAsIs(result.extremeError))+"\n";
							}
							
							s+=indent+"Monte-Carlo: "+ String.format("%20s   %s", printMR(result.MCError),
									printXDX(gb.br, gb.dbru_mc, gb.dbrl_mc))+"\n\n";
							s+="\n";
							s+=indent+" canUseNormalError="+result.canUseNormalError+"\n";
							if (!result.canUseNormalError) {
								s+=indent+" large uncertainty (>10%) in:\n";
								for (String key : gb.largeErrorMap.keySet()) {
									xdx = gb.largeErrorMap.get(key);
									s += indent + String.format("  %20s:   +%%%-5.1f  -%%%-5.1f\n", 
											key, xdx.dxu*100, xdx.dxl*100);
								}
							}
							s+="\n";

						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
				}

				//as MR is only for mixed
				for (int i=0; i<lev.nGammas(); i++) {
					Gamma gam = lev.gammaAt(i);
					GammaBranch gb = calc.branchAt(i);

					// The second pass over gamma records uses the same test for a mixed transition
					// as the first.
					isMultMixed = gb.isMultMixed;
					if (!gb.isMultMixed) {
						if (gb.mult.contains("+") && gb.EMs.length == 2) {
							isMultMixed = true;
						}
					}
					
					if (!isMultMixed)  continue;

					EMmap = BXLCalculator.sortEMs(gb.EMs, isMultMixed);
					
					fli = gam.FLI();
					String JFS = "";
					if (fli >= 0) {
						fl = ens.levelAt(fli);
						JFS = fl.JPiS();
					}
					
					for (ContRecord cr : gam.contRecsV()) {
						String name = cr.name();
						String type = "";
						//skip records of type B or S
						if (cr.contType().equals("B") || cr.contType().equals("S")) {
							continue;
						}
						else if (name.startsWith("BE")) {
							type = "E";
						}
						else if (name.startsWith("BM")) {
							type = "M";
						}
						else {
							continue;
						}
						
						boolean isWu = true;
						String bxls = cr.s();
						String dbxls = cr.ds();
						
						if (name.endsWith("W")) {
							isWu = true;
						}
						else {
							isWu = false;
						}
						
						int L = -1;

						try {
							L = Integer.parseInt(String.valueOf(name.charAt(2)));
							String EM = type + L;
							String Loption = "";
							if (EMmap.containsKey(EM)) {
								Loption = EMmap.get(EM);
							}
							if (L <= 0 || Loption.length() <= 0) {
								continue;
							}
						
							ResultOfUncertainties result = null;
							// Gamma records without a W suffix are handled as downward values.
							if (!isWu) {
								result = calc.calculateMRFromBXLDOWN(bxls, dbxls, gb, L, Loption, EM);
							}
							else {
								result = calc.calculateMRFromBXLW(bxls, dbxls, gb, L, Loption, EM);
							}
								
							s += "   ***<MR result for gamma="+gam.ES()+" of level="+lev.ES()+">\n";
							s += "     inputs: " + cr.txt() + " for gamma. "
									+ "T1/2="+lev.halflife()
									+ " EG="+gam.ES()
									+ " Mult="+gam.MS()
									+ " JI="+lev.JPiS()+" JF="+JFS+"\n\n";
							
							//print result
							s+=indent+"  METHOD     "+String.format("%20s   %s","MR", "%BR")+"\n";
							s+=indent+"-----------------------------------------------------------\n";
							s+=indent+"     normal: "+ String.format("%20s   %s", printMR(result.normalError),
									printXDX(gb.br, gb.dbru_ep, gb.dbrl_ep))+"\n";
							s+=indent+"    extreme: "+ String.format("%20s   %s", printMR(result.extremeError),
									printXDX(gb.br, gb.dbru_ex, gb.dbrl_ex))+"\n";
							
							XDX xdx = result.extremeError;
							if ( xdx.dxu() > 99*xdx.dxl() ) {
								s+=indent+" (original): "+ String.format("%s ", printXDXAsIs(result.extremeError))+"\n";
							}
							
							s+=indent+"Monte-Carlo: "+ String.format("%20s   %s", printMR(result.MCError),
									printXDX(gb.br, gb.dbru_mc, gb.dbrl_mc))+"\n\n";
							s+="\n";
							s+=indent+" canUseNormalError="+result.canUseNormalError+"\n";
							if (!result.canUseNormalError) {
								s+=indent+" large uncertainty (>10%) in:\n";
								for (String key : gb.largeErrorMap.keySet()) {
									xdx = gb.largeErrorMap.get(key);
									s += indent + String.format("  %20s:   +%%%-5.1f  -%%%-5.1f\n", 
											key, xdx.dxu*100, xdx.dxl*100);
								}
							}
							s+="\n";

						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if (s.length() > 0) {
					msg += title + "\n";
					msg += s+"\n";
				}
			}
		}	
		
		// An empty result, including an empty B(XL) report, gives a hint instead of "Done!".
		if (msg.length() == 0) {
			msg = "Nothing can be calculated. Please check input!\n";
		}
		else {
			msg += "\nDone!";
		}
		// The whole run is appended to the result pane as one message.
		printMessage(msg);
	
	}
	catch(Exception e) {
		// Any failure outside the per-record catches ends up here and produces no partial output.
		e.printStackTrace();
		JOptionPane.showMessageDialog(this, "Please check if the input text is in valid ENSDF-format.");
	}
  }


/**
 * Formats a half-life in seconds with a unit chosen from the power of ten. p is minus log10(t)
 * truncated toward zero: 2.5e-12 gives p=11 and thus ps, 0.05 gives p=1 and thus ms, and 5000
 * gives p=-3 and thus minutes. Values above that range, such as 1e6, stay in seconds. A
 * non-positive value or a negative uncertainty gives an empty string.
 */
private String printT12(XDX t12) {
	String s = "";
	double t = t12.x;
	double dtu = t12.dxu;
	double dtl = t12.dxl;
	
	if (t <= 0 || dtu < 0 || dtl < 0) return s;
	
	String unit = "s";
	double f = 1.0;
	int p = -(int) Math.log10(t);
	if (p >=13) {
		unit="fs";
		f = 1e15;
	}
	else if (p >=10) {
		unit="ps";
		f = 1e12;
	}
	else if (p >=7) {
		unit="ns";
		f = 1e9;
	}
	else if (p >=4) {
		unit="us";
		f = 1e6;
	}
	else if (p >=1) {
		unit="ms";
		f = 1e3;
	}
	else if (p >=-2) {
		unit="s";
	}
	else if (p >=-4) {
		unit="m";
		f = 1.0/60;
	}
	

	// The value and both uncertainties are scaled by the same factor, so they stay in the chosen
	// unit.
	t *= f;
	dtu *= f;
	dtl *= f;
	
	// Rounding of the value and uncertainties follows the current shared uncertainty limit.
	XDX2SDS x2s = new XDX2SDS(t, dtu, dtl, Control.uncertaintyLimitBXL);
	
	s = x2s.s() + " " + unit + " ";
	// Equal rounded uncertainties are printed once; otherwise they are printed as "+upper-lower".
	if (x2s.dsl().equals( x2s.dsu())) {
		s += x2s.dsl();
	}
	else {
		s += "+"+x2s.dsu()+"-"+x2s.dsl();
	}
	return s;
}


/**
 * Mixing ratios use the general value formatter unchanged.
 */
private String printMR(XDX mr) {
	return printXDX(mr);
}	

private String printXDX(XDX mr) {
	return printXDX(mr.x, mr.dxu, mr.dxl);
}

/**
 * Formats a value with uncertainties. A negative uncertainty gives "", and two zero uncertainties
 * give the value alone. One-sided uncertainties print with "+0" or "-0". When XDX2SDS reports
 * limits, the larger uncertainty decides the output: an upper one larger than the lower one gives
 * ">" with the lower bound, otherwise "<" with the upper bound.
 */
private String printXDX(double x, double dxu, double dxl) {
	String s="";
	
	if (dxu < 0 || dxl < 0) return s;
	
	XDX2SDS x2s = new XDX2SDS(x, dxu, dxl, Control.uncertaintyLimitBXL);
	s = x2s.s() + " ";
	
	String dsl = x2s.dsl();
	String dsu = x2s.dsu();
	// Zero uncertainties are blanked here so that they do not print as rounded zeros.
	if (dxu == 0 && dxl == 0) {
		dsl = "";
		dsu = "";
	}
	
	if (!x2s.isLimits()) {
		if (!dsl.isEmpty() && !dsu.isEmpty()) {
			if (x2s.dsl().equals( x2s.dsu())) {
				s += x2s.dsl();
			}
			else {
				s += "+"+x2s.dsu()+"-"+x2s.dsl();
			}
		}
		else if (!dsl.isEmpty()) {
			s += "+0"+"-"+dsl;
		}
		else if (!dsu.isEmpty()) {
			s += "+"+dsu+"-0";
		}
	}
	else if (!x2s.sl().isEmpty() && !x2s.su().isEmpty()) {
		// For example, dxu 10 and dxl 0.1 print ">" followed by sl.
		if (dxu > dxl) {
			s = ">"+x2s.sl();
		}
		else {
			s = "<"+x2s.su();
		}
	}
	
	return s.trim();
}
	
private String printXDXAsIs(XDX mr) {
	return printXDXAsIs(mr.x, mr.dxu, mr.dxl);
}

/**
 * Like printXDX, but zero uncertainties are not blanked, and limits are not turned into bounds:
 * the value and both uncertainties are printed as numbers instead.
 */
private String printXDXAsIs(double x, double dxu, double dxl) {
	String s="";
	
	if (dxu < 0 || dxl < 0) return s;
	
	XDX2SDS x2s = new XDX2SDS(x, dxu, dxl, Control.uncertaintyLimitBXL);
	s = x2s.s() + " ";
	
	String dsl = x2s.dsl();
	String dsu = x2s.dsu();
	
	// If the lower uncertainty string is empty, the upper one is printed with "-0", even when it
	// is empty too.
	if (!x2s.isLimits()) {
		if (!dsl.isEmpty() && !dsu.isEmpty()) {
			if (x2s.dsl().equals( x2s.dsu())) {
				s += x2s.dsl();
			}
			else {
				s += "+"+x2s.dsu()+"-"+x2s.dsl();
			}
		}
		else if (!dsl.isEmpty()) {
			s += "+0"+"-"+dsl;
		}
		else {
			s += "+"+dsu+"-0";
		}
	}
	else {
		// n becomes the number of digits after the dot in sl, for example 2 for "0.35", and stays
		// -1 when sl has no dot.
		int n = x2s.sl().indexOf(".");
		if (n >= 0) {
			n = x2s.sl().length() - n - 1;
		}
		// The value and both uncertainties are passed to Str.roundToNDigitsAfterDot with that n
		// and printed as "x +dxu-dxl".
		s = Str.roundToNDigitsAfterDot(String.valueOf(x), n);
		dsl = Str.roundToNDigitsAfterDot(String.valueOf(dxl), n);
		dsu = Str.roundToNDigitsAfterDot(String.valueOf(dxu), n);
		s += " +"+dsu+"-"+dsl; 
	}
	
	return s.trim();
	
}

/**
 * Puts the selected result text on the system clipboard and then clears the selection. With
 * nothing selected, an empty string is placed on the clipboard. Exceptions are ignored.
 */
private void copyCommentButtonActionPerformed(ActionEvent evt) {
	try {
		String text = messenger.getSelectedText();
		if (text != null && !text.isEmpty()) {
			// Removes the selection so that the copied region is no longer highlighted.
			messenger.select(0, 0);
		}
		else {
			text = "";
		}
		
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}
	catch (Exception e){
		//do nothing
	}
}
	
/**
 * Prints to the result pane with messengerStyle, adding a line break where needed.
 */
public void printMessage(String message) {
	printMessage(messenger, message);
}

	public void printMessage(String message, AttributeSet style) {
		printMessage(messenger,message,style);
	}
	
	public void printMessageAsIs(String message, AttributeSet style) {
		printMessageAsIs(messenger,message,style);
	}
	
	
	public void printMessageAsIs(String message) {
		printMessageAsIs(messenger,message);
	}	

	public void printMessage(JTextPane textPane, String message) {
		printMessage(textPane,message,messengerStyle);
	}

	/**
	 * Ignores null. A line break is appended unless the message's first line break is its last
	 * character: "abc" and "a\nb\n" both get one, while "abc\n" is left as it is.
	 */
	public void printMessage(JTextPane textPane, String message, AttributeSet style) {

		if(message == null) return;
		
		if(!message.contains(newline) || message.indexOf(newline) < message.length()-1) {
			message += newline;
		}
		printMessageAsIs(textPane,message,style);
	}

	/**
	 * Appends text exactly as given to the end of the pane's styled document; a null message or a
	 * null pane does nothing.
	 */
	public void printMessageAsIs(JTextPane textPane, String message, AttributeSet style) {
	
		if(message == null) return;
		if(textPane!=null) {
			StyledDocument doc = textPane.getStyledDocument();
			try {
				// Inserting at getLength() keeps earlier output and adds the new text after it.
				doc.insertString(doc.getLength(), message, style);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			// NEVER_UPDATE stops the caret from following later inserts, so the view is not moved
			// to the end by each new message; the first insert happens before this policy is set.
			DefaultCaret caret = (DefaultCaret)textPane.getCaret();
			caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
			
			// updateUI reinstalls the pane's UI delegate so the new text is shown.
			textPane.updateUI();
		}	
	}


	/**
	 * Uses the default style of the default StyleContext, the same style that messengerStyle
	 * holds.
	 */
	public void printMessageAsIs(JTextPane textPane,String message) {
		Style style = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		printMessageAsIs(textPane,message,style);
	}
	
	
	/**
	 * Starts the tool as a standalone window. A failure in Translator.init or in setting Nimbus by
	 * class name both lead to the fallback loop.
	 */
	public static void main(String args[]) {

		try {
			Translator.init();
			// Nimbus is first set by its class name; if that throws, the installed look-and-feels
			// are searched instead.
			javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		}
		catch(Exception e1){
			try{
				// Each installed look-and-feel listed before Nimbus sets the system look-and-feel;
				// finding Nimbus sets it and ends the loop. If Nimbus is absent, the system
				// look-and-feel stays.
				for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
						if ("Nimbus".equals(info.getName())) {
							javax.swing.UIManager.setLookAndFeel(info.getClassName());
			 				break;
			 			}
						else {
							javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
						}
				}
			}
			catch(Exception e2){
				//could not load the platform LookAndFeel
			}
		}	


		// The constructor already shows the window through initComponents, so the following calls
		// repeat settings that are already in place.
		CalculatorOfT12MRFrame frame = new CalculatorOfT12MRFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
		frame.setResizable(false);
	}


}
