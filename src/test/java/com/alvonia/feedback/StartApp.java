package com.alvonia.feedback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belrario.crowd.InsightCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.ConsentPreferences;

/** Starts the app under Robolectric and prints what its start did (README: mvn -B test -Dtest=StartApp). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static {
        // The SDK's HTTP goes to this machine, not to the addresses written in the app.
        System.setProperty("crowd.webapi.base", "http://127.0.0.1:8080");
    }

    @Test
    public void start() {
        // Robolectric creates the Application named in the manifest and runs its onCreate.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        ConsentPreferences prefs = new ConsentPreferences(app);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("SDK initialised: " + InsightCore.isInitialized() + ", GUID: " + InsightCore.getGUID());
        System.out.println("Consent given: " + prefs.isConsentGiven() + ", registration guid: '" + prefs.getGuid() + "', code: '" + prefs.getCode() + "'");
    }
}
