package calc;

import nds.ensdf.EnsdfUtil;

/**
 * Puts on a branch the conversion coefficient from BrIccS (BriccsWrap), with the theoretical
 * uncertainty Control.theoryDCC (relative) added in quadrature (theoryDCCType 0) or linearly (1).
 * The branch keeps its CC when BrIccS gives none.
 */
public class BriccCalculator {
  public BriccCalculator(GammaBranch gb, int Z) {
    String[] s = BriccsWrap.getICCS(Z, gb.es, gb.des, gb.mult, gb.mrs, gb.dmrs);
    double[] x = EnsdfUtil.s2x(s[0], s[1]);
    // With no parsable coefficient the branch keeps its CC.
    if (x == null) return;
    // The theoretical part scales with CC: 0.014 of CC 0.5 is 0.007.
    double dt = Control.theoryDCC * x[0];
    for (int i = 1; i < 3; i++) {
      // x[1] and x[2] are the upper and lower uncertainties.
      x[i] = Control.theoryDCCType == 1 ? x[i] + dt : Math.sqrt(x[i] * x[i] + dt * dt);
    }
    gb.cc = x[0];
    gb.dccu = x[1];
    gb.dccl = x[2];
  }
}
