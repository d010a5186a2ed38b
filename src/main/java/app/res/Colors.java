package app.res;

import com.alvonia.feedback.R;

/**
 * The app's drawables (R.drawable) under the names the coverage map uses.
 */
public final class Colors {
    public static final int legendDot = R.drawable.legend_dot;
    public static final int iconSignalStrength = R.drawable.ic_app;
    public static final int iconDataAvailability = R.drawable.ic_data_state_connected;
}
