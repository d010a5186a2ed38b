package resources;

import com.alvonia.feedback.R;

/**
 * The app's drawables (R.drawable) under the names the dashboard, the daily metrics list and the coverage map use.
 */
public final class Colors {
    public static final int ic_info = R.drawable.ic_info;
    public static final int ic_switch = R.drawable.ic_switch;
    public static final int iconDataAvailability = R.drawable.ic_data_state_connected;
    public static final int iconSignalStrength = R.drawable.ic_app;
    public static final int legendDot = R.drawable.legend_dot;
}
