package ensdf;

import java.util.Vector;

/**
 * A gamma record (G) of a level.
 */
public class Gamma {
  private String es, des, ris, dris, ms, mrs, dmrs, ccs, dccs;
  private int lineNo;
  /**
   * This is set once all levels are read, because findFinalLevel searches every level of the
   * dataset.
   */
  int fli = -1; // set by ENSDF once all levels are read
  private Vector<ContRecord> contRecs = new Vector<ContRecord>();
  private Vector<Comment> comments = new Vector<Comment>();

  /**
   * The fields use fixed G-record columns, and a blank field becomes "".
   */
  Gamma(String line, int lineNo) {
    es = ENSDF.col(line, 10, 19);
    des = ENSDF.col(line, 20, 21);
    ris = ENSDF.col(line, 22, 29);
    dris = ENSDF.col(line, 30, 31);
    ms = ENSDF.col(line, 32, 41);
    mrs = ENSDF.col(line, 42, 49);
    dmrs = ENSDF.col(line, 50, 55);
    ccs = ENSDF.col(line, 56, 62);
    dccs = ENSDF.col(line, 63, 64);
    // lineNo is the index in the dataset's lines. Run keys a gamma's new entries by it, and writes
    // them after that line.
    this.lineNo = lineNo;
  }

  public String ES() { return es; }
  public String DES() { return des; }
  public String RIS() { return ris; }
  public String DRIS() { return dris; }
  public String MS() { return ms; }
  public String MRS() { return mrs; }
  public String DMRS() { return dmrs; }
  public String CCS() { return ccs; }
  public String DCCS() { return dccs; }
  /** -1 when the energy is not a number */
  public float EF() { return ENSDF.toFloat(es); }
  /** index of the final level in the dataset's levels, -1 when none */
  public int FLI() { return fli; }
  public Vector<ContRecord> contRecsV() { return contRecs; }
  public Vector<Comment> commentV() { return comments; }
  public int lineNo() { return lineNo; }
}
