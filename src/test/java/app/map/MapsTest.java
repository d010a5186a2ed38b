/*
 * Robolectric tests of the map layer: cluster rendering through ClusterMapController and
 * MarkerRenderer, the heatmap tile overlay, and MarkerManager's own clustering, selection and
 * cancelling. Each test runs against a real GoogleMap, taken from the SupportMapFragment that
 * showMap adds before every test. Clustering finishes off the main thread, so the tests wait
 * through settle, which keeps idling the main looper until a condition holds. Signal items get
 * per-level counts built by share, whose total is the sum of the five levels.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alvonia.feedback.R;
import com.belrario.crowd.clustering.MarkerManager;
import com.belrario.crowd.database.metrics.CTSuccessLocation;
import com.belrario.crowd.database.metrics.SignalStrengthLocationShare;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.heatmaps.WeightedLatLng;
import com.google.maps.android.projection.SphericalMercatorProjection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import style.ChartStyle;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private GoogleMap map;
    private SupportMapFragment fragment;
    private final ChartStyle style = new ChartStyle();

    @Before
    public void showMap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The map is handed over through a main-looper callback, so showMap settles until the
        // callback has set it.
        fragment.getMapAsync(googleMap -> map = googleMap);
        settle(() -> map != null);
    }

    /** Runs the main looper (and lets background clustering work) until done holds. */
    private static void settle(BooleanSupplier done) {
        // At most 200 rounds; each moves the looper clock 50 ms and sleeps 5 ms of real time, so
        // background threads can post their results. That is about 10 s of looper time in all.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so running out of rounds fails with
        // "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    private Marker markerAt(LatLng position) {
        for (Marker marker : map.getMarkers())
            if (marker.getPosition().equals(position))
                return marker;
        throw new AssertionError("no marker at " + position);
    }

    private static SignalStrengthLocationShare share(int excellent, int good, int fair, int poor, int bad) {
        SignalStrengthLocationShare share = new SignalStrengthLocationShare();
        share.excellent = excellent;
        share.good = good;
        share.fair = fair;
        share.poor = poor;
        share.bad = bad;
        // Each level's percentage is its count over total; share(5, 3, 0, 0, 2) has total 10,
        // which gives 50, 30 and 20 percent.
        share.total = excellent + good + fair + poor + bad;
        return share;
    }

    /** Two signal items and one call-success item, first shown as one cluster, then the cluster tapped. */
    private void showItemsAndTapCluster() {
        ClusterMapController controller = new ClusterMapController(fragment.getContext(), map, style);
        controller.addItem(48.10, 11.50, "Gen4", "LTE", 5, share(5, 3, 0, 0, 2));
        controller.addItem(48.10, 11.52, "Gen3", "UMTS", 5, share(1, 0, 0, 1, 3));
        CTSuccessLocation calls = new CTSuccessLocation();
        calls.successful = 3;
        calls.count = 4;
        controller.addItem(48.08, 11.50, "WiFi", "calls", 4, calls);
        controller.setUp();
        // The three items lie a few kilometres apart, so at the starting camera they render as one
        // cluster marker, and a cluster has no title.
        settle(() -> map.getMarkers().size() == 1);
        Marker cluster = map.getMarkers().get(0);
        assertEquals(null, cluster.getTitle());
        map.performMarkerClick(cluster);
        // Tapping the cluster zooms in until all three items show as their own markers, each with
        // a title.
        settle(() -> map.getMarkers().size() == 3 && map.getMarkers().stream().allMatch(m -> m.getTitle() != null));
    }

    private Marker markerTitled(String title) {
        for (Marker marker : map.getMarkers())
            if (title.equals(marker.getTitle()))
                return marker;
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void clusterTapZoomsToItsItems() {
        showItemsAndTapCluster();
        // The tap moved the camera to a zoom above 12, centred somewhere inside the box spanned by
        // the items.
        assertTrue(map.getCameraPosition().zoom > 12);
        LatLngBounds items = LatLngBounds.builder().include(new LatLng(48.08, 11.50)).include(new LatLng(48.10, 11.52)).build();
        assertTrue(items.contains(map.getCameraPosition().target));
        // A title joins a label made from the generation with the technology in brackets: Gen3
        // with UMTS reads "3G (UMTS)", while "WiFi" keeps its text.
        assertEquals(new LatLng(48.10, 11.52), markerTitled("3G (UMTS)").getPosition());
        markerTitled("WiFi (calls)");
    }

    @Test
    public void infoWindowShowsTitleAndLevelShares() {
        showItemsAndTapCluster();
        map.performMarkerClick(markerTitled("4G (LTE)"));
        assertEquals("4G (LTE)", ((TextView) fragment.getView().findViewById(R.id.title)).getText().toString());
        // Only levels with a nonzero count are listed, largest share first; 5, 3 and 2 out of 10
        // give 50, 30 and 20 percent.
        assertEquals("Excellent = 50%\nGood = 30%\nBad = 20%", ((TextView) fragment.getView().findViewById(R.id.snippet)).getText().toString());
        // Levels with equal shares are all listed.
        map.performMarkerClick(markerTitled("3G (UMTS)"));
        // share(1, 0, 0, 1, 3) has total 5, so Bad leads at 60 percent and Excellent and Poor
        // follow at 20 percent each.
        assertEquals("Bad = 60%\nExcellent = 20%\nPoor = 20%", ((TextView) fragment.getView().findViewById(R.id.snippet)).getText().toString());
    }

    /**
     * Converts an ARGB colour to HSV and returns the hue in degrees, the value marker icons are
     * compared by.
     */
    private static float hue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[0];
    }

    @Test
    public void markersAndClustersTakeTheirSignalLevelColour() {
        style.signalStrengthExcellentColor = Color.GREEN;
        style.signalStrengthBadColor = Color.RED;
        ClusterManager<SignalClusterItem> manager = new ClusterManager<>(fragment.getContext(), map);
        MarkerRenderer renderer = new MarkerRenderer(fragment.getContext(), map, manager, style);
        manager.setRenderer(renderer);
        manager.addItem(new SignalClusterItem(fragment.getContext(), 48.10, 11.50, "Gen4", "LTE", 5, share(5, 3, 0, 0, 2)));
        manager.addItem(new SignalClusterItem(fragment.getContext(), 48.10, 11.52, "Gen3", "UMTS", 5, share(1, 0, 0, 1, 3)));
        manager.addItem(new SignalClusterItem(fragment.getContext(), 48.08, 11.50, "Gen2", "GSM", 5, share(0, 0, 0, 1, 4)));
        manager.cluster();
        settle(() -> map.getMarkers().size() == 1);
        // The test expects red, the colour set for Bad, which is the largest level in two of the
        // three items.
        assertEquals(Color.RED, renderer.getColor(3));

        // At the highest zoom every item is a marker of its own, coloured by its level.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.09, 11.51), map.getMaxZoomLevel()));
        // animateCamera moves the camera over looper time, so the test waits until the maximum
        // zoom is reached.
        settle(() -> map.getCameraPosition().zoom == map.getMaxZoomLevel());
        // Clustering is run again by hand at the new zoom, which splits all three items apart.
        manager.cluster();
        settle(() -> map.getMarkers().size() == 3);
        // The 4G item's largest level is Excellent, so its marker hue equals green's; 0.01 allows
        // for float rounding.
        assertEquals(hue(Color.GREEN), markerTitled("4G (LTE)").getIcon().getHue(), 0.01f);
        assertEquals(hue(Color.RED), markerTitled("3G (UMTS)").getIcon().getHue(), 0.01f);
    }

    @Test
    public void heatmapAddsATileLayerAndClearRemovesIt() {
        HeatmapOverlay heatmap = new HeatmapOverlay(style);
        LatLng point = new LatLng(48.1, 11.5);
        heatmap.addPoint(new WeightedLatLng(point, 1));
        heatmap.addToMap(map);
        assertEquals(1, map.getTileOverlays().size());
        // The point is projected onto a world 1 << 10 = 1024 units wide; at zoom 10 there are 1024
        // tiles across, so the integer part is the tile column and row.
        Point tile = new SphericalMercatorProjection(1 << 10).toPoint(point);
        Tile image = map.getTileOverlays().get(0).getTile((int) tile.x, (int) tile.y, 10);
        assertTrue(image != TileProvider.NO_TILE && image.data.length > 0);
        // Five tile columns to the east there is no weighted point, so the provider answers
        // NO_TILE.
        assertEquals(TileProvider.NO_TILE, map.getTileOverlays().get(0).getTile((int) tile.x + 5, (int) tile.y, 10));
        heatmap.clear();
        assertEquals(0, map.getTileOverlays().size());
    }

    @Test
    public void markerManagerClustersSelectsAndZoomsIntoClusters() {
        MarkerManager manager = new MarkerManager(map);
        // The icons are plain ids 1 to 5, read back through getIcon().getResourceId(): 1 normal, 2
        // special, 3 selected, 4 special selected, 5 cluster.
        manager.setMarkerIcon(1);
        manager.setMarkerSpecialIcon(2);
        manager.setMarkerSelectedIcon(3);
        manager.setMarkerSpecialSelectedIcon(4);
        manager.setMarkerClusterIcon(5);
        List<Object> tapped = new ArrayList<>();
        manager.setOnMapMarkerClickListener(marker -> tapped.add(marker.getTag()));
        LatLng berlin = new LatLng(52.52, 13.40), frankfurt = new LatLng(50.11, 8.68);
        LatLng munich1 = new LatLng(48.137, 11.575), munich2 = new LatLng(48.138, 11.576);
        // The third argument marks a special marker; the last is the tag the click listener gets
        // back from getTag.
        manager.addMarker(berlin.latitude, berlin.longitude, true, "newest");
        manager.addMarker(frankfurt.latitude, frankfurt.longitude, false, "frankfurt");
        manager.addMarker(munich1.latitude, munich1.longitude, false, "munich1");
        manager.addMarker(munich2.latitude, munich2.longitude, false, "munich2");
        LatLngBounds all = manager.getBoundsAllMarker();
        for (LatLng p : new LatLng[]{berlin, frankfurt, munich1, munich2})
            assertTrue(all.contains(p));

        manager.clusterMarkers();
        shadowOf(Looper.getMainLooper()).idle();
        // clusterMarkers alone puts nothing on the map; markers appear only once the camera moves.
        assertEquals(0, map.getMarkers().size());
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(all, 20));
        // Fitting all four positions with 20 px of padding leaves the two Munich points, about a
        // hundred metres apart, in one cluster, so there are three markers.
        settle(() -> map.getMarkers().size() == 3);
        assertEquals(2, markerAt(berlin).getIcon().getResourceId());
        assertEquals(1, markerAt(frankfurt).getIcon().getResourceId());
        assertEquals(5, markerAt(munich1).getIcon().getResourceId());

        map.performMarkerClick(markerAt(berlin));
        // Tapping the special marker switches it to the special selected icon and passes its tag
        // to the listener.
        assertEquals(4, markerAt(berlin).getIcon().getResourceId());
        assertEquals("newest", tapped.get(0));

        float zoom = map.getCameraPosition().zoom;
        map.performMarkerClick(markerAt(munich1));
        // Tapping a cluster zooms in past the old zoom until its two markers separate, giving four
        // markers; munich2 shows the normal icon.
        settle(() -> map.getMarkers().size() == 4);
        assertTrue(map.getCameraPosition().zoom > zoom);
        assertEquals(1, markerAt(munich2).getIcon().getResourceId());
    }

    @Test
    public void markerManagerGivesTheZoomGesturesBackWhenCancelled() {
        MarkerManager manager = new MarkerManager(map);
        manager.addMarker(48.1, 11.5, false, null);
        manager.clusterMarkers();
        // Zoom gestures stay off while a clustering pass is pending, and cancel switches them back
        // on.
        assertFalse(map.getUiSettings().isZoomGesturesEnabled());
        manager.cancel();
        settle(() -> map.getUiSettings().isZoomGesturesEnabled());
    }

    @Test
    public void markerManagerClearsWhileAClusteringPassRuns() throws Exception {
        MarkerManager manager = new MarkerManager(map);
        for (int i = 0; i < 20000; i++)
            manager.addMarker(-60 + i * 0.006, i % 100, false, null);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 10));
        shadowOf(Looper.getMainLooper()).idle(); // the zoom change starts a pass over all markers
        // Gives the background pass real time to get going before clearing.
        Thread.sleep(100);
        manager.clearMarkers();
        settle(() -> map.getUiSettings().isZoomGesturesEnabled());
        // Once the cleared pass ends, gestures are back on and no markers remain.
        assertEquals(0, map.getMarkers().size());
    }
}
