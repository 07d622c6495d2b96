package calc;

/**
 * Settings of the calculation, set by Main's options (or the windows) and read when a calculation
 * runs.
 */
public class Control {
  /**
   * Static and shared: BXLCalcWrap and BXLCalculator copy several of these when made, so later
   * changes reach them only through their setters.
   */
  public static boolean isUseInputCC = true;         // false: CC from BrIccS (-bricc)
  public static boolean isUseSymmetrized = false;    // asymmetric input uncertainties -> their mean
  public static boolean isPrintRULComparison = false;
  public static boolean isSuppressBXLWLimit = true;  // limits are not written
  public static boolean isSkipMultWithoutMR = true;  // mixed multipolarity without MR is skipped
  public static boolean isKeepOldValues = false;
  public static boolean isOnlyProcessAdopted = false;
  public static boolean isGoodBriccs = false;

  /**
   * 0.1 is 10%; under adoptedErrorOption 0, one larger input uncertainty switches to Monte-Carlo.
   */
  public static float errorPropagationLimit = 0.1f;  // relative uncertainty trusted by propagation
  public static int uncertaintyLimitBXL = 50;        // rounding limit of written uncertainties
  /**
   * Read when a calculator is made; setNumberOfSample changes it later.
   */
  public static int NPSample = 10_000;               // Monte-Carlo samples

  // theoretical relative uncertainty of a BrIccS coefficient; type 0: added in quadrature to
  // BrIccS's own uncertainty, 1: added linearly
  public static double theoryDCC = 0.014;
  public static int theoryDCCType = 0;

  // uncertainty written in the new entries: 0 propagation when it can be used, else Monte-Carlo;
  // 1 propagation; 2 extreme values; 3 Monte-Carlo
  public static int adoptedErrorOption = 0;
}
