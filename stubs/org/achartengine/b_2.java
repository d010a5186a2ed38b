// Stand-in for the chart library's chart view (org.achartengine, called under the name b_2): a plain View that keeps
// the dataset, renderer and listeners it is given; it draws nothing.
package org.achartengine;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.model.SeriesList;

public class b_2 extends View {
    public final SeriesList dataset;
    public final S3.d_2 renderer;
    /** The bar chart type, null for a line chart. */
    public final Q3.b_2.a_2 barType;
    final List<T3.d_2> panListeners = new ArrayList<>();
    final List<T3.g_2> zoomListeners = new ArrayList<>();

    b_2(Context context, SeriesList dataset, S3.d_2 renderer, Q3.b_2.a_2 barType) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.barType = barType;
    }

    /** Adds a pan listener. */
    public void a(T3.d_2 listener) {
        panListeners.add(listener);
    }

    /** Adds a zoom listener, for the zoom buttons and/or pinch zoom. */
    public void b(T3.g_2 listener, boolean onButtons, boolean onPinch) {
        zoomListeners.add(listener);
    }
}
