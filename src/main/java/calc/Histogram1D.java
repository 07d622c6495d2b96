/*
 * Bins an array of values into equal bins over [xmin, xmax] at construction and keeps the array;
 * findBinCenterOfCDFByPercentage reads a percentile off the counts.
 */
package calc;

/** Counts of sampled values in equal bins over [xmin, xmax]. */
public class Histogram1D {
  private double[] xs;
  private int[] counts;
  private double xmin, xmax, width;
  private String title = "", xTitle = "", yTitle = "";

  public Histogram1D(double[] xs, int nbins, double xmin, double xmax) {
    this.xs = xs;
    this.xmin = xmin;
    this.xmax = xmax;
    counts = new int[nbins];
    width = (xmax - xmin) / nbins;
    for (double x : xs) {
      if (x < xmin || x > xmax) continue;
      // A zero width (xmin equal to xmax) puts every value in bin 0.
      int i = width > 0 ? (int) ((x - xmin) / width) : 0;
      // x equal to xmax gives i = nbins, e.g. 1000 for 1000 bins, so it is clamped into the last
      // bin.
      counts[Math.min(i, nbins - 1)]++;
    }
  }

  public int getNBins() { return counts.length; }
  public int getBinCount(int i) { return counts[i]; }
  public double getXMin() { return xmin; }
  public double getXMax() { return xmax; }
  public double[] getXValuesArray() { return xs; }

  /** center of the first bin where the cumulative count reaches p% of all counts */
  public double findBinCenterOfCDFByPercentage(double p) {
    int total = 0, sum = 0;
    for (int c : counts) total += c;
    for (int i = 0; i < counts.length; i++) {
      sum += counts[i];
      // Example: counts {2, 5, 3} with p = 50 need 5; the sum first reaches it in bin 1, giving
      // xmin + 1.5*width.
      if (sum >= p / 100 * total) return xmin + (i + 0.5) * width;
    }
    return xmax;
  }

  public void setTitle(String s) { title = s; }
  public void setXTitle(String s) { xTitle = s; }
  public void setYTitle(String s) { yTitle = s; }
  public String getTitle() { return title; }
  public String getXTitle() { return xTitle; }
  public String getYTitle() { return yTitle; }
}
