package ensdf;

/**
 * One "NAME=VALUE UNC" entry of a continuation record, or one made from a comment.
 */
public class ContRecord {
  /**
   * Every field starts as "", never null, so getters return strings even before setValues runs.
   */
  private String name = "", symbol = "", s = "", units = "", ds = "", ref = "", txt = "", contType = "";

  public ContRecord() {}

  /**
   * The three flags of the original record format are not used in this program.
   */
  public void setValues(String name, String symbol, String s, String units, String ds, String ref,
      String txt, String contType, boolean b1, boolean b2, boolean b3) {
    this.name = name;
    this.symbol = symbol;
    this.s = s;
    this.units = units;
    this.ds = ds;
    this.ref = ref;
    this.txt = txt;
    // The three flags are dropped; ENSDF always passes false for them.
    this.contType = contType;
  }

  public String name() { return name; }
  public String symbol() { return symbol; }
  public String s() { return s; }
  public String ds() { return ds; }
  public String units() { return units; }
  public String ref() { return ref; }
  public String txt() { return txt; }
  public String contType() { return contType; }
}
