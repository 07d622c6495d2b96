package calc;

import ensdf.XDX2SDS;

import java.io.File;
import java.util.Vector;

import nds.ensdf.EnsdfUtil;

/**
 * Runs BrIccS, the outside conversion-coefficient program, found in the folder given to
 * checkInternalBrIccs, as
 *   DIR/briccs -Z Z -E E(keV) -M mult [-MR |MR| -dMR uncertainty]
 * which prints "CC DCC" (plain numbers) on one line. stubs/briccs is a plain stand-in for it.
 */
public class BriccsWrap {
  private static String dir = ".";
  private static String message = "";

  public static String briccsExecName() {
    return System.getProperty("os.name").toLowerCase().contains("windows") ? "BrIccS.exe" : "briccs";
  }

  /** true when the program in dir answers a trial query; dir is kept for getICCS */
  public static boolean checkInternalBrIccs(String dir) {
    BriccsWrap.dir = dir;
    File f = new File(dir, briccsExecName());
    if (!f.canExecute()) {
      message = "BrIccS program not found or not executable: " + f.getAbsolutePath();
      return false;
    }
    // An empty CC means the query failed; message then holds what getICCS recorded.
    if (getICCS(28, "1332.5", "", "E2", "", "")[0].isEmpty()) {
      message = "BrIccS program " + f.getAbsolutePath() + " gave no coefficient for a trial query: "
          + message;
      return false;
    }
    message = "";
    return true;
  }

  public static String errorMessage() { return message; }

  /** {CC, DCC} as ENSDF strings; {"", ""} when the program gives none (errorMessage says why) */
  public static String[] getICCS(int Z, String eg, String deg, String mult, String mr, String dmr) {
    Vector<String> cmd = new Vector<String>();
    cmd.add(new File(dir, briccsExecName()).getAbsolutePath());
    cmd.add("-Z");
    cmd.add(String.valueOf(Z));
    cmd.add("-E");
    cmd.add(eg.trim());
    cmd.add("-M");
    cmd.add(mult.trim());
    double[] x = EnsdfUtil.s2x(mr, dmr);
    if (x != null) {
      cmd.add("-MR");
      // Only |MR| is passed, with one uncertainty, the mean of the upper and lower.
      cmd.add(String.valueOf(Math.abs(x[0])));
      cmd.add("-dMR");
      cmd.add(String.valueOf((x[1] + x[2]) / 2));
    }
    String out = "";
    try {
      // Error output is merged, so an error text from the program becomes the message.
      ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
      // BrIccHome is set to dir for the program.
      pb.environment().put("BrIccHome", dir);
      Process p = pb.start();
      // All output is read before waitFor, so the program cannot block on a full pipe.
      out = new String(p.getInputStream().readAllBytes()).trim();
      p.waitFor();
      String[] w = out.split("\\s+");
      // Fewer than two words or a non-number throws, giving {"", ""} with the output as message.
      double cc = Double.parseDouble(w[0]), dcc = Double.parseDouble(w[1]);
      XDX2SDS s = new XDX2SDS(cc, dcc, dcc, 25);
      return new String[] {s.s(), s.dsu()};
    } catch (Exception e) {
      message = out.isEmpty() ? e.toString() : out;
      return new String[] {"", ""};
    }
  }
}
