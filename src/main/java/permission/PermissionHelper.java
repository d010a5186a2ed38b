/*
 * Checks and requests the location permissions and shows the dialogs around them. missing()
 * filters PERMISSIONS down to those not yet granted; it feeds both hasPermissions and
 * requestPermissions, so a request asks only for what is lacking. Results come back to the
 * activity under REQUEST_CODE or LOCATION_REQUEST_CODE, so the two codes must stay distinct.
 * isLocationAvailable and enableLocation deal with the device's location switch, which is separate
 * from the permission.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.alvonia.feedback.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the measurements need (location). LauncherActivity asks for them with
 * request code 2448 and handles that result; the screens check them and explain a denial.
 */
public class PermissionHelper {

    /**
     * Request code for the launch request made by requestPermissions and handleDenied.
     */
    public static final int REQUEST_CODE = 2448;
    /** Asked from the settings screen; LauncherActivity leaves this code alone. */
    public static final int LOCATION_REQUEST_CODE = 2449;

    /**
     * Fine and coarse location together; hasPermissions is true only when both are granted.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static String[] missing(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS)
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        // The result is an empty array when both are granted; hasPermissions tests for that length
        // of 0.
        return missing.toArray(new String[0]);
    }

    public static boolean hasPermissions(Context context) {
        return missing(context).length == 0;
    }

    public static void requestPermissions(Activity activity, boolean isFirst) {
        // Asks only for the missing permissions, under REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, missing(activity), REQUEST_CODE);
    }

    /**
     * After "never ask again" only the app's system settings can grant them, so the dialog's OK
     * opens those; otherwise OK asks again.
     */
    public static void handleDenied(final Activity activity, final boolean neverAsk) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permDialogTitle)
                .setMessage(R.string.permissions_denied)
                .setPositiveButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Uri.fromParts builds a package URI for this app, so the settings screen
                        // opens on the app's own details page.
                        if (neverAsk)
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                        else
                            requestPermissions(activity, false);
                    }
                })
                .setNegativeButton(R.string.alert_button_cancel, null)
                .show();
    }

    /**
     * Unlike handleDenied, this dialog leaves the OK action to the caller and has no cancel
     * button.
     */
    public static void showPermissionsDeniedDialog(AppCompatActivity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permDialogTitle)
                .setMessage(R.string.permissions_denied)
                .setPositiveButton(R.string.alert_button_ok, listener)
                .show();
    }

    /**
     * Checks fine location only, while hasPermissions needs both permissions.
     */
    public static boolean hasLocationPermission(AppCompatActivity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Explains the request and asks for location; the dialog's button goes to the listener. */
    public static void showLocationPermissionDialog(AppCompatActivity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permDialogTitle)
                .setMessage(R.string.location_permission_message)
                .setCancelable(false)
                .setPositiveButton(R.string.alert_button_ok, listener)
                .show();
        // The request starts right after show() rather than from the button, so the listener does
        // not wait for the permission result. The result comes back under LOCATION_REQUEST_CODE
        // for all of PERMISSIONS, including any already granted.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, LOCATION_REQUEST_CODE);
    }

    public static boolean isLocationAvailable(Context context) {
        // Reports whether location is switched on in the device settings, whatever the app's
        // permissions.
        return LocationManagerCompat.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public static void enableLocation(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the settings screen.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
