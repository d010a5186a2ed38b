package report;

import android.content.Context;

/**
 * Called at the app's start (init) and when the location setting changes (refresh). The reporting
 * it would set up is done by the SDK here, so both calls have nothing to do.
 */
public class ReportHelper {

    public static void init(Context context) {
    }

    public static void refresh(Context context) {
    }
}
