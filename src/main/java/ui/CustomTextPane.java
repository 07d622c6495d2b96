package ui;

import javax.swing.JTextPane;

/**
 * A text pane for 80-column ENSDF text: lines are not wrapped, a horizontal scroll bar shows
 * instead.
 */
public class CustomTextPane extends JTextPane {
  private static final long serialVersionUID = 1L;

  @Override
  public boolean getScrollableTracksViewportWidth() {
    // Tracks the viewport only while the text fits; wider text keeps its width and scrolls. With
    // no parent it tracks.
    return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getSize().width;
  }
}
