/*
 * A scratch driver for B(XL) and half-life calculations that runs pieces of the calculator and
 * prints or plots what they return. main prints multipolarity constants from BXLBase. runRULER
 * turns command-line arguments into the static Control flags, loads an ENSDF file and writes
 * results next to it. checkBriccs probes the BrIccs tool and records the outcome in Control. The
 * test methods run Monte Carlo error propagation, expression evaluation and sampled distributions,
 * and show histograms in Swing frames through JFreeChart. Several methods read and write the
 * static fields of Control and Setup, so a flag affects a step only if it is set before that step
 * reads it.
 */
package test;

import calc.AnyDistribution;
import calc.BXLBase;
import calc.BXLCalcWrap;
import calc.BXLCalculator;
import calc.BriccCalculator;
import calc.BriccsWrap;
import calc.Control;
import calc.GammaBranch;
import calc.Histogram1D;
import calc.MCErrorPropagation;
import calc.MCErrorPropagation.Param;
import calc.ResultOfUncertainties;
import calc.XDX;

import com.fathzer.soft.javaluator.StaticVariableSet;

import ensdf.ENSDF;
import ensdf.Gamma;
import ensdf.Level;

import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;

import main.Run;
import main.Setup;

import nds.ensdf.MassChain;

import org.jfree.chart.JFreeChart;

import ui.ChartPlotting;
import ui.MCEPPlottingPanel;

public class Test {


  /**
   * Loops L from 1 through 7 and prints four constants for each L from one shared BXLBase
   * instance, labelled BE(sp), BE(Wu), BM(sp) and BM(Wu).
   */
  public static void main(String[] args) throws Exception {
    BXLBase bx = new BXLBase();
    for(int L = 1; L<= 7; L++) {
      System.out.println( "L="+L);
      System.out.println( "  constant BE(sp)= " + bx.getConstantBESP(L) + 
          " BE(Wu)="+bx.getConstantBELW(L) +" BM(sp)="+bx.getConstantBMSP(L) + " BM(Wu)=" + bx.getConstantBMLW(L) );
    }
  }

