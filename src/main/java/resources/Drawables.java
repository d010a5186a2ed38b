package resources;

import com.alvonia.feedback.R;

/**
 * The app's drawables (R.drawable) under the names the metric detail uses.
 */
public final class Drawables {
    public static final int ic_app = R.drawable.ic_app;
    public static final int ic_data_state_connected = R.drawable.ic_data_state_connected;
    public static final int ic_dropped = R.drawable.ic_dropped;
    public static final int ic_network_detail = R.drawable.ic_network_detail;
    public static final int ic_ratshare_searching = R.drawable.ic_ratshare_searching;
}
