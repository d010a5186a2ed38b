// Stand-in for the chart library's chart factory (org.achartengine, called under the name a_2): makes the chart
// view for a dataset and its renderer.
package org.achartengine;

import android.content.Context;

import app.model.SeriesList;

public class a_2 {
    /** Bar chart of the given type. */
    public static b_2 b(Context context, SeriesList dataset, S3.d_2 renderer, Q3.b_2.a_2 type) {
        return new b_2(context, dataset, renderer, type);
    }

    /** Line chart. */
    public static b_2 c(Context context, SeriesList dataset, S3.d_2 renderer) {
        return new b_2(context, dataset, renderer, null);
    }
}
