/*
 * Runs Main on a copy of the sample in a temporary folder. It checks the new ENSDF file and report
 * written there, under several options, and the help output. user.home points to the temporary
 * folder during each test, so any saved settings go there. tearDown restores user.home,
 * Setup.filedir and the Control defaults.
 */
package main;

import static org.junit.Assert.*;

import calc.Control;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  File input;
  String home = System.getProperty("user.home");
  /**
   * Kept at construction so tearDown can put it back after a test changes it.
   */
  String filedir = Setup.filedir;

  @Before
  public void setUp() throws Exception {
    System.setProperty("user.home", tmp.getRoot().getPath());
    input = new File(tmp.getRoot(), "sample.ens");
    Files.copy(new File("src/test/resources/sample.ens").toPath(), input.toPath());
  }

  @After
  public void tearDown() {
    System.setProperty("user.home", home);
    Setup.filedir = filedir;
    resetControl();
  }

  static void resetControl() {
    Control.isUseInputCC = true;
    Control.isUseSymmetrized = false;
    Control.isPrintRULComparison = false;
    Control.isSuppressBXLWLimit = true;
    Control.isSkipMultWithoutMR = true;
    Control.isKeepOldValues = false;
    Control.isOnlyProcessAdopted = false;
  }

  /** Runs the command line on the sample with the options; returns the new ENSDF file's lines. */
  List<String> run(String... options) throws Exception {
    // Flags are reset first, so one run's options do not carry into the next.
    resetControl();
    String[] args = new String[options.length + 1];
    args[0] = input.getPath();
    System.arraycopy(options, 0, args, 1, options.length);
    Main.main(args);
    // The output is the input's name with _new, in the input's folder.
    return Files.readAllLines(new File(tmp.getRoot(), "sample_new.ens").toPath());
  }

  /** The continuation lines after the nth (0-based) gamma record of energy eg. */
  static String block(List<String> lines, String eg, int nth) {
    String s = "";
    for (int i = 0; i < lines.size(); i++) {
      // Skips lines that are not gamma records of this energy and the first nth matches; nth
      // counts down only on matching lines, because the OR stops early otherwise.
      if (!lines.get(i).startsWith(" 60NI  G " + eg) || nth-- > 0) continue;
      while (++i < lines.size() && lines.get(i).matches(" 60NI[^ 1] G.*")) s += lines.get(i) + "\n";
      return s;
    }
    return null;
  }

  static int count(String s, String name) {
    // split with limit −1 keeps trailing empties, so pieces minus one is the count: "aXbX" split
    // on X gives 3 pieces, count 2; name is read as a regex.
    return s.split(name, -1).length - 1;
  }

  @Test
  public void commandLineWritesBothFilesAndReplacesOldValues() throws Exception {
    List<String> lines = run();
    String rpt = new String(Files.readAllBytes(new File(tmp.getRoot(), "sample_new.rpt").toPath()));
    assertTrue(rpt.contains("ADOPTED LEVELS") && rpt.contains("60CO B- DECAY"));
    String b = block(lines, "1332.492", 0);
    assertTrue(b, b.startsWith(" 60NI2 G BE2W=13.4 6"));
    assertEquals(1, count(b, "BE2W"));
    // Every line must stay within 80 columns.
    for (String line : lines) assertTrue(line, line.length() <= 80);
    // both datasets computed; the old BE2W of the 826 keV gamma replaced by a new one
    assertEquals(1, count(block(lines, "1332.492", 1), "BE2W"));
    b = block(lines, "826.10", 0);
    assertEquals(1, count(b, "BE2W"));
    assertFalse(b.contains("BE2W=25 +8-6"));
    assertTrue(b.contains("BM1W="));
    // a limit of T1/2 gives a limit, not written by default
    assertEquals("", block(lines, "952.35", 0));
  }

  @Test
  public void keepOldKeepsEntriesAndWritesNoNewOneOfThatName() throws Exception {
    List<String> lines = run("-keepold");
    String b = block(lines, "826.10", 0);
    // With -keepold the old entry stays and no second BE2W is added; the 1332 gamma keeps
    // BE2W=13.4 4 instead of the computed 13.4 6.
    assertTrue(b.contains(" 60NI2 G BE2W=25 +8-6"));
    assertEquals(1, count(b, "BE2W"));
    assertTrue(b.contains("BM1W="));
    assertEquals(" 60NI2 G BE2W=13.4 4\n", block(lines, "1332.492", 0));
  }

  @Test
  public void adoptedSkipsDecayAndPrintLimitWritesLimits() throws Exception {
    List<String> lines = run("-adopted", "--PrintLimit");
    // -adopted leaves the decay dataset's 1332 gamma with no new entries; the option is written as
    // --PrintLimit here.
    assertEquals("", block(lines, "1332.492", 1));
    assertTrue(block(lines, "952.35", 0).contains("BE2W"));
    // the skipped dataset is written as it was
    assertTrue(lines.contains(" 60NI    60CO B- DECAY (1925.28 D)"));
  }

  @Test
  public void helpPrintsUsage() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes));
    try {
      // System.out is swapped to capture the usage and restored in finally even if Main throws.
      Main.main(new String[] { "-help" });
    } finally {
      System.setOut(out);
    }
    String s = bytes.toString();
    for (String o : new String[] { "-bricc", "-sym", "-rul", "-printlimit", "-printnomr", "-keepold", "-adopted" })
      assertTrue(o, s.contains(o));
    // -help writes no output file.
    assertFalse(new File(tmp.getRoot(), "sample_new.ens").exists());
  }
}
