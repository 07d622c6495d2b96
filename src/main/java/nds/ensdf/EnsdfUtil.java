package nds.ensdf;

import java.io.File;

public class EnsdfUtil {
  public static String dirSeparator() {
    return File.separator;
  }

  /**
   * J of an ENSDF J field: "2+" gives 2, "(3/2-)" 1.5, "[4+]" 4; empty, several values ("2+,3+",
   * "1:3") or anything else gives -1.
   */
  public static float spinValue(String jpi) {
    // Parentheses, brackets, signs and blanks are removed. Separators such as ',' or ':' remain,
    // so several values fail both patterns.
    String s = jpi.replaceAll("[()\\[\\]+\\-\\s]", "");
    if (s.matches("\\d+")) return Integer.parseInt(s);
    // "3/2" gives 3 / 2f = 1.5.
    if (s.matches("\\d+/2")) return Integer.parseInt(s.substring(0, s.length() - 2)) / 2f;
    return -1;
  }

  /**
   * An ENSDF value and its uncertainty (in units of the value's last digit) as {x, dxu, dxl}:
   * "6.8","17" gives {6.8,1.7,1.7}; "25","+8-6" {25,8,6}; an empty ds, a limit word (LT GT LE GE AP
   * CA SY) or any other text gives 0 uncertainties; s not a number gives null.
   */
  public static double[] s2x(String s, String ds) {
    s = s.trim();
    ds = ds.trim();
    double x;
    try {
      x = Double.parseDouble(s);
    } catch (NumberFormatException e) {
      return null;
    }
    // the unit of the last digit: "1.28E-4" gives 1E-6
    String[] m = s.toUpperCase().split("E");
    int dot = m[0].indexOf('.');
    int dec = dot < 0 ? 0 : m[0].length() - dot - 1;
    // The value's exponent minus its decimal places: "1.28E-4" gives -4 - 2, so the unit is 1E-6.
    // "25" gives 1.
    double unit = Math.pow(10, (m.length > 1 ? Integer.parseInt(m[1]) : 0) - dec);
    double dxu = 0, dxl = 0;
    if (ds.matches("\\+\\d+-\\d+")) {
      int n = ds.indexOf('-');
      dxu = Integer.parseInt(ds.substring(1, n)) * unit;
      dxl = Integer.parseInt(ds.substring(n + 1)) * unit;
    } else if (ds.matches("\\d+")) {
      // A bare count applies to both sides: "6.8","17" gives 1.7 each way.
      dxu = dxl = Integer.parseInt(ds) * unit;
    }
    return new double[] {x, dxu, dxl};
  }
}
