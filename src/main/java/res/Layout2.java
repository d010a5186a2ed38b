package res;

import com.alvonia.feedback.R;

/**
 * The app's layouts (R.layout) under the names the dashboard uses.
 */
public final class Layout2 {
    public static final int dashboard_fragment = R.layout.dashboard_fragment;
    public static final int info_dialog = R.layout.dialog_info;
    public static final int themeFragment = R.layout.theme_fragment;
}
