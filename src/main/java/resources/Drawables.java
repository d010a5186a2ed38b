package resources;

import com.alvonia.feedback.R;

/**
 * The app's drawables (R.drawable) under the names the dashboard, the metric detail, its daily list and the coverage
 * map use.
 */
public final class Drawables {
    public static final int ic_app = R.drawable.ic_app;
    public static final int ic_data_state_connected = R.drawable.ic_data_state_connected;
    public static final int ic_dropped = R.drawable.ic_dropped;
    public static final int ic_info = R.drawable.ic_info;
    public static final int ic_network_detail = R.drawable.ic_network_detail;
    public static final int ic_ratshare_searching = R.drawable.ic_ratshare_searching;
    public static final int ic_switch = R.drawable.ic_switch;
    public static final int legend_dot = R.drawable.legend_dot;
}
