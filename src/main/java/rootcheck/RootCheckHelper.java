package rootcheck;

import java.io.File;

/**
 * The app's own root check, besides the SDK's: a su binary in one of the places root tools put it.
 */
public class RootCheckHelper {

    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sbin/su", "/vendor/bin/su" };

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    /** Called once the block screen shows; FeedbackApp has already stopped the SDK on such a device. */
    public static void onFlagged(android.app.Activity activity) {
    }
}
