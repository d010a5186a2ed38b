/*
 * Holds the data for one bar. Each constructor adds one argument and passes defaults to the next,
 * ending in the full constructor, which sets every field.
 */
package chart;

import android.graphics.Bitmap;

/**
 * One bar of a BarChartView: a label (or an icon) on the left, the value with its unit on the bar.
 */
public class ChartEntry {
    public String label;
    public double value;
    public String unit;
    public boolean notEnoughData;
    public DataQuality quality;
    public int color;
    public Bitmap icon;

    /**
     * Leaves every field at its Java default (null, 0 or false) so the fields can be set one by
     * one.
     */
    public ChartEntry() {
    }

    public ChartEntry(String label, double value, String unit) {
        this(label, value, unit, false);
    }

    public ChartEntry(String label, double value, String unit, boolean notEnoughData) {
        // Sets quality to NotEnoughData by default, the reason kept for an entry flagged
        // notEnoughData.
        this(label, value, unit, notEnoughData, DataQuality.NotEnoughData);
    }

    public ChartEntry(String label, double value, String unit, boolean notEnoughData, DataQuality quality) {
        // Sets color to 0 by default; the next constructor then sets icon to null, so the label
        // stays text.
        this(label, value, unit, notEnoughData, quality, 0);
    }

    public ChartEntry(String label, double value, String unit, boolean notEnoughData, DataQuality quality, int color) {
        this(label, value, unit, notEnoughData, quality, color, null);
    }

    public ChartEntry(String label, double value, String unit, boolean notEnoughData, DataQuality quality, int color, Bitmap icon) {
        this.label = label;
        this.value = value;
        this.unit = unit;
        this.notEnoughData = notEnoughData;
        this.quality = quality;
        this.color = color;
        this.icon = icon;
    }
}
