package ensdf;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Writes x +dxu -dxl as ENSDF strings: the larger uncertainty, in units of the last digit of the
 * value, is the largest that does not exceed the limit (1.2346, 0.0456, limit 35 gives "1.23" "5";
 * limit 50 gives "1.235" "46"). A zero uncertainty gives "". When the smaller uncertainty rounds to
 * 0 at that precision, isLimits() is true and sl() = x-dxl, su() = x+dxu.
 */
public class XDX2SDS {
  private String s, dsu = "", dsl = "", sl = "", su = "";
  private boolean isLimits = false;

  public XDX2SDS(double x, double dxu, double dxl, int limit) {
    double dx = Math.max(dxu, dxl);
    // Both uncertainties are zero or negative here, so dsu and dsl stay "".
    if (dx <= 0) {
      // no uncertainty: the value with 4 significant digits
      s = BigDecimal.valueOf(x).round(new MathContext(4)).stripTrailingZeros().toPlainString();
      return;
    }
    // The first guess is one digit finer than needed, and the loop only coarsens it. For limit 35
    // and dx 0.0456 it starts at p=4 (456), then p=3 (46), and stops at p=2 (5).
    int p = (int) Math.ceil(Math.log10(limit / dx)) + 1;
    while (round(dx, p) > limit) p--;
    s = format(x, p);
    if (dxu > 0) dsu = String.valueOf(round(dxu, p));
    if (dxl > 0) dsl = String.valueOf(round(dxl, p));
    // Only a nonzero uncertainty that rounds to 0 at this precision triggers limits. A zero input
    // leaves its string "".
    if (dsu.equals("0") || dsl.equals("0")) {
      isLimits = true;
      sl = format(x - dxl, p);
      su = format(x + dxu, p);
    }
  }

  // v in units of 10^-p, rounded
  private static long round(double v, int p) {
    return BigDecimal.valueOf(v).movePointRight(p).setScale(0, RoundingMode.HALF_UP).longValue();
  }

  // v with p digits after the dot (p < 0: rounded to 10^-p)
  private static String format(double v, int p) {
    // A negative p gives a plain integer rounded to tens, hundreds and so on.
    return BigDecimal.valueOf(v).setScale(p, RoundingMode.HALF_UP).toPlainString();
  }

  public String s() { return s; }
  public String dsu() { return dsu; }
  public String dsl() { return dsl; }
  public boolean isLimits() { return isLimits; }
  public String sl() { return sl; }
  public String su() { return su; }
}
