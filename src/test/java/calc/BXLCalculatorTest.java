/*
 * Tests BXLBase constants and BXLCalculator on the first dataset of the sample file. The cases
 * cover branching ratios with propagated, extreme and Monte-Carlo uncertainties, B(XL)W from T1/2
 * and back to T1/2 and MR, asymmetric uncertainties and multipolarity parsing. adopted and calc
 * are helpers also used by BXLCalcWrapTest; calc adds a level's gammas and then computes
 * branchings from RI.
 */
package calc;

import static org.junit.Assert.*;

import ensdf.ENSDF;
import ensdf.Level;

import java.io.File;
import java.util.LinkedHashMap;

import nds.ensdf.MassChain;

import org.junit.Test;

public class BXLCalculatorTest {
  /**
   * The path is relative to the working directory, so the tests must run from the project root.
   */
  static ENSDF adopted() throws Exception {
    MassChain m = new MassChain();
    m.load(new File("src/test/resources/sample.ens"));
    return m.getENSDF(0);
  }

  static BXLCalculator calc(Level lev) {
    BXLCalculator c = new BXLCalculator();
    // Branchings are computed from the RI of branches already added, so adding comes first.
    c.addGammaBranches(lev);
    c.calculateBranchingsFromRI();
    return c;
  }

  @Test
  public void constants() {
    BXLBase b = new BXLBase();
    // Expected constants for L = 1 to 4, each checked to 1% for single-particle values and to a
    // fixed margin for Weisskopf values.
    double[] be = {1.59e15, 1.223e9, 5.71e2, 1.69e-4}, bm = {1.76e13, 1.35e7, 6.31, 1.87e-6};
    double[] we = {0.0645, 0.0594, 0.0594, 0.0629}, wm = {1.790, 1.650, 1.650, 1.746};
    for (int L = 1; L <= 4; L++) {
      assertEquals(be[L - 1], b.getConstantBESP(L), 0.01 * be[L - 1]);
      assertEquals(bm[L - 1], b.getConstantBMSP(L), 0.01 * bm[L - 1]);
      assertEquals(we[L - 1], b.getConstantBELW(L), 0.001);
      assertEquals(wm[L - 1], b.getConstantBMLW(L), 0.002);
    }
    for (int L = 1; L <= 7; L++) {
      // For L up to 7 the M to E single-particle ratio must equal the same squared constant, the
      // Weisskopf ratio 40/1.44, and each higher E multipole must be over 1000 times smaller.
      assertEquals(Math.pow(197.327 / 2 / 938.272, 2), b.getConstantBMSP(L) / b.getConstantBESP(L), 1e-9);
      assertEquals(40 / 1.44, b.getConstantBMLW(L) / b.getConstantBELW(L), 1e-9);
      if (L > 1) assertTrue(b.getConstantBESP(L) < 1e-3 * b.getConstantBESP(L - 1));
    }
  }

