/*
 * Splits one dataset's lines into levels and the gammas under them in a single pass, tracking the
 * level or gamma read last as the owner of following continuation entries and comments.
 * Identification and other records clear that owner, so their continuation lines and comments are
 * dropped. A second pass, after all levels are read, links each gamma to its final level by energy
 * difference, so FLI() is only set once setValues has returned.
 */
package ensdf;

import java.util.Vector;

import nds.util.Str;

/**
 * One ENSDF dataset: its identification record, levels and their gammas. Other record types are
 * skipped, with their continuation records and comments.
 */
public class ENSDF {
  private Vector<String> lines = new Vector<String>();
  private Vector<Level> levels = new Vector<Level>();
  private String dsid = "", nucid = "";
  private Nucleus nucleus = new Nucleus("");

  public ENSDF() {}

  public void setValues(Vector<String> lines) {
    this.lines = lines;
    levels = new Vector<Level>();
    // Null marks that no identification record has been seen yet, so only the first one sets NUCID
    // and DSID.
    dsid = null;
    nucid = "";
    Object cur = null; // the level or gamma that continuation records and comments belong to
    Comment com = null;
    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i);
      // Padding to 80 columns keeps charAt(7) and substring(9) valid for short lines.
      if (line.length() < 80) line += " ".repeat(80 - line.length());
      if (line.trim().isEmpty()) continue;
      char c6 = line.charAt(5), c7 = line.charAt(6), c8 = line.charAt(7);
      // Column 6 blank or '1' is a first record; any other character marks a continuation line.
      boolean first = c6 == ' ' || c6 == '1';
      String body = Str.rtrim(line.substring(9));
      if ("cCdDtT".indexOf(c7) >= 0) {
        if (!first) {
          if (com != null) com.add(body);
          continue;
        }
        // With no current level or gamma the comment is built but stored nowhere, so its
        // continuation lines are lost too.
        com = new Comment(body);
        if (cur instanceof Level) ((Level) cur).commentV().add(com);
        else if (cur instanceof Gamma) ((Gamma) cur).commentV().add(com);
        continue;
      }
      // Any non-comment record ends the current comment, so a later comment continuation cannot
      // extend it.
      com = null;
      if (!first) {
        if (cur instanceof Level && c8 == 'L') addContRecords(body, ((Level) cur).contRecsV(), "L");
        else if (cur instanceof Gamma && c8 == 'G') addContRecords(body, ((Gamma) cur).contRecsV(), "G");
        continue;
      }
      if (c8 == 'L') {
        Level lev = new Level(line, this);
        levels.add(lev);
        cur = lev;
      } else if (c8 == 'G' && !levels.isEmpty()) {
        Gamma g = new Gamma(line, i);
        levels.lastElement().GammasV().add(g);
        cur = g;
      } else {
        if (c8 == ' ' && dsid == null) {
          nucid = col(line, 1, 5);
          dsid = col(line, 10, 39);
        }
        cur = null;
      }
    }
    if (dsid == null) dsid = "";
    nucleus = new Nucleus(nucid);
    for (Level lev : levels) {
      for (Gamma g : lev.GammasV()) {
        // Example: a level at 1000 with a gamma of 500 searches near 500 with tolerance max(1,
        // 2.5) = 2.5 keV, so a level at 501.2 matches; non-numeric energies (-1) are skipped.
        if (lev.EF() >= 0 && g.EF() >= 0) g.fli = findFinalLevel(lev.EF() - g.EF(), g.EF());
      }
    }
  }

  // the level nearest to ef, within max(1 keV, 0.5% of the gamma energy); -1 when none
  private int findFinalLevel(float ef, float eg) {
    int fli = -1;
    float best = Math.max(1f, 0.005f * eg);
    for (int j = 0; j < levels.size(); j++) {
      float d = Math.abs(levels.get(j).EF() - ef);
      // The bound shrinks to each hit and the test is <=, so of two equally close levels the later
      // one wins.
      if (levels.get(j).EF() >= 0 && d <= best) {
        best = d;
        fli = j;
      }
    }
    return fli;
  }

  // each '$'-separated "NAME=VALUE UNC" entry becomes a record
  private static void addContRecords(String body, Vector<ContRecord> recs, String type) {
    FindValue fv = new FindValue();
    for (String entry : body.split("\\$")) {
      entry = entry.trim();
      if (entry.isEmpty()) continue;
      // The name ends at the first =, <, > or blank: "BE2W=13.4 4" gives "BE2W".
      String name = entry.split("[=<> ]")[0];
      fv.findValueInEntry(entry, name);
      ContRecord cr = new ContRecord();
      cr.setValues(name, fv.symbol(), fv.s(), fv.units(), fv.ds(), fv.ref(), entry, type, false, false, false);
      recs.add(cr);
    }
  }

  // columns a-b (1-based) of a line, trimmed
  static String col(String line, int a, int b) {
    if (line.length() < a) return "";
    return line.substring(a - 1, Math.min(b, line.length())).trim();
  }

  static float toFloat(String s) {
    try {
      return Float.parseFloat(s);
    } catch (NumberFormatException e) {
      // The -1 result is why callers test EF() >= 0.
      return -1;
    }
  }

  public Vector<String> lines() { return lines; }
  public Vector<Level> levelsV() { return levels; }
  public Level levelAt(int i) { return levels.get(i); }
  public String DSId() { return dsid; }
  public String nucid() { return nucid; }
  public Nucleus nucleus() { return nucleus; }
}
