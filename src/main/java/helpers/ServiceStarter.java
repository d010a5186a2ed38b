package helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvonia.feedback.service.ForegroundService;

/**
 * Starts the foreground service. From API 33 its notification needs POST_NOTIFICATIONS, which is
 * asked for with the given request code while it is missing.
 */
public class ServiceStarter {

    public static void start(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
        ContextCompat.startForegroundService(activity, new Intent(activity, ForegroundService.class));
    }
}
