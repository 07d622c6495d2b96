/*
 * Drives a MasterFrame on the Swing event thread. One test loads the sample file, runs it into a
 * temporary folder and checks the report and both written files. The other opens the calculator
 * from its button and checks that the BXL limit is 35 while it is open and back to 50 once it
 * closes. tearDown disposes the frame and restores the static output folder and the adopted-only
 * flag that the tests change.
 */
package ui;

import static org.junit.Assert.*;

import calc.Control;

import java.awt.GraphicsEnvironment;
import java.io.File;

import main.Setup;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MasterFrameTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The output folder is static and shared, so its value at start is kept for tearDown to put
   * back.
   */
  String outdir = Setup.outdir;
  MasterFrame frame;
  CalculatorOfT12MRFrame calculator;

  @After
  public void tearDown() throws Throwable {
    if (frame != null) EventThread.run(frame::dispose);
    Setup.outdir = outdir;
    Control.isOnlyProcessAdopted = false;
  }

  @Test
  public void runWritesFilesAndShowsReport() throws Throwable {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    EventThread.run(() -> {
      frame = new MasterFrame();
      frame.loadFile(new File("src/test/resources/sample.ens"));
      // Set before run is clicked, so the output goes to the rule's temporary folder, which is
      // deleted after the test.
      Setup.outdir = tmp.getRoot().getPath();
      frame.adoptedCheckBox.doClick();
      frame.runButton.doClick();
      String s = frame.messenger.getText();
      assertTrue(s, s.contains("ADOPTED LEVELS") && s.contains("skipped"));
      assertTrue(new File(tmp.getRoot(), "sample_new.ens").exists());
      assertTrue(new File(tmp.getRoot(), "sample_new.rpt").exists());
      frame.clearButton.doClick();
      assertEquals("", frame.messenger.getText());
    });
  }

  @Test
  public void calculatorOpensAndRestoresTheLimitWhenClosed() throws Throwable {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    EventThread.run(() -> {
      frame = new MasterFrame();
      Control.uncertaintyLimitBXL = 50;
      frame.calculatorButton.doClick();
      // The button does not hand back the calculator, so it is found among all frames as the
      // visible CalculatorOfT12MRFrame.
      for (java.awt.Frame f : java.awt.Frame.getFrames()) {
        if (f instanceof CalculatorOfT12MRFrame && f.isVisible()) calculator = (CalculatorOfT12MRFrame) f;
      }
      assertNotNull(calculator);
      assertEquals(35, Control.uncertaintyLimitBXL);
      calculator.dispose();
    });
    // a later call runs after the calculator's WINDOW_CLOSED
    EventThread.run(() -> {
      assertEquals(50, Control.uncertaintyLimitBXL);
      // Closing the calculator leaves the master frame open.
      assertTrue(frame.isDisplayable());
    });
  }
}
