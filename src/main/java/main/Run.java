/*
 * Computes datasets of a loaded MassChain one by one with the settings in the static Control
 * fields, collecting each gamma's new B(XL)W entries by the gamma's line index within its dataset.
 * Writing then copies each dataset's lines, inserting those entries as new continuation records
 * after the gamma and its existing continuation lines, with old B(XL)W entries removed or kept.
 * Every message goes both to standard output and to the report buffer. Calling loadFile first lets
 * the default output name come from the input file.
 */
package main;

import calc.BXLCalcWrap;
import calc.BXLCalculator;
import calc.BriccsWrap;
import calc.Control;

import ensdf.ENSDF;
import ensdf.Level;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nds.ensdf.MassChain;

/**
 * Runs the B(XL)W calculation on the datasets of an ENSDF file, and writes the new ENSDF file
 * (outName.ens) and the report (outName.rpt) into the output path.
 */
public class Run {

  // the name of a B(XL)W entry at the start of a continuation entry, e.g. "BE2W" in "BE2W=13.4 4"
  private static final Pattern BXLW_NAME = Pattern.compile("^(B[EM]\\d+W)(?![A-Z0-9])");

  /**
   * Holds every printed message over the life of this object; calculateAndWriteBXLW writes it
   * whole into the .rpt file.
   */
  private StringBuilder report = new StringBuilder();
  private String outPath = ".";
  /**
   * Set by loadFile; while it is null the default output base is "out_new".
   */
  private File inFile = null;

  /** Results of one dataset: the report and the new entries of each gamma (by its line index). */
  public static class DatasetBXLWResults {
    ENSDF ens;
    String report = "";
    /**
     * Keyed by Gamma.lineNo(), the index of the gamma's record in ENSDF.lines(), which is the same
     * index newLines walks.
     */
    HashMap<Integer, Vector<String>> newEntries = new HashMap<>();

    public String getReport() { return report; }
  }

  /**
   * The defaults shown are read from Control when this is called, so they reflect settings already
   * changed.
   */
  public String usage() {
    String s = "Usage: java -jar target/gamma-strengths-1.0.jar ENSDF_file [out_name] [options]\n";
    s += "  With no argument the window opens. B(XL) in Weisskopf units are computed for the gammas\n";
    s += "  of levels with a half-life. Written beside ENSDF_file: the new ENSDF file out_name.ens and\n";
    s += "  the report out_name.rpt; out_name (no extension) is by default the input file's name\n";
    s += "  without its extension followed by \"_new\" (sample.ens -> sample_new.ens, sample_new.rpt).\n";
    s += "Options (case-insensitive; default in brackets):\n";
    s += "  -bricc              conversion coefficients from BrIccS [from the dataset]\n";
    s += "  -sym                asymmetric input uncertainties replaced by their mean [off]\n";
    s += "  -rul                compare with the recommended upper limits (RUL) [off]\n";
    s += "  -printlimit         write B(XL)W limits into the new file too [limits not written]\n";
    s += "  -printnomr          mixed multipolarity without MR computed as pure, giving limits [skipped]\n";
    s += "  -keepold            keep B(XL)W entries already in the file, no new one of that name\n";
    s += "                      [old entries replaced]\n";
    s += "  -adopted            only datasets whose DSID starts with ADOPTED LEVELS [all datasets]\n";
    s += "  -smallerrorlimit=x  relative uncertainty up to which first-order propagation is used,\n";
    s += "                      0<x<1 [" + Control.errorPropagationLimit + "]\n";
    s += "  -roundlimit=n       uncertainty rounding limit, 1 to 99 [" + Control.uncertaintyLimitBXL + "]\n";
    s += "  -help               print this\n";
    return s;
  }

  public MassChain loadFile(File f) throws Exception {
    MassChain data = new MassChain();
    data.load(f);
    inFile = f;
    printMessage("Input file: " + f.getAbsolutePath() + " (" + data.nENSDF() + " datasets)");
    return data;
  }

  public void printMessage(String s) {
    System.out.println(s);
    report.append(s).append("\n");
  }

  public void setOutputPath(String dir) { outPath = dir; }

  public String getReport() { return report.toString(); }

  /**
   * These setters change static Control fields, shared by every later calculation in the process.
   */
  public void setIsUseInputCC(boolean b) { Control.isUseInputCC = b; }

