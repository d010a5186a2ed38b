// Stand-in for the Insight SDK's process helper (com.belrario.crowd.utils.ProcessUtils), answered from Android.
package com.belrario.crowd.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {

    /** True in the app's main process, whose name is the package name. */
    public static boolean processEqualsPackageName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) return context.getPackageName().equals(info.processName);
        }
        return false;
    }
}
