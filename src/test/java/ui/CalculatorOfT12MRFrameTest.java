/*
 * Builds a CalculatorOfT12MRFrame on the Swing event thread and finds its controls by walking the
 * component tree. setUp takes the first data set of the sample file as input text. Each test
 * pastes text into the editable pane, chooses the B(XL), T12 or MR mode, clicks calculate and
 * looks for fragments of the report in the other pane. tearDown disposes the window and sets the
 * shared BXL uncertainty limit back to 50 for later tests.
 */
package ui;

import static org.junit.Assert.*;

import calc.Control;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** Drives the window through its own buttons, as a user does. */
public class CalculatorOfT12MRFrameTest {
  CalculatorOfT12MRFrame frame;
  /**
   * Every component under the content pane in depth-first order, so the button lookup finds
   * buttons in tree order.
   */
  List<Component> all = new ArrayList<Component>();
  JTextPane input, messenger;
  String adopted;

  @Before
  public void setUp() throws Throwable {
    // With no display a frame cannot be made, so the tests are skipped instead of failed.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    String s = new String(Files.readAllBytes(Paths.get("src/test/resources/sample.ens")));
    // Keeps the text up to and including the newline before the first blank line, which is the
    // first data set. If there is no blank line, indexOf gives -1 and the substring is empty.
    adopted = s.substring(0, s.indexOf("\n\n") + 1);
    EventThread.run(() -> {
      frame = new CalculatorOfT12MRFrame();
      collect(frame.getContentPane());
      for (Component c : all) {
        if (c instanceof CustomTextPane) {
          // The two panes are told apart only by editability: the last editable one found becomes
          // the input, any other becomes the message pane.
          if (((JTextPane) c).isEditable()) input = (JTextPane) c;
          else messenger = (JTextPane) c;
        }
      }
    });
  }

  @After
  public void tearDown() throws Throwable {
    // frame stays null when setUp was skipped or the constructor threw.
    if (frame != null) EventThread.run(frame::dispose);
    // the second call runs after the window's WINDOW_CLOSED, whose listener restores the limit
    EventThread.run(() -> Control.uncertaintyLimitBXL = 50);
  }

  void collect(Container c) {
    for (Component k : c.getComponents()) {
      all.add(k);
      if (k instanceof Container) collect((Container) k);
    }
  }

  /**
   * Returns the button, counting from 0 in tree order, whose text equals text exactly. Because of
   * the short-circuit, n-- only runs on matches, so n=1 picks the second button labelled so.
   */
  AbstractButton button(String text, int n) {
    for (Component c : all) {
      if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(text) && n-- == 0) {
        return (AbstractButton) c;
      }
    }
    throw new AssertionError("no button " + text);
  }

  String calculate(String text, String mode) {
    input.setText(text);
    // The mode is clicked before calculate; doClick runs synchronously, so the report can be read
    // right after.
    button(mode, 0).doClick();
    button("calculate", 0).doClick();
    return messenger.getText();
  }

  @Test
  public void bxlModeShowsTheReport() throws Throwable {
    EventThread.run(() -> {
      String s = calculate(adopted, "B(XL)");
      assertTrue(s, s.contains("BE2W=13.4 6"));
    });
  }

  @Test
  public void t12ModeFromLevelCommentAndGammaRecord() throws Throwable {
    EventThread.run(() -> {
      String s = calculate(adopted, "T12");
      assertTrue(s, s.contains("B(E2)|^=0.0933 {I15} for level"));
      assertTrue(s, s.contains("normal: 0.722 ps 12"));
      assertTrue(s, s.contains("BE2W=13.4 4 for gamma"));
      assertTrue(s, s.contains("99.9872 4"));
    });
  }

  @Test
  public void t12ModeFromLevelCommentInWeisskopfUnits() throws Throwable {
    EventThread.run(() -> {
      // Replacing the comment text with a continuation line gives a B(E2) in Weisskopf units,
      // which the report echoes as W.u.
      String s = calculate(adopted.replace("{I15} from Coulomb excitation", "{I15}\n 60NI cL B(E2)(W.U.)=13.4 4"), "T12");
      assertTrue(s, s.contains("B(E2)(W.u.)=13.4 4 for level"));
      // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
      // number of occurrences, which must be exactly two.
      assertEquals(s, 2, s.split("normal: 0.720 ps 21", -1).length - 1);
      // a gamma without a final level
      s = calculate(" 60NI  L 3000.0    5 2+                1.0 PS    2\n 60NI cL B(E2)(W.U.)=10 2\n"
          + " 60NI  G 2500.0    5 100       E2\n", "T12");
      // The input holds only the 3000.0 level, so the 2500.0 gamma has no level to end on and the
      // final spin prints empty.
      assertTrue(s, s.contains("Mult=E2 JI=2+ JF=\n"));
    });
  }

  @Test
  public void mrModeFromGammaRecordAndLevelComment() throws Throwable {
    EventThread.run(() -> {
      // Adds, after the 0.59 ps half-life line of level 2158.63, a level comment giving a B(E2) to
      // 1332.514.
      String s = calculate(adopted.replace("0.59 PS   5\n", "0.59 PS   5\n 60NI cL B(E2)|^(TO 1332.514)=0.0100 {I15}\n"), "MR");
      assertTrue(s, s.contains("MR result for gamma=826.10 of level=2158.63"));
      assertTrue(s, s.contains("normal:           0.52 +11-9"));
      assertTrue(s, s.contains("B(E2)|^=0.0100 {I15} for level"));
    });
  }

  @Test
  public void limitChoicesClearCopyAndEmptyInput() throws Throwable {
    EventThread.run(() -> {
      // 35 is the value the limit has while the calculator is open.
      assertEquals(35, Control.uncertaintyLimitBXL);
      button("99", 0).doClick();
      assertEquals(99, Control.uncertaintyLimitBXL);
      for (Component c : all) {
        // Every text field gets 20, so the other choice reads that value whichever field it uses.
        if (c instanceof JTextField) ((JTextField) c).setText("20");
      }
      button("other", 0).doClick();
      assertEquals(20, Control.uncertaintyLimitBXL);

      calculate(adopted, "T12");
      messenger.select(0, 10);
      button("copy", 0).doClick();
      // Ten characters selected from the start of a T12 report give its opening, which is copied
      // to the system clipboard.
      assertEquals("*** level=", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
      // Index 1 is the second clear button, which empties the message pane; index 0 empties the
      // input.
      button("clear", 1).doClick();
      assertEquals("", messenger.getText());
      button("clear", 0).doClick();
      assertEquals("", input.getText());
      // Calculating with empty input leaves the message pane empty.
      button("calculate", 0).doClick();
      assertEquals("", messenger.getText());
    });
  }
}
