// Stand-in for AChartEngine's XY multiple series renderer (org.achartengine.renderer.XYMultipleSeriesRenderer): keeps
// the chart settings, axis ranges and x labels it is given.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Unlike the real renderer, it keeps one axis scale, draws nothing and starts its fields at Java
 * defaults.
 */
public class XYMultipleSeriesRenderer {
    public final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<>();
    public final TreeMap<Double, String> xLabels = new TreeMap<>();
    /**
     * Label counts start at 0 here, not at AChartEngine's 5.
     */
    public int backgroundColor, gridColor, marginsColor, xLabelCount, yLabelCount;
    public int[] margins;
    public boolean inScroll, showAxes, showGridX, showGridY, showLegend = true, panX, panY, zoomX, zoomY;
    public float labelsTextSize, legendTextSize, barWidth, yLabelsPadding;
    /**
     * An axis bound that was never set reads 0 here; the real renderer holds MathHelper.NULL_VALUE
     * instead and fits that bound to the data.
     */
    public double xMin, xMax, yMin, yMax, zoomInLimitX;
    public double[] panLimits, zoomLimits;
    public Paint.Align yLabelsAlign;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) { seriesRenderers.add(renderer); }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setInScroll(boolean inScroll) { this.inScroll = inScroll; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public void setMargins(int[] margins) { this.margins = margins; }
    public void setShowAxes(boolean show) { showAxes = show; }
    public void setShowGridX(boolean show) { showGridX = show; }
    public void setShowGridY(boolean show) { showGridY = show; }
    public void setShowLegend(boolean show) { showLegend = show; }
    /** Adds a text label at x. */
    public void addXTextLabel(double x, String text) { xLabels.put(x, text); }
    /** Removes all x text labels. */
    public void clearXTextLabels() { xLabels.clear(); }
    public void setBarWidth(float width) { barWidth = width; }
    public void setGridColor(int color) { gridColor = color; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
    public void setPanLimits(double[] limits) { panLimits = limits; }
    public void setXAxisMax(double max) { xMax = max; }
    public void setXAxisMin(double min) { xMin = min; }
    public double getXAxisMax() { return xMax; }
    public double getXAxisMin() { return xMin; }
    public void setXLabels(int count) { xLabelCount = count; }
    public void setYAxisMax(double max) { yMax = max; }
    public void setYAxisMin(double min) { yMin = min; }
    public void setYLabels(int count) { yLabelCount = count; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }
    public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
    public void setZoomInLimitX(double limit) { zoomInLimitX = limit; }
    public void setZoomLimits(double[] limits) { zoomLimits = limits; }
}
