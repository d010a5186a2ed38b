/*
 * Robolectric tests that drive the dashboard through a host activity. Each test inserts rows into
 * the stats database, starts the host, idles the main looper, and then reads chart entries, texts
 * and fragments. store dates each row relative to today, and bars reads a chart's chartData by
 * reflection into label=value text. The host records the info and detail callbacks it receives, so
 * tests can check which ones fired and in what order. The map test polls with settle because
 * clustering finishes in the background.
 */
package app.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.alvonia.feedback.R;
import com.belrario.crowd.InsightCore;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import chart.ChartData;
import chart.ChartEntry;
import listeners.OnDetailViewListener;
import listeners.InfoListener;
import model.MetricType;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Hosts the dashboard's ThemeFragment the way PerformanceFragment configures it. */
    public static class Host extends AppCompatActivity implements InfoListener, OnDetailViewListener {
        /**
         * Static because Robolectric constructs the activity itself. It must be set before the
         * activity is built, and it keeps its value into later tests.
         */
        static boolean callbacks;
        /**
         * Each callback appends one entry, in call order, such as "opened RATSHARE".
         */
        final List<String> calls = new ArrayList<>();
        ThemeFragment theme;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout holder = new FrameLayout(this);
            holder.setId(R.id.content_frame);
            setContentView(holder);
            // As in PerformanceFragment, a restored theme is kept.
            theme = (ThemeFragment) getSupportFragmentManager().getPrimaryNavigationFragment();
            // Returning early keeps the restored instance, which is the one
            // recreatedThemeStillDrivesItsRestoredDashboard checks.
            if (theme != null) return;
            theme = new ThemeFragment();
            theme.setDividerVisible(true);
            // The callbacks flag is passed as the title switch. infoIconsCallHostOrShowOwnDialog
            // shows that true sends info taps to the host and false opens the fragment's own
            // dialog.
            theme.setTitleVisible(callbacks);
            theme.setScrollEnabled(true);
            // Making it the primary navigation fragment lets the lookup above find it after
            // recreation, and lets back presses reach its child fragment manager.
            getSupportFragmentManager().beginTransaction().replace(holder.getId(), theme)
                    .setPrimaryNavigationFragment(theme).commit();
        }

        @Override
        public void showMetricWarning(MetricType type, String title, String text) {
            calls.add("warning " + type + " " + title);
        }

        @Override
        public void onDetailViewClosed(MetricType type) {
            calls.add("closed " + type);
        }

        @Override
        public void onDetailViewOpened(MetricType type) {
            calls.add("opened " + type);
        }
    }

    private static Host start(boolean callbacks) {
        Host.callbacks = callbacks;
        // setup runs create, start and resume; the idle that follows runs posted work such as the
        // fragment commit.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        idle();
        return host;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a row for the day the given number of days ago; values are column, value pairs. */
    private static void store(String table, int daysAgo, Object... values) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        ContentValues row = new ContentValues();
        row.put("year", day.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so one is added; a January row gets month 1.
        row.put("month", day.get(Calendar.MONTH) + 1);
        row.put("day", day.get(Calendar.DAY_OF_MONTH));
        // values alternates column names and values, so it needs an even length, because an odd
        // count fails on values[i + 1].
        for (int i = 0; i < values.length; i += 2) {
            row.put((String) values[i], String.valueOf(values[i + 1]));
        }
        // insertOrThrow makes a wrong table or column fail the test at once instead of dropping
        // the row.
        InsightCore.getStatsDatabase().getWritableDatabase().insertOrThrow(table, null, row);
    }

    /** The bars of a chart as "label=value" pairs. */
    private static String bars(View root, int chartId) {
        ChartData data = ReflectionHelpers.getField(root.findViewById(chartId), "chartData");
        StringBuilder text = new StringBuilder();
        for (ChartEntry entry : data.entries) {
            text.append(text.length() > 0 ? " " : "").append(entry.label).append('=')
                    .append(new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(entry.value));
        }
        return text.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void storeRatShare() {
        // Yesterday's 30 4G and 10 3G samples of 40 become the 75 and 25 percent row that
        // cardTapOpensDetailAndBackReturns expects.
        store("rat_share", 0, "samples4g", 75, "samplesWifi", 25);
        store("rat_share", 1, "samples4g", 30, "samples3g", 10);
    }

    @Test
    public void dashboardShowsChartsFromStoredRows() {
        // Power save mode changes the header text asserted below.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        store("rat_share", 0, "samples4g", 40, "samplesWifi", 24);
        store("rat_share", 1, "samples4g", 10, "samplesWifi", 6);
        // The expected 4G bar of 20000 matches the larger of the two 4G maxima, 20000000, scaled
        // down by 1000.
        store("data_speed", 0, "hour", 10, "quarter", 2, "maxDataSpeed4G", 20000000, "maxDataSpeedWifi", 8000000);
        store("data_speed", 0, "hour", 11, "quarter", 1, "maxDataSpeed4G", 12000000);
        // Over the three days there is 1 drop in 20 calls (15 + 5), which is the 5 asserted for
        // the drop chart.
        store("vc_drop", 0, "voiceCalls4g", 15, "drops4g", 1);
        store("vc_drop", 1, "drops4g", 0);
        store("vc_drop", 2, "voiceCalls3g", 5);
        // Calls succeed 9 of 10 times on mobile and 4 of 4 on WiFi, giving 90 and 100.
        store("ct_success", 0, "mobileCount", 10, "mobileSuccess", 9, "wifiCount", 4, "wifiSuccess", 4);
        // 10 of the 110 samples are unknown, and the bars are shares of the other 100, so
        // Excellent is 50 and not about 45.
        store("signal_strength", 0, "samplesTotal", 110, "samplesExcellent", 50, "samplesGood", 30, "samplesFair", 10,
                "samplesPoor", 5, "samplesBad", 5, "samplesUnknown", 10);

        Host host = start(true);
        View root = host.theme.getView();

        assertEquals("Power save mode is on: fewer measurements are taken", text(root, R.id.header_text));
        // 62.5 % and 37.5 %: the smaller share is rounded, the larger takes the rest, so they add up to 100
        assertEquals("4G=62 WiFi=38", bars(root, R.id.rat_share_chart));
        assertEquals("4G=20000 WiFi=8000", bars(root, R.id.speed_chart));
        assertEquals("=5", bars(root, R.id.drop_chart));
        assertEquals("Mobile=90 WiFi=100", bars(root, R.id.ct_chart));
        assertEquals("Excellent=50 Good=30 Fair=10 Poor=5 Bad=5", bars(root, R.id.signal_chart));
        // No app_usage rows were stored, so the app usage card is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.app_usage_card).getVisibility());

        // The detail's drop rate line: 1 of 15 calls today, no calls the day before.
        host.findViewById(R.id.drop_card).performClick();
        idle();
        Fragment detail = host.theme.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals("Dropped calls", text(detail.getView(), R.id.title));
        GraphicalView chart = (GraphicalView) ((ViewGroup) detail.getView().findViewById(R.id.chart_container)).getChildAt(0);
        // Points 1 and 2 of the first series are compared; 100 / 15.0 is about 6.67 percent.
        assertEquals(List.of(0.0, 100 / 15.0), List.of(chart.dataset.get(0).getPointY(1), chart.dataset.get(0).getPointY(2)));
    }

    @Test
    public void recreatedThemeStillDrivesItsRestoredDashboard() {
        Host.callbacks = true;
        // recreate destroys the activity and builds a new one from saved state, so Host.onCreate
        // takes its early return and theme holds the restored fragment.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup().recreate();
        idle();
        ThemeFragment theme = controller.get().theme;
        theme.setScrollEnabled(false);
        theme.resetScroll();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_collection_disabled), text(theme.getView(), R.id.header_text));
    }

    @Test
    public void cardTapOpensDetailAndBackReturns() {
        storeRatShare();
        Host host = start(true);

        host.findViewById(R.id.rat_card).performClick();
        idle();
        ListFragment detail = (ListFragment) host.theme.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals("Network type share", text(detail.getView(), R.id.title));
        GraphicalView chart = (GraphicalView) ((ViewGroup) detail.getView().findViewById(R.id.chart_container)).getChildAt(0);
        // The detail chart holds five series, and the one at index 2 has two points, as many as
        // the stored days.
        assertEquals(5, chart.dataset.size());
        assertEquals(2, chart.dataset.get(2).getPointCount());
        assertEquals(2, detail.getListAdapter().getCount());
        // List rows come newest first: row 0 is today's 75/25 split, row 1 is yesterday's.
        assertEquals("4G=75 WiFi=25", bars(detail.getListAdapter().getView(0, null, detail.getListView()), R.id.row_chart));
        assertEquals("3G=25 4G=75", bars(detail.getListAdapter().getView(1, null, detail.getListView()), R.id.row_chart));
        assertEquals("[opened RATSHARE]", host.calls.toString());

        // Back goes through the dispatcher, as a system back press would; it must pop the detail
        // and report closed.
        host.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(host.theme.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DashboardFragment);
        assertEquals("[opened RATSHARE, closed RATSHARE]", host.calls.toString());
    }

    /** Runs the main looper, letting the background clustering work, until done holds. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds of wall time. Each round advances the paused looper by 50 ms
        // and sleeps 10 ms so the background work can post its results.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The titles of the map's markers, sorted. */
    private static String markers(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        // Sorted so the comparison does not depend on the order in which the map returns markers.
        Collections.sort(titles);
        return titles.toString();
    }

    @Test
    public void mapButtonShowsStoredLocationsFilteredAndRecentred() throws InterruptedException {
        // Gen4 with type LTE must appear as the marker title "4G (LTE)", and WiFi with type home
        // as "WiFi (home)".
        store("signal_strength_location", 0, "technology", "Gen4", "technologyType", "LTE", "latitude", 48.0,
                "longitude", 11.0, "excellent", 3, "total", 3);
        store("signal_strength_location", 1, "technology", "WiFi", "technologyType", "home", "latitude", 52.0,
                "longitude", 13.0, "good", 2, "total", 2);
        Host host = start(true);

        host.findViewById(R.id.signal_map_button).performClick();
        idle();
        Fragment coverage = host.theme.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) coverage.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        settle(() -> map[0] != null && markers(map[0]).equals("[4G (LTE), WiFi (home)]"));
        assertEquals("[opened SIGNALSTRENGTHSHARE]", host.calls.toString());

        ((CompoundButton) coverage.getView().findViewById(R.id.checkGen4)).setChecked(false);
        settle(() -> markers(map[0]).equals("[WiFi (home)]"));

        // Moving the camera away first shows that reload recentres on the one remaining location,
        // at 52, 13.
        map[0].animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 5));
        idle();
        coverage.getView().findViewById(R.id.reloadButton).performClick();
        idle();
        assertEquals(52.0, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(13.0, map[0].getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void infoIconsCallHostOrShowOwnDialog() {
        Host withCallbacks = start(true);
        withCallbacks.findViewById(R.id.rat_info_button).performClick();
        assertEquals("[warning RATSHARE Network type share]", withCallbacks.calls.toString());

        // With the flag false, the fragment opens its own dialog titled after the metric, and the
        // host records nothing.
        Host withoutCallbacks = start(false);
        withoutCallbacks.findViewById(R.id.signal_info_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Signal strength", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(withoutCallbacks.calls.isEmpty());
    }

    @Test
    public void appUsageModeButtonCyclesTrafficTimeAndSpeed() {
        // The chat package loses its :sync suffix in the labels. 120000 ms and 600000 ms are 2 and
        // 10 minutes; 9000000 and 1000000 bytes show as 9 and 1 in the traffic bars.
        store("app_usage", 0, "packageName", "org.example.video", "usageTime", 120000, "trafficRxBytes", 9000000);
        store("app_usage", 1, "packageName", "org.example.chat:sync", "usageTime", 600000, "trafficTxBytes", 1000000);
        Host host = start(true);
        View root = host.theme.getView();
        View mode = root.findViewById(R.id.app_usage_mode_button);

        // The first tap moves from the initial traffic mode to time, so the modes cycle traffic,
        // time, speed and back to traffic.
        mode.performClick();
        assertEquals("App usage: time", text(root, R.id.app_usage_title));
        assertEquals("org.example.chat=10 org.example.video=2", bars(root, R.id.app_usage_chart));
        mode.performClick();
        assertEquals("App usage: speed", text(root, R.id.app_usage_title));
        // Speed is traffic per minute of use: 9 / 2 = 4.5 for video and 1 / 10 = 0.1 for chat, so
        // the order is the reverse of the time chart.
        assertEquals("org.example.video=4.5 org.example.chat=0.1", bars(root, R.id.app_usage_chart));
        mode.performClick();
        assertEquals("App usage: traffic", text(root, R.id.app_usage_title));
        assertEquals("org.example.video=9 org.example.chat=1", bars(root, R.id.app_usage_chart));
    }

    @Test
    public void cardsShowEmptyStateWithoutRows() {
        Host host = start(true);
        View root = host.theme.getView();

        assertEquals("Data collection is active", text(root, R.id.header_text));
        for (int empty : new int[]{R.id.rat_share_empty_layout, R.id.speed_empty_layout, R.id.ct_empty_layout, R.id.signal_empty_layout}) {
            assertEquals(View.VISIBLE, root.findViewById(empty).getVisibility());
        }
        assertEquals(View.GONE, root.findViewById(R.id.signal_chart).getVisibility());
        // The drop chart keeps a single bar at 0 instead of showing an empty layout.
        assertEquals("=0", bars(root, R.id.drop_chart));

        // With no data the tap opens no detail, so the dashboard stays shown and no opened
        // callback fires.
        host.findViewById(R.id.rat_card).performClick();
        idle();
        Fragment shown = host.theme.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(shown instanceof DashboardFragment);
        assertTrue(host.calls.isEmpty());
    }
}
