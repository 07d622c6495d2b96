// Small stand-in for the FreeHEP Minuit class MinosError, written for this project.
package org.freehep.math.minuit;

/**
 * Where the function, minimised over the other parameters, rises by 1: lower() is negative.
 */
public class MinosError {
  private double lower, upper;

  MinosError(double lower, double upper) {
    this.lower = lower;
    this.upper = upper;
  }

  public double lower() {
    return lower;
  }

  public double upper() {
    return upper;
  }
}
