package resources;

import com.alvonia.feedback.R;

/**
 * The app's layouts (R.layout) under the names the dashboard, the theme fragment, the metric detail, its daily list,
 * the coverage map and the map info window use.
 */
public final class Layouts {
    public static final int daily_metrics_row = R.layout.daily_metrics_row;
    public static final int dashboard_fragment = R.layout.dashboard_fragment;
    public static final int dialog_info = R.layout.dialog_info;
    public static final int fragment_coverage_map = R.layout.fragment_coverage_map;
    public static final int fragment_stats_chart = R.layout.fragment_stats_chart;
    public static final int info_window = R.layout.info_window;
    public static final int layout_chart_header = R.layout.layout_chart_header;
    public static final int layout_info_header = R.layout.layout_info_header;
    public static final int theme_fragment = R.layout.theme_fragment;
}
