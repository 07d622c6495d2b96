package math;

import static org.junit.Assert.*;

import org.junit.Test;

public class FitTest {
  /**
   * The coefficients that generate the data. The points are exact, so the fit must return them and
   * the chi-square minimum is 0.
   */
  private static final double[] C = {2, -1.5, 0.3, 0.05};
  // sqrt of the diagonal of (A^T W A)^-1 for these x and errors, from a least-squares solver
  private static final double[] E = {0.41739786, 0.14892587, 0.05791081, 0.00901566};

  @Test
  public void fitsCubicWithMinosErrors() throws Exception {
    UserFunction f = new UserFunction();
    double[] x = new double[12], y = new double[12], dy = new double[12];
    for (int i = 0; i < 12; i++) {
      x[i] = i - 3;
      y[i] = f.valueAt(x[i], C);
      // Errors grow with i, so the weights differ from point to point.
      dy[i] = 0.5 + 0.1 * i;
    }
    Fit fit = new Fit(x, y, dy);
    fit.doFit(new UserFunction(), new double[] {1, 1, 1, 1});
    double[] p = fit.getParametersArray(), e = fit.getParErrorArray();
    for (int i = 0; i < 4; i++) {
      assertEquals(C[i], p[i], 1e-6);
      assertEquals(E[i], e[i], 1e-5 * E[i]);
      // the chi-square is quadratic: MINOS errors equal the parabolic ones
      assertEquals(-e[i], fit.getParErrorLower(i), 0.01 * e[i]);
      assertEquals(e[i], fit.getParErrorUpper(i), 0.01 * e[i]);
    }
    assertEquals(0, fit.getMinimumValue(), 1e-8);

    // Four points give an exact cubic: 1, 2, 5, 10 at x = 0..3 is 1 + x^2.
    assertArrayEquals(new double[] {1, 0, 1, 0},
        fit.solve(new double[] {0, 1, 2, 3}, new double[] {1, 2, 5, 10}), 1e-9);
  }
}
