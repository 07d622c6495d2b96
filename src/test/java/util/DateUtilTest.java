/*
 * Checks that DateUtil rejects February 30 unless it is made lenient, in which case the date rolls
 * over into March. It also checks that an invalid date reads -1.
 */
package util;

import static org.junit.Assert.*;

import org.junit.Test;

public class DateUtilTest {
  @Test
  public void parsesStrictlyOrLeniently() {
    DateUtil d = new DateUtil("2021-03-15", "yyyy-MM-dd");
    assertTrue(d.isValid());
    assertEquals(2021, d.year());
    assertEquals(3, d.month());
    assertEquals(15, d.day());
    DateUtil bad = new DateUtil("2021-02-30", "yyyy-MM-dd");
    assertFalse(bad.isValid());
    assertEquals(-1, bad.year());
    assertEquals(3, new DateUtil("2021-02-30", "yyyy-MM-dd", true).month());
  }
}
