/*
 * Reads an ENSDF file into datasets, each parsed into an ENSDF from a run of non-blank lines
 * between blank lines.
 */
package nds.ensdf;

import ensdf.ENSDF;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * The datasets of an ENSDF file; datasets are separated by blank lines.
 */
public class MassChain {
  private Vector<ENSDF> ensdfs = new Vector<ENSDF>();

  public MassChain() {}

  public void load(File f) throws Exception {
    ensdfs = new Vector<ENSDF>();
    Vector<String> lines = new Vector<String>();
    // ISO-8859-1 maps every byte to a character, so no byte makes decoding fail.
    for (String line : Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1)) {
      if (!line.trim().isEmpty()) {
        lines.add(line);
        continue;
      }
      add(lines);
      lines = new Vector<String>();
    }
    // The last dataset needs no trailing blank line.
    add(lines);
  }

  private void add(Vector<String> lines) {
    // Consecutive blank lines create no empty dataset.
    if (lines.isEmpty()) return;
    ENSDF ens = new ENSDF();
    ens.setValues(lines);
    ensdfs.add(ens);
  }

  public int nENSDF() { return ensdfs.size(); }
  public ENSDF getENSDF(int i) { return ensdfs.get(i); }
}
