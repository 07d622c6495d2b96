package nds.config;

import static org.junit.Assert.*;

import org.junit.Test;

public class NDSConfigTest {
  @Test
  public void findWidth() {
    // Widths scale with n; a digit is 0.148*n wide, so "A1" is 0.216*n plus one digit.
    float n = 1.07f, digit = 0.148f * n;
    // A null string measures 0.
    assertEquals(0, NDSConfig.findWidth(null), 0);
    assertEquals(0.216f * n + digit, NDSConfig.findWidth("A1"), 1e-5);
    // "{I" adds nothing, '}' adds nothing
    assertEquals(2 * digit, NDSConfig.findWidth("{I15}"), 1e-5);
    // "|)" is measured as "->"; '>' is not in the table
    assertEquals(0.110f * n + NDSConfig.CHAR2CM, NDSConfig.findWidth("|)"), 1e-5);
    // "\s\s\s" counts as two spaces
    assertEquals(2 * 0.110f * n, NDSConfig.findWidth("\\s\\s\\s"), 1e-5);
  }
}
