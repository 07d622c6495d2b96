package calc;

import calc.MCErrorPropagation.FunctionMD;

import ensdf.Gamma;
import ensdf.Level;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Vector;

import nds.ensdf.EnsdfUtil;

/**
 * B(XL) in Weisskopf units of the gammas of one level from its T1/2 and the photon branchings, and
 * the reverse (T1/2 or |MR| from a B(XL)), each with three uncertainties: first-order propagation
 * (derivatives times each input's upper or lower uncertainty), extreme values (the function at the
 * ends of the inputs' ranges) and Monte-Carlo.
 */
public class BXLCalculator extends BXLBase {
  /**
   * Upper bound of a range with no real limit.
   */
  static final double INF = Double.MAX_VALUE;

  int A = 0, Z = -1;
  double t = -1, dtu, dtl;   // T1/2 of the level, s
  String t12Limit = "";      // LT, GT, LE, GE, AP, CA or SY given for T1/2
  private boolean isUseInputCC = Control.isUseInputCC;
  private float errorLimit = Control.errorPropagationLimit;
  private MCErrorPropagation mcep = new MCErrorPropagation(Control.NPSample);
  private Vector<GammaBranch> branches = new Vector<GammaBranch>();

  public void reset() {
    branches.clear();
    t = -1;
    dtu = dtl = 0;
    t12Limit = "";
  }

  /** A, Z, T1/2 and spins from the level, and a branch for each of its gammas */
  public void addGammaBranches(Level lev) {
    A = lev.ensdf().nucleus().A();
    Z = lev.ensdf().nucleus().Z();
    t = lev.T12D();
    dtu = lev.DT12UD();
    dtl = lev.DT12LD();
    // The symmetrized T1/2 uncertainty is the mean of the upper and lower ones.
    if (Control.isUseSymmetrized) dtu = dtl = (dtu + dtl) / 2;
    String dts = lev.DT12S().trim();
    // Only these flags are kept; any other text in DT12S is dropped.
    t12Limit = dts.matches("LT|GT|LE|GE|AP|CA|SY") ? dts : "";
    float ji = EnsdfUtil.spinValue(lev.JPiS());
    for (Gamma g : lev.GammasV()) {
      addGammaBranch(g.ES(), g.DES(), g.RIS(), g.DRIS(), g.MS(), g.MRS(), g.DMRS(), g.CCS(), g.DCCS());
      GammaBranch gb = branches.lastElement();
      gb.ji = ji;
      // Without a final level jf stays -1.
      if (g.FLI() >= 0) gb.jf = EnsdfUtil.spinValue(lev.ensdf().levelAt(g.FLI()).JPiS());
      // The constructor writes the BrIccS coefficient into gb, replacing the input CC unless
      // BrIccS gives none.
      if (!isUseInputCC) new BriccCalculator(gb, Z);
    }
  }

  public void addGammaBranch(String eg, String deg, String ri, String dri, String mult, String mr,
      String dmr, String cc, String dcc) {
    branches.add(new GammaBranch(eg, deg, ri, dri, mult, mr, dmr, cc, dcc));
  }

  public void setT12(double t, double dt) {
    this.t = t;
    dtu = dtl = dt;
  }

  public void setMass(int A) { this.A = A; }
  public void setNumberOfSample(int n) { mcep = new MCErrorPropagation(n); }
  public void setIsUseInputCC(boolean b) { isUseInputCC = b; }
  public void setErrorPropationLimit(float f) { errorLimit = f; }
  public Vector<GammaBranch> branchsV() { return branches; }
  public GammaBranch branchAt(int i) { return branches.get(i); }

