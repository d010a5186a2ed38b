package app.res;

import com.alvonia.feedback.R;

/**
 * The app's colours (R.color) under the names the coverage map uses.
 */
public final class ColorValues {
    public static final int reloadBackground = R.color.reloadBackground;
}
