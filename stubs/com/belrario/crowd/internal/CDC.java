// Stand-in for the Insight SDK's device checks (com.belrario.crowd.internal.CDC), answered from Android.
package com.belrario.crowd.internal;

import android.os.Build;

public class CDC {

    /** A build signed with test keys is taken as rooted. */
    public static boolean isRooted() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }
}