  public void setIsUseSymmetrized(boolean b) { Control.isUseSymmetrized = b; }

  public void checkBriccs() {
    printMessage("Checking if BrIccs exists and works...");
    Control.isGoodBriccs = BriccsWrap.checkInternalBrIccs(Setup.outdir);
    // When BrIccs is unusable, the conversion coefficients of the datasets are used.
    if (!Control.isGoodBriccs) {
      printMessage(BriccsWrap.errorMessage());
      printMessage("** No CC values will be calculated and values in datasets will be used instead.");
      // The flag stays set, so later calls of calculateAndWriteBXLW skip the BrIccS check as well.
      Control.isUseInputCC = true;
    } else {
      printMessage("BrIccs=<" + BriccsWrap.briccsExecName() + "> is working ok.");
    }
  }

  /** Computes every level of a dataset, with the settings in Control at this time. */
  public DatasetBXLWResults calculateBXLW(ENSDF ens) {
    // A new calculator and wrapper are made per dataset and configured from Control at this
    // moment, so settings changed between datasets apply from the next one.
    BXLCalculator calc = new BXLCalculator();
    calc.setNumberOfSample(Control.NPSample);
    BXLCalcWrap wrap = new BXLCalcWrap(calc);
    calc.setIsUseInputCC(Control.isUseInputCC);
    calc.setErrorPropationLimit(Control.errorPropagationLimit);
    wrap.setIsPrintRULComparison(Control.isPrintRULComparison);
    wrap.setIsSuppressBXLWLimit(Control.isSuppressBXLWLimit);
    wrap.setIsSkipMultWithoutMR(Control.isSkipMultWithoutMR);
    wrap.setTheoryDCC(Control.theoryDCC);
    wrap.setTheoryDCCType(Control.theoryDCCType);
    wrap.setAdoptedErrorOption(Control.adoptedErrorOption);

    DatasetBXLWResults r = new DatasetBXLWResults();
    r.ens = ens;
    StringBuilder sb = new StringBuilder();
    sb.append("==== dataset: ").append(ens.nucid()).append("  ").append(ens.DSId()).append("\n");
    for (Level lev : ens.levelsV()) {
      // The newEntries(i) calls below read the wrapper's results for this level, so they must
      // follow this calculate call and precede the next one.
      String s = wrap.calculate(lev);
      // "" when nothing can be computed: no new entries then
      if (s.isEmpty()) continue;
      sb.append(s);
      if (!s.endsWith("\n")) sb.append("\n");
      for (int i = 0; i < lev.nGammas(); i++) {
        // Keyed by the gamma's line index; a null or empty vector is skipped when writing.
        r.newEntries.put(lev.gammaAt(i).lineNo(), wrap.newEntries(i));
      }
    }
    r.report = sb.toString();
    return r;
  }

  private boolean isSkipped(ENSDF ens) {
    return Control.isOnlyProcessAdopted && !ens.DSId().startsWith("ADOPTED LEVELS");
  }

  private Vector<DatasetBXLWResults> calculate(MassChain data) {
    Vector<DatasetBXLWResults> rs = new Vector<>();
    for (int i = 0; i < data.nENSDF(); i++) {
      ENSDF ens = data.getENSDF(i);
      if (isSkipped(ens)) {
        printMessage("==== dataset skipped (not adopted): " + ens.nucid() + "  " + ens.DSId());
        // The null placeholder keeps rs aligned with dataset indices for the writing loop, and
        // newLines copies such a dataset unchanged.
        rs.add(null);
        continue;
      }
      DatasetBXLWResults r = calculateBXLW(ens);
      printMessage(r.getReport());
      rs.add(r);
    }
    return rs;
  }

  /**
   * Only the report and console output remain; the per-gamma entries are discarded.
   */
  public void calculateBXLW(MassChain data) { calculate(data); }

