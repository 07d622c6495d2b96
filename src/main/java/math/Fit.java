/*
 * Fits a UserFunction to x, y and error data with the Minuit Migrad minimizer, and also solves for
 * parameters exactly through a linear system. A caller sets the starting parameters (through doFit
 * with an array, or setUserParameters), then calls doFit. Results are then read from the stored
 * minimum, the fitted parameters and the MINOS object. The getters that use min or minos need a
 * completed doFit.
 */
package math;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JOptionPane;

import org.freehep.math.minuit.FunctionMinimum;
import org.freehep.math.minuit.MnMigrad;
import org.freehep.math.minuit.MnMinos;
import org.freehep.math.minuit.MnUserParameters;

public class Fit {
  private DataFitter fcn;
  private FunctionMinimum min;
  private MnUserParameters upar;
  private MnMinos minos;
  private int numberOfData = 0;
  private int npar = 0;
  
  public Fit(double[] x, double[] y, double[] Dy) {
      fcn = new DataFitter(x, y, Dy);
      numberOfData = x.length;
  }
  
  /**
   * While suppressed, System.err writes to a sink; when restored, it becomes a new stream on the
   * standard error descriptor rather than the stream that was there before.
   */
  private void suppressErrMsg(boolean sup) 
  {
    if (sup) {
      System.setErr(new PrintStream(
        new OutputStream() { @Override public void write(int b) {} }));
    } else {
      System.setErr(new PrintStream(
        new FileOutputStream(FileDescriptor.err)));
    }
  }
  
 
  public void doFit(UserFunction f, double[] pars0) throws Exception
  {
    upar = new MnUserParameters();
    for (int i = 0; i < pars0.length; i++) {
        // Parameters are named a0, a1 and so on, with a starting step of 1% of the value's
        // magnitude, e.g. 250 gets a step of 2.5.
        upar.add("a" + i, pars0[i], Math.abs(pars0[i] * 0.01D));
    }
    npar = pars0.length;
    doFit(f);
  }
  
  public void doFit(UserFunction f) throws Exception 
  {       
    // Minuit's messages to standard error are hidden during the fit, and the finally block
    // restores the stream even if minimization throws.
    suppressErrMsg(true);
    try {
      fcn.setUserFunction(f);    
      MnMigrad migrad = new MnMigrad(fcn, upar);
      migrad.setUseAnalyticalDerivatives(false);
      min = migrad.minimize();
    
      // upar is replaced by the fitted values, so calling doFit again starts from the last result.
      upar = min.userParameters();
      minos = new MnMinos(fcn, min);
    }
    finally {
      suppressErrMsg(false);
    }
  }
  
  /**
   * Finds the parameters whose function passes exactly through the points: column j of M is the
   * function evaluated with unit vector j as its parameters, which for a function linear in its
   * parameters gives the basis value at each x. It needs as many points as parameters, and returns
   * null after showing a dialog if the system cannot be solved.
   */
  public double[] solve(double[] x, double[] y)
  {
    double[] par = null;
    Matrix mat = null;
    
    UserFunction ufunc = fcn.getUserFunction();
    double[][] M = new double[x.length][x.length];
    double[][] UM = new double[x.length][x.length];
    for (int i = 0; i < x.length; i++) {
      for (int j = 0; j < x.length; j++) {
        if (i == j) {
          UM[i][j] = 1.0D;
        } else
          UM[i][j] = 0.0D;
      }
    }
    for (int i = 0; i < x.length; i++) {
      for (int j = 0; j < x.length; j++) {
        M[i][j] = ufunc.valueAt(x[i], UM[j]);
      }
    }
    mat = new Matrix(M, y);
    try {
      par = mat.solve();
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Error with solving matrix! " + e.getMessage());
    }
    return par;
  }
  
  public MnUserParameters getUserParameters() {
    return upar;
  }
  
  public double getUserParameter(int index) {
    return upar.value(index);
  }
  
  public FunctionMinimum getMinimum() {
    return min;
  }
  
  public double getMinimumValue() {
    return min.fval();
  }
  
  public int getNumberOfData() {
    return numberOfData;
  }
  
  /**
   * Each call runs a MINOS error scan for that parameter, giving its asymmetric lower error.
   */
  public double getParErrorLower(int index) {
    return minos.minos(index).lower();
  }
  
  public double getParErrorUpper(int index)
  {
    return minos.minos(index).upper();
  }
  
  public UserFunction getUserFunction() {
    return fcn.getUserFunction();
  }
  
  public double[] getParametersArray()
  {
    double[] par = new double[npar];
    
    for (int i = 0; i < npar; i++) {
      par[i] = upar.value(i);
    }
    return par;
  }
  
  public double[] getParErrorArray()
  {
    double[] par = new double[npar];
    
    for (int i = 0; i < npar; i++) {
      par[i] = min.userParameters().error(i);
    }
    return par;
  }
  
  /**
   * Recomputes chi-square at the current parameters, which also loads them into the user function.
   */
  public double getChi2() {
    return fcn.getChi2(getParametersArray());
  }
  
  public void setUserParameters(String[] name, double[] par) {
    upar = new MnUserParameters();
    for (int i = 0; i < par.length; i++) {
      upar.add(name[i], par[i]);
    }
    npar = par.length;
  }
  
  public int getNpar() {
    return npar;
  }
  
  public void setUserParameters(MnUserParameters upar, int npar) {
    this.upar = upar;
    this.npar = npar;
  }
  
  public void setUserFunction(UserFunction ufunc) {
    fcn.setUserFunction(ufunc);
  }
}
