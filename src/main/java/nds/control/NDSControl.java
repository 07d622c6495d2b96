package nds.control;

import java.util.Arrays;
import java.util.Vector;

/**
 * Reads "/TAG:value" fields of a control line, as DrawingControl.writeControlLine writes them.
 */
public class NDSControl {

  /**
   * The text after tag up to the next "/X:" tag, trimmed; null when the tag is absent.
   */
  public static String getLineAsString(String line, String tag) {
    // The first occurrence of tag anywhere in the line is used.
    int n = line.indexOf(tag);
    if (n < 0) return null;
    // The value runs up to the next "/" that is followed by one letter and ':'. With "/A:1,2 /B:x"
    // and tag "/A:" the value is "1,2".
    return line.substring(n + tag.length()).split("/[A-Za-z]:", 2)[0].trim();
  }

  /** the comma-separated items after tag; null when the tag is absent */
  public static Vector<String> getLine(String line, String tag) {
    String s = getLineAsString(line, tag);
    if (s == null) return null;
    return new Vector<String>(Arrays.asList(s.split(",")));
  }

  /** -1 when the tag is absent or its value is not a number */
  public static float getLineAsFloat(String line, String tag) {
    try {
      // A missing tag gives parseFloat(null), which throws and is caught here like bad text.
      return Float.parseFloat(getLineAsString(line, tag));
    } catch (Exception e) {
      return -1;
    }
  }
}
