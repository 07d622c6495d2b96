package ui;

import javax.swing.SwingUtilities;

import org.junit.function.ThrowingRunnable;

/** Runs a test's steps on the Swing event thread, where the windows are made, driven and disposed. */
class EventThread {
  /**
   * Runs the step on the event thread and throws what it threw. Events that the step queued, such
   * as the WINDOW_CLOSED of a dispose(), are handled before a later call's step starts.
   */
  static void run(ThrowingRunnable step) throws Throwable {
    // A lambda cannot assign a local, so the throwable is passed out through this array.
    Throwable[] thrown = new Throwable[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        step.run();
      } catch (Throwable t) {
        thrown[0] = t;
      }
    });
    // Rethrowing here keeps the step's own type, such as AssertionError; invokeAndWait would wrap
    // it in InvocationTargetException.
    if (thrown[0] != null) throw thrown[0];
  }
}
