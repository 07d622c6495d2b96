// Small stand-in for the FreeHEP Minuit class MnMinos, written for this project.
package org.freehep.math.minuit;

import java.util.ArrayList;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.solvers.BrentSolver;

/**
 * MINOS errors: where the function, minimised over the other parameters, rises by 1 above the
 * minimum.
 */
public class MnMinos {
  private FCNBase fcn;
  private FunctionMinimum min;

  public MnMinos(FCNBase fcn, FunctionMinimum min) {
    this.fcn = fcn;
    this.min = min;
  }

  public MinosError minos(int i) {
    return new MinosError(-crossing(i, -1), crossing(i, 1));
  }

  // the distance from the minimum along parameter i (dir -1 or 1) where the profile rises by 1;
  // the search starts at the parabolic error and doubles it until the crossing is bracketed
  private double crossing(int i, int dir) {
    double e = min.upar.error(i);
    if (e <= 0) return 0;
    UnivariateFunction g = t -> profile(i, dir * t) - min.fval - 1;
    double t = e;
    for (int k = 0; k < 30 && g.value(t) < 0; k++) t *= 2;
    return new BrentSolver(1e-9 * e).solve(1000, g, 0, t);
  }

  // fcn with parameter i moved by d from the minimum, minimised over the other free parameters,
  // which start where the covariance puts them
  private double profile(int i, double d) {
    int n = min.cov.length;
    double[] p = new double[n];
    for (int j = 0; j < n; j++) p[j] = min.upar.value(j) + min.cov[j][i] / min.cov[i][i] * d;
    ArrayList<Boolean> fixed = new ArrayList<Boolean>(min.upar.fixed);
    fixed.set(i, true);
    return fcn.valueOf(FunctionMinimum.minimize(fcn, p, min.step, fixed));
  }
}
