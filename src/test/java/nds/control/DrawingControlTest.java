/*
 * Writes a fully set DrawingControl as a control line and reads it back into a fresh one, checking
 * each setting, including the subtitle words and both flags. It then reloads a line with a single
 * tag to see which fields change and which keep their earlier values.
 */
package nds.control;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

public class DrawingControlTest {
  @Test
  public void controlLineRoundTrip() throws Exception {
    DrawingControl dc = new DrawingControl();
    dc.setHeight(12.5f);
    dc.setWidth(8.25f);
    dc.setSpacing(3.5f);
    dc.setNewPage(true);
    dc.setPages(3);
    dc.moveQ = 1.5f;
    dc.setPortrait(false);
    dc.subtitle = new java.util.Vector<String>(Arrays.asList("A", "B C"));
    dc.supFlag = true;
    dc.supPN = true;
    StringWriter w = new StringWriter();
    dc.writeControlLine(w);

    DrawingControl back = new DrawingControl();
    back.loadControlLine(w.toString());
    assertEquals(12.5f, back.getHeight(), 0);
    assertEquals(8.25f, back.getWidth(), 0);
    // The spacing set above comes back through getMinY, so the round trip pins those two together.
    assertEquals(3.5f, back.getMinY(), 0);
    assertTrue(back.isNewPage());
    assertEquals(3, back.getPages());
    assertEquals(1.5f, back.moveQ(), 0);
    assertFalse(back.isPortrait());
    assertEquals(Arrays.asList("A", "B C"), back.subtitle());
    assertTrue(back.supFlag() && back.supPN());

    // absent tags: height and width become -1, the rest keep their values
    back.loadControlLine("/N:0");
    assertEquals(-1, back.getHeight(), 0);
    assertEquals(3.5f, back.getMinY(), 0);
    // Pages drop from 3 to 0 on this reload, while the spacing of 3.5 stays.
    assertEquals(0, back.getPages());
  }
}
