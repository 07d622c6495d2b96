/*
 * Builds histogram charts from arrays of samples: values are binned into a dataset, wrapped in a
 * vertical chart, optionally overlaid with further datasets, and shown in a Swing panel.
 */
package ui;

import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.statistics.HistogramDataset;

/**
 * Histogram charts of sampled values with JFreeChart.
 */
public class ChartPlotting {

  public static HistogramDataset createHistogramDataset(String key, double[] values, int nbins, double min, double max) {
    HistogramDataset dataset = new HistogramDataset();
    // A bin count below 1 is raised to 1.
    dataset.addSeries(key, values, Math.max(1, nbins), min, max);
    return dataset;
  }

  public static JFreeChart createHistogramChart(String title, String xLabel, String yLabel,
      double[] values, int nbins, double min, double max) {
    // The title doubles as the series key shown in the legend.
    HistogramDataset dataset = createHistogramDataset(title, values, nbins, min, max);
    // Flags: legend and tooltips on, URLs off.
    JFreeChart chart = ChartFactory.createHistogram(title, xLabel, yLabel, dataset,
        PlotOrientation.VERTICAL, true, true, false);
    // Partial transparency lets overlaid histograms show through each other.
    chart.getXYPlot().setForegroundAlpha(0.6f);
    chart.setBackgroundPaint(Color.white);
    return chart;
  }

  /**
   * Adds a dataset to the chart's plot, drawn over the others with its own bar renderer.
   */
  public static void addDataset(JFreeChart chart, HistogramDataset dataset) {
    XYPlot plot = chart.getXYPlot();
    // The count is the next free index, so the added dataset replaces none already there.
    int n = plot.getDatasetCount();
    plot.setDataset(n, dataset);
    // Each dataset index needs its own renderer to be drawn.
    plot.setRenderer(n, new XYBarRenderer());
  }

  public static ChartPanel createPanel(JFreeChart chart) {
    return new ChartPanel(chart);
  }

  public static ChartPanel plotHistogram(String title, String xLabel, String yLabel,
      double[] values, int nbins, double min, double max) {
    return createPanel(createHistogramChart(title, xLabel, yLabel, values, nbins, min, max));
  }
}
