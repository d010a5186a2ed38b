package com.alvonia.feedback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrario.crowd.InsightCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.common.GoogleApiAvailability;
import util.ConsentPreferences;

/** Starts the app under Robolectric and prints what its start did (README: mvn -B test -Dtest=StartApp). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static {
        // The SDK's HTTP goes to this machine, not to the addresses written in the app.
        System.setProperty("crowd.webapi.base", "http://127.0.0.1:8080");
    }

    @Test
    public void start() throws Exception {
        // Robolectric creates the Application named in the manifest and runs its onCreate.
        Application app = RuntimeEnvironment.getApplication();
        // Google Play services is a host app of the phone; this one has it installed.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        shadowOf(Looper.getMainLooper()).idle();
        ConsentPreferences prefs = new ConsentPreferences(app);
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("SDK initialised: " + InsightCore.isInitialized() + ", GUID: " + InsightCore.getGUID());
        System.out.println("Consent given: " + prefs.isConsentGiven() + ", registration guid: '" + prefs.getGuid() + "', code: '" + prefs.getCode() + "'");

        // The launcher starts the activity that the manifest names for MAIN/LAUNCHER.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    /** The texts a person sees: every shown TextView (buttons, check boxes included). */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
