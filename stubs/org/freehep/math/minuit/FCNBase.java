// Small stand-in for the FreeHEP Minuit class FCNBase, written for this project.
package org.freehep.math.minuit;

/**
 * The function to minimise, e.g. a chi-square of the parameters.
 */
public interface FCNBase {
  double valueOf(double[] par);
}
