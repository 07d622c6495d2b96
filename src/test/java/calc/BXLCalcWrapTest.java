/*
 * Tests BXLCalcWrap on levels of the sample adopted dataset. It checks the text each calculate
 * call returns and the entries newEntries gives for a branch index. The cases cover RUL
 * comparison, limits, mixed multipolarity without MR, and the adopted-uncertainty option. The
 * After method restores the static symmetrize flag that adoptedOption sets, so later tests see the
 * default.
 */
package calc;

import static org.junit.Assert.*;

import ensdf.ENSDF;
import ensdf.Level;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class BXLCalcWrapTest {
  @After
  public void resetControl() {
    Control.isUseSymmetrized = false;
  }

  @Test
  public void levelToReportAndEntries() throws Exception {
    ENSDF ens = BXLCalculatorTest.adopted();
    BXLCalcWrap w = new BXLCalcWrap(new BXLCalculator());
    // The level at index 0 yields nothing, an empty string.
    assertEquals("", w.calculate(ens.levelAt(0)));
    String s = w.calculate(ens.levelAt(1));
    assertTrue(s.contains("EG=1332.492  M=E2"));
    assertTrue(s.contains("B(E2)W: propagation=13.4 6"));
    assertTrue(s.contains("canUseNormalError=true"));
    assertEquals("[BE2W=13.4 6]", w.newEntries(0).toString());
    assertFalse(s.contains("RUL"));
    // The setter affects later calculate calls only; the first call printed no RUL line.
    w.setIsPrintRULComparison(true);
    assertTrue(w.calculate(ens.levelAt(1)).contains("RUL(E2)=300.0 W.u.: below RUL"));

    s = w.calculate(ens.levelAt(2));
    assertTrue(s.contains("large uncertainty in MR: +16.7% -16.7%"));
    // A mixed gamma gets two entries, the M1 part first and the E2 part second.
    assertTrue(w.newEntries(0).get(0).startsWith("BM1W=0.017"));
    assertTrue(w.newEntries(0).get(1).startsWith("BE2W=68 "));
  }

  @Test
  public void limits() throws Exception {
    // T1/2 < 0.12 ps: B(E2)W > 431
    Level lev = BXLCalculatorTest.adopted().levelAt(3);
    BXLCalcWrap w = new BXLCalcWrap(new BXLCalculator());
    w.setIsPrintRULComparison(true);
    String s = w.calculate(lev);
    // Limits are suppressed by default: the limit is reported in the text but not added as an
    // entry.
    assertTrue(s.contains("limit not written: BE2W>430"));
    assertTrue(s.contains("EXCEEDS RUL"));
    assertTrue(w.newEntries(0).isEmpty());
    w.setIsSuppressBXLWLimit(false);
    w.calculate(lev);
    assertEquals("[BE2W>430]", w.newEntries(0).toString());
  }

  @Test
  public void mixedWithoutMR() throws Exception {
    ENSDF ens = BXLCalculatorTest.adopted();
    Vector<String> lines = new Vector<String>();
    // The replacement keeps the same length, so every column of the line stays in place while the
    // MR field becomes blank.
    for (String l : ens.lines()) lines.add(l.replace("+1.2    2", "         "));
    ens = new ENSDF();
    ens.setValues(lines);
    Level lev = ens.levelAt(2);
    BXLCalcWrap w = new BXLCalcWrap(new BXLCalculator());
    assertTrue(w.calculate(lev).contains("skipped: mixed multipolarity without MR"));
    assertTrue(w.newEntries(0).isEmpty());
    // With skipping off, the gamma is computed as pure, which gives only limits; these stay
    // unwritten until suppression is also turned off.
    w.setIsSkipMultWithoutMR(false);
    assertTrue(w.calculate(lev).contains("limit not written: BM1W<"));
    w.setIsSuppressBXLWLimit(false);
    w.calculate(lev);
    Vector<String> e = w.newEntries(0);
    // as if pure: B(M1)W = 0.0176*2.44 = 0.043, plus its uncertainty
    assertEquals(2, e.size());
    assertTrue(e.get(0).matches("BM1W<0\\.04[4-9]"));
    assertTrue(e.get(1).startsWith("BE2W<"));
    // The level's second gamma is not mixed and keeps its normal entry.
    assertEquals("[BE2W=0.51 6]", w.newEntries(1).toString());
  }

  @Test
  public void adoptedOption() throws Exception {
    // T1/2 = 3.5 +9-6 ps: above the 10% limit, Monte-Carlo is written by default
    Level lev = BXLCalculatorTest.adopted().levelAt(4);
    BXLCalcWrap w = new BXLCalcWrap(new BXLCalculator());
    w.calculate(lev);
    String mc = w.newEntries(0).get(0);
    // The Monte-Carlo uncertainty varies with sampling, so both a symmetric 11 and asymmetric
    // forms of 10 or 11 are accepted.
    assertTrue(mc.matches("BE2W=5.2 (11|\\+1[01]-1[01])"));
    w = new BXLCalcWrap(new BXLCalculator());
    // Option 3 reproduces the default entry; options 1 and 2 yield the fixed entries asserted
    // below.
    w.setAdoptedErrorOption(3);
    w.calculate(lev);
    assertEquals(mc, w.newEntries(0).get(0));
    w.setAdoptedErrorOption(1);
    w.calculate(lev);
    assertEquals("[BE2W=5.2 +9-13]", w.newEntries(0).toString());
    w.setAdoptedErrorOption(2);
    w.calculate(lev);
    assertEquals("[BE2W=5.2 11]", w.newEntries(0).toString());
    // With symmetrizing on, option 1 yields the symmetric 11 as well.
    Control.isUseSymmetrized = true;
    w.setAdoptedErrorOption(1);
    w.calculate(lev);
    assertEquals("[BE2W=5.2 11]", w.newEntries(0).toString());
  }
}
