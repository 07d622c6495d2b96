package nds.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Str {
  public static String rtrim(String s) {
    // Only trailing whitespace is removed; leading blanks stay.
    return s.replaceAll("\\s+$", "");
  }

  /** n <= 0 gives "" */
  public static String repeat(String s, int n) {
    return n <= 0 ? "" : s.repeat(n);
  }

  /** a plain decimal number such as "12", "-1.5", ".5" (no exponent) */
  public static boolean isNumeric(String s) {
    return s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
  }

  /** n < 0: rounded to an integer, without a dot */
  public static String roundToNDigitsAfterDot(String s, int n) {
    // Rounding is half-up: "2.345" with n=2 gives "2.35". Text that is not a number throws
    // NumberFormatException.
    return new BigDecimal(s.trim()).setScale(Math.max(n, 0), RoundingMode.HALF_UP).toPlainString();
  }
}