  public void calculateAndWriteBXLW(MassChain data, String outName) throws Exception {
    // BrIccS is only checked when coefficients are to be computed, and checkBriccs may switch to
    // the input ones.
    if (!Control.isUseInputCC) checkBriccs();
    Vector<DatasetBXLWResults> rs = calculate(data);

    String base = outName;
    if (base == null || base.isEmpty()) {
      // Only the last extension is removed: "sample.ens" gives "sample_new", "a.b.ens" gives
      // "a.b_new".
      base = (inFile == null) ? "out" : inFile.getName().replaceFirst("\\.[^.]*$", "");
      base += "_new";
    }
    new File(outPath).mkdirs();
    File ensFile = new File(outPath, base + ".ens");
    File rptFile = new File(outPath, base + ".rpt");
    printMessage("New ENSDF file: " + ensFile.getAbsolutePath());
    printMessage("Report file: " + rptFile.getAbsolutePath());

    try (PrintWriter pw = new PrintWriter(ensFile)) {
      for (int i = 0; i < data.nENSDF(); i++) {
        for (String line : newLines(data.getENSDF(i), rs.get(i))) pw.println(line);
        // A blank line after each dataset is what MassChain.load splits on when the file is read
        // back.
        pw.println();
      }
    }
    // Written last, so the report includes the output file names printed above.
    try (PrintWriter pw = new PrintWriter(rptFile)) {
      pw.print(getReport());
    }
  }

  /** The dataset's lines with the new entries of its gammas written in. */
  private Vector<String> newLines(ENSDF ens, DatasetBXLWResults r) {
    Vector<String> lines = ens.lines();
    Vector<String> out = new Vector<>();
    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i);
      // datasets are separated by one blank line when written
      if (line.trim().isEmpty()) continue;
      out.add(line);
      // Here i is the line index inside the dataset, matching Gamma.lineNo(); continuation lines
      // consumed below never carry entries.
      Vector<String> news = (r == null) ? null : r.newEntries.get(i);
      if (news == null || news.isEmpty()) continue;

      // the gamma's continuation lines: old B(XL)W entries removed, or kept with no new one
      HashSet<String> oldNames = new HashSet<>();
      // Only the run of gamma continuation lines directly after the gamma is scanned; a comment or
      // any other record ends it.
      while (i + 1 < lines.size() && isGammaContinuation(lines.get(i + 1))) {
        String c = lines.get(++i);
        String body = c.length() > 9 ? c.substring(9) : "";
        Vector<String> kept = new Vector<>();
        String[] entries = body.split("\\$");
        for (String e : entries) {
          String name = bxlwName(e);
          if (name != null) {
            // Old entries are dropped unless kept; kept names block new entries of the same name
            // below.
            if (!Control.isKeepOldValues) continue;
            oldNames.add(name);
          }
          if (!e.trim().isEmpty()) kept.add(e.trim());
        }
        // A line is rewritten only when some entry was left out, an empty one such as after a
        // trailing '$' included: columns 1-9 stay and the rest are rejoined with '$', and with
        // none left the line is dropped.
        if (kept.size() == entries.length) out.add(c);
        else if (!kept.isEmpty()) out.add(c.substring(0, 9) + String.join("$", kept));
      }

      String nucid = (line + "     ").substring(0, 5);
      String s = "";
      for (String e : news) {
        if (oldNames.contains(bxlwName(e))) continue;
        // Entries are packed while the line fits 80 columns (9 prefix columns, a '$' and the
        // entry); an entry too long to fit still gets a line of its own.
        if (!s.isEmpty() && 9 + s.length() + 1 + e.length() > 80) {
          // NUCID, then '2' in column 6 as continuation marker, a blank, 'G' in column 8 and a
          // blank, with the entries from column 10.
          out.add(nucid + "2 G " + s);
          s = "";
        }
        s += (s.isEmpty() ? "" : "$") + e;
      }
      if (!s.isEmpty()) out.add(nucid + "2 G " + s);
    }
    return out;
  }

  private static boolean isGammaContinuation(String line) {
    if (line.length() < 8) return false;
    char c = line.charAt(5);
    // Column 6 not blank or '1', column 7 blank so not a comment, and column 8 'G', the same tests
    // ENSDF.setValues applies.
    return c != ' ' && c != '1' && line.charAt(6) == ' ' && line.charAt(7) == 'G';
  }

  private static String bxlwName(String entry) {
    Matcher m = BXLW_NAME.matcher(entry.trim());
    // "BE2W=13.4 4" gives "BE2W", while "BM1WUL" gives null because a letter follows the W; other
    // entries also give null, which HashSet.contains simply misses.
    return m.find() ? m.group(1) : null;
  }
}
