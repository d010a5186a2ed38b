// Stand-in for AChartEngine's bar chart (org.achartengine.chart.BarChart); only its type enum is used.
package org.achartengine.chart;

public class BarChart {
    /** Bar chart type: bars side by side, or heaped on each other. */
    public enum Type {
        DEFAULT,
        HEAPED
    }
}
