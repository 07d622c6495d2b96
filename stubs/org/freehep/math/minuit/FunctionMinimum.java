// Small stand-in for the FreeHEP Minuit class FunctionMinimum, written for this project.
package org.freehep.math.minuit;

import java.util.List;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.PowellOptimizer;

/**
 * The result of MnMigrad: fitted parameters with their errors, and the function value there.
 */
public class FunctionMinimum {
  /**
   * Unlike Minuit's FunctionMinimum, this stub has no isValid() or EDM, so every result is taken
   * as the minimum.
   */
  MnUserParameters upar;
  double fval;
  double[][] cov; // covariance of the parameters, zeros for fixed ones
  double[] step;  // a scale for each parameter, used when minimising again (MnMinos)

  FunctionMinimum(MnUserParameters upar, double fval, double[][] cov, double[] step) {
    this.upar = upar;
    this.fval = fval;
    this.cov = cov;
    this.step = step;
  }

  public MnUserParameters userParameters() {
    return upar;
  }

  public double fval() {
    return fval;
  }

  /**
   * Minimises fcn over the parameters that are not fixed, starting at p0; the search runs in
   * units of step, and is restarted twice because Powell's method may stop early in a long valley.
   */
  static double[] minimize(FCNBase fcn, double[] p0, double[] step, List<Boolean> fixed) {
    int m = 0;
    int[] free = new int[p0.length];
    for (int i = 0; i < p0.length; i++) {
      if (!fixed.get(i)) free[m++] = i;
    }
    if (m == 0) return p0.clone();
    final int nfree = m;
    MultivariateFunction f = u -> fcn.valueOf(point(p0, step, free, nfree, u));
    double[] u = new double[m];
    PowellOptimizer opt = new PowellOptimizer(1e-13, 1e-15, 1e-10, 1e-15);
    for (int k = 0; k < 3; k++) {
      u = opt.optimize(new MaxEval(1000000), new ObjectiveFunction(f), GoalType.MINIMIZE,
          new InitialGuess(u)).getPoint();
    }
    return point(p0, step, free, m, u);
  }

  private static double[] point(double[] p0, double[] step, int[] free, int m, double[] u) {
    double[] p = p0.clone();
    for (int k = 0; k < m; k++) p[free[k]] += step[free[k]] * u[k];
    return p;
  }
}
