/*
 * Loads the sample ENSDF file through MassChain and checks the first of its two data sets. It
 * checks the nucleus and the five levels with their half-life text, spin and gamma count. It also
 * checks the half-lives as numbers in seconds with asymmetric uncertainties, the fields of a
 * gamma, its continuation records and the comments held on a level.
 */
package nds.ensdf;

import static org.junit.Assert.*;

import ensdf.ENSDF;
import ensdf.Gamma;
import ensdf.Level;

import java.io.File;

import org.junit.Test;

public class MassChainTest {
  @Test
  public void loadsSample() throws Exception {
    MassChain mc = new MassChain();
    mc.load(new File("src/test/resources/sample.ens"));
    assertEquals(2, mc.nENSDF());
    ENSDF ens = mc.getENSDF(0);
    assertEquals("ADOPTED LEVELS, GAMMAS", ens.DSId());
    assertEquals(60, ens.nucleus().A());
    assertEquals(28, ens.nucleus().Z());
    assertEquals(5, ens.levelsV().size());
    String[] t = {"STABLE", "0.72 PS", "0.59 PS", "0.12 PS", "3.5 PS"};
    String[] j = {"0+", "2+", "2+", "0+", "4+"};
    int[] ng = {0, 1, 2, 1, 1};
    for (int i = 0; i < 5; i++) {
      assertEquals(t[i], ens.levelAt(i).T12S());
      assertEquals(j[i], ens.levelAt(i).JPiS());
      assertEquals(ng[i], ens.levelAt(i).nGammas());
    }
    // Half-lives given in picoseconds come back in seconds: 0.72 PS gives 0.72e-12, and the
    // tolerance of 1e-20 is far below a picosecond.
    assertEquals(0.72e-12, ens.levelAt(1).T12D(), 1e-20);
    // Level 4 has an asymmetric uncertainty, 0.9 ps above and 0.6 ps below, while level 3 reads 0
    // for the upper one.
    assertEquals(0.9e-12, ens.levelAt(4).DT12UD(), 1e-20);
    assertEquals(0.6e-12, ens.levelAt(4).DT12LD(), 1e-20);
    assertEquals(0, ens.levelAt(3).DT12UD(), 0);
    // A STABLE level has no numeric half-life and reads -1.
    assertEquals(-1, ens.levelAt(0).T12D(), 0);

    Level l2 = ens.levelAt(2);
    Gamma g = l2.gammaAt(0);
    assertEquals("826.10", g.ES());
    assertEquals("M1+E2", g.MS());
    assertEquals("+1.2", g.MRS());
    assertEquals(1, g.FLI());
    assertEquals(0, l2.gammaAt(1).FLI());
    assertEquals(1, ens.levelAt(4).gammaAt(0).FLI());
    // The continuation record on this gamma keeps its raw text, with the asymmetric uncertainty
    // +8-6 left as written.
    assertEquals("BE2W=25 +8-6", g.contRecsV().get(0).txt());

    Gamma g1 = ens.levelAt(1).gammaAt(0);
    assertEquals("1.28E-4", g1.CCS());
    assertEquals(1, g1.contRecsV().size());
    assertEquals("BE2W", g1.contRecsV().get(0).name());
    assertEquals("13.4", g1.contRecsV().get(0).s());
    assertEquals("4", g1.contRecsV().get(0).ds());
    assertEquals("G", g1.contRecsV().get(0).contType());
    assertEquals(1, ens.levelAt(1).commentV().size());
    // The B(E2) comment is held on the level, not on its gamma, whose comment list is empty.
    assertTrue(ens.levelAt(1).commentV().get(0).rawBody().startsWith("B(E2)|^=0.0933 {I15}"));
    assertEquals(0, g1.commentV().size());
  }
}