  @Test
  public void level1332() throws Exception {
    Level lev = adopted().levelAt(1);
    BXLCalculator c = calc(lev);
    GammaBranch gb = c.branchAt(0);
    // A lone gamma has branching 100 over 1.000128, i.e. 1 plus its conversion coefficient.
    assertEquals(100 / 1.000128, gb.br, 1e-6);
    ResultOfUncertainties r = c.calculateBXLW(gb, 2, "L", "E2");
    assertEquals(13.4, r.normalError.x, 0.05);
    assertEquals(0.56, r.normalError.dxu, 0.02);
    assertEquals(r.normalError.dxu, r.normalError.dxl, 1e-3);
    assertTrue(r.canUseNormalError);
    assertTrue(gb.largeErrorMap.isEmpty());
    // The Monte-Carlo value must agree with the propagated one within one propagated uncertainty.
    assertEquals(r.normalError.x, r.MCError.x, r.normalError.dxu);
    assertEquals(0.56, r.MCError.dxu, 0.06);
    assertEquals(0.56, r.MCError.dxl, 0.06);

    // the same limit as the T1/2 (4.2%) is exceeded at 3%
    c.setErrorPropationLimit(0.03f);
    r = c.calculateBXLW(gb, 2, "L", "E2");
    assertFalse(r.canUseNormalError);
    // largeErrorMap stores the relative uncertainty: 0.03 ps on 0.72 ps is 0.0417, above the 0.03
    // limit.
    assertEquals(0.03 / 0.72, gb.largeErrorMap.get("T1/2").dxu, 1e-6);

    // back: T1/2 from B(E2)up = 0.0933 15 e2b2 (0+ -> 2+)
    r = c.calculateT12FromBXLUP_standalone("0.0933", "15", lev, lev.gammaAt(0), 2, "L", "E");
    assertEquals(0.72e-12, r.normalError.x, 0.01e-12);
    // The relative uncertainty carries over: 15 on 0.0933 is 15/933 of 0.72 ps.
    assertEquals(0.72e-12 * 15 / 933, r.normalError.dxl, 0.1e-14);
    r = c.calculateT12FromBXLW("13.43", "", c.branchAt(0), 2, "L", "E2");
    // Going back from B(E2)W = 13.43 gives the same 0.72 ps.
    assertEquals(0.72e-12, r.normalError.x, 0.005e-12);
  }

  @Test
  public void level2158() throws Exception {
    BXLCalculator c = calc(adopted().levelAt(2));
    GammaBranch g1 = c.branchAt(0), g2 = c.branchAt(1);
    // Intensities weighted by 1 plus conversion: 100 × 1.00039 + 54 = 154.039; each branching is
    // its share in percent, about 64.9 and 35.1.
    double s = 100 * 1.00039 + 54;
    assertEquals(10000 / s, g1.br, 1e-6);
    assertEquals(5400 / s, g2.br, 1e-6);
    // propagation: dbr1 = sqrt((54*7)^2 + (100*4)^2)/s^2 (CC negligible)
    assertEquals(100 * Math.hypot(54 * 7, 100 * 4) / (s * s), g1.dbru_ep, 0.002);
    assertEquals(g2.dbru_ep, g1.dbru_ep, 0.01);
    // extreme corners
    assertEquals(10700 / (107 * 1.00037 + 50) - g1.br, g1.dbru_ex, 1e-6);
    assertEquals(g1.br - 9300 / (93 * 1.00041 + 58), g1.dbrl_ex, 1e-6);
    // The Monte-Carlo spread must match propagation within 0.25 percentage points.
    assertEquals(g1.dbru_ep, g1.dbru_mc, 0.25);
    assertEquals(g1.dbrl_ep, g1.dbrl_mc, 0.25);

    assertTrue(g1.isMultMixed);
    // f is ln 2 times the branching fraction over T1/2 = 0.59 ps over 1 + MR² = 2.44; the E2 part
    // multiplies by MR² = 1.44, and 0.8261 enters with power 2L+1.
    double f = Math.log(2) * g1.br / 100 / 0.59e-12 / 2.44;
    ResultOfUncertainties m1 = c.calculateBXLW(g1, 1, "L", "M1");
    assertEquals(f / (1.7584e13 * Math.pow(0.8261, 3) * 1.7905), m1.normalError.x, 1e-4);
    ResultOfUncertainties e2 = c.calculateBXLW(g1, 2, "L+1", "E2");
    assertEquals(f * 1.44 / (1.2252e9 * Math.pow(0.8261, 5) * 0.059404 * Math.pow(60, 4 / 3.)),
        e2.normalError.x, 0.1);
    // The MR uncertainty is large enough to exceed the propagation limit, so MR appears in
    // largeErrorMap.
    assertFalse(e2.canUseNormalError);
    assertTrue(g1.largeErrorMap.containsKey("MR"));

    // |MR| back from either part
    String bs = String.valueOf(e2.normalError.x);
    // Either part's B(XL)W alone gives back |MR| = 1.2.
    assertEquals(1.2, c.calculateMRFromBXLW(bs, "", g1, 2, "L+1", "E2").normalError.x, 1e-4);
    bs = String.valueOf(m1.normalError.x);
    assertEquals(1.2, c.calculateMRFromBXLW(bs, "", g1, 1, "L", "M1").normalError.x, 1e-4);
  }

