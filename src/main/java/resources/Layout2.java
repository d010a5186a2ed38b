package resources;

import com.alvonia.feedback.R;

/**
 * The app's layouts (R.layout) under the names the daily metrics list uses.
 */
public final class Layout2 {
    public static final int g = R.layout.daily_metrics_row;
}
