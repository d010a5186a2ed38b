/*
 * Drives LauncherActivity under Robolectric through its start paths (first-run intro, consent
 * dialog, permission and usage-access requests, missing Play Services, a rooted build) and through
 * each drawer entry and the settings, performance and speed-test screens. Each test seeds
 * ConsentPreferences and, where needed, the SDK's "crowd_sdk" preferences, its statistics database
 * or a local HTTP server, then starts the activity. It checks the fragment in content_frame, the
 * latest dialog, started intents and stored flags. Work posted to the main looper waits until a
 * test idles it, so the helpers idle after each click or lifecycle step.
 */
package com.alvonia.feedback.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvonia.feedback.R;
import com.belrario.crowd.InsightCore;
import com.belrario.crowd.manager.SpeedtestManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.feedback.ui.ConsentButtonsFragment;
import app.feedback.ui.IntroFragment;
import app.feedback.ui.PerformanceFragment;
import app.feedback.ui.SettingsFragment;
import app.feedback.ui.SpeedtestFragment;
import com.google.android.gms.common.GoogleApiAvailability;
import ui.ReportFragment;
import util.ConsentPreferences;

/**
 * Every test gets a fresh application and preferences from the Robolectric runner, so seeded flags
 * do not leak between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    static {
        // Registration's HTTP goes to this machine (nothing listens there).
        System.setProperty("crowd.webapi.base", "http://127.0.0.1:9");
    }

    /**
     * The application context; ConsentPreferences and the SDK's preferences are both read through
     * it.
     */
    private Context app;
    /**
     * The app's consent and setup flags, which tests seed before starting the activity and read
     * back after it.
     */
    private ConsentPreferences prefs;

    @Before
    public void setUp() {
        // Taken fresh in each test, since the runner builds a new application per test.
        app = RuntimeEnvironment.getApplication();
        prefs = new ConsentPreferences(app);
        // Runs whatever the application posted while starting, so each test begins with an empty
        // main-looper queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a package under the Play Services name in the shadow package manager, so the
     * launcher's Play Services check can find it; withoutPlayServicesTheServicesAreSwitchedOff
     * skips this to reach the resolve path.
     */
    private void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    /**
     * Marks both the intro and consent as done, so a start skips the intro and the consent dialog.
     */
    private void consentGiven() {
        prefs.setIntroCompleted(true);
        prefs.setConsentAccepted(true);
    }

    /**
     * setup() runs create, start, postCreate, resume and makes the window visible; the idle then
     * runs work posted during those callbacks, such as InsightCore.initAsync's deferred start.
     */
    private LauncherActivity start() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The fragment currently in content_frame, or null when none is attached.
     */
    private static Fragment shown(LauncherActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Fragment transactions from a click are committed asynchronously on the main looper, so the
     * idle is needed before shown() sees the new screen.
     */
    private static void open(LauncherActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The preference file InsightCore writes: "consent" and one "<Service>Enabled" flag per
     * measurement service.
     */
    private SharedPreferences sdk() {
        return app.getSharedPreferences("crowd_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Needs a Spanned text with at least one ClickableSpan; otherwise the cast or the [0] index
     * throws. It clicks the first span returned.
     */
    private static void clickSpan(TextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void firstStartRunsTheIntroAndShowsHome() {
        installPlayServices();
        LauncherActivity activity = start();
        IntroFragment intro = (IntroFragment) shown(activity);
        View view = intro.getView();
        Button next = view.findViewById(R.id.next_button);
        ViewFlipper flipper = view.findViewById(R.id.flipper);
        // The toolbar stays hidden while the intro runs and is shown again once home appears.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());

        next.performClick();
        // The first next moves the flipper to page 1, where next stays disabled until both boxes
        // are checked.
        assertEquals(1, flipper.getDisplayedChild());
        assertFalse(next.isEnabled());
        // The link span in the page text opens the privacy policy dialog, which is identified by
        // its header text.
        clickSpan(view.findViewById(R.id.text_view));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.privacy_policy), ((TextView) dialog.findViewById(R.id.dialog_header_text_view)).getText().toString());
        dialog.dismiss();
        ((AppCompatCheckBox) view.findViewById(R.id.terms_check_box)).setChecked(true);
        assertFalse(next.isEnabled());
        ((AppCompatCheckBox) view.findViewById(R.id.privacy_check_box)).setChecked(true);
        assertTrue(next.isEnabled());

        next.performClick();
        assertEquals(2, flipper.getDisplayedChild());
        // Each option picks one answer per demographic question; the stored indices are checked
        // below.
        view.findViewById(R.id.option_a_25_44).performClick();
        view.findViewById(R.id.option_i_Europe).performClick();
        view.findViewById(R.id.option_3).performClick();
        view.findViewById(R.id.option_female).performClick();
        next.performClick();
        // The last next finishes the intro and posts the switch to home, so the looper is idled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.isIntroDone());
        assertTrue(prefs.isConsentGiven());
        // The picked options map to stored answers 25–44 → 4, Europe → 1, option_3 → 3 and female
        // → 2.
        assertEquals(4, prefs.getFirstDemographicAnswer());
        assertEquals(1, prefs.getSecondDemographicAnswer());
        assertEquals(3, prefs.getThirdDemographicAnswer());
        assertEquals(2, prefs.getFourthDemographicAnswer());
        // Consent is expected in the SDK's own preferences as well, where InsightCore.consent
        // stores it.
        assertTrue(sdk().getBoolean("consent", false));
        assertTrue(shown(activity) instanceof ConsentButtonsFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void laterStartWithoutConsentAsksForBothBoxes() {
        // With the intro done but no consent, the launcher is expected to show the consent dialog
        // instead of the intro.
        installPlayServices();
        prefs.setIntroCompleted(true);
        LauncherActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.btnOK);
        ((AppCompatCheckBox) dialog.findViewById(R.id.cbConsent)).setChecked(true);
        // One ticked box is not enough, because OK enables only when cbConsent and cb2 are both
        // checked.
        assertFalse(ok.isEnabled());
        ((AppCompatCheckBox) dialog.findViewById(R.id.cb2)).setChecked(true);
        assertTrue(ok.isEnabled());

        dialog.findViewById(R.id.btnCancel).performClick();
        // Cancelling the consent dialog finishes the launcher.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withConsentAsksPermissionsThenUsageAccessAndStartsTheServices() {
        installPlayServices();
        consentGiven();
        prefs.setDemographicsSent(true);
        prefs.setStatsEnabled(true);
        // Only create() runs here, so the permission request made during onCreate can be read
        // before the later callbacks.
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).create();
        LauncherActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code the launcher must use, because onRequestPermissionsResult below is
        // called with the same code.
        assertEquals(2448, request.requestCode);
        controller.start().postCreate(null).resume();
        shadowOf(Looper.getMainLooper()).idle();
        // With statistics on and demographics sent, the services are switched on during start,
        // before any permission is granted.
        assertTrue(sdk().getBoolean("ConnectivityTestEnabled", false));
        assertTrue(sdk().getBoolean("BackgroundTestServiceEnabled", false));

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Usage-stats access is set to MODE_IGNORED so the launcher sees it as missing and asks
        // for it.
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(
                android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        // new int[n] is all zeros, which is PackageManager.PERMISSION_GRANTED, so every requested
        // permission is reported granted.
        activity.onRequestPermissionsResult(2448, request.requestedPermissions, new int[request.requestedPermissions.length]);
        AlertDialog usage = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clears intents started earlier, so the next read is the one the usage dialog's positive
        // button starts.
        shadowOf(activity).clearNextStartedActivities();
        usage.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void theServicesStayOffWhileStatisticsAreOff() {
        installPlayServices();
        consentGiven();
        prefs.setDemographicsSent(true);
        start();
        // The statistics switch is left unset here, so the connectivity service must not be
        // switched on.
        assertFalse(sdk().getBoolean("ConnectivityTestEnabled", false));
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() {
        installPlayServices();
        consentGiven();
        LauncherActivity activity = start();
        assertTrue(shown(activity) instanceof ConsentButtonsFragment);

        // The button ids do not match the screens they open; the pairs asserted below are the
        // expected ones.
        open(activity, R.id.btnMenu);
        Fragment privacy = shown(activity);
        assertTrue(privacy instanceof app.feedback.ui.PrivacyFragment);
        open(activity, R.id.btnTests);
        assertTrue(shown(activity) instanceof SpeedtestFragment);
        open(activity, R.id.btnReport);
        assertTrue(shown(activity) instanceof ReportFragment);
        open(activity, R.id.btnPrivacy);
        assertTrue(shown(activity) instanceof PerformanceFragment);
        open(activity, R.id.btnReportText);
        assertTrue(shown(activity) instanceof ui.PrivacyPolicyFragment);
        // a kept screen shows again on a later visit
        open(activity, R.id.btnMenu);
        // The second visit must show the same PrivacyFragment instance with its view still
        // attached, not a new one.
        assertTrue(shown(activity) == privacy && privacy.getView() != null);

        open(activity, R.id.btnAbout);
        String about = ((TextView) shown(activity).getView().findViewById(R.id.content_text_view)).getText().toString();
        // The message argument prints the whole about text if the version string is absent.
        assertTrue(about, about.contains("Version 1.0 (Build 1)"));

        open(activity, R.id.btnGUID);
        // The GUID screen's button copies InsightCore.getGUID() to the clipboard, and the primary
        // clip is compared against it.
        shown(activity).getView().findViewById(R.id.btn_guid).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(InsightCore.getGUID(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        open(activity, R.id.btnSettings);
        assertTrue(shown(activity) instanceof SettingsFragment);

        open(activity, R.id.btnHome);
        // On home, "no" goes to the speed test screen, while "yes" starts the questionnaire
        // activity.
        shown(activity).getView().findViewById(R.id.no_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SpeedtestFragment);
        open(activity, R.id.btnHome);
        shown(activity).getView().findViewById(R.id.yes_button).performClick();
        assertEquals(ACQuestionnaireActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // These two entries start activities instead of swapping a fragment.
        open(activity, R.id.btnReportFail);
        assertEquals(NetworkFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        open(activity, R.id.btnFeedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchesWipeStatisticsAndAskForLocation() {
        installPlayServices();
        consentGiven();
        prefs.setStatsEnabled(true);
        prefs.setSetupComplete(true);
        LauncherActivity activity = start();
        // Only the date columns are set; the row just has to exist so that clearing the table can
        // be seen.
        ContentValues row = new ContentValues();
        row.put("year", 2024);
        row.put("month", 1);
        row.put("day", 1);
        // getStatsDatabase returns the same instance while the SDK context is unchanged, so this
        // row is in the database the settings screen clears.
        InsightCore.getStatsDatabase().getWritableDatabase().insert("vc_drop", null, row);
        open(activity, R.id.btnSettings);
        View view = shown(activity).getView();
        SwitchCompat stats = view.findViewById(R.id.switch_stats);
        assertTrue(stats.isChecked());

        // Turning statistics off must empty vc_drop, from 1 row to 0, and clear the setup-complete
        // flag.
        stats.setChecked(false);
        assertEquals(0, DatabaseUtils.queryNumEntries(InsightCore.getStatsDatabase().getReadableDatabase(), "vc_drop"));
        assertFalse(prefs.isSetupComplete());

        ((SwitchCompat) view.findViewById(R.id.switch_location)).setChecked(true);
        // Turning location on must request fine location and show a dialog along with it.
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutPlayServicesTheServicesAreSwitchedOff() {
        consentGiven();
        prefs.setDemographicsSent(true);
        prefs.setStatsEnabled(true);
        LauncherActivity activity = start();
        // No Play Services package is installed, so the services must not be on after start.
        assertFalse(sdk().getBoolean("ConnectivityTestEnabled", false));
        Dialog resolve = ShadowDialog.getLatestDialog();
        // Cancelling the resolve dialog must lead to a second, different exit dialog.
        resolve.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing() && exit != resolve);
        // The default here is true, so this passes only when the flag was stored as false, not
        // merely absent.
        assertFalse(sdk().getBoolean("ConnectivityTestEnabled", true));
        exit.findViewById(R.id.btnOK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRootedDeviceSeesOnlyTheBlockScreen() {
        // A build with test-keys tags is expected to get the block screen, which has no drawer.
        ShadowBuild.setTags("test-keys");
        LauncherActivity activity = start();
        assertNotNull(activity.findViewById(R.id.closeButton));
        assertNull(activity.findViewById(R.id.drawerLayout));
        assertEquals(activity.getString(R.string.rooted_hint), ((TextView) activity.findViewById(R.id.text)).getText().toString());

        // The close button ends the process: the exit is stopped here and seen.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so installing and later restoring the manager works;
        // checkExit throws, turning System.exit into a catchable exception.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            activity.findViewById(R.id.closeButton).performClick();
            fail("no exit");
        } catch (SecurityException e) {
            // The close button must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity is also finished before the exit.
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void performanceSetupOpensTheInfoScreenWhichClosesItself() {
        installPlayServices();
        consentGiven();
        prefs.setStatsEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ContentValues row = new ContentValues();
        Calendar today = Calendar.getInstance();
        row.put("year", today.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January is stored as 1, matching a 1-based month
        // column.
        row.put("month", today.get(Calendar.MONTH) + 1);
        row.put("day", today.get(Calendar.DAY_OF_MONTH));
        row.put("samples4g", 3);
        // A row dated today gives the dashboard data for its rat_card.
        InsightCore.getStatsDatabase().getWritableDatabase().insert("rat_share", null, row);
        LauncherActivity activity = start();
        open(activity, R.id.btnPrivacy);
        // Opening the performance screen with statistics on and location granted marks setup
        // complete.
        assertTrue(prefs.isSetupComplete());
        // a map button opens its detail, whose legend shows every level, and back returns to the dashboard, not home
        activity.findViewById(R.id.signal_map_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.findViewById(R.id.rat_card));
        assertEquals(1, ((TextView) activity.findViewById(R.id.legendBad)).getLayout().getLineCount());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back must return to the dashboard with its card, not to home.
        assertTrue(shown(activity) instanceof PerformanceFragment && activity.findViewById(R.id.rat_card) != null);
        // a card opens its detail, whose daily list reaches down to the foot of the screen
        activity.findViewById(R.id.rat_card).performClick();
        ShadowLooper.idleMainLooper();
        View list = activity.findViewById(android.R.id.list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        assertEquals(activity.getWindow().getDecorView().getHeight(), at[1] + list.getHeight());
        activity.onBackPressed();
        // Advances the main looper's clock by 5 seconds, after which the launcher is expected to
        // have started InfoActivity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

        // The info screen is built from the launcher's own intent so it gets the same extras.
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The screen is still open 2 simulated seconds after setup and finished after 3, so it
        // closes itself between those points.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theQuestionnairesSpeedTestRequestOpensAndStartsTheSpeedTest() throws Exception {
        installPlayServices();
        consentGiven();
        // A speed test server on this machine that counts the pings and fails them, so that each test ends at once.
        Semaphore pings = new Semaphore(0);
        // Port 0 lets the system pick a free port, which is then written into the SpeedtestManager
        // preferences.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            pings.release();
            // Status 500 with length -1 sends no body, so each measurement fails at once.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        app.getSharedPreferences(SpeedtestManager.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(SpeedtestManager.SERVER, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        try {
            ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
            LauncherActivity activity = controller.get();
            // The speed-test request arrives as a local broadcast, as the questionnaire would send
            // it.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_SPEEDTEST"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(activity) instanceof SpeedtestFragment);
            // Waits up to 10 real seconds for the server thread to see a ping.
            assertTrue(pings.tryAcquire(10, TimeUnit.SECONDS));
            TextView startButton = activity.findViewById(R.id.startButton);
            // Polls every 10 ms, idling the looper, until the start button's label returns to
            // speedtest_start, which marks the run as ended; it fails after 10 seconds.
            for (long end = System.currentTimeMillis() + 10000; !startButton.getText().toString().equals(activity.getString(R.string.speedtest_start)); Thread.sleep(10)) {
                assertTrue("still running", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // asked while the launcher is stopped with its state saved, the speed test waits until it is in front again
            open(activity, R.id.btnHome);
            // After saveInstanceState the launcher is stopped with its state saved, which is when
            // the broadcast below arrives.
            controller.pause().stop().saveInstanceState(new Bundle());
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_SPEEDTEST"));
            shadowOf(Looper.getMainLooper()).idle();
            // While stopped, the request must not switch screens yet.
            assertTrue(shown(activity) instanceof ConsentButtonsFragment);
            controller.restart().start().resume().postResume();
            shadowOf(Looper.getMainLooper()).idle();
            // Once the launcher is resumed, the pending request must open the speed test and ping
            // the server again.
            assertTrue(shown(activity) instanceof SpeedtestFragment);
            assertTrue(pings.tryAcquire(10, TimeUnit.SECONDS));
        } finally {
            // Stops the server even when an assertion failed, so its port and thread are released.
            server.stop(0);
        }
    }
}