  /** br = 100*RI/sum(RI*(1+CC)) of each gamma, with its uncertainties from those of all RI and CC */
  public void calculateBranchingsFromRI() {
    int n = branches.size();
    String[] names = new String[2 * n];
    double[][] p = new double[2 * n][];
    double sum = 0;
    for (GammaBranch gb : branches) sum += gb.ri;
    for (int j = 0; j < n; j++) {
      GammaBranch gb = branches.get(j);
      // a single gamma without RI has all the photons
      double ri = (sum == 0 && n == 1) ? 1 : gb.ri;
      names[j] = "RI" + j;
      names[n + j] = "CC" + j;
      // RI and CC may range down to 0, unlike the B(XL) inputs, which stay above a thousandth of
      // their value.
      p[j] = in(ri, gb.driu, gb.dril, 0, INF);
      p[n + j] = in(gb.cc, gb.dccu, gb.dccl, 0, INF);
    }
    for (int i = 0; i < n; i++) {
      final int k = i;
      // One function per gamma; k is the final copy of i that the lambda needs.
      ResultOfUncertainties r = errors(null, names, p, x -> {
        double s = 0;
        for (int j = 0; j < n; j++) s += x[j] * (1 + x[n + j]);
        return s > 0 ? 100 * x[k] / s : 0;
      });
      GammaBranch gb = branches.get(i);
      gb.br = r.normalError.x;
      gb.dbru_ep = r.normalError.dxu;
      gb.dbrl_ep = r.normalError.dxl;
      gb.dbru_ex = r.extremeError.dxu;
      gb.dbrl_ex = r.extremeError.dxl;
      gb.dbru_mc = r.MCError.dxu;
      gb.dbrl_mc = r.MCError.dxl;
    }
  }

  /** EM -> "L" or "L+1": for a mixed line the lower order is "L"; otherwise each is "L" (pure) */
  public static LinkedHashMap<String, String> sortEMs(String[] EMs, boolean isMultMixed) {
    String[] s = EMs.clone();
    // Sorted by the order digit only; the sort is stable, so "M1+E2" and "E2+M1" both give M1
    // first.
    Arrays.sort(s, Comparator.comparing((String e) -> e.charAt(1)));
    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    // For a mixed line the lowest order gets "L" and the other "L+1".
    for (int i = 0; i < s.length; i++) map.put(s[i], isMultMixed && i > 0 ? "L+1" : "L");
    return map;
  }

  /** B(XL) in W.u. from E (keV), T1/2 (s), br (%) and MR */
  public double BXLW_base(double eg, double t, double br, double mr, int L, String Loption,
      String EM) {
    double f = 1;
    // Share of the photons: 1/(1+MR^2) for the lower order, MR^2/(1+MR^2) for the higher; MR=1
    // gives 0.5 each. Any other option keeps 1.
    if (Loption.equals("L")) f = 1 / (1 + mr * mr);
    else if (Loption.equals("L+1")) f = mr * mr / (1 + mr * mr);
    double c = EM.startsWith("M") ? getConstantBMSP(L) : getConstantBESP(L);
    // ln2/T1/2 is the total rate; times br/100 and the share it is the partial rate. eg/1000 turns
    // keV into MeV.
    return Math.log(2) * br / 100 * f / (t * c * Math.pow(eg / 1000, 2 * L + 1) * weisskopf(L, EM));
  }

  /** one Weisskopf unit for mass A: e2 fm^2L for EL, muN2 fm^(2L-2) for ML */
  double weisskopf(int L, String EM) {
    if (EM.startsWith("M")) return getConstantBMLW(L) * Math.pow(A, (2 * L - 2) / 3.0);
    return getConstantBELW(L) * Math.pow(A, 2 * L / 3.0);
  }

  /** B(XL)W of one multipolarity of a branch, from the level's T1/2 */
  ResultOfUncertainties calculateBXLW(GammaBranch gb, int L, String Loption, String EM) {
    String[] names = {"EG", "T1/2", "BR", "MR"};
    // The lower bounds keep EG, T1/2 and BR above zero in sampling; BR has no uncertainty here
    // because errors() puts it in for each method.
    double[][] p = {in(gb.eg, gb.degu, gb.degl, gb.eg / 1000, INF), in(t, dtu, dtl, t / 1000, INF),
        in(gb.br, 0, 0, gb.br / 1000, 100), mr(gb)};
    return errors(gb, names, p, x -> BXLW_base(x[0], x[1], x[2], x[3], L, Loption, EM));
  }

  public ResultOfUncertainties calculateT12FromBXLW(String bxls, String dbxls, GammaBranch gb, int L,
      String Loption, String EM) {
    return fromB(false, "W", bxls, dbxls, gb, L, Loption, EM);
  }

  public ResultOfUncertainties calculateT12FromBXLUP(String bxls, String dbxls, GammaBranch gb,
      int L, String Loption, String EM) {
    return fromB(false, "UP", bxls, dbxls, gb, L, Loption, EM);
  }

  public ResultOfUncertainties calculateT12FromBXLDOWN(String bxls, String dbxls, GammaBranch gb,
      int L, String Loption, String EM) {
    return fromB(false, "DWN", bxls, dbxls, gb, L, Loption, EM);
  }

