package calc;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Monte-Carlo propagation of uncertainties: the parameters are sampled, the function computed for
 * each sample, and the result is the median with the 16% and 84% points.
 */
public class MCErrorPropagation {
  public interface FunctionMD {
    double value(double[] p);
  }

  public static class Param {
    public String name;
    public double v, dvu, dvl, min, max;
    public boolean isSymmetric;

    Param(String name, double v, double dvu, double dvl, double min, double max) {
      this.name = name;
      this.v = v;
      this.dvu = dvu;
      this.dvl = dvl;
      this.min = min;
      this.max = max;
    }
  }

  static final int NBINS = 1000;

  private int n;
  private Random random = new Random(1);  // fixed seed: the same input gives the same report
  private Vector<Param> params = new Vector<Param>();
  private Vector<Param> results = new Vector<Param>();
  private FunctionMD function;
  private Histogram1D histogram;

  public MCErrorPropagation(int n) {
    this.n = n;
  }

  public void reset() {
    params.clear();
    results.clear();
    histogram = null;
  }

  public void addParam(String name, double v, double dvu, double dvl, double min, double max) {
    params.add(new Param(name, v, dvu, dvl, min, max));
  }

  /** isSymmetric: sampled with the mean of the two uncertainties on both sides */
  public void addParam(String name, double v, double dvu, double dvl, double min, double max,
      boolean isSymmetric) {
    addParam(name, v, dvu, dvl, min, max);
    params.lastElement().isSymmetric = isSymmetric;
  }

  public void setFunction(FunctionMD f) { function = f; }

  public void doWork() { doWork(""); }

  /**
   * method "" (the only one): each parameter from a Gaussian with its lower width below v and its
   * upper width above it, drawn again until it lies in [min, max]. Samples where the function is
   * not a finite number are dropped.
   */
  public void doWork(String method) {
    double[] xs = new double[n];
    double[] p = new double[params.size()];
    int m = 0;
    for (int k = 0; k < n; k++) {
      for (int i = 0; i < p.length; i++) {
        Param par = params.get(i);
        double v = par.v;
        // A parameter without uncertainty is never sampled and stays at v, even outside [min,
        // max].
        if (par.dvu > 0 || par.dvl > 0) {
          do {
            v = sample(par, method);
          } while (v < par.min || v > par.max);
        }
        p[i] = v;
      }
      double y = function.value(p);
      // m counts the kept samples.
      if (!Double.isNaN(y) && !Double.isInfinite(y)) xs[m++] = y;
    }
    // When every sample is dropped, one NaN is kept so the result is NaN rather than an index
    // error.
    if (m == 0) xs[m++] = Double.NaN;
    xs = Arrays.copyOf(xs, m);
    double[] sorted = xs.clone();
    Arrays.sort(sorted);
    double med = percentile(sorted, 50);
    Param r = new Param("result", med, percentile(sorted, 84) - med, med - percentile(sorted, 16),
        sorted[0], sorted[m - 1]);
    results.clear();
    results.add(r);
    histogram = new Histogram1D(xs, NBINS, r.min, r.max);
  }

  static double percentile(double[] sorted, double p) {
    // Nearest rank: with 10000 values the 84% point is index round(0.84*9999) = 8399.
    return sorted[(int) Math.round(p / 100 * (sorted.length - 1))];
  }

  public double sample(Param par, String method) {
    double g = random.nextGaussian();
    if (par.isSymmetric) return par.v + g * (par.dvu + par.dvl) / 2;
    // The sign of g picks the side, so below v the lower uncertainty is the width and above it the
    // upper one.
    return par.v + g * (g < 0 ? par.dvl : par.dvu);
  }

  public List<Param> getParamList() { return params; }
  public Vector<Param> getResultsV() { return results; }
  public Param getResult() { return results.get(0); }
  public Histogram1D getHistogram() { return histogram; }
}
