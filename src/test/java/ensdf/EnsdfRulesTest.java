/*
 * Tests XDX2SDS rounding into ENSDF value and uncertainty strings, FindValue parsing of record
 * entries, and the EnsdfUtil helpers for spins and value strings.
 */
package ensdf;

import static org.junit.Assert.*;

import nds.ensdf.EnsdfUtil;

import org.junit.Test;

public class EnsdfRulesTest {
  /**
   * Joins value, upper and lower uncertainty, and the lower and upper limits when XDX2SDS gives
   * limits.
   */
  private static String sds(double x, double dxu, double dxl, int limit) {
    XDX2SDS s = new XDX2SDS(x, dxu, dxl, limit);
    return s.s() + " " + s.dsu() + " " + s.dsl() + (s.isLimits() ? " " + s.sl() + " " + s.su() : "");
  }

  @Test
  public void xdx2sdsRounding() {
    // 0.0456 is 46 in two digits; above the limit 35 it drops to one digit, 5, while at limit 50
    // it stays 46.
    assertEquals("1.23 5 5", sds(1.2346, 0.0456, 0.0456, 35));
    assertEquals("1.235 46 46", sds(1.2346, 0.0456, 0.0456, 50));
    // 678 to one digit is 700, so the value rounds to hundreds: 12300 7.
    assertEquals("12300 7 7", sds(12345, 678, 678, 50));
    // asymmetric: the larger sets the precision
    assertEquals("25.0 80 60", sds(25, 8, 6, 99));
    assertEquals("25 8 6", sds(25, 8, 6, 50));
    // the smaller rounds to 0: limits x-dxl, x+dxu
    assertEquals("10.0 50 0 10.0 15.0", sds(10, 5, 0.01, 50));
    // a zero uncertainty gives ""
    assertEquals("1.28 3 ", sds(1.28, 0.03, 0, 25));
    assertEquals("13.46  ", sds(13.4567, 0, 0, 50));
  }

  @Test
  public void findValueEntryForms() {
    FindValue fv = new FindValue();
    // symbol is the relation, s the value string, ds the uncertainty; units and ref hold optional
    // trailing parts.
    fv.findValueInEntry("BE2W=13.4 4", "BE2W");
    assertEquals("= 13.4 4", fv.symbol() + " " + fv.s() + " " + fv.ds());
    fv.findValueInEntry("BE2W<25", "BE2W");
    assertEquals("< 25 ", fv.symbol() + " " + fv.s() + " " + fv.ds());
    fv.findValueInEntry("T LT 1.2 PS", "T");
    assertEquals("LT 1.2 PS", fv.symbol() + " " + fv.s() + " " + fv.units());
    fv.findValueInEntry("BM1W AP 0.03", "BM1W");
    assertEquals("AP 0.03", fv.symbol() + " " + fv.s());
    fv.findValueInEntry("BM1W GT 1E-3", "BM1W");
    assertEquals("GT 1E-3", fv.symbol() + " " + fv.s());
    fv.findValueInEntry("BE2W=25 +8-6 (1990AB01)", "BE2W");
    assertEquals("25 +8-6 1990AB01", fv.s() + " " + fv.ds() + " " + fv.ref());
    // The uncertainty may sit in braces; txt keeps the entry up to it and drops the text after.
    fv.findValueInEntry("B(E2)|^=0.0933 {I15} FROM COULOMB EXCITATION", "B(E2)|^");
    assertTrue(fv.canGetV());
    assertEquals("0.0933 15", fv.s() + " " + fv.ds());
    assertEquals("B(E2)|^=0.0933 {I15}", fv.txt());
    fv.findValueInEntry("BE2W=LARGE", "BE2W");
    assertFalse(fv.canGetV());
    // An entry of another name yields no value.
    fv.findValueInEntry("XREF=AB", "BE2W");
    assertFalse(fv.canGetV());
  }

  @Test
  public void spinValue() {
    assertEquals(2, EnsdfUtil.spinValue("2+"), 0);
    assertEquals(1.5, EnsdfUtil.spinValue("(3/2-)"), 0);
    assertEquals(4, EnsdfUtil.spinValue("[4+]"), 0);
    // Empty, lists, ranges, letters and parenthesized lists each give −1.
    for (String j : new String[] {"", "2+,3+", "1:3", "J", "(2,3)"}) {
      assertEquals(j, -1, EnsdfUtil.spinValue(j), 0);
    }
  }

  @Test
  public void s2x() {
    // The uncertainty is in last digits: 17 on 6.8 is 1.7.
    assertArrayEquals(new double[] {6.8, 1.7, 1.7}, EnsdfUtil.s2x("6.8", "17"), 1e-12);
    assertArrayEquals(new double[] {25, 8, 6}, EnsdfUtil.s2x("25", "+8-6"), 1e-12);
    assertArrayEquals(new double[] {1.28e-4, 4e-6, 4e-6}, EnsdfUtil.s2x("1.28E-4", "4"), 1e-18);
    // A limit word gives zero uncertainties; a non-number gives null.
    assertArrayEquals(new double[] {0.12, 0, 0}, EnsdfUtil.s2x("0.12", "LT"), 0);
    assertNull(EnsdfUtil.s2x("STABLE", ""));
  }
}
