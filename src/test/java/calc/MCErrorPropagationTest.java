/*
 * Tests MCErrorPropagation sampling with asymmetric uncertainties and range cuts, and
 * Histogram1D's percentile lookup.
 */
package calc;

import static org.junit.Assert.*;

import org.junit.Test;

public class MCErrorPropagationTest {
  @Test
  public void asymmetricSamplingCutToRange() {
    MCErrorPropagation mc = new MCErrorPropagation(20_000);
    mc.addParam("x", 10, 2, 1, 0, 100);
    mc.setFunction(p -> p[0]);
    mc.doWork();
    MCErrorPropagation.Param r = mc.getResult();
    assertEquals(10, r.v, 0.05);
    assertEquals(2, r.dvu, 0.1);
    assertEquals(1, r.dvl, 0.05);

    mc.reset();
    mc.addParam("x", 1, 1, 1, 0.5, 1.2);
    // y has no spread and equal bounds, so x·y lies in 0.5·2 to 1.2·2, which is where 1.0 and 2.4
    // come from.
    mc.addParam("y", 2, 0, 0, 2, 2);
    mc.setFunction(p -> p[0] * p[1]);
    mc.doWork("");
    r = mc.getResult();
    assertTrue(r.min >= 1.0 && r.max <= 2.4);
    assertEquals(r.min, mc.getHistogram().getXMin(), 0);
    // One histogram value per sample, 20000 in all.
    assertEquals(20_000, mc.getHistogram().getXValuesArray().length);
  }

  @Test
  public void histogramPercentiles() {
    double[] xs = new double[1000];
    for (int i = 0; i < xs.length; i++) xs[i] = i + 0.5;
    Histogram1D h = new Histogram1D(xs, 100, 0, 1000);
    assertEquals(100, h.getNBins());
    assertEquals(10, h.getBinCount(99));
    // Values 0.5 to 999.5 fill 100 bins of 10: 16% (160 values) is reached in bin 15, center 155;
    // 50% in bin 49, center 495.
    assertEquals(155, h.findBinCenterOfCDFByPercentage(16), 1e-9);
    assertEquals(495, h.findBinCenterOfCDFByPercentage(50), 1e-9);
    assertEquals(835, h.findBinCenterOfCDFByPercentage(84), 1e-9);
  }
}
