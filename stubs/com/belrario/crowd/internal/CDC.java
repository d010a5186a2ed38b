// Stand-in for the Insight SDK's device checks (com.belrario.crowd.internal.CDC), answered from Android.
package com.belrario.crowd.internal;

import android.os.Build;

public class CDC {

    /** A build signed with test keys is taken as rooted. */
    public static boolean isRooted() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    /** Whether Android's battery saver is on. */
    public static com.belrario.crowd.enums.ThreeState getPowerSaveMode(android.content.Context context) {
        android.os.PowerManager power = (android.os.PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
        if (power == null) return com.belrario.crowd.enums.ThreeState.Unknown;
        return power.isPowerSaveMode() ? com.belrario.crowd.enums.ThreeState.Enabled : com.belrario.crowd.enums.ThreeState.Disabled;
    }
}
