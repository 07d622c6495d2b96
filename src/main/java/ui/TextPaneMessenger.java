/*
 * Displays text messages in a Swing text pane by appending them, with an attribute style, to the
 * end of its styled document and repainting right away. printMessage forces a trailing line break,
 * printMessageAsIs appends the text unchanged, and clear empties the pane.
 */
package ui;

import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class TextPaneMessenger extends JTextPane {
  private static final long serialVersionUID = 1L;
  
  private static final String newline = "\n";
  
  /**
   * Default style of the shared default StyleContext, used by the one-argument printMessage.
   */
  Style messengerStyle = null;
  public TextPaneMessenger() {
    // set monospaced font
    Font font = new Font("Monospaced", Font.PLAIN, 12);
    setFont(font);
    
    messengerStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

  }

  public void printMessage(String message) {
    printMessage(message, messengerStyle);
  }

  public void printMessage(String message, AttributeSet style) {
    if(message == null)
      return;
    
    // make sure the message ends with a line break
    if(!message.contains(newline) || message.lastIndexOf(newline) < message.length()-1)
      message += newline;
    
    // A newline is appended only when the text does not already end with one: "ab\ncd" becomes
    // "ab\ncd\n", "ab\n" stays as it is, and "" becomes "\n".
    printMessageAsIs(message, style);
  }

  public void printMessageAsIs(String message, AttributeSet style) {
    if(message == null)
      return;
    
    StyledDocument doc = getStyledDocument();
    try {
      doc.insertString(doc.getLength(), message, style);
    } 
    catch(BadLocationException e) {
      e.printStackTrace();
    }
    // paintImmediately draws the new text now instead of waiting for a queued repaint.
    paintImmediately(getVisibleRect());
  }

  public void printMessageAsIs(String message) {
    Style style = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
    printMessageAsIs(message, style);
  }
  
  public void clear() {
    try {
      setText("");
      setCaretPosition(getDocument().getLength());
      paintImmediately(getVisibleRect());
    }
    catch(Exception e) {}
  }
  
}
