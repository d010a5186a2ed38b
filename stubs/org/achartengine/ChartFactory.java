// Stand-in for AChartEngine's chart factory (org.achartengine.ChartFactory): makes the chart view for a dataset and
// its renderer.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import app.model.SeriesList;

public class ChartFactory {
    /** Bar chart of the given type. */
    public static GraphicalView getBarChartView(Context context, SeriesList dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, dataset, renderer, type);
    }

    /** Line chart. */
    public static GraphicalView getLineChartView(Context context, SeriesList dataset, XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer, null);
    }
}
