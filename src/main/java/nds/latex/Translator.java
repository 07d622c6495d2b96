package nds.latex;

/**
 * Nothing in this program translates text to LaTeX: init() is called once at start-up and has
 * nothing to set up.
 */
public class Translator {
  /**
   * There is no state, so calling it again has no effect.
   */
  public static void init() {
  }
}
