package resources;

import com.alvonia.feedback.R;

/**
 * The app's layouts (R.layout) under the names the daily metrics list and the map info window use.
 */
public final class Layout2 {
    public static final int g = R.layout.daily_metrics_row;
    public static final int infoWindow = R.layout.info_window;
}
