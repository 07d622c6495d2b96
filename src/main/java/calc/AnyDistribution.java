package calc;

import java.util.Random;

/** Samples of any distribution given by an unnormalised PDF on [x1, x2]. */
public class AnyDistribution {
  public interface Function {
    double value(double x);
  }

  static final int NSTEPS = 10_000;

  private double x1, dx;
  private double[] cdf = new double[NSTEPS + 1];
  private Random random = new Random(1);

  public AnyDistribution(Function f, double x1, double x2) {
    this.x1 = x1;
    dx = (x2 - x1) / NSTEPS;
    // CDF tabulated by the trapezoid rule, then normalised
    for (int i = 1; i <= NSTEPS; i++) {
      // Each step adds the trapezoid area between two grid points; cdf[0] stays 0.
      cdf[i] = cdf[i - 1] + (f.value(x1 + (i - 1) * dx) + f.value(x1 + i * dx)) / 2 * dx;
    }
    // cdf[NSTEPS] is divided last, so every earlier entry is divided by the unnormalised total and
    // the table ends at exactly 1.
    for (int i = 1; i <= NSTEPS; i++) cdf[i] /= cdf[NSTEPS];
  }

  /** grid step of the tabulated CDF */
  public double interval() { return dx; }

  /** n samples by the inverse of the tabulated CDF, linear within a step */
  public double[] quickSample(int n) {
    double[] xs = new double[n];
    for (int k = 0; k < n; k++) {
      double u = random.nextDouble();
      int lo = 0, hi = NSTEPS;
      // Keeps cdf[lo] <= u < cdf[hi]: cdf[0] is 0 and nextDouble is always below 1.
      while (hi - lo > 1) {
        int mid = (lo + hi) / 2;
        if (cdf[mid] <= u) lo = mid;
        else hi = mid;
      }
      xs[k] = x1 + (lo + (u - cdf[lo]) / (cdf[hi] - cdf[lo])) * dx;
    }
    return xs;
  }
}
