/*
 * Propagates tau to 1/tau with 10,000 Monte Carlo samples and shows the result in an
 * MCEPPlottingPanel. It checks the chart's width, title, bin count, the sum of its counts and the
 * median marker. A second test adds a dataset to a histogram chart made by ChartPlotting and reads
 * one bin from each dataset.
 */
package ui;

import static org.junit.Assert.*;

import calc.MCErrorPropagation;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.Layer;
import org.junit.Test;

public class MCEPPlottingPanelTest {

  @Test
  public void showsTheHistogramOfAMonteCarloResult() {
    MCErrorPropagation mcep = new MCErrorPropagation(10_000);
    mcep.addParam("tau", 3.3, 1.0, 0.6, 0.3, 8.3, false);
    mcep.setFunction((double[] p) -> 1 / p[0]);
    mcep.doWork();
    mcep.getHistogram().setTitle("PDF of 1/tau");
    MCEPPlottingPanel panel = new MCEPPlottingPanel(mcep, 0, 8);
    panel.setChartPanelSize(900, 550);

    ChartPanel chartPanel = (ChartPanel) panel.getComponent(0);
    assertEquals(900, chartPanel.getPreferredSize().width);
    JFreeChart chart = chartPanel.getChart();
    assertEquals("PDF of 1/tau", chart.getTitle().getText());
    XYPlot plot = chart.getXYPlot();
    // Integer division gives 125 expected items.
    assertEquals(1000 / 8, plot.getDataset().getItemCount(0));
    double sum = 0;
    for (int i = 0; i < plot.getDataset().getItemCount(0); i++) sum += plot.getDataset().getYValue(0, i);
    // The counts add up to the sample count, so every sample lands in some bin.
    assertEquals(10_000, sum, 0);
    ValueMarker median = (ValueMarker) plot.getDomainMarkers(Layer.FOREGROUND).iterator().next();
    // The foreground domain marker sits exactly at the propagated value, with zero tolerance.
    assertEquals(mcep.getResult().v, median.getValue(), 0);
  }

  @Test
  public void histogramChartTakesFurtherDatasets() {
    double[] xs = {1, 2, 2, 3, 3, 3};
    JFreeChart chart = ChartPlotting.createHistogramChart("h", "x", "counts/bin", xs, 3, 0.5, 3.5);
    ChartPlotting.addDataset(chart, ChartPlotting.createHistogramDataset("h2", new double[] {3}, 3, 0.5, 3.5));
    XYPlot plot = ChartPlotting.createPanel(chart).getChart().getXYPlot();
    assertEquals(2, plot.getDatasetCount());
    // Three bins of width 1 span 0.5 to 3.5, so the three 3s of xs fall in the last bin; the
    // second dataset's single 3 puts 1 there.
    assertEquals(3, plot.getDataset(0).getYValue(0, 2), 0);
    assertEquals(1, plot.getDataset(1).getYValue(0, 2), 0);
  }
}
