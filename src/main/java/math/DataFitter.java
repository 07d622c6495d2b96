/*
 * Gives the Minuit minimizer its objective function, the chi-square of a UserFunction against
 * measured points. Each call loads the trial parameters into the function and sums the squared
 * residuals weighted by the errors.
 */
package math;

import org.freehep.math.minuit.FCNBase;

public class DataFitter implements FCNBase {
  private double[] x;
  private double[] y;
  private double[] error;
  private UserFunction ufunc;
  
  public DataFitter(double[] x, double[] y, double[] error) {
    this.x = x;
    this.y = y;
    this.error = error;    
    ufunc = new UserFunction();
  }
  
  @Override
  public double valueOf(double[] par) 
  {
    return getChi2(par);
  }
  
  public double getChi2(double[] par) 
  {
    double chi2 = 0.0D;
    double error0 = 0.0D;
    ufunc.setParameters(par);
    for (int i = 0; i < x.length; i++) {
      error0 = error[i];
      // A point with a non-positive error uses 0.1% of y instead, e.g. y=200 gives an error of
      // 0.2; if y is also 0, the point is skipped.
      if (error0 <= 0.0D) {
          if (y[i] == 0.0D) {
              continue;//without error and equal to zero --> do not count this point
          }        
          // Error = 0.1% * Y
          error0 = y[i] * 0.001D;
      }
      chi2 += (ufunc.valueAt(x[i]) - y[i]) * (ufunc.valueAt(x[i]) - y[i])
             / (error0 * error0);
    }
    return chi2;
  }
  
  public void setUserFunction(UserFunction ufunc) {
    this.ufunc = ufunc;
  }
  
  public UserFunction getUserFunction() {
    return ufunc;
  }
}
