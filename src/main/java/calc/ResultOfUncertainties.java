package calc;

/** A computed value with its three uncertainty estimates. */
public class ResultOfUncertainties {
  public XDX normalError;   // first-order propagation
  public XDX extremeError;  // function at the extremes of the inputs
  public XDX MCError;       // Monte-Carlo: median, 84% and 16% points
  /**
   * Starts true for every new result.
   */
  public boolean canUseNormalError = true;
}
