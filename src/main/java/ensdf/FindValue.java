package ensdf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one entry "NAME<op>VALUE UNC (REF)": op is =, <, >, <=, >=, LT, GT, LE, GE or AP; a unit
 * may follow the value; UNC is "15", "+5-3" or "{I15}"; REF is a keynumber list.
 */
public class FindValue {
  /**
   * Groups: 1 operator, 2 value, 3 unit, 4-6 one of the three uncertainty forms, 7 reference.
   */
  private static final Pattern P = Pattern.compile(
      "\\s*(<=|>=|=|<|>|LT|GT|LE|GE|AP)\\s*([+-]?(?:\\d+\\.?\\d*|\\.\\d+)(?:E[+-]?\\d+)?)"
      + "(?:\\s+(Y|D|H|M|S|MS|US|NS|PS|FS|AS|EV|KEV|MEV)\\b)?"
      + "(?:\\s*\\{I([^}]*)\\}|\\s*(\\+\\d+\\s*-\\d+)|\\s+(\\d+)\\b)?"
      + "(?:\\s*\\((\\d{4}[A-Z]{2}[A-Z0-9]{2}[^)]*)\\))?");
  private boolean canGetV;
  private String symbol, s, ds, units, ref, txt;

  /**
   * Text after the value's entry (e.g. the rest of a comment) is not part of txt().
   */
  public void findValueInEntry(String entry, String name) {
    canGetV = false;
    symbol = s = ds = units = ref = "";
    txt = entry.trim();
    // The first occurrence of name is taken, and the value is read from just after it.
    int n = entry.indexOf(name);
    if (n < 0) return;
    n += name.length();
    Matcher m = P.matcher(entry.substring(n));
    // lookingAt requires the operator to follow the name directly, with only blanks allowed in
    // between.
    if (!m.lookingAt()) return;
    canGetV = true;
    symbol = m.group(1);
    s = m.group(2);
    if (m.group(3) != null) units = m.group(3);
    for (int g = 4; g <= 6; g++) {
      // At most one of groups 4-6 matches; "+5 -3" is stored as "+5-3".
      if (m.group(g) != null) ds = m.group(g).replace(" ", "");
    }
    if (m.group(7) != null) ref = m.group(7);
    // txt keeps only the part up to the end of the match.
    txt = entry.substring(0, n + m.end()).trim();
  }

  public boolean canGetV() { return canGetV; }
  public String symbol() { return symbol; }
  public String s() { return s; }
  public String ds() { return ds; }
  public String units() { return units; }
  public String ref() { return ref; }
  public String txt() { return txt; }
}