  public ResultOfUncertainties calculateMRFromBXLW(String bxls, String dbxls, GammaBranch gb, int L,
      String Loption, String EM) {
    return fromB(true, "W", bxls, dbxls, gb, L, Loption, EM);
  }

  public ResultOfUncertainties calculateMRFromBXLUP(String bxls, String dbxls, GammaBranch gb,
      int L, String Loption, String EM) {
    return fromB(true, "UP", bxls, dbxls, gb, L, Loption, EM);
  }

  public ResultOfUncertainties calculateMRFromBXLDOWN(String bxls, String dbxls, GammaBranch gb,
      int L, String Loption, String EM) {
    return fromB(true, "DWN", bxls, dbxls, gb, L, Loption, EM);
  }

  public ResultOfUncertainties calculateT12FromBXLUP_standalone(String bxls, String dbxls,
      Level level, Gamma gamma, int L, String Loption, String type) {
    return standalone(false, bxls, dbxls, level, gamma, L, Loption, type);
  }

  public ResultOfUncertainties calculateMRFromBXLUP_standalone(String bxls, String dbxls,
      Level level, Gamma gamma, int L, String Loption, String type) {
    return standalone(true, bxls, dbxls, level, gamma, L, Loption, type);
  }

  private ResultOfUncertainties standalone(boolean isMR, String bxls, String dbxls, Level level,
      Gamma gamma, int L, String Loption, String type) {
    reset();
    addGammaBranches(level);
    calculateBranchingsFromRI();
    GammaBranch gb = branchAt(level.GammasV().indexOf(gamma));
    return fromB(isMR, "UP", bxls, dbxls, gb, L, Loption, type + L);
  }

  /**
   * T1/2 (s) or |MR| from a B(XL) of kind "W" (W.u.), "UP" or "DWN" (e2b^L for EL, muN2b^(L-1) for
   * ML; B(down) = B(up)*(2Jf+1)/(2Ji+1)).
   */
  private ResultOfUncertainties fromB(boolean isMR, String kind, String bxls, String dbxls,
      GammaBranch gb, int L, String Loption, String EM) {
    double[] b = GammaBranch.values(bxls, dbxls);
    double k = 1;  // input unit -> W.u.
    // 1 b = 100 fm^2, so e2b^L = 100^L e2fm^2L and muN2b^(L-1) = 100^(L-1) muN2fm^(2L-2).
    if (!kind.equals("W")) k = Math.pow(100, EM.startsWith("M") ? L - 1 : L) / weisskopf(L, EM);
    // ji and jf are floats, so the spin ratio is not truncated.
    if (kind.equals("UP")) k *= (2 * gb.jf + 1) / (2 * gb.ji + 1);
    final double kw = k;
    String[] names = {"EG", "BR", "B(" + EM + ")" + kind, isMR ? "T1/2" : "MR"};
    double[][] p = {in(gb.eg, gb.degu, gb.degl, gb.eg / 1000, INF),
        in(gb.br, 0, 0, gb.br / 1000, 100), in(b[0], b[1], b[2], b[0] / 1000, INF),
        isMR ? in(t, dtu, dtl, t / 1000, INF) : mr(gb)};
    // B(XL)W goes as 1/T1/2, so T1/2 is the B(XL)W at T1/2 = 1 s divided by the given one.
    if (!isMR) return errors(gb, names, p, x -> BXLW_base(x[0], 1, x[1], x[3], L, Loption, EM) / (kw * x[2]));
    return errors(gb, names, p, x -> {
      // fraction of the photons in this multipolarity; |MR| capped at 1000
      double q = kw * x[2] / BXLW_base(x[0], x[3], x[1], 0, L, "L", EM);
      // From q = MR^2/(1+MR^2): MR = sqrt(q/(1-q)); q=0.5 gives 1, and q of 1 or more gives the
      // cap.
      if (Loption.equals("L+1")) return q >= 1 ? 1000 : Math.min(1000, Math.sqrt(q / (1 - q)));
      // From q = 1/(1+MR^2): MR = sqrt(1/q-1); q above 1 gives 0.
      return Math.min(1000, Math.sqrt(Math.max(0, 1 / q - 1)));
    });
  }

  private static double[] mr(GammaBranch gb) {
    // An unmixed line has MR fixed at 0 with an empty range.
    return gb.isMultMixed ? in(gb.mr, gb.dmru, gb.dmrl, 0, INF) : in(0, 0, 0, 0, 0);
  }

