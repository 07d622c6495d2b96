/*
 * Tests how BriccsWrap finds the BrIccS executable in a folder and reports errors, and the
 * conversion coefficients it returns. The coefficients are checked directly and once stored on a
 * branch by BriccCalculator.
 */
package calc;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class BriccsWrapTest {
  // the stand-in's rough K-shell coefficient: Z^3 alpha^4 (L/(L+1)) (2mc2/E)^(L+5/2) for EL
  static double alphaK(int z, double e, int L) {
    return Math.pow(z, 3) * Math.pow(1 / 137.036, 4) * L / (L + 1.0) * Math.pow(2 * 510.999 / e, L + 2.5);
  }

  @Test
  public void briccsInFolder() throws Exception {
    Path empty = Files.createTempDirectory("briccs");
    // An empty folder fails and leaves a "not found" message.
    assertFalse(BriccsWrap.checkInternalBrIccs(empty.toString()));
    assertTrue(BriccsWrap.errorMessage().contains("not found"));

    Path dir = Files.createTempDirectory("briccs");
    // COPY_ATTRIBUTES keeps the file's attributes with the copy; the target name comes from
    // briccsExecName.
    Files.copy(new File("stubs/briccs").toPath(), dir.resolve(BriccsWrap.briccsExecName()),
        StandardCopyOption.COPY_ATTRIBUTES);
    assertTrue(BriccsWrap.checkInternalBrIccs(dir.toString()));
    // A successful check clears the message.
    assertEquals("", BriccsWrap.errorMessage());
    String[] cc = BriccsWrap.getICCS(72, "652.4", "", "E2", "", "");
    assertEquals(alphaK(72, 652.4, 2), Double.parseDouble(cc[0]), 1e-3 * alphaK(72, 652.4, 2));
    assertEquals("", cc[1]);
    // D is no definite multipolarity: an empty coefficient and a message naming the multipolarity.
    assertEquals("", BriccsWrap.getICCS(72, "652.4", "", "D", "", "")[0]);
    assertTrue(BriccsWrap.errorMessage().contains("multipolarity"));

    // on a branch, with the theoretical 1.4% added
    BXLCalculator c = new BXLCalculator();
    c.addGammaBranch("1332.5", "", "", "", "E2", "", "", "1.28E-4", "4");
    GammaBranch gb = c.branchAt(0);
    // The constructor puts a computed cc and dccu into the branch for Z = 28, replacing the
    // 1.28E-4 given.
    new BriccCalculator(gb, 28);
    assertEquals(alphaK(28, 1332.5, 2), gb.cc, 1e-3 * gb.cc);
    assertEquals(Control.theoryDCC * gb.cc, gb.dccu, 1e-3 * gb.dccu);
  }
}
