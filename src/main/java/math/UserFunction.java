package math;

/**
 * Data fitting function. It will be fitted to data by Minuit approach.
 */
public class UserFunction {
  private double[] par;
  
  public UserFunction(double[] par)
  {
    this.par = par.clone();
  }
  
  /**
   * par stays null here; call setParameters before valueAt(x).
   */
  public UserFunction() {}
  
  public double valueAt(double x)
  {
    return valueAt(x, par);
  }
  
  
  /**
   * The cubic a0 + a1·x + a2·x² + a3·x³ uses only the first 4 entries; for example {1,2,0,0} at
   * x=3 gives 7.
   */
  public double valueAt(double x, double[] par) 
  {
    return par[0] + par[1] * x + par[2] * x * x + par[3] * x * x * x;
  }
  
  public void setParameters(double[] par)
  {
    // The copy keeps later changes to the caller's array from affecting this function.
    this.par = par.clone();
  }
}