  /** {value, upper, lower, lowest, highest}: the range is also cut to 5 uncertainties */
  private static double[] in(double v, double du, double dl, double lo, double hi) {
    return new double[] {v, du, dl, lo, hi};
  }

  /**
   * The three estimates; a branch's BR takes the uncertainty of the same method. With a branch,
   * its largeErrorMap gets the inputs whose relative uncertainty is above the limit.
   */
  private ResultOfUncertainties errors(GammaBranch gb, String[] names, double[][] p, FunctionMD f) {
    ResultOfUncertainties r = new ResultOfUncertainties();
    // BR is swapped only when there is a branch and an input named BR.
    int ib = gb == null ? -1 : Arrays.asList(names).indexOf("BR");
    if (gb != null) gb.largeErrorMap.clear();
    double[][] brs = gb == null ? null
        : new double[][] {{gb.dbru_ep, gb.dbrl_ep}, {gb.dbru_ex, gb.dbrl_ex}, {gb.dbru_mc, gb.dbrl_mc}};
    XDX[] e = new XDX[3];
    for (int m = 0; m < 3; m++) {
      if (ib >= 0) {
        // p is changed in place, so after the loop BR holds the Monte-Carlo uncertainties.
        p[ib][1] = brs[m][0];
        p[ib][2] = brs[m][1];
      }
      if (m == 0) {
        for (int i = 0; i < p.length; i++) {
          double v = Math.abs(p[i][0]);
          // Checked once: inputs of value 0 are skipped, and one relative uncertainty above
          // errorLimit rules propagation out.
          if (v == 0 || Math.max(p[i][1], p[i][2]) / v <= errorLimit) continue;
          r.canUseNormalError = false;
          if (gb != null) gb.largeErrorMap.put(names[i], new XDX(p[i][0], p[i][1] / v, p[i][2] / v));
        }
      }
      e[m] = estimate(m, names, p, f);
    }
    r.normalError = e[0];
    r.extremeError = e[1];
    r.MCError = e[2];
    return r;
  }

  /** method 0: propagation, 1: extreme values, 2: Monte-Carlo */
  private XDX estimate(int method, String[] names, double[][] p, FunctionMD f) {
    int n = p.length;
    double[] v = new double[n], min = new double[n], max = new double[n];
    for (int i = 0; i < n; i++) {
      v[i] = p[i][0];
      // The given bounds, cut to 5 uncertainties on each side; used by the Monte-Carlo and the
      // extremes.
      min[i] = Math.max(p[i][3], v[i] - 5 * p[i][2]);
      max[i] = Math.min(p[i][4], v[i] + 5 * p[i][1]);
    }
    if (method == 2) {
      mcep.reset();
      for (int i = 0; i < n; i++) mcep.addParam(names[i], v[i], p[i][1], p[i][2], min[i], max[i]);
      mcep.setFunction(f);
      mcep.doWork();
      MCErrorPropagation.Param r = mcep.getResult();
      return new XDX(r.v, r.dvu, r.dvl);
    }
    double f0 = f.value(v), su = 0, sl = 0;
    double[] hi = v.clone(), lo = v.clone();
    for (int i = 0; i < n; i++) {
      // Central difference with a step of 1e-4 of the larger uncertainty; an input without
      // uncertainty adds nothing and stays at its value in the extremes.
      double du = p[i][1], dl = p[i][2], h = 1e-4 * Math.max(du, dl);
      if (h == 0) continue;
      // first order: the derivative times the upper or lower uncertainty, on the side it moves f
      double g = (at(f, v, i, v[i] + h) - at(f, v, i, v[i] - h)) / (2 * h);
      // When f rises with the input, its upper uncertainty moves f up; when f falls, the lower one
      // does.
      su += Math.pow(g * (g > 0 ? du : dl), 2);
      sl += Math.pow(g * (g > 0 ? dl : du), 2);
      // extremes: each input at the end of its range that raises (lowers) f
      double a = Math.min(v[i] + du, max[i]), b = Math.max(v[i] - dl, min[i]);
      hi[i] = g >= 0 ? a : b;
      lo[i] = g >= 0 ? b : a;
    }
    if (method == 0) return new XDX(f0, Math.sqrt(su), Math.sqrt(sl));
    return new XDX(f0, f.value(hi) - f0, f0 - f.value(lo));
  }

  private static double at(FunctionMD f, double[] v, int i, double x) {
    // A copy, so v is the same for every call.
    double[] w = v.clone();
    w[i] = x;
    return f.value(w);
  }
}
