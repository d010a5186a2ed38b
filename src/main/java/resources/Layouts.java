package resources;

import com.alvonia.feedback.R;

/**
 * The app's layouts (R.layout) under the names the metric detail uses.
 */
public final class Layouts {
    public static final int dialog_info = R.layout.dialog_info;
    public static final int fragment_stats_chart = R.layout.fragment_stats_chart;
    public static final int layout_chart_header = R.layout.layout_chart_header;
    public static final int layout_info_header = R.layout.layout_info_header;
}
