/*
 * Parses a NUCID: leading digits give the mass A, and the rest is matched against a table of
 * two-character element symbols whose position gives Z.
 */
package ensdf;

/**
 * Mass and Z from a NUCID such as "60NI".
 */
public class Nucleus {
  private static final String ELEMENTS = "H HeLiBeB C N O F NeNaMgAlSiP S ClArK CaScTiV CrMnFeCoNiCuZnGaGeAsSe"
      + "BrKrRbSrY ZrNbMoTcRuRhPdAgCdInSnSbTeI XeCsBaLaCePrNdPmSmEuGdTbDyHoErTmYbLuHfTaW ReOsIrPtAuHgTl"
      + "PbBiPoAtRnFrRaAcThPaU NpPuAmCmBkCfEsFmMdNoLrRfDbSgBhHsMtDsRgCnNhFlMcLvTsOg";
  private int A = 0, Z = -1;

  public Nucleus(String nucid) {
    int i = 0;
    while (i < nucid.length() && Character.isDigit(nucid.charAt(i))) i++;
    if (i > 0) A = Integer.parseInt(nucid.substring(0, i));
    String sym = nucid.substring(i).trim();
    // Case is folded to match the table, e.g. "NI" becomes "Ni"; a one-letter symbol is padded
    // with a blank, so "1H" finds "H " at offset 0 and Z = 1.
    if (sym.length() > 1) sym = sym.charAt(0) + sym.substring(1).toLowerCase();
    sym = (sym + "  ").substring(0, 2);
    for (int k = 0; k < ELEMENTS.length(); k += 2) {
      if (ELEMENTS.startsWith(sym, k)) Z = k / 2 + 1;
    }
  }

  public int A() { return A; }
  /** -1 when the symbol is not an element */
  public int Z() { return Z; }
}
