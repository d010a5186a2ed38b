/*
 * Drives the feedback screens end to end: free text in FeedbackActivity, the
 * NetworkFeedbackActivity wizard with its speed test, and the ACQuestionnaireActivity transport
 * questionnaire. Network calls go to a local HttpServer on a free port, reached through the
 * crowd.upload.url system property or the speed test server preference; tearDown stops it and
 * clears the property so one test does not leak into the next. Results are read either from the
 * HTTP body the server received or from the JSON files left in crowd_upload under the app's files
 * directory, comparing tag and answers arrays. Small helpers pick list rows, click views and read
 * texts by id.
 */
package com.alvonia.feedback.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvonia.feedback.R;
import com.belrario.crowd.manager.SpeedtestManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedbackScreensTest {

    /**
     * Null until a test calls startServer; tearDown only stops it when set.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        System.clearProperty("crowd.upload.url");
    }

    private String startServer() throws Exception {
        // Port 0 lets the system pick a free port and backlog 0 means the system default; the
        // returned URL reads the real port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The finished feedbacks the manager keeps pending for upload. */
    private static List<JsonObject> storedFeedbacks() throws Exception {
        List<JsonObject> records = new ArrayList<>();
        // listFiles gives null when the folder is missing, which counts as no feedbacks; files
        // come in listing order, which is not sorted.
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crowd_upload").listFiles();
        for (File file : files == null ? new File[0] : files) {
            records.add(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonObject());
        }
        return records;
    }

    private static void pick(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // Builds the row view from the adapter and passes position as both position and id, so the
        // list's item click listener runs as for a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonArray answers(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }

    /** The whole text of a shown view is drawn: its height holds all of its lines. */
    private static void assertWhole(TextView view) {
        // A view shorter than its laid-out text, after padding, would cut off lines.
        assertEquals(view.getLayout().getHeight(), view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freeTextIsSubmittedUploadedAndOkCloses() throws Exception {
        List<String> uploads = new ArrayList<>();
        CountDownLatch uploaded = new CountDownLatch(1);
        String address = startServer();
        // Runs on the server's thread: reads the whole body, answers 200 with no body (length -1)
        // and releases the latch the test waits on.
        server.createContext("/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                uploads.add(new String(in.readAllBytes(), "UTF-8"));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            uploaded.countDown();
        });
        // Set before the activity starts so its upload goes here; tearDown clears it.
        System.setProperty("crowd.upload.url", address + "/upload");

        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.txtfeedback)).setText("No signal on platform 2");
        click(activity, R.id.btnSubmit);

        // The upload happens off the main thread, so the test waits up to 10 seconds for the
        // server to receive it.
        assertTrue(uploaded.await(10, TimeUnit.SECONDS));
        JsonObject record = JsonParser.parseString(uploads.get(0)).getAsJsonObject();
        assertEquals("P3_FEEDBACK", record.get("tag").getAsString());
        assertEquals(answers("No signal on platform 2"), record.get("answers"));
        // Submitting alone must not finish the screen; the OK button of the dialog shown after
        // idling does.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertWhole(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title));
        assertWhole(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyTextClosesWithoutSubmitting() throws Exception {
        // With nothing typed, submit finishes at once and no feedback file is written.
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        click(activity, R.id.btnSubmit);
        assertTrue(activity.isFinishing());
        assertTrue(storedFeedbacks().isEmpty());
    }

    @Test
    public void networkFeedbackWizardRunsOfferedSpeedtestAndSubmits() throws Exception {
        String address = startServer();
        // Speed test stubs: ping answers empty, download sends 1 << 20 = 1048576 zero bytes with
        // that exact length, and upload drains the body.
        server.createContext("/ping", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
        server.createContext("/download", exchange -> {
            exchange.sendResponseHeaders(200, 1 << 20);
            exchange.getResponseBody().write(new byte[1 << 20]);
            exchange.close();
        });
        server.createContext("/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) { in.readAllBytes(); }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // Points the speed test at the local server before the activity starts; commit writes
        // synchronously, so the value is in place in time.
        RuntimeEnvironment.getApplication().getSharedPreferences(SpeedtestManager.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(SpeedtestManager.SERVER, address).commit();

        NetworkFeedbackActivity activity = Robolectric.setupActivity(NetworkFeedbackActivity.class);
        ViewFlipper flipper = activity.findViewById(R.id.content_view_flipper);
        // Row 0 moves to page 1; back returns to page 0 with the first title restored, so back
        // steps within the wizard before it leaves.
        pick(activity, R.id.feedback_problem_list, 0);
        assertEquals(1, flipper.getDisplayedChild());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals("What is the problem?", text(activity, R.id.title_text));

        pick(activity, R.id.feedback_problem_list, 0);
        // Problem row 0, location row 3 and frequency row 1 are stored as answers 1, 4 and 2, one
        // more than each row index.
        pick(activity, R.id.feedback_location_list, 3);
        assertEquals(2, flipper.getDisplayedChild());
        pick(activity, R.id.feedback_frequency_list, 1);
        // The dialog's middle button accepts the offered speed test; the latest dialog after that
        // is its progress dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_middle_button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The speed test runs on other threads, so the loop advances the main looper 100 ms at a
        // time and sleeps 50 ms of real time until page 3, the summary, shows or 30 seconds pass.
        long end = System.currentTimeMillis() + 30000;
        while (flipper.getDisplayedChild() != 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(progress.isShowing());
        assertEquals(3, flipper.getDisplayedChild());
        assertEquals("Slow connection", text(activity, R.id.summary_problem_text));
        assertEquals("At home", text(activity, R.id.summary_location_text));
        assertEquals("Only once", text(activity, R.id.summary_frequency_text));

        ((EditText) activity.findViewById(R.id.feedback_comment_input)).setText("Drops at night");
        click(activity, R.id.fab);
        // This feedback is checked from its stored file, not from an upload.
        List<JsonObject> records = storedFeedbacks();
        assertEquals(1, records.size());
        assertEquals("P3_NETWORK_FEEDBACK", records.get(0).get("tag").getAsString());
        assertEquals(answers("1", "4", "2", "Drops at night"), records.get(0).get("answers"));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_middle_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnFirstPageCancelsNetworkFeedback() throws Exception {
        NetworkFeedbackActivity activity = Robolectric.setupActivity(NetworkFeedbackActivity.class);
        // Back on the first page finishes the activity without storing anything.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(storedFeedbacks().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void transportQuestionnaireStoresElevenAnswersAndYesAsksForSpeedtest() throws Exception {
        List<Intent> broadcasts = new ArrayList<>();
        // Collects ACTION_SPEEDTEST intents sent through LocalBroadcastManager; exactly one is
        // expected once the questionnaire is confirmed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("ACTION_SPEEDTEST"));

        ACQuestionnaireActivity activity = Robolectric.setupActivity(ACQuestionnaireActivity.class);
        ViewFlipper flipper = activity.findViewById(R.id.activity_ac_questionnaire_flipper);
        // Category row 3 gives the title asked for a train and "Train" as the first answer.
        pick(activity, R.id.activity_ac_questionnaire_category_list, 3);
        assertEquals("Which train?", text(activity, R.id.activity_ac_questionnaire_title));
        ((EditText) activity.findViewById(R.id.activity_ac_questionnaire_input_place)).setText("ICE 577");
        // Each invisible view clicked here moves the questionnaire past the page just filled in.
        click(activity, R.id.activity_ac_questionnaire_invisible1);
        ((EditText) activity.findViewById(R.id.activity_ac_questionnaire_input_detail)).setText("coach 7");
        click(activity, R.id.activity_ac_questionnaire_invisible2);
        // Usage row 7 opens a dialog for a free answer; its text "Maps" is stored instead of the
        // row, and OK moves on to page 4.
        pick(activity, R.id.activity_ac_questionnaire_usage_list, 7);
        Dialog other = ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.dialog_feedback_other_input)).setText("Maps");
        other.findViewById(R.id.dialog_ok).performClick();
        assertEquals(4, flipper.getDisplayedChild());
        pick(activity, R.id.activity_ac_questionnaire_plan_list, 2);
        // Plan row 2 and speed row 6 are stored as "Medium" and "Volume_100".
        pick(activity, R.id.activity_ac_questionnaire_speed_list, 6);
        ((NumberPicker) activity.findViewById(R.id.activity_ac_questionnaire_rating1_input)).setValue(7);
        click(activity, R.id.activity_ac_questionnaire_invisible3);
        click(activity, R.id.activity_ac_questionnaire_invisible4);
        click(activity, R.id.activity_ac_questionnaire_invisible5);
        ((NumberPicker) activity.findViewById(R.id.activity_ac_questionnaire_rating4_input)).setValue(0);
        click(activity, R.id.activity_ac_questionnaire_invisible7);
        // Page 10 is the summary, which shows the typed place.
        assertEquals(10, flipper.getDisplayedChild());
        assertEquals("ICE 577", text(activity, R.id.activity_ac_questionnaire_summary_place));
        ((EditText) activity.findViewById(R.id.activity_ac_questionnaire_input_comment)).setText("Fine\nbut slow\nin tunnels");
        // on this small screen the round submit button still gets its whole room below a longer comment
        shadowOf(Looper.getMainLooper()).idle();
        // The footer button must keep the full Material normal FAB height, so the three-line
        // comment may not squeeze it.
        assertEquals(activity.getResources().getDimensionPixelSize(com.google.android.material.R.dimen.design_fab_size_normal),
                activity.findViewById(R.id.activity_ac_questionnaire_footer_button).getHeight());
        click(activity, R.id.activity_ac_questionnaire_footer_button);

        // Eleven answers in page order, with the multi-line comment kept as typed, newlines
        // included.
        JsonObject record = storedFeedbacks().get(0);
        assertEquals("P3_FEEDBACK_GAS", record.get("tag").getAsString());
        assertEquals(answers("Train", "ICE 577", "coach 7", "Medium", "Maps", "Volume_100", "7", "5", "5", "0", "Fine\nbut slow\nin tunnels"),
                record.get("answers"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(activity.isFinishing());
        // Delivery of the broadcast waits on the main looper, so 50 ms of idling lets it arrive
        // before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, broadcasts.size());
    }
}
