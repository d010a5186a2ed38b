package res;

import com.alvonia.feedback.R;

/**
 * The app's drawables (R.drawable) under the names the dashboard uses.
 */
public final class Colors {
    public static final int ic_switch = R.drawable.ic_switch;
}
