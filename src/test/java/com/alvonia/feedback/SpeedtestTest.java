/*
 * Robolectric tests of the speed test screen, its history list, the detail screen and the history
 * map. startServer runs one local HTTP server that answers the /ping, /download and /upload paths
 * a measurement uses, and counts posts to /feedback. useServer points SpeedtestManager at a server
 * through its shared preferences. Measurements and clustering run on other threads, so waitFor
 * keeps idling the main looper every 10 ms until a condition holds, for at most 20 seconds. store
 * writes history records straight into the database, where the fragments and activities under test
 * read them.
 */
package com.alvonia.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alvonia.feedback.data.DatabaseHelper;
import com.alvonia.feedback.gui.SpeedtestDetailActivity;
import com.alvonia.feedback.gui.SpeedtestHistoryMapActivity;
import com.belrario.crowd.manager.NetworkFeedbackManager;
import com.belrario.crowd.manager.SpeedtestManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import adapters.HistoryAdapter;
import app.feedback.ui.SpeedtestFragment;
import model.SpeedtestRecord;
import ui.ReportFragment;

@RunWith(RobolectricTestRunner.class)
public class SpeedtestTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicInteger uploads = new AtomicInteger();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", exchange -> {
            // The 5 ms pause gives each ping a measurable delay, which the first test checks as
            // ping >= 5.
            try { Thread.sleep(5); } catch (InterruptedException ignored) { }
            respond(exchange, new byte[4]);
        });
        // 4 << 20 bytes, 4 MiB, gives the download phase data to time.
        server.createContext("/download", exchange -> respond(exchange, new byte[4 << 20]));
        server.createContext("/upload", exchange -> {
            // The body is read in full before answering, so the client's upload completes.
            exchange.getRequestBody().readAllBytes();
            respond(exchange, new byte[0]);
        });
        server.createContext("/feedback", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Counts feedback uploads so a test can wait for one.
            uploads.incrementAndGet();
            respond(exchange, new byte[0]);
        });
        // A cached thread pool serves the measurement's requests side by side instead of on the
        // server's single dispatch thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("crowd.upload.url");
    }

    private static void respond(HttpExchange exchange, byte[] body) throws IOException {
        // sendResponseHeaders takes -1 to mean no body, whereas 0 would announce a chunked body of
        // unknown length.
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void useServer(String address) {
        context.getSharedPreferences(SpeedtestManager.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(SpeedtestManager.SERVER, address).commit();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(10)) {
            // The deadline is checked before each idle, so a condition that never holds fails with
            // "timed out" after 20 seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static AppCompatActivity host(Fragment fragment) {
        // setup takes the activity through create, start and resume; commitNow attaches the
        // fragment at once, so getView works right after.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The map of the SupportMapFragment with this id inside the fragment with that id. */
    private static GoogleMap map(AppCompatActivity activity, int fragmentId, int mapId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(fragmentId);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(mapId)).getMapAsync(m -> map[0] = m);
        // The map arrives through a callback; the one-element array carries it out of the lambda,
        // and idling delivers it before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void store(String connectionType, long timestamp, long download, long upload, int ping, double latitude, double longitude) {
        SpeedtestRecord record = new SpeedtestRecord();
        record.timestamp = timestamp;
        record.download = download;
        record.upload = upload;
        record.ping = ping;
        record.connectionType = connectionType;
        record.latitude = latitude;
        record.longitude = longitude;
        // Each call opens its own DatabaseHelper and inserts one record.
        new DatabaseHelper(context).insertIntoSpeedtest(record);
    }

    @Test
    public void speedtestShowsTheMeasurementStoresItAndCountsDownWhenRepeating() throws Exception {
        useServer("http://127.0.0.1:" + server.getAddress().getPort());
        // Feedback uploads go to this same server's /feedback path, where uploads are counted.
        System.setProperty("crowd.upload.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback");
        NetworkFeedbackManager feedback = new NetworkFeedbackManager(context, "P3_FEEDBACK");
        feedback.startFeedback();
        feedback.addAnswer("slow");
        // One finished feedback with the answer "slow" is now queued; the test later waits for
        // exactly one upload to arrive.
        feedback.endFeedback();
        SpeedtestFragment fragment = new SpeedtestFragment();
        fragment.setQuestionnaireEnabled(false);
        AppCompatActivity activity = host(fragment);
        View view = fragment.getView();

        // With the repeat toggle on, a finished run opens the countdown dialog that the wait below
        // looks for.
        view.findViewById(R.id.repeatToggleButton).performClick();
        view.findViewById(R.id.startButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        List<SpeedtestRecord> history = new DatabaseHelper(context).readSpeedtestResults();
        assertEquals(1, history.size());
        SpeedtestRecord record = history.get(0);
        // The stored record's ping is at least the 5 ms the server sleeps, and both speeds are
        // above zero.
        assertTrue(record.ping >= 5 && record.download > 0 && record.upload > 0);
        assertEquals("" + record.ping, text(view, R.id.pingValue));
        assertNotEquals("0", text(view, R.id.downloadValue));
        assertNotEquals("0", text(view, R.id.uploadValue));
        // The gauge's mLastSpeed field, read through ReflectionHelpers, must be above zero after
        // the run.
        assertTrue((long) ReflectionHelpers.getField(view.findViewById(R.id.gauge), "mLastSpeed") > 0);
        assertEquals(context.getString(R.string.speedtest_countdown_title),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
        waitFor(() -> uploads.get() == 1);

        // Back ends the countdown for good, and a later countdown ends with its fragment.
        String finished = text(view, R.id.startButton);
        Dialog countdown = ShadowDialog.getLatestDialog();
        countdown.onBackPressed();
        // 180 seconds of looper time would outlast a countdown; the button text staying as it was
        // shows that no new run started.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        assertEquals(finished, text(view, R.id.startButton));
        view.findViewById(R.id.startButton).performClick();
        // A new run ends in a new countdown dialog; removing the fragment and idling another 180
        // seconds must then run without error.
        waitFor(() -> ShadowDialog.getLatestDialog() != countdown);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
    }

    @Test
    public void cancelAbortsWithoutStoringAndAnUnreachableServerGivesTheErrorMessage() throws Exception {
        useServer("http://127.0.0.1:" + server.getAddress().getPort());
        SpeedtestFragment fragment = new SpeedtestFragment();
        fragment.setQuestionnaireEnabled(false);
        host(fragment);
        View view = fragment.getView();
        String start = context.getString(R.string.speedtest_start);

        view.findViewById(R.id.startButton).performClick();
        view.findViewById(R.id.startButton).performClick();
        // The second click cancels the running test; once the button shows the start text again,
        // nothing is stored and download still reads 0.
        waitFor(() -> start.equals(text(view, R.id.startButton)));
        assertEquals(0, new DatabaseHelper(context).readSpeedtestResults().size());
        assertEquals("0", text(view, R.id.downloadValue));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Binding port 0 and closing the socket leaves a port with no listener, so connecting
            // to it fails.
            closedPort = socket.getLocalPort();
        }
        useServer("http://127.0.0.1:" + closedPort);
        view.findViewById(R.id.startButton).performClick();
        waitFor(() -> start.equals(text(view, R.id.startButton)));
        // That failure shows the speedtest_error toast.
        assertEquals(context.getString(R.string.speedtest_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsNewestFirstAndAHeaderSortsByItsColumnThenReverses() {
        store("Ethernet", 1000, 300, 50, 20, 0, 0);
        store("Wifi", 2000, 100, 70, 10, 0, 0);
        // Each of the three records has its own timestamp, download and type, so every sort order
        // gives a different row order.
        store("Mobile", 3000, 200, 60, 30, 0, 0);
        ReportFragment fragment = new ReportFragment();
        host(fragment);
        ListView list = fragment.getView().findViewById(R.id.lvHistoryResults);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        // Newest first: the record stored at 3000 is on top and the one at 1000 is last.
        assertEquals(3000, adapter.getItem(0).timestamp);
        assertEquals(1000, adapter.getItem(2).timestamp);
        View row = adapter.getView(0, null, list);
        // The Mobile type is shown as the cellular text.
        assertEquals(context.getString(R.string.main_fragment_test_result_connection_type_cellular), text(row, R.id.tvHistoryContype));
        assertEquals("200", text(row, R.id.tvHistoryDownload));

        // the type column sorts by the shown names: Wifi, Ethernet, Cellular
        fragment.getView().findViewById(R.id.tvThHistoryContype).performClick();
        // Ethernet, stored at 1000, lands in the middle.
        assertEquals(1000, adapter.getItem(1).timestamp);
        fragment.getView().findViewById(R.id.tvThHistoryDownload).performClick();
        assertEquals(300, adapter.getItem(0).download);
        // The first tap on download sorts from high to low: 300, 200, 100.
        assertEquals(100, adapter.getItem(2).download);
        fragment.getView().findViewById(R.id.tvThHistoryDownload).performClick();
        assertEquals(100, adapter.getItem(0).download);
        // A second tap on the same header reverses the order and ends the header text with an up
        // triangle.
        assertTrue(text(fragment.getView(), R.id.tvThHistoryDownload).endsWith("\u25b2"));
    }

    @Test
    public void aTappedTestOpensItsDetailsWhichShareAndDeleteIt() {
        store("Mobile", 1000, 12345, 678, 42, 50.1, 8.6);
        ReportFragment fragment = new ReportFragment();
        ActivityController<AppCompatActivity> launcher = Robolectric.buildActivity(AppCompatActivity.class).setup();
        launcher.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.lvHistoryResults);
        list.performItemClick(null, 0, 0);
        // Clicking the first row starts the detail screen; its intent is taken from the launcher
        // and used to build SpeedtestDetailActivity.
        Intent intent = shadowOf(launcher.get()).getNextStartedActivity();
        // The launcher is paused and stopped, so restarting it later reloads the history.
        launcher.pause().stop();

        SpeedtestDetailActivity detail = Robolectric.buildActivity(SpeedtestDetailActivity.class, intent).setup().get();
        // The download of 12345 is shown with a grouping comma and kbit/s, and the ping of 42 in
        // ms.
        assertEquals("12,345 kbit/s", text(detail.getWindow().getDecorView(), R.id.main_fragment_test_result_download));
        assertEquals("42 ms", text(detail.getWindow().getDecorView(), R.id.main_fragment_test_result_ping));
        assertEquals(context.getString(R.string.main_fragment_test_result_connection_type_cellular),
                text(detail.getWindow().getDecorView(), R.id.main_fragment_test_result_connectiontype));

        // The detail map holds one marker at the stored latitude and longitude.
        Marker marker = map(detail, R.id.speedtest_detail_fragment, R.id.activity_speedtest_map).getMarkers().get(0);
        assertEquals(50.1, marker.getPosition().latitude, 1e-9);
        assertEquals(8.6, marker.getPosition().longitude, 1e-9);

        shadowOf(detail).clickMenuItem(R.id.action_show_actions);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_speedtest_actions_button_share).performClick();
        // Share starts a chooser, and the sharing intent travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("12,345"));

        shadowOf(detail).clickMenuItem(R.id.action_show_actions);
        // The cancel button in the actions dialog deletes the record and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_speedtest_actions_button_cancel).performClick();
        assertEquals(0, new DatabaseHelper(context).readSpeedtestResults().size());
        assertTrue(detail.isFinishing());
        // back on the history, the deleted test is gone
        launcher.restart().start().resume();
        // Restarting and resuming the history reloads its list, which is now empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void historyMapClustersTheTestsMarksTheNewestAndShowsATappedTestsPanel() throws Exception {
        store("Mobile", 1000, 100, 10, 20, 52.5200, 13.4000);
        store("Mobile", 2000, 200, 20, 30, 52.5201, 13.4001);
        store("Mobile", 3000, 300, 30, 40, 48.1400, 11.5800);
        SpeedtestHistoryMapActivity activity = Robolectric.buildActivity(SpeedtestHistoryMapActivity.class).setup().get();
        GoogleMap map = map(activity, R.id.speedtest_history_map_fragment, R.id.activity_speedtest_history_map);
        // The first two tests lie only metres apart and merge into one cluster; the third, far to
        // the south, is the newest, so two markers show.
        waitFor(() -> map.getMarkers().size() == 2);

        Marker newest = null;
        for (Marker marker : map.getMarkers()) {
            // The newest test carries the special icon, and every other marker has to be a
            // cluster.
            if (marker.getIcon().getResourceId() == R.drawable.map_marker_special) newest = marker;
            else assertEquals(R.drawable.map_marker_cluster, marker.getIcon().getResourceId());
        }
        assertEquals(48.14, newest.getPosition().latitude, 1e-9);

        map.performMarkerClick(newest);
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.findViewById(R.id.activity_speedtest_history_map_info_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("300", text(panel, R.id.main_fragment_test_result_download_small));
        // Tapping the newest marker shows the info panel with its download of 300 and ping of 40.
        assertEquals("40", text(panel, R.id.main_fragment_test_result_ping_small));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The home menu item finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
