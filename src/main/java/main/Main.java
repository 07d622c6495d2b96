/*
 * Starts the program: it loads saved settings, then opens the Swing window when no arguments are
 * given, or otherwise runs a command-line calculation on an ENSDF file. The command-line path
 * loads the file, turns dash options into static Control flags, and writes its results into the
 * input file's folder.
 */
package main;

import calc.Control;

import java.io.File;

import javax.swing.UIManager;

import nds.ensdf.MassChain;
import nds.latex.Translator;

import ui.MasterFrame;

public class Main {
  public static void main(String[] args) throws Exception {    
    
    // Settings and the translator are set up before either mode starts, so both the window and the
    // command line see the saved directories.
    Setup.load();
    Translator.init();
    
    if (args.length == 0){ runUI(); }
    else{ runRULER(args);}
  }
  
  /**
   * Tries the Nimbus look and feel by class name first; if that fails, it searches the installed
   * looks for one named Nimbus, and any failure after that is ignored so the window still opens
   * with the default look.
   */
  static void runUI()
  {
    try { UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel"); }

    catch (Exception e1) 
    {
      try 
      {
        UIManager.LookAndFeelInfo[] installedLookAndFeels = UIManager.getInstalledLookAndFeels();
        for (UIManager.LookAndFeelInfo info : installedLookAndFeels)
        {
          if ("Nimbus".equals(info.getName()))
          {
            UIManager.setLookAndFeel(info.getClassName());
            break;
          }
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
      }
      catch (Exception e2) {}
    }
    
    // The frame is shown before it is made non-resizable.
    MasterFrame frame = new MasterFrame();
    frame.setTitle("Calculation of gamma transition strengths");
    frame.setVisible(true);
    frame.setResizable(false);
  }
  
  /**
   * Provide the command line access.
   * @param args
   */
  static void runRULER(String[] args) throws Exception
  {
    Run run = new Run();
    
    // The lines below read arguments in a fixed order: the ENSDF path, then an optional output
    // name, then options starting with '-'.
    System.out.println("Start runRULER(args): first argument must be the path to an ENSDF file.");
    
    if (args.length == 0)
    {
      System.out.println("Error: no ENSDF file path is given!");
      return;
    }
    String s = args[0].toUpperCase();
    // Help is printed only when it is the single argument, e.g. "-help" or "-usage"; "x.ens -help"
    // is instead read as a file path.
    if ((args.length == 1) && ((s.contains("-HELP")) || (s.contains("-USAGE"))))
    {
      System.out.println(run.usage());
      return;
    }
    if (args[0].charAt(0) == '-')
    {
      System.out.println("Error: no input ENSDF file!\n");
      return;
    }
    
    File f = new File(args[0]);
    if (!f.exists())
    {
      System.out.println("Error: ENSDF file does not exist or wrong file path:");
      System.out.println(" " + f.getAbsolutePath());
      return;
    }
    String indir = "";
    String outdir = "";
    // Input and output directories are both the ENSDF file's parent folder, or "." when it has
    // none.
    File parentFile = f.getAbsoluteFile().getParentFile();
    if (parentFile == null) {
      indir = ".";
    } else
      indir = parentFile.getAbsolutePath();
    outdir = indir;
    
    String outfilename = "";
    int count = 1;
    // A second argument that does not start with '-' is the output file name, and option parsing
    // then begins at the third argument.
    if ((args.length > 1) && (args[1].trim().charAt(0) != '-'))
    {
      outfilename = args[1];
      count++;
    }
    
    MassChain data = run.loadFile(f);
    
    for (int i = count; i < args.length; i++)
    {
      s = args[i].trim();
      if (s.charAt(0) == '-')
      {
        // Strips any number of leading dashes, so "--sym" and "-sym" mean the same.
        while ((s.length() > 0) && (s.charAt(0) == '-'))
        {
          s = s.substring(1);
        }
        s = s.trim();
        if (s.length() > 0)
        {
          s = s.toUpperCase();
          // Options are checked in order and the first match wins: BRICC must match exactly, SYM
          // must be a prefix, and the rest only need to appear somewhere, so "-showoldrul" sets
          // the RUL flag rather than KEEPOLD.
          if (s.equals("BRICC")) {
            Control.isUseInputCC = false;
          } else if (s.indexOf("SYM") == 0) {
            Control.isUseSymmetrized = true;
          } else if (s.indexOf("RUL") >= 0) {
            Control.isPrintRULComparison = true;
          } else if ((s.indexOf("PRINTLIMIT") >= 0) || (s.indexOf("SHOWLIMIT") >= 0)) {
            Control.isSuppressBXLWLimit = false;
          } else if ((s.indexOf("PRINTNOMR") >= 0) || (s.indexOf("SHOWNOMR") >= 0)) {
            Control.isSkipMultWithoutMR = false;
          } else if ((s.indexOf("SHOWOLD") >= 0) || (s.indexOf("KEEPOLD") >= 0)) {
            Control.isKeepOldValues = true;
          } else if (s.indexOf("ADOPTED") >= 0) {
            Control.isOnlyProcessAdopted = true;
          } else if (s.indexOf("SMALLERRORLIMIT") >= 0)
          {
            float limit = 0.0F;
            String limitS = "";
            try
            {
              // The value follows '=', e.g. "-smallerrorlimit=0.05" sets 0.05; without '=' the
              // index is -1, the whole word fails to parse, the limit stays 0 and the default is
              // used.
              int p = s.indexOf("=");
              limitS = s.substring(p + 1).trim();
              limit = Float.parseFloat(limitS);
              Control.errorPropagationLimit = limit;
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            // Only values strictly between 0 and 1 are kept; anything else, including a parse
            // failure, falls back to 0.1.
            if ((limit <= 0.0F) || (limit >= 1.0D))
            {
              run.printMessage("Warning: wrong input for relative undertainty limit=" + limitS);
              run.printMessage("         It should be a value from 0.0 to 1.0");
              run.printMessage("         Default limit=0.1 will be used");
              Control.errorPropagationLimit = 0.1F;
            }
          }
          else if (s.indexOf("ROUNDLIMIT") >= 0)
          {
            int limit = 0;
            String limitS = "";
            try
            {
              int p = s.indexOf("=");
              limitS = s.substring(p + 1).trim();
              // For example "-roundlimit=30" sets 30; values outside 1 to 99 or unparsable text
              // give the default 50.
              limit = Integer.parseInt(limitS);
              Control.uncertaintyLimitBXL = limit;
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            if ((limit <= 0) || (limit >= 100))
            {
              run.printMessage("Warning: wrong input for uncertaint rounding limit=" + limitS);
              run.printMessage("         It should be a value from 1 to 99");
              run.printMessage("         Default limit=50 will be used");
              Control.uncertaintyLimitBXL = 50;
            }
          }
        } }
    }
    File dir = new File(outdir);
    if (!dir.exists()) {
      dir.mkdir();
    }
    
    // The input directory is stored in the shared Setup settings for later use.
    Setup.filedir = indir;
    
    run.setOutputPath(outdir);
    run.calculateAndWriteBXLW(data, outfilename);
  }
}
