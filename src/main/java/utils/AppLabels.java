package utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks up the names of installed apps.
 */
public class AppLabels {

    /**
     * Returns the app's label, or the package name when the app is not installed.
     */
    public static String getLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