  /**
   * Expects args[0] to be an ENSDF file path, an optional args[1] output name that does not start
   * with '-', and then dash options. For example, {"a.ens", "out.txt", "-bricc",
   * "--errorlimit=0.2"} gives outfilename "out.txt", starts the option scan at index 2, clears
   * Control.isUseInputCC and sets Control.errorPropagationLimit to 0.2.
   */
  static void runRULER(String[] args) throws Exception {
    System.out.println("Start runRULER(args): first argument must be the path to an ENSDF file.");
    if ( args.length == 0 ) {
      System.out.println("Error: no ENSDF file path is given!");
      return;
    }
    File f = new File(args[0]);
    if ( !f.exists() ) {
      System.out.println("Error: ENSDF file does not exist or wrong file path:");
      System.out.println(" "+f.getAbsolutePath());
      return;
    }
    // Output goes to the directory that holds the input file, or to "." when the absolute path has
    // no parent.
    String outdir = "";
    File parentFile = f.getAbsoluteFile().getParentFile() ;
    if(parentFile == null)
      outdir = ".";
    else
      outdir = parentFile.getAbsolutePath();

    String outfilename = "";
    int count = 1;
    if ( args.length > 1) {
      // A second argument counts as the output file name only when it does not begin with '-'. In
      // that case count becomes 2, so the option loop skips it.
      if ( ! (args[1].trim().charAt(0) =='-')){
        outfilename = args[1];
        count++;
      }
    }

    Run run = new Run();
    MassChain data = run.loadFile(f);
    String s = "";
    for ( int i = count; i < args.length; i++ ) {
      s = args[i].trim();
      // Arguments without a leading dash are ignored here, so stray words between options have no
      // effect.
      if ( !(s.charAt(0)=='-') )  continue;

      // '-' is the first character:
      while ( s.length()>0 && s.charAt(0)=='-' ) s = s.substring(1);
      // Trimming again after the dashes are removed lets an input such as "-- sym" still match
      // SYM.
      s = s.trim();

      // A bare "-" or "--" becomes empty after stripping and is skipped.
      if ( s.length() <= 0 ) continue;
      // Uppercasing makes options case-insensitive. The else-if chain takes the first match, so
      // order matters: "-symrul" matches the SYM prefix test and never sets the RUL comparison
      // flag.
      s = s.toUpperCase();
      if(s.equals("BRICC")) {
        Control.isUseInputCC = false;
      } else if ( s.indexOf("SYM") == 0 ) {
        Control.isUseSymmetrized = true;
      } else if (s.indexOf("RUL") >= 0) {
        Control.isPrintRULComparison = true;
      } else if ( (s.indexOf("PRINTLIMIT")>=0 ||s.indexOf("SHOWLIMIT")>=0) ) {
        Control.isSuppressBXLWLimit = false;
      } else if ( (s.indexOf("PRINTNOMR")>=0 ||s.indexOf("SHOWNOMR")>=0) ) {
        Control.isSkipMultWithoutMR = false;
      } else if ( s.indexOf("ERRORLIMIT") >= 0) {
        float limit = 0;
        String limitS = "";
        try {
          // If there is no '=', p is -1 and substring(0) keeps the whole string "ERRORLIMIT".
          // Float.parseFloat then throws, the trace is printed, and limit stays 0, which sends
          // control into the fallback below.
          int p = s.indexOf("=");
          limitS = s.substring(p+1).trim();
          limit = Float.parseFloat(limitS);
          Control.errorPropagationLimit = limit;
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Only limits strictly between 0 and 1 are kept. A parse failure, 0, 1 or a negative value
        // all reset the limit to 0.1 and print a warning through the Run instance.
        if ( limit <= 0 || limit >= 1. ) {
          run.printMessage("Warning: wrong input for relative error limit="+limitS);
          run.printMessage("         It should be a value from 0.0 to 1.0");
          run.printMessage("         Default limit=0.1 will be used");
          Control.errorPropagationLimit = 0.1f;
        }
      }
    }

    // mkdir creates only the last directory level. Here the directory normally already exists
    // because it was taken from the existing input file.
    File dir = new File(outdir);
    if(!dir.exists()) dir.mkdir();

    // The output path must be set before calculateAndWriteBXLW, which receives only the data and
    // the file name.
    run.setOutputPath(outdir);
    run.calculateAndWriteBXLW( data, outfilename );

  }

  /**
   * Builds one message and prints it once at the end. When the BrIccs check in Setup.outdir fails,
   * Control.isUseInputCC is forced to true so conversion coefficients come from the datasets
   * instead of the tool.
   */
  public static void checkBriccs( ) {
    String msg = "";
    String msg1 = "";
    msg +="Checking if BrIccs exists and works...\n";
    Control.isGoodBriccs = BriccsWrap.checkInternalBrIccs(Setup.outdir);
    String briccsName = BriccsWrap.briccsExecName();
    if(Control.isGoodBriccs == false) {
      msg1 = "";
      msg1 += BriccsWrap.errorMessage()+"\n";
      msg1 += "** No CC values will be calculated and values in datasets will be used instead.\n";
      msg  += msg1;
      Control.isUseInputCC  = true;
    }else {
      msg1 = "BrIccs=<"+briccsName+"> is working ok.\n";
      msg  += msg1;
    }
    System.out.println(msg);
  }

  /**
   * Configures a BXLCalculator by hand: it sets the sample count from Control.NPSample, copies the
   * global Control options into the calculator and its wrapper, and sets T1/2 as value and
   * uncertainty and the mass number. It then adds five gamma branches given as strings, checks
   * BrIccs and builds a BriccCalculator for the first branch.
   */
  static void test0() throws Exception {

      BXLCalculator BXLCalc = new BXLCalculator();
      BXLCalc.setNumberOfSample(Control.NPSample);
      BXLCalcWrap  calcWrap = new BXLCalcWrap( BXLCalc );
      //---------------------------------------//
      //---  synch up with global parameters: //
      BXLCalc.setIsUseInputCC( Control.isUseInputCC );
      // These setters copy the current Control values at this point, so any later change to
      // Control, such as one made by checkBriccs below, is not reapplied through them here.
      BXLCalc.setErrorPropationLimit( Control.errorPropagationLimit );
      calcWrap.setIsPrintRULComparison( Control.isPrintRULComparison );
      calcWrap.setIsSuppressBXLWLimit( Control.isSuppressBXLWLimit );
      calcWrap.setIsSkipMultWithoutMR( Control.isSkipMultWithoutMR );
      calcWrap.setTheoryDCC( Control.theoryDCC );
      calcWrap.setTheoryDCCType(Control.theoryDCCType );
      calcWrap.setAdoptedErrorOption( Control.adoptedErrorOption );


      // add T1/2:
      BXLCalc.setT12(2.1e-14, 1.1e-14);

      BXLCalc.setMass(48);


      // add gamma branches:
      BXLCalc.addGammaBranch("120", "1",  "6.8",  "17", "M1+E2", "4.5", "7", "", "");
      BXLCalc.addGammaBranch("851", "1",  "8.5",  "17", "[M1,E2]", "", "", "", "");
      BXLCalc.addGammaBranch("1686", "1",  "32",  "5", "[M1,E2]", "", "", "", "");
      BXLCalc.addGammaBranch("1700.89", "16",  "39",  "17", "[M1,E2]", "", "", "", "");
      BXLCalc.addGammaBranch("2629.1", "3",  "100",  "12", "[M1,E2]", "", "", "", "");

      // checkBriccs runs after the branches are added, so it can only change Control, not the
      // branch data already stored in BXLCalc.
      checkBriccs();
      // Try BrIccs:
      GammaBranch gb = BXLCalc.branchAt(0);
      // branchAt(0) is the branch added first, the one with energy "120".
      BriccCalculator bc = new BriccCalculator( gb, 72);

}

  /**
   * Evaluates a constant expression, then one with variables bound through a javaluator
   * StaticVariableSet. With eg=2.0 and t=3.0, the second expression reads 1/(2^5*3).
   */
  static void test5() throws Exception {

    String expression = "(2^3-1)*sin(pi/4)/ln(pi^2)*exp(2.0)";
    Double result = new ExpressionEvaluator().evaluate(expression);
    System.out.println(result);
    expression = "1.0/(eg^5*t)";
    ExpressionEvaluator eval = new ExpressionEvaluator();
    StaticVariableSet<Double> variables = new StaticVariableSet<Double>();
    variables.set("eg", 2.0);
    variables.set("t", 3.0);
    result = eval.evaluate(expression, variables);
    System.out.println(result);

  }
  /**
   * Runs four single-parameter Monte Carlo propagations on one shared MCErrorPropagation of 10,000
   * samples and places their plotting panels in a two-by-two grid. Each block resets the
   * propagator, rescales the input toward 1, adds one parameter bounded to [max(0, x-5*dxl),
   * x+5*dxu], sets the function, runs it and titles the histogram. Only the panels whose drawPlot
   * flag is true are added to the grid.
   */
  static void test4() throws Exception {

    JFrame frame = new JFrame();
    frame.setTitle("Plotting of MC Error Propagation");
    int width = 1200, height = 800;
    boolean drawPlot1 = true;
    boolean drawPlot2 = true;
    boolean drawPlot3 = false;
    boolean drawPlot4 = false;
    JPanel outPanel = new JPanel();
    GroupLayout groupLayout = new GroupLayout(frame.getContentPane());
    groupLayout.setHorizontalGroup(
        groupLayout.createParallelGroup(Alignment.LEADING)
        .addComponent(outPanel, GroupLayout.DEFAULT_SIZE, width, Short.MAX_VALUE)
        );
    groupLayout.setVerticalGroup(
        groupLayout.createParallelGroup(Alignment.LEADING)
        .addComponent(outPanel, GroupLayout.DEFAULT_SIZE, height, Short.MAX_VALUE)
        );

    // Each chart gets half of the content pane's preferred size, which is about 600 by 400 for the
    // 1200 by 800 defaults set just above.
    Dimension dim = groupLayout.preferredLayoutSize(frame.getContentPane());
    int W = (int)(dim.width/2.);
    int H  = (int)(dim.height/2.);

    // Calculation starts here
    MCErrorPropagation MCEP = new MCErrorPropagation( 10_000 );

    MCErrorPropagation.FunctionMD f = null;
    double factor = 1, x = 0.0, dxu = 0, dxl = 0;
    String name = "";
    Histogram1D h1 = null;
    //  --------------------------------------------------
    name = "tau";
    x = 3.3*1e-13; dxu = 1.0*1e-13; dxl = 0.6*1e-13;
    f = (double[] p)-> p[0];
    MCEP.reset();
    // scale data to make it closer to 1:
    if(x>0 && Math.abs(Math.log10(x))>3) { 
      // For x = 3.3e-13, log10(x) is about -12.48, the floor is -13 and factor becomes 1e13, so x
      // scales to 3.3. The scaling applies only when x is positive and more than three decades
      // from 1.
      factor = Math.floor( Math.log10(x) );
      factor = Math.pow(10, -factor);
    }
    // Dividing by ln 2 makes factor about 1.4427e13 in this first block, so x becomes about 4.76
    // and dxu and dxl scale by the same amount.
    factor = factor/Math.log(2);
    x *= factor; dxu *=factor; dxl *= factor;
    f = (double[] p)-> p[0] ;
    // The final false is passed as-is for each parameter in this method. The bounds cut the
    // sampling range at five uncertainties on each side, and the lower bound is never below zero.
    MCEP.addParam( name, x, dxu, dxl, Math.max(0, x-5*dxl), x+5*dxu, false );
    MCEP.setFunction( f );
    MCEP.doWork( );
    // retrace factor:
    if(factor != 1.0) name = String.format( "%s*%.0E", name, factor );
    // plot histogram:
    h1 = MCEP.getHistogram( );
    // name now carries the scale in "%.0E" form, for example "tau*1E+13", so the axis label shows
    // how far the plotted values were multiplied.
    h1.setTitle( "PDF of "+name );
    h1.setXTitle( name );
    h1.setYTitle( "count/bin" );
    // getResultsV() returns a list, and index 0 is taken as the result for the single function set
    // on this run.
    MCErrorPropagation.Param result = MCEP.getResultsV().get(0);
    x = result.v; dxu = result.dvu; dxl = result.dvl;

    MCEPPlottingPanel plot1 = new MCEPPlottingPanel( MCEP, 0, 8);
    plot1.setChartPanelSize( W, H);

    // --------------------------------------------------
    name = "1/tau";
    // factor is recomputed only when the scaling condition holds; otherwise it keeps the value
    // left by the previous block. Here log10(5.1e-13) floors to -13, so factor is 1e13 again.
    x = 5.1*1e-13; dxu = 1.3*1e-13; dxl = 1.1*1e-13;
    // The function inverts its input, so the output is scaled by 1/factor. This is why the label
    // below formats 1/factor, for example "1/tau*1E-13".
    f = (double[] p)-> 1/p[0];
    MCEP.reset();
    // scale data to make it closer to 1:
    if(x>0 && Math.abs(Math.log10(x))>3) { 
      factor = Math.floor( Math.log10(x) );
      factor = Math.pow(10, -factor);
    }
    x *= factor; dxu *=factor; dxl *= factor;
    MCEP.addParam( name, x, dxu, dxl, Math.max(0, x-5*dxl), x+5*dxu, false );
    MCEP.setFunction( f );
    MCEP.doWork( );
    // retrace factor:
    if(factor != 1.0) name = String.format( "%s*%.0E", name, 1/factor );
    // plot histogram:
    h1 = MCEP.getHistogram( );
    h1.setTitle( "PDF of "+name );
    h1.setXTitle( name );
    h1.setYTitle( "count/bin" );
    MCErrorPropagation.Param result2 = MCEP.getResultsV().get(0);
    x = result.v; dxu = result.dvu; dxl = result.dvl;

    MCEPPlottingPanel plot2 = new MCEPPlottingPanel( MCEP, 0, 8);
    plot2.setChartPanelSize( W, H);

    // --------------------------------------------------
    name = "T1/2";
    // The third and fourth blocks repeat the first block's input and identity function without the
    // ln 2 division, so factor is just 1e13.
    x = 3.3*1e-13; dxu = 1.0*1e-13; dxl = 0.6*1e-13;
    f = (double[] p)-> p[0];
    MCEP.reset();
    // scale data to make it closer to 1:
    if(x>0 && Math.abs(Math.log10(x))>3) { 
      factor = Math.floor( Math.log10(x) );
      factor = Math.pow(10, -factor);
    }
    x *= factor; dxu *=factor; dxl *= factor;
    MCEP.addParam( name, x, dxu, dxl, Math.max(0, x-5*dxl), x+5*dxu, false );
    MCEP.setFunction( f );
    MCEP.doWork( );
    // retrace factor:
    if(factor != 1.0) name = String.format( "%s*%.0E", name, factor );
    // plot histogram:
    h1 = MCEP.getHistogram( );
    h1.setTitle( "PDF of "+name );
    h1.setXTitle( name );
    h1.setYTitle( "count/bin" );
    MCErrorPropagation.Param result3 = MCEP.getResultsV().get(0);
    x = result.v; dxu = result.dvu; dxl = result.dvl;

    MCEPPlottingPanel plot3 = new MCEPPlottingPanel( MCEP, 0, 8);
    plot3.setChartPanelSize( W, H);

    // --------------------------------------------------
    name = "T1/2";
    x = 3.3*1e-13; dxu = 1.0*1e-13; dxl = 0.6*1e-13;
    f = (double[] p)-> p[0];
    MCEP.reset();
    // scale data to make it closer to 1:
    if(x>0 && Math.abs(Math.log10(x))>3) { 
      factor = Math.floor( Math.log10(x) );
      factor = Math.pow(10, -factor);
    }
    x *= factor; dxu *=factor; dxl *= factor;
    MCEP.addParam( name, x, dxu, dxl, Math.max(0, x-5*dxl), x+5*dxu, false );
    MCEP.setFunction( f );
    MCEP.doWork( );
    // retrace factor:
    if(factor != 1.0) name = String.format( "%s*%.0E", name, factor );
    // plot histogram:
    h1 = MCEP.getHistogram( );
    h1.setTitle( "PDF of "+name );
    h1.setXTitle( name );
    h1.setYTitle( "count/bin" );
    MCErrorPropagation.Param result4 = MCEP.getResultsV().get(0);
    x = result.v; dxu = result.dvu; dxl = result.dvl;

    MCEPPlottingPanel plot4 = new MCEPPlottingPanel( MCEP, 0, 8);
    plot4.setChartPanelSize( W, H);


    // Each chart is wrapped in its own JPanel, so a disabled plot leaves an empty cell that still
    // holds its grid position.
    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    JPanel panel3 = new JPanel();
    JPanel panel4 = new JPanel();

    if(drawPlot1) panel1.add(plot1); 
    if(drawPlot2) panel2.add(plot2); 
    if(drawPlot3) panel3.add(plot3); 
    if(drawPlot4) panel4.add(plot4); 

    // Two rows of two cells, each cell width/2 by height/2 (600 by 400), separated by one-pixel
    // gaps. Trailing gaps absorb any extra width.
    GroupLayout gl_outPanel = new GroupLayout(outPanel);
    gl_outPanel.setHorizontalGroup(
        gl_outPanel.createParallelGroup(Alignment.LEADING)
        .addGroup(Alignment.TRAILING, gl_outPanel.createSequentialGroup()
          .addComponent(panel1, GroupLayout.PREFERRED_SIZE, width/2, GroupLayout.PREFERRED_SIZE)
          .addGap(1)
          .addComponent(panel2, GroupLayout.PREFERRED_SIZE, width/2, GroupLayout.PREFERRED_SIZE)
          .addGap(0, 0, Short.MAX_VALUE)
        )
        .addGroup(gl_outPanel.createSequentialGroup()
          .addComponent(panel3, GroupLayout.PREFERRED_SIZE, width/2, GroupLayout.PREFERRED_SIZE)
          .addGap(1)
          .addComponent(panel4, GroupLayout.PREFERRED_SIZE, width/2, GroupLayout.PREFERRED_SIZE)
          .addGap(0, 0, Short.MAX_VALUE)
        )
        );
    gl_outPanel.setVerticalGroup(
        gl_outPanel.createParallelGroup(Alignment.LEADING)
        .addGroup(gl_outPanel.createSequentialGroup()
          .addGroup(gl_outPanel.createParallelGroup(Alignment.LEADING, false)
            .addGroup(gl_outPanel.createSequentialGroup()
              .addComponent(panel2, GroupLayout.PREFERRED_SIZE, height/2, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(ComponentPlacement.RELATED, 1, Short.MAX_VALUE)
            )
            .addComponent(panel1, GroupLayout.PREFERRED_SIZE, height/2, GroupLayout.PREFERRED_SIZE)
          )
          .addGap(1)
          .addGroup(gl_outPanel.createParallelGroup(Alignment.LEADING)
            .addComponent(panel3, GroupLayout.PREFERRED_SIZE, height/2, GroupLayout.PREFERRED_SIZE)
            .addComponent(panel4, GroupLayout.PREFERRED_SIZE, height/2, GroupLayout.PREFERRED_SIZE)
          )
          .addContainerGap()
        )
       );
    outPanel.setLayout(gl_outPanel);

    frame.getContentPane().setLayout(groupLayout);
    // pack runs after setVisible and setResizable, so the frame is first shown at its default size
    // and then resized to the preferred layout size.
    frame.setVisible(true);
    frame.setResizable(false);
    frame.pack();
  }

  /**
   * Runs one Monte Carlo propagation of an identity function and shows its histogram. Before
   * sampling, the input is rescaled by powers of 10^6 (upward) or 10^-8 (downward) until it falls
   * between 1e-6 and 1e8.
   */
  static void test3() throws Exception {
    try {

      MCErrorPropagation MCEP = new MCErrorPropagation( 10_000 );
    MCErrorPropagation.FunctionMD f = (double[] p)-> p[0];
    double d = 1.0;
    double x = 3.3*1e-13, dxu =1.0*1e-13, dxl = 0.6*1e-13;
    if(x*d<1e-6) {
      // For x = 3.3e-13, d = 1e6 gives 3.3e-7, which is still below 1e-6, and d = 1e12 gives 0.33,
      // which ends the loop. So x = 0.33, dxu = 0.1 and dxl = 0.06.
      for( ; x*d<1e-6; ) d*=1_000_000;
    }
    else if(x*d>1e8) {
      for( ; x*d>1e8; ) d*=1e-8;
    }
    x *= d; dxu *=d; dxl *=d;
    // With the scaled numbers the sampling range is [0.03, 0.83], five uncertainties below and
    // above 0.33.
    MCEP.addParam( "x", x, dxu, dxl, Math.max(0, x-5*dxl), x+5*dxu, false );

    MCEP.setFunction( f );
    MCEP.doWork( );
    MCErrorPropagation.Param result = MCEP.getResultsV().get(0);

     x = result.v; dxu = result.dvu; dxl = result.dvl;
     // The printed values are in the scaled units. Dividing by d would return them to the input
     // units.
     System.out.println(  "x1="+x+"  dxu="+dxu+" dxl="+dxl );
JFrame frame = new JFrame();
frame.setTitle("Plotting of MC Error Propagation");
frame.setVisible(true);
frame.setResizable(false);
JPanel pdfPlottingPanel = new JPanel();
MCEPPlottingPanel panel = new MCEPPlottingPanel( MCEP, 0, 8);
// The 900 by 550 chart sits inside a 1014 by 620 panel, and the frame packs to that size.
panel.setChartPanelSize( 900, 550 );
pdfPlottingPanel.add( panel) ;
GroupLayout groupLayout = new GroupLayout(frame.getContentPane());
groupLayout.setHorizontalGroup(
    groupLayout.createParallelGroup(Alignment.LEADING)
    .addGroup(groupLayout.createSequentialGroup()
      .addComponent(pdfPlottingPanel, GroupLayout.PREFERRED_SIZE, 1014, GroupLayout.PREFERRED_SIZE)
      .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
groupLayout.setVerticalGroup(
    groupLayout.createParallelGroup(Alignment.LEADING)
    .addGroup(groupLayout.createSequentialGroup()
      .addComponent(pdfPlottingPanel, GroupLayout.PREFERRED_SIZE, 620, GroupLayout.PREFERRED_SIZE)
      .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
frame.getContentPane().setLayout(groupLayout);
frame.pack();
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads an ENSDF check file from a fixed directory chosen by whether os.name contains "windows",
   * and runs the full calculation with input conversion coefficients off and without symmetrizing.
   * It then calls the standalone T1/2 and mixing-ratio routines of a fresh BXLCalculator for one
   * level and gamma, and prints the three uncertainty estimates for each.
   */
  static void test2() {

    try {
      Run run = new Run();
      MassChain data = new MassChain();
      boolean isOffice = System.getProperty("os.name").toLowerCase().contains("windows");


      if ( isOffice ) {
        Setup.outdir = "H:\\work\\evaluation\\ENSDF\\check";
        data.load(new File(Setup.outdir+"\\check.ens"));
      }
      else { 
        Setup.outdir = "/Users/evaluator/work/evaluation/ENSDF/check";
        data.load(new File(Setup.outdir+"/check.ens"));
      }
      
      System.out.println(" number of dataset="+data.nENSDF()); 
      run.setIsUseInputCC( false );
      run.setIsUseSymmetrized( false );

      run.calculateBXLW(data);
      
      // ---------------------------------------------------//
      BXLCalculator BXLCalc = new BXLCalculator();
      BXLCalc.setNumberOfSample(Control.NPSample);
      
      System.out.println("  ens size="+data.nENSDF());
      
      BXLCalcWrap  calcWrap = new BXLCalcWrap( BXLCalc );
  ResultOfUncertainties result ;
  String  fixMR = "0.0070", refMR= "8";
  
  // This uses the first dataset, the third level in it and that level's second gamma. Indexes
  // beyond what the file holds would throw, and the exception is caught and printed below.
  ENSDF ens = data.getENSDF(0);
  Level level = ens.levelAt(2);
  Gamma gamma = level.gammaAt(1);
  // The mixing ratio and its reference are passed as strings. The L value 2 and the strings "L+1"
  // and "E" go in unchanged. Both standalone calls below use the same arguments.
  result= BXLCalc.calculateT12FromBXLUP_standalone( fixMR, refMR, level, gamma, 2, "L+1", "E");
  System.out.println( "****T12 result:\n" );
  System.out.println( "   normal: " + result.normalError.x+"  +"+result.normalError.dxu+"  -"+result.normalError.dxl );
  System.out.println( "  extreme: " + result.extremeError.x+"  +"+result.extremeError.dxu+"  -"+result.extremeError.dxl );
  System.out.println( "       MC: " + result.MCError.x+"  +"+result.MCError.dxu+"  -"+result.MCError.dxl );
  System.out.println( " canUseNormalError="+result.canUseNormalError );
  // largeErrorMap values are printed multiplied by 100 and followed by '%', so an XDX with dxu
  // 0.25 prints as 25.0%.
  for(String key : BXLCalc.branchAt(0).largeErrorMap.keySet() ) {
    XDX xdx = BXLCalc.branchAt(0).largeErrorMap.get(key);
    System.out.println( "  "+key+"   "+ (xdx.dxu*100)+"%  "+ (xdx.dxl*100)+"%");
  }
  
  result= BXLCalc.calculateMRFromBXLUP_standalone( fixMR, refMR, level, gamma, 2, "L+1", "E");
  // The branch read here for printing is branchAt(1), while the large-error loop that follows
  // reads branchAt(0).
  GammaBranch gb = BXLCalc.branchAt(1);
  System.out.println( "****MR result:\n" );
  System.out.println( "   normal: " + result.normalError.x+"  +"+result.normalError.dxu+"  -"+result.normalError.dxl );
  System.out.println( "  extreme: " + result.extremeError.x+"  +"+result.extremeError.dxu+"  -"+result.extremeError.dxl );
  System.out.println( "       MC: " + result.MCError.x+"  +"+result.MCError.dxu+"  -"+result.MCError.dxl );
  System.out.println( " canUseNormalError="+result.canUseNormalError );
  System.out.println( "branching: "+gb.br+" "+gb.dbru_ex+ "  "+gb.dbrl_ex);
  for(String key : BXLCalc.branchAt(0).largeErrorMap.keySet() ) {
    XDX xdx = BXLCalc.branchAt(0).largeErrorMap.get(key);
    System.out.println( "  "+key+"   "+ (xdx.dxu*100)+"%  "+ (xdx.dxl*100)+"%");
  }
  
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * isOffice is fixed at false, so the Unix-style path under the home directory is the one used.
   * The method checks BrIccs in that directory and asks for a conversion coefficient for a 652.4
   * M1 transition with Z=44. out[0] is printed as cc and out[1] as dcc.
   */
  static void test1() throws Exception {
    String  home = "", wd="", briccs="";
    boolean isOffice = false;
    if(isOffice) {
      boolean isLinux = false;
      if(isLinux) {
        home = "/user/evaluator";
        wd   = home +"/work/evaluation/mytools/myRULER/newRULER/bin/" ;
        briccs = wd + "briccs";
      }else {
        home = "H:";
        wd   = home +"\\work\\evaluation\\mytools\\myRULER\\newRULER\\bin\\" ;
        briccs = wd + "BrIccS.exe";
      }
    }else {
      home = "/home/analyst";
      wd   = home +"/work/evaluation/mytools/myRULER/newRULER/bin/" ;
      briccs = wd + "briccs";
    }
    String briccEnvName = "BrIccHome";
    String[] envp = {briccEnvName+"="+wd};
    System.out.println( " System="+System.getProperty("os.name").toLowerCase() );
    boolean isBriccsGood = BriccsWrap.checkInternalBrIccs(wd);

    String[] out = BriccsWrap.getICCS( 44, "652.4", "", "M1", "", "" );
    System.out.println(" isBriccsGood="+isBriccsGood+" cc="+out[0]+"  dcc="+out[1] );

  }

  /**
   * Same fixed-path pattern as test1. It loads a test ENSDF file, runs calculateBXLW with input
   * conversion coefficients off and without symmetrizing, and prints the report built by Run.
   */
  static void test() {

    try {
      Run run = new Run();
      MassChain data = new MassChain();
      boolean isOffice = false;
      if(isOffice) {
        Setup.outdir = "H:\\work\\evaluation\\mytools\\myRULER\\newRULER\\test";
        data.load(new File(Setup.outdir+"\\test.ens"));
      }else {
        Setup.outdir = "/home/analyst/work/evaluation/mytools/myRULER/newRULER/test";
        data.load(new File(Setup.outdir+"/test.ens"));
      }
      System.out.println(" number of dataset="+data.nENSDF()); 
      run.setIsUseInputCC( false );
      run.setIsUseSymmetrized( false );

      run.calculateBXLW(data);
      System.out.println( run.getReport() );
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Samples and overlays five distributions around x0 = 100 with lower width sm = 10 and upper
   * width sp = 100. They are two variable-width Gaussians, a split Gaussian, and each
   * variable-width form weighted by the derivative of its standardized variable. All five share
   * the binning derived from the first distribution.
   */
  static void plotPDFs( ) {

    // 200_0000 is 2,000,000 samples per distribution.
    int NS = 200_0000;
    AnyDistribution.Function f1 = null, f2 = null, f3 = null;
    double x0 = 100, sm = 10, sp = 100;
    // Range [x0-10*sm, x0+10*sp] is [0, 1100] for these numbers.
    double min = x0 - 10*sm;
    double max = x0 + 10*sp;
    double a1 = sm*sp, b1 = (sp - sm);
    double a1p = 2*a1/(sm+sp), b1p = b1/(sm+sp);
    // The width a1p + b1p*(x-x0) equals sm at x0-sm and sp at x0+sp. With a1p ≈ 18.18 and b1p ≈
    // 0.818, x = 90 gives width 10 and x = 200 gives width 100, and both give an exponent of -0.5.
    f1 = (double x)-> Math.exp( -Math.pow( (x-x0)/(a1p+ b1p*(x-x0)), 2 )/2 );
    // The width reaches zero at x0 - a1p/b1p ≈ 77.8. Stopping at 0.99 of that distance (≈ 78.0)
    // keeps the denominator positive. When sm >= sp, the cut moves to the upper side instead.
    double x1 = sm<sp ? Math.max(min,  -a1p/b1p*0.99 + x0  ) : min;
    double x2 = sm<sp ? max : Math.min(max,  -a1p/b1p*0.99 + x0 );
    AnyDistribution ad1 = new AnyDistribution( f1, x1, x2);
    int rebin = 1;
    double[] xs1 = ad1.quickSample(NS);
    // If the sampler's interval is under (sm+sp)/100 = 1.1, bins are merged five at a time. nbins
    // then counts the merged bins across [min, max].
    if( ad1.interval()<(sm+sp)/100 ) {
      rebin = 5;
    }
    double binWidth = ad1.interval()*rebin;
    int nbins = (int) ( (max-min)/ad1.interval()/rebin );
    JFreeChart chart = ChartPlotting.createHistogramChart( "VarGaus1", "x", "counts/bin", 
        xs1, nbins,  min, max ); 

    System.out.println( "  interval1="+ad1.interval()+"   nbins="+nbins+"  counts="+xs1.length );

    // Here the variance a1 + b1*(x-x0) is 100 = sm² at x = 90 and 10000 = sp² at x = 200. It
    // reaches zero at x ≈ 88.9, so the range is cut at about 89.0.
    f2 = (double x)-> Math.exp( -(x-x0)*(x-x0)/(a1+ b1*(x-x0))/2 );
    x1 = sm<sp ? Math.max(min,  -a1/b1*0.99 + x0  ) : min;
    x2 = sm<sp ? max : Math.min(max,  -a1/b1*0.99 + x0 );
    AnyDistribution ad2 = new AnyDistribution( f2, x1, x2);
    double[] xs2 = ad2.quickSample(NS);
    
    // Split Gaussian: width sm at or below x0 and sp above it, each side peaking at 1 at x0.
    f3 = (double x)->{ return x<=x0 ?  Math.exp( -(x-x0)*(x-x0)/(2*sm*sm) ) : Math.exp( -(x-x0)*(x-x0)/(2*sp*sp) ); };
    // for Asyetry Gaussian:
    AnyDistribution ad3 = new AnyDistribution( f3, min, max);
    double[] xs3 = ad3.quickSample(NS);

    // for plotting PDFs of f(1/x) and f(Sqrt(x))
    // for 1/x:
    f1 = (double x)-> Math.exp( -Math.pow( (x-x0)/(a1p+ b1p*(x-x0)), 2 )/2 )*( a1p/Math.pow(a1p+ b1p*(x-x0),  2) );
    x1 = sm<sp ? Math.max(min,  -a1p/b1p*0.99 + x0  ) : min;
    x2 = sm<sp ? max : Math.min(max,  -a1p/b1p*0.99 + x0 );
    AnyDistribution ad1p = new AnyDistribution( f1, x1, x2);
    double[] xs1p = ad1p.quickSample(NS);
    
    // for sqrt(x):
    f2 = (double x)-> Math.exp( -(x-x0)*(x-x0)/(a1+ b1*(x-x0))/2 ) * ( (a1 + b1*(x-x0)/2 )/ Math.pow(a1+ b1*(x-x0), 1.5)  );
    x1 = sm<sp ? Math.max(min,  -a1/b1*0.99 + x0  ) : min;
    x2 = sm<sp ? max : Math.min(max,  -a1/b1*0.99 + x0 );
    AnyDistribution ad2p = new AnyDistribution( f2, x1, x2);
    double[] xs2p = ad2p.quickSample(NS);


    // Every added dataset reuses nbins, min and max from the first distribution, so bars line up
    // across all five histograms.
    ChartPlotting.addDataset( chart, ChartPlotting.createHistogramDataset("VarGaus2", xs2, nbins, min, max) );
    ChartPlotting.addDataset( chart, ChartPlotting.createHistogramDataset("AsyGaus", xs3, nbins, min, max) );
    ChartPlotting.addDataset( chart, ChartPlotting.createHistogramDataset("VarGaus1p", xs1p, nbins, min, max) );
    ChartPlotting.addDataset( chart, ChartPlotting.createHistogramDataset("VarGaus2p", xs2p, nbins, min, max) );
    System.out.println( "  interval1="+ ad1.interval() + "  interval2="+ad2.interval() + 
        " nbins="+nbins);
    // Bin width is printed in scientific form when the interval is below 0.001 or above 100, and
    // in fixed two-decimal form otherwise.
    if (ad1.interval() < 0.001 || ad1.interval() > 100 ) {
      System.out.println( "Binning: " + String.format("%10.2e/bin", binWidth )) ;
    } else {
      System.out.println( "Binning: " + String.format("%10.2f/bin", binWidth )) ;
    }

    JFrame frame = new JFrame(); 
    frame.getContentPane().add(ChartPlotting.createPanel (chart));
    frame.setSize(800, 500); 
    frame.setVisible(true); 
    frame.setResizable(false);

  }

  /**
   * Propagates energy, half-life, branching and mixing ratio through BXLW_base with 10,000 samples
   * for mass 127, then prints the result, the 16% and 84% CDF points and the ranges. It plots the
   * output histogram and each input's own sample distribution.
   */
  static void testMCEP() {
    MCErrorPropagation MCEP = null;
    try {
    double t = 8.4e-13, dtu= 1.8e-13, dtl=1.8e-13;
    double e = 678.0, deu=0.4, del=0.4;
    double br = 44.5, dbru= 2.9, dbrl = 3.1;
    double mr = 1.1, dmru= 0.8, dmrl=0.8;
    double cc = 0.0049, dccl= 0.0004, dccu= 0.0004;
    int NP = 10_000;
    MCEP = new MCErrorPropagation(NP);
    BXLCalculator BXLCalc = new BXLCalculator();
    BXLCalc.setMass(127);

           // p[i] follows the order of the addParam calls below: e, t, br, mr. Reordering those
           // calls changes which value lands in each argument.
           MCErrorPropagation.FunctionMD fBXLW  = (double[] p)-> BXLCalc.BXLW_base( 
    p[0], p[1], p[2], p[3],2,  "L+1", "E2" );

    MCEP.reset();
    MCEP.addParam( "e", e, deu, del, Math.max(0, e-50*del), e+50*deu );
    // Bounds sit fifty uncertainties from the value, with the half-life kept above t/1000. For br,
    // the lower bound is max(0.0445, -110.5) = 0.0445 and the upper is min(100, 189.5) = 100.
    MCEP.addParam( "t", t, dtu, dtl, Math.max(t/1000., t-50*dtl), t+50*dtu);
    MCEP.addParam( "br", br, dbru, dbrl, Math.max(br/1000., br-50*dbrl), Math.min(100., br+50*dbru)  );
    MCEP.addParam( "mr", mr, dmru, dmrl, Math.max(0., mr-50*dmrl), Math.min(1000., mr+50*dmru)  );
    List<Param> ls = MCEP.getParamList();
    String sampleMethod = "" ;
    MCEP.setFunction( fBXLW );
    // An empty sample method string is passed through unchanged here and again to plotSamples, so
    // both draw samples the same way.
    MCEP.doWork( sampleMethod );
    MCErrorPropagation.Param result = MCEP.getResult( );
    Histogram1D hist = MCEP.getHistogram( );

         System.out.println( "***eg="+e+" "+deu+" "+del+ "  t="+t+" +"+dtu + " -"+dtl
         + "  br="+br+" +"+dbru + " -"+dbrl + " mr="+mr+" +"+dmru + " -"+dmrl  );
         System.out.println( "      nbins="+ hist.getNBins() + " sample method="+ sampleMethod );
         System.out.println( "      result:  "+result.v + "  +"+result.dvu + " -"+result.dvl );
         // For a normal distribution the 16% and 84% points lie about one standard deviation on
         // either side of the mean, which makes them a check against the printed dvl and dvu.
         System.out.println( "           x at 16%="+MCEP.getHistogram().findBinCenterOfCDFByPercentage(16.) +"    at 84%="
             +MCEP.getHistogram().findBinCenterOfCDFByPercentage(84.));
         System.out.println( "      xmin="+MCEP.getResult().min +"     xmax="+MCEP.getResult().max );
         System.out.println( " Histogram:     xmin="+MCEP.getHistogram().getXMin() +"     xmax="+MCEP.getHistogram().getXMax() );
         double v1 = hist.getBinCount(0);
         
         JFrame frame = new JFrame(); 
         // One tenth of the propagator's bin count is used, which gives coarser bars than its own
         // histogram.
         frame.getContentPane().add(ChartPlotting.plotHistogram ("test", "x", "y", 
             MCEP.getHistogram().getXValuesArray(),
             MCEP.getHistogram().getNBins()/10,
             MCEP.getHistogram().getXMin(),
             MCEP.getHistogram().getXMax()
             ) );
         frame.setSize(800, 500); 
         frame.setVisible(true); 
         frame.setResizable(false);
         // ls indexes follow the addParam order, so 0 to 3 are energy, half-life, branching and
         // mixing ratio.
         plotSamples(  ls.get(0), NP, sampleMethod, "EG" );
         plotSamples(  ls.get(1), NP, sampleMethod , "T12");
         plotSamples(  ls.get(2), NP, sampleMethod, "BR" );
         plotSamples(  ls.get(3), NP, sampleMethod, "MR" );
         
    }catch(Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * Draws NP samples of one parameter with a new propagator and shows them as a 1000-bin histogram
   * over [par.min, par.max]. When both uncertainties are zero, every entry is the central value
   * and no sampling happens.
   */
  static void plotSamples( Param par, int NP, String sampleOption, String title) {
    double v; 
    int ntries = 0;
    MCErrorPropagation MCEP = new MCErrorPropagation(NP);
    double[] xvalues = new double[NP];
    if(par.dvu != 0 || par.dvl != 0) {
    for(int n=0; n<NP; n++) {
      // resample until the value falls inside [min, max]
      do {
        // Rejection sampling: draws repeat until one lands inside [min, max]. ntries is never
        // reset between entries, so the printed count is the total number of draws made so far.
        v = MCEP.sample(par, sampleOption ); ntries++;
      } while ( v>par.max || v < par.min );
      if(v<0) System.out.println( v+" par.min="+par.min+" ntries="+ntries );
      xvalues[n]=v;
    }
    }
    else
      Arrays.fill(xvalues, par.v);

    double min = par.min;
    double max = par.max;
    int nbins = 1000;
    System.out.println(" In plotsampes: xmin="+min+"  max="+max+"  nbins="+nbins);

    JFreeChart chart = ChartPlotting.createHistogramChart( title, "x", "counts/bin", 
        xvalues, nbins,  min, max ); 
    JFrame frame = new JFrame(); 
    frame.getContentPane().add(ChartPlotting.createPanel (chart));
    frame.setSize(800, 500); 
    frame.setVisible(true); 
    frame.setResizable(false);
    System.out.println("  param="+par.v+"   min="+min+"  max="+max);
  }

}
