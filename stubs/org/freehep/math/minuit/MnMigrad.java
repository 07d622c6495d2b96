// Small stand-in for the FreeHEP Minuit class MnMigrad, written for this project.
package org.freehep.math.minuit;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Minimises with commons-math's Powell method (no derivatives), then takes the errors from the
 * curvature at the minimum: covariance = 2*H^-1, as for a chi-square.
 */
public class MnMigrad {
  private FCNBase fcn;
  private MnUserParameters upar;

  public MnMigrad(FCNBase fcn, MnUserParameters upar) {
    this.fcn = fcn;
    this.upar = upar;
  }

  /** no derivatives are used here */
  public void setUseAnalyticalDerivatives(boolean b) {}

  /**
   * Unlike Minuit's MIGRAD, a variable-metric method that uses gradients, this stub searches
   * without derivatives.
   */
  public FunctionMinimum minimize() {
    int n = upar.values.size();
    double[] p = new double[n], step = new double[n];
    for (int i = 0; i < n; i++) {
      p[i] = upar.value(i);
      step[i] = upar.error(i);
      // a zero step (e.g. 1% of a zero start) gets 10% of the value, or 0.1
      if (step[i] <= 0) step[i] = p[i] != 0 ? Math.abs(0.1 * p[i]) : 0.1;
    }
    p = FunctionMinimum.minimize(fcn, p, step, upar.fixed);
    double fval = fcn.valueOf(p);
    double[][] cov = covariance(p, fval, step);
    MnUserParameters fitted = new MnUserParameters();
    for (int i = 0; i < n; i++) {
      fitted.add(upar.names.get(i), p[i], Math.sqrt(Math.max(cov[i][i], 0)));
      fitted.fixed.set(i, upar.fixed.get(i));
      // later minimisations (MnMinos) run in units of the fitted errors
      if (fitted.error(i) > 0) step[i] = fitted.error(i);
    }
    return new FunctionMinimum(fitted, fval, cov, step);
  }

  // 2*H^-1 over the free parameters (zeros for fixed ones), H from central differences with a
  // step of a tenth of the error that a first guess of the curvature gives
  private double[][] covariance(double[] p, double f0, double[] step) {
    int n = p.length;
    double[] h = new double[n];
    int[] free = new int[n];
    int m = 0;
    for (int i = 0; i < n; i++) {
      if (upar.fixed.get(i)) continue;
      free[m++] = i;
      h[i] = step[i];
      for (int k = 0; k < 2; k++) {
        double d2 = d2(p, f0, i, h[i]);
        if (d2 > 0) h[i] = 0.1 * Math.sqrt(2 / d2);
      }
    }
    double[][] H = new double[m][m];
    for (int a = 0; a < m; a++) {
      for (int b = 0; b < m; b++) {
        int i = free[a], j = free[b];
        if (a == b) {
          H[a][a] = d2(p, f0, i, h[i]);
        } else {
          H[a][b] = (shifted(p, i, h[i], j, h[j]) - shifted(p, i, h[i], j, -h[j])
              - shifted(p, i, -h[i], j, h[j]) + shifted(p, i, -h[i], j, -h[j])) / (4 * h[i] * h[j]);
        }
      }
    }
    double[][] cov = new double[n][n];
    if (m == 0) return cov;
    RealMatrix inv = new LUDecomposition(new Array2DRowRealMatrix(H)).getSolver().getInverse();
    for (int a = 0; a < m; a++) {
      for (int b = 0; b < m; b++) cov[free[a]][free[b]] = 2 * inv.getEntry(a, b);
    }
    return cov;
  }

  private double d2(double[] p, double f0, int i, double h) {
    return (shifted(p, i, h, -1, 0) - 2 * f0 + shifted(p, i, -h, -1, 0)) / (h * h);
  }

  // fcn at p with p[i] moved by di and, when j >= 0, p[j] moved by dj
  private double shifted(double[] p, int i, double di, int j, double dj) {
    double[] q = p.clone();
    q[i] += di;
    if (j >= 0) q[j] += dj;
    return fcn.valueOf(q);
  }
}
