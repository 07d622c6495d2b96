/*
 * Computes B(XL) in Weisskopf units for each multipolarity of each gamma of one level, builds a
 * text report and collects the entries to write for each gamma. calculate resets the shared
 * BXLCalculator, loads the level's branches, derives the photon branchings, then runs gammaReport
 * for each gamma. newEntries reflects only the most recent calculate call.
 */
package calc;

import ensdf.Level;
import ensdf.XDX2SDS;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Computes the B(XL)W of every gamma of a level with a BXLCalculator and turns the results into
 * report lines and new ENSDF continuation entries ("BE2W=13.4 6"), following the settings.
 */
public class BXLCalcWrap {
  private BXLCalculator calc;
  /**
   * Copied from Control when the object is built; later changes to Control do not reach this
   * instance, only the setters below do.
   */
  private boolean isPrintRULComparison = Control.isPrintRULComparison;
  private boolean isSuppressBXLWLimit = Control.isSuppressBXLWLimit;
  private boolean isSkipMultWithoutMR = Control.isSkipMultWithoutMR;
  private int adoptedErrorOption = Control.adoptedErrorOption;
  private Vector<Vector<String>> entries = new Vector<Vector<String>>();

  // recommended upper limits (W.u.) for A 6-44, 45-150, above 150 (0: none)
  private static final String[] RUL_EMS = {"E1", "E2", "E3", "E4", "M1", "M2", "M3", "M4", "M5"};
  /**
   * Rows are the three mass ranges and columns follow RUL_EMS; rulComparison overrides two cells.
   */
  private static final double[][] RUL = {{0.3, 100, 100, 100, 10, 3, 10, 0, 0},
      {0.01, 300, 100, 100, 3, 1, 10, 30, 0}, {0.01, 1000, 100, 0, 2, 1, 10, 10, 10}};

  public BXLCalcWrap(BXLCalculator calc) {
    this.calc = calc;
  }

  public void setIsPrintRULComparison(boolean b) { isPrintRULComparison = b; }
  public void setIsSuppressBXLWLimit(boolean b) { isSuppressBXLWLimit = b; }
  public void setIsSkipMultWithoutMR(boolean b) { isSkipMultWithoutMR = b; }
  public void setAdoptedErrorOption(int i) { adoptedErrorOption = i; }
  // the theoretical CC uncertainty is read from Control by BriccCalculator
  public void setTheoryDCC(double d) { Control.theoryDCC = d; }
  public void setTheoryDCCType(int i) { Control.theoryDCCType = i; }

  /** the report for the level, "" when nothing can be computed (no T1/2 or no gammas) */
  public String calculate(Level lev) {
    entries.clear();
    // Filled before the early return so newEntries(i) works for every gamma even when the report
    // is empty.
    for (int i = 0; i < lev.nGammas(); i++) entries.add(new Vector<String>());
    if (lev.nGammas() == 0 || lev.T12D() <= 0) return "";
    calc.reset();
    calc.setIsUseInputCC(Control.isUseInputCC);
    calc.addGammaBranches(lev);
    calc.calculateBranchingsFromRI();
    String s = "Level E=" + lev.ES() + "  J=" + lev.JPiS() + "  T1/2=" + lev.halflife() + "\n";
    for (int i = 0; i < lev.nGammas(); i++) s += gammaReport(i, calc.branchAt(i));
    return s;
  }

  /** new entries for gamma i of the level last calculated */
  public Vector<String> newEntries(int i) {
    return entries.get(i);
  }

