// Stand-in for AChartEngine's point style (org.achartengine.chart.PointStyle).
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
