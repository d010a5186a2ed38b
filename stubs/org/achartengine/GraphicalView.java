// Stand-in for AChartEngine's chart view (org.achartengine.GraphicalView): a plain View that keeps the dataset,
// renderer and listeners it is given; it draws nothing.
package org.achartengine;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

import app.model.SeriesList;

public class GraphicalView extends View {
    public final SeriesList dataset;
    public final XYMultipleSeriesRenderer renderer;
    /** The bar chart type, null for a line chart. */
    public final BarChart.Type barType;
    final List<PanListener> panListeners = new ArrayList<>();
    final List<ZoomListener> zoomListeners = new ArrayList<>();

    GraphicalView(Context context, SeriesList dataset, XYMultipleSeriesRenderer renderer, BarChart.Type barType) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.barType = barType;
    }

    /** Adds a pan listener. */
    public void addPanListener(PanListener listener) {
        panListeners.add(listener);
    }

    /** Adds a zoom listener, for the zoom buttons and/or pinch zoom. */
    public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
        zoomListeners.add(listener);
    }
}
