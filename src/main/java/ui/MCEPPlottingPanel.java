/*
 * Builds a Swing panel that plots the Monte-Carlo sample histogram from an MCErrorPropagation as a
 * JFreeChart. It marks the chosen result's value in red and its lower and upper bounds in blue.
 * setChartPanelSize can resize the chart after construction.
 */
package ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;

import calc.Histogram1D;
import calc.MCErrorPropagation;

/**
 * A panel with the histogram of a Monte-Carlo result, its bins merged by rebin, and lines at the
 * result's median and its 16% and 84% points.
 */
public class MCEPPlottingPanel extends JPanel {
  private static final long serialVersionUID = 1L;

  private ChartPanel chartPanel;

  /**
   * index picks the entry of getResultsV that places the three markers, while the histogram is the
   * one mcep holds whatever the index.
   */
  public MCEPPlottingPanel(MCErrorPropagation mcep, int index, int rebin) {
    Histogram1D h = mcep.getHistogram();
    MCErrorPropagation.Param result = mcep.getResultsV().get(index);
    // The bin count is an integer quotient, with rebin below 1 taken as 1: 100 bins at rebin 3
    // give 33.
    JFreeChart chart = ChartPlotting.createHistogramChart(h.getTitle(), h.getXTitle(), h.getYTitle(),
        h.getXValuesArray(), h.getNBins() / Math.max(1, rebin), h.getXMin(), h.getXMax());
    XYPlot plot = chart.getXYPlot();
    plot.addDomainMarker(new ValueMarker(result.v, Color.red, new BasicStroke(1.5f)));
    plot.addDomainMarker(new ValueMarker(result.v - result.dvl, Color.blue, new BasicStroke(1f)));
    plot.addDomainMarker(new ValueMarker(result.v + result.dvu, Color.blue, new BasicStroke(1f)));
    chartPanel = new ChartPanel(chart);
    add(chartPanel);
  }

  public void setChartPanelSize(int width, int height) {
    chartPanel.setPreferredSize(new Dimension(width, height));
    // revalidate makes the layout read the new preferred size.
    revalidate();
  }
}
