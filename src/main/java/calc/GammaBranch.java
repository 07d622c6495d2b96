package calc;

import java.util.LinkedHashMap;
import java.util.Vector;

import nds.ensdf.EnsdfUtil;

/**
 * One gamma of a level: the ENSDF strings it was made from, their numbers ({value, upper, lower}
 * uncertainties), its multipolarities and its photon branching with three uncertainties.
 */
public class GammaBranch {
  public String es, des, ris, dris, mult, mrs, dmrs, ccs, dccs;
  public double eg, degu, degl, ri, driu, dril, mr, dmru, dmrl, cc, dccu, dccl;
  public float ji = -1, jf = -1;          // spins of the initial and final levels

  public String[] EMs;                    // "M1+E2" -> {M1, E2}; "D", "Q" -> {}
  public boolean isMultMixed;             // two multipolarities and a usable MR

  public double br, dbru_ep, dbrl_ep, dbru_ex, dbrl_ex, dbru_mc, dbrl_mc;  // % of photons
  public LinkedHashMap<String, XDX> largeErrorMap = new LinkedHashMap<String, XDX>();

  GammaBranch(String es, String des, String ris, String dris, String mult, String mrs,
      String dmrs, String ccs, String dccs) {
    // The trimmed strings are kept for reports and BrIccS.
    this.es = es.trim();
    this.des = des.trim();
    this.ris = ris.trim();
    this.dris = dris.trim();
    this.mult = mult.trim();
    this.mrs = mrs.trim();
    this.dmrs = dmrs.trim();
    this.ccs = ccs.trim();
    this.dccs = dccs.trim();

    double[] x = values(es, des);
    eg = x[0]; degu = x[1]; degl = x[2];
    x = values(ris, dris);
    ri = x[0]; driu = x[1]; dril = x[2];
    x = values(ccs, dccs);
    cc = x[0]; dccu = x[1]; dccl = x[2];
    x = values(mrs, dmrs);
    // |MR| is used: only its square enters
    mr = Math.abs(x[0]);
    // Flipping a negative MR swaps its uncertainties: MR=-0.5 +0.1-0.2 becomes 0.5 +0.2-0.1.
    dmru = x[0] < 0 ? x[2] : x[1];
    dmrl = x[0] < 0 ? x[1] : x[2];

    Vector<String> v = new Vector<String>();
    // Brackets and parentheses are dropped and the text is split at + and ,: "[M1+E2]" gives {M1,
    // E2}. Anything that is not E or M with a digit is left out.
    for (String s : this.mult.replaceAll("[\\[\\]()]", "").split("[+,]")) {
      if (s.trim().matches("[EM][1-9]")) v.add(s.trim());
    }
    EMs = v.toArray(new String[0]);
    // an MR given as a limit does not fix the mixing
    isMultMixed = EMs.length == 2 && EnsdfUtil.s2x(mrs, "") != null && !isLimit(dmrs);
  }

  /** {x, dxu, dxl} of ENSDF strings ({0,0,0} when not a number), symmetrized if asked. */
  static double[] values(String s, String ds) {
    double[] x = EnsdfUtil.s2x(s, ds);
    if (x == null) return new double[] {0, 0, 0};
    // The mean of both uncertainties is used on both sides.
    if (Control.isUseSymmetrized) x[1] = x[2] = (x[1] + x[2]) / 2;
    return x;
  }

  static boolean isLimit(String ds) {
    return ds.trim().matches("LT|GT|LE|GE");
  }
}
