// Stand-in for the chart library's XY multiple series renderer (package S3, class d_2): keeps the chart settings,
// axis ranges and x labels it is given.
package S3;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class d_2 {
    public final List<c_2> seriesRenderers = new ArrayList<>();
    public final TreeMap<Double, String> xLabels = new TreeMap<>();
    public int backgroundColor, gridColor, marginsColor, xLabelCount, yLabelCount;
    public int[] margins;
    public boolean inScroll, showAxes, showGridX, showGridY, showLegend = true, panX, panY, zoomX, zoomY;
    public float labelsTextSize, legendTextSize, barWidth, yLabelsPadding;
    public double xMin, xMax, yMin, yMax, zoomInLimitX;
    public double[] panLimits, zoomLimits;
    public Paint.Align yLabelsAlign;

    public void a(c_2 renderer) { seriesRenderers.add(renderer); }
    public void M(int color) { backgroundColor = color; }
    public void N(boolean inScroll) { this.inScroll = inScroll; }
    public void O(float size) { labelsTextSize = size; }
    public void P(float size) { legendTextSize = size; }
    public void Q(int[] margins) { this.margins = margins; }
    public void R(boolean show) { showAxes = show; }
    public void T(boolean show) { showGridX = show; }
    public void U(boolean show) { showGridY = show; }
    public void X(boolean show) { showLegend = show; }
    /** Adds a text label at x. */
    public void Y(double x, String text) { xLabels.put(x, text); }
    /** Removes all x text labels. */
    public void Z() { xLabels.clear(); }
    public void b1(float width) { barWidth = width; }
    public void c1(int color) { gridColor = color; }
    public void e1(int color) { marginsColor = color; }
    public void f1(boolean x, boolean y) { panX = x; panY = y; }
    public void g1(double[] limits) { panLimits = limits; }
    public void i1(double max) { xMax = max; }
    public void k1(double min) { xMin = min; }
    public double l0() { return xMax; }
    public double n0() { return xMin; }
    public void m1(int count) { xLabelCount = count; }
    public void n1(double max) { yMax = max; }
    public void p1(double min) { yMin = min; }
    public void r1(int count) { yLabelCount = count; }
    public void s1(Paint.Align align) { yLabelsAlign = align; }
    public void u1(float padding) { yLabelsPadding = padding; }
    public void v1(boolean x, boolean y) { zoomX = x; zoomY = y; }
    public void w1(double limit) { zoomInLimitX = limit; }
    public void x1(double[] limits) { zoomLimits = limits; }
}
