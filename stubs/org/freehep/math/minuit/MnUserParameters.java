// Small stand-in for the FreeHEP Minuit class MnUserParameters, written for this project.
package org.freehep.math.minuit;

import java.util.ArrayList;

/**
 * Parameter values with their errors: the start step before a fit, the fitted error after it.
 */
public class MnUserParameters {
  ArrayList<String> names = new ArrayList<String>();
  ArrayList<Double> values = new ArrayList<Double>();
  ArrayList<Double> errors = new ArrayList<Double>();
  ArrayList<Boolean> fixed = new ArrayList<Boolean>();

  public MnUserParameters() {}

  public void add(String name, double value, double step) {
    names.add(name);
    values.add(value);
    errors.add(step);
    fixed.add(false);
  }

  /**
   * As in Minuit, a parameter added without a step is a constant: the fit does not move it.
   */
  public void add(String name, double value) {
    add(name, value, 0);
    fixed.set(fixed.size() - 1, true);
  }

  public double value(int i) {
    return values.get(i);
  }

  public double error(int i) {
    return errors.get(i);
  }
}
