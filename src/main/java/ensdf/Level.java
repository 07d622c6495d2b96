package ensdf;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import nds.ensdf.EnsdfUtil;

/**
 * A level record (L) with its gammas, continuation records and comments.
 */
public class Level {
  /**
   * UNITS and FACTORS must stay in the same order. Indices 11 and up are widths, not times.
   */
  private static final List<String> UNITS = Arrays.asList("Y", "D", "H", "M", "S", "MS", "US", "NS",
      "PS", "FS", "AS", "EV", "KEV", "MEV");
  // seconds per time unit; eV per width unit (the last three)
  private static final double[] FACTORS = {3.15569e7, 86400, 3600, 60, 1, 1e-3, 1e-6, 1e-9, 1e-12,
      1e-15, 1e-18, 1, 1e3, 1e6};
  private static final double HBAR = 6.582119569e-16; // eV s

  private String es, jpis, t12s, dt12s;
  private ENSDF ens;
  private Vector<Gamma> gammas = new Vector<Gamma>();
  private Vector<ContRecord> contRecs = new Vector<ContRecord>();
  private Vector<Comment> comments = new Vector<Comment>();

  Level(String line, ENSDF ens) {
    es = ENSDF.col(line, 10, 19);
    jpis = ENSDF.col(line, 22, 39);
    t12s = ENSDF.col(line, 40, 49);
    dt12s = ENSDF.col(line, 50, 55);
    this.ens = ens;
  }

  public String ES() { return es; }
  /** -1 when the energy is not a number (e.g. "X", "100+X") */
  public float EF() { return ENSDF.toFloat(es); }
  public String JPiS() { return jpis; }
  public String T12S() { return t12s; }
  public String DT12S() { return dt12s; }
  public String halflife() { return (t12s + " " + dt12s).trim(); }

  public double T12D() {
    double[] t = t12();
    // With no usable half-life, T12D gives -1 and the uncertainties give 0.
    return t == null ? -1 : t[0];
  }

  public double DT12UD() {
    double[] t = t12();
    return t == null ? 0 : t[1];
  }

  public double DT12LD() {
    double[] t = t12();
    return t == null ? 0 : t[2];
  }

  // {T1/2, upper, lower} in seconds; null when T is not "value unit"
  private double[] t12() {
    // The field must be exactly "value unit", e.g. "10.5 PS". "10.5PS" or a single word gives
    // null.
    String[] w = t12s.split("\\s+");
    int u = w.length == 2 ? UNITS.indexOf(w[1]) : -1;
    double[] x = u < 0 ? null : EnsdfUtil.s2x(w[0], dt12s);
    if (x == null) return null;
    if (u < 11) return new double[] {x[0] * FACTORS[u], x[1] * FACTORS[u], x[2] * FACTORS[u]};
    // a width: T1/2 = hbar*ln2/Gamma, the upper uncertainty from the width's lower one
    double t = HBAR * Math.log(2) / (x[0] * FACTORS[u]);
    // T falls as the width rises, so the lower width bound gives the upper T bound. A width of 1
    // eV gives T = 4.56e-16 s.
    return new double[] {t, t * x[2] / x[0], t * x[1] / x[0]};
  }

  public int nGammas() { return gammas.size(); }
  public Vector<Gamma> GammasV() { return gammas; }
  public Gamma gammaAt(int i) { return gammas.get(i); }
  public Vector<ContRecord> contRecsV() { return contRecs; }
  public Vector<Comment> commentV() { return comments; }
  public ENSDF ensdf() { return ens; }
}
