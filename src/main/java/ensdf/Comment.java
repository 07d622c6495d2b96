package ensdf;

/**
 * A comment record (column 7 c, d or t) with its continuation lines.
 */
public class Comment {
  private String body;

  Comment(String body) {
    this.body = body;
  }

  // a continuation line continues the text
  void add(String more) {
    // Continuation text is joined with one space, so rawBody stays a single line.
    body = body + " " + more;
  }

  /**
   * Columns 10-80 of the comment's lines as written, trailing blanks dropped.
   */
  public String rawBody() {
    return body;
  }
}