  private String gammaReport(int i, GammaBranch gb) {
    String s = "  EG=" + gb.es + "  M=" + gb.mult + (gb.mrs.isEmpty() ? "" : "  MR=" + gb.mrs + " " + gb.dmrs)
        + "  CC=" + fmt(gb.cc, gb.dccu, gb.dccl) + "  BR(%)=" + fmt(gb.br, gb.dbru_ep, gb.dbrl_ep) + "\n";
    if (gb.EMs.length == 0 || gb.br <= 0 || gb.eg <= 0) {
      return s + "    skipped: no energy, multipolarity or branching\n";
    }
    // Two or more multipolarities without a usable MR (none, or one given as a limit), so each is
    // treated as pure.
    boolean noMR = gb.EMs.length > 1 && !gb.isMultMixed;
    if (noMR && isSkipMultWithoutMR) return s + "    skipped: mixed multipolarity without MR\n";
    if (noMR) s += "    no MR: each multipolarity as if pure, upper limits\n";
    // Sorted by the L digit; for a mixed line the lower order gets "L" (weight 1/(1+MR^2)) and the
    // higher gets "L+1".
    LinkedHashMap<String, String> map = BXLCalculator.sortEMs(gb.EMs, gb.isMultMixed);
    for (String EM : map.keySet()) {
      int L = EM.charAt(1) - '0';
      ResultOfUncertainties r = calc.calculateBXLW(gb, L, map.get(EM), EM);
      s += String.format("    B(%s)W: propagation=%s  extreme=%s  Monte-Carlo=%s\n", EM,
          fmt(r.normalError), fmt(r.extremeError), fmt(r.MCError));
      s += "      canUseNormalError=" + r.canUseNormalError + "\n";
      // calculateBXLW refills largeErrorMap on each call, so this lists only the inputs of this
      // multipolarity.
      for (String key : gb.largeErrorMap.keySet()) {
        XDX x = gb.largeErrorMap.get(key);
        s += String.format("      large uncertainty in %s: +%.1f%% -%.1f%%\n", key, x.dxu * 100, x.dxl * 100);
      }
      XDX a = adopted(r);
      // "<": upper limit, ">": lower limit, from MR missing or a T1/2 limit
      String lim = calc.t12Limit, op = "=", v;
      // Example: a = 13.4 +2.0 -1.5 with T1/2 given as GT gives op "<" and v = sig2(15.4) = "15".
      if (noMR || lim.matches("GT|GE")) op = "<";
      else if (lim.matches("LT|LE")) op = ">";
      if (op.equals("<")) v = sig2(a.x + a.dxu);
      else if (op.equals(">")) v = sig2(a.x - a.dxl);
      else if (!lim.isEmpty()) {
        op = " " + lim + " ";
        v = sig2(a.x);
      } else {
        XDX2SDS x2s = new XDX2SDS(a.x, a.dxu, a.dxl, Control.uncertaintyLimitBXL);
        if (x2s.isLimits()) {
          // the uncertainties are too unequal to be written: only a limit can be
          op = a.dxu > a.dxl ? ">" : "<";
          v = op.equals(">") ? x2s.sl() : x2s.su();
        } else {
          v = fmt(a);
        }
      }
      String e = "B" + EM + "W" + op + v;
      // Limits go only to the report when suppressed; "=" and AP/CA/SY entries are always stored.
      if (op.matches("[<>]") && isSuppressBXLWLimit) {
        s += "      limit not written: " + e + "\n";
      } else {
        entries.get(i).add(e);
        s += "      written: " + e + "\n";
      }
      if (isPrintRULComparison) s += rulComparison(EM, a, op);
    }
    return s;
  }

  /** the uncertainty chosen by adoptedErrorOption */
  private XDX adopted(ResultOfUncertainties r) {
    // Any option other than 1 to 3 uses propagation, or Monte-Carlo when some input's relative
    // uncertainty is above the propagation limit.
    switch (adoptedErrorOption) {
      case 1: return r.normalError;
      case 2: return r.extremeError;
      case 3: return r.MCError;
      default: return r.canUseNormalError ? r.normalError : r.MCError;
    }
  }

  /** a value exceeds its RUL when value minus its lower uncertainty is above it */
  private String rulComparison(String EM, XDX a, String op) {
    // k is -1 for a multipolarity outside RUL_EMS, which gives no RUL, as does an A below 6.
    int A = calc.A, k = java.util.Arrays.asList(RUL_EMS).indexOf(EM);
    double rul = (A < 6 || k < 0) ? 0 : RUL[A <= 44 ? 0 : A <= 150 ? 1 : 2][k];
    // Example: E1 at A=30 takes row 0 (0.3) but is lowered here to 0.1.
    if (k == 0 && A >= 21 && A <= 44) rul = 0.1;
    if (k == 3 && A >= 90 && A <= 150) rul = 30;
    if (rul == 0) return "      RUL: none for " + EM + " at A=" + A + "\n";
    // An upper limit has no lower bound, so it is never reported as exceeding the RUL.
    double low = op.equals("<") ? 0 : a.x - a.dxl;
    return "      RUL(" + EM + ")=" + rul + " W.u.: " + (low > rul ? "EXCEEDS RUL" : "below RUL") + "\n";
  }

  private static String fmt(XDX x) {
    return fmt(x.x, x.dxu, x.dxl);
  }

  private static String fmt(double x, double dxu, double dxl) {
    XDX2SDS v = new XDX2SDS(x, dxu, dxl, Control.uncertaintyLimitBXL);
    // When XDX2SDS gives limits, the numbers are shown raw with three and two significant digits.
    if (v.isLimits()) return String.format("%.3g +%.2g-%.2g", x, dxu, dxl);
    if (v.dsu().isEmpty()) return v.s();
    return v.s() + " " + (v.dsu().equals(v.dsl()) ? v.dsu() : "+" + v.dsu() + "-" + v.dsl());
  }

  private static String sig2(double x) {
    // Two significant digits in plain notation, e.g. 1234 gives "1200" and 0.01234 gives "0.012".
    return BigDecimal.valueOf(x).round(new MathContext(2)).stripTrailingZeros().toPlainString();
  }
}
