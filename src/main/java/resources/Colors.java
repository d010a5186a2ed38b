package resources;

import com.alvonia.feedback.R;

/**
 * The app's drawables (R.drawable) under the names the daily metrics list uses.
 */
public final class Colors {
    public static final int g = R.drawable.ic_info;
}
