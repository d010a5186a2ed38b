package resources;

import com.alvonia.feedback.R;

/**
 * The app's layouts (R.layout) under the names the dashboard, the theme fragment, the daily metrics list, the coverage
 * map and the map info window use.
 */
public final class Layout2 {
    public static final int dashboard_fragment = R.layout.dashboard_fragment;
    public static final int dialog_info = R.layout.dialog_info;
    public static final int fragmentCoverageMap = R.layout.fragment_coverage_map;
    public static final int daily_metrics_row = R.layout.daily_metrics_row;
    public static final int infoWindow = R.layout.info_window;
    public static final int themeFragment = R.layout.theme_fragment;
}
