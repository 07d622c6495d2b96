/*
 * Checks that Setup.save writes a dot-prefixed config file under user.home and that Setup.load
 * reads both folders back. user.home points to a temporary folder, and the finally block restores
 * it and deletes the file and folder.
 */
package main;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class SetupTest {
  @Test
  public void saveAndLoad() throws Exception {
    String home = System.getProperty("user.home");
    Path tmp = Files.createTempDirectory("setup");
    try {
      System.setProperty("user.home", tmp.toString());
      Setup.filedir = "/data/in";
      Setup.outdir = "/data/out";
      Setup.save();
      assertTrue(Files.exists(tmp.resolve("." + Setup.configFileName)));
      // Cleared first, so the asserted values can only come from load.
      Setup.filedir = null;
      Setup.outdir = null;
      Setup.load();
      assertEquals("/data/in", Setup.filedir);
      assertEquals("/data/out", Setup.outdir);
    } finally {
      System.setProperty("user.home", home);
      Files.deleteIfExists(tmp.resolve("." + Setup.configFileName));
      Files.delete(tmp);
    }
  }
}
