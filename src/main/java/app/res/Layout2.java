package app.res;

import com.alvonia.feedback.R;

/**
 * The app's layouts (R.layout) under the names the coverage map uses.
 */
public final class Layout2 {
    public static final int dialogInfo = R.layout.dialog_info;
    public static final int fragmentCoverageMap = R.layout.fragment_coverage_map;
}