  @Test
  public void asymmetricPropagationAndExtremes() throws Exception {
    // T1/2 = 3.5 +9-6 ps: B ~ 1/T1/2
    BXLCalculator c = calc(adopted().levelAt(4));
    ResultOfUncertainties r = c.calculateBXLW(c.branchAt(0), 2, "L", "E2");
    double b = r.normalError.x;
    // B goes as 1/T1/2, so B's upper uncertainty comes from T1/2's lower one: 0.6/3.5 of B; the
    // extremes use T1/2 = 2.9 and 4.4 ps.
    assertEquals(b * 0.6 / 3.5, r.normalError.dxu, 0.01 * b);
    assertEquals(b * 0.9 / 3.5, r.normalError.dxl, 0.01 * b);
    assertEquals(b * 3.5 / 2.9 - b, r.extremeError.dxu, 0.005 * b);
    assertEquals(b - b * 3.5 / 4.4, r.extremeError.dxl, 0.005 * b);

    // extremes of MR = 0.05 10 are cut at 0
    c.reset();
    c.setMass(60);
    c.setT12(1e-12, 0);
    c.addGammaBranch("1000", "", "", "", "M1+E2", "0.05", "10", "", "");
    c.calculateBranchingsFromRI();
    GammaBranch gb = c.branchAt(0);
    r = c.calculateBXLW(gb, 2, "L+1", "E2");
    // With MR = 0.05 ± 0.10 the range runs from −0.05 to 0.15; the cut at 0 lets the E2 part fall
    // to 0, so its lower extreme equals the value, and the upper uses MR = 0.15.
    assertEquals(r.normalError.x, r.extremeError.dxl, 1e-12);
    assertEquals(c.BXLW_base(1000, 1e-12, 100, 0.15, 2, "L+1", "E2") - r.normalError.x,
        r.extremeError.dxu, 1e-9);
  }

  @Test
  public void sortEMs() {
    BXLCalculator c = new BXLCalculator();
    c.addGammaBranch("100", "1", "10", "1", "E2", "", "", "", "");
    c.addGammaBranch("100", "1", "10", "1", "E2+M1", "-0.3", "1", "", "");
    c.addGammaBranch("100", "1", "10", "1", "[M1,E2]", "", "", "", "");
    c.addGammaBranch("100", "1", "10", "1", "D", "", "", "", "");
    c.addGammaBranch("100", "1", "10", "1", "M1+E2", "0.3", "LT", "", "");
    LinkedHashMap<String, String> m = BXLCalculator.sortEMs(c.branchAt(0).EMs, false);
    // Multipolarities are mapped to L or L+1: bracketed [M1,E2] is not mixed, so both get L; D
    // gives no multipolarity, and an MR given only as a limit does not make the gamma mixed.
    assertEquals("{E2=L}", m.toString());
    GammaBranch gb = c.branchAt(1);
    assertTrue(gb.isMultMixed);
    assertEquals(0.3, gb.mr, 1e-9);
    assertEquals("{M1=L, E2=L+1}", BXLCalculator.sortEMs(gb.EMs, gb.isMultMixed).toString());
    gb = c.branchAt(2);
    assertFalse(gb.isMultMixed);
    assertEquals("{M1=L, E2=L}", BXLCalculator.sortEMs(gb.EMs, gb.isMultMixed).toString());
    assertEquals(0, c.branchAt(3).EMs.length);
    assertFalse(c.branchAt(4).isMultMixed);
  }
}
