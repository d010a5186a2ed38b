package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.belrario.crowd.clustering.MapMarker;
import com.belrario.crowd.clustering.MarkerManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private GoogleMap map;

    @Before
    public void showMap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportMapFragment fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getMapAsync(googleMap -> map = googleMap);
        settle(() -> map != null);
    }

    /** Runs the main looper (and lets background clustering work) until done holds. */
    private static void settle(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Marker markerAt(LatLng position) {
        for (Marker marker : map.getMarkers())
            if (marker.getPosition().equals(position))
                return marker;
        throw new AssertionError("no marker at " + position);
    }

    @Test
    public void markerManagerClustersSelectsAndZoomsIntoClusters() {
        MarkerManager manager = new MarkerManager(map);
        manager.setMarkerIcon(1);
        manager.setMarkerSpecialIcon(2);
        manager.setMarkerSelectedIcon(3);
        manager.setMarkerSpecialSelectedIcon(4);
        manager.setMarkerClusterIcon(5);
        List<Object> tapped = new ArrayList<>();
        manager.setOnMapMarkerClickListener(marker -> tapped.add(marker.getTag()));
        LatLng berlin = new LatLng(52.52, 13.40), frankfurt = new LatLng(50.11, 8.68);
        LatLng munich1 = new LatLng(48.137, 11.575), munich2 = new LatLng(48.138, 11.576);
        manager.addMarker(berlin.latitude, berlin.longitude, true, "newest");
        manager.addMarker(frankfurt.latitude, frankfurt.longitude, false, "frankfurt");
        manager.addMarker(munich1.latitude, munich1.longitude, false, "munich1");
        manager.addMarker(munich2.latitude, munich2.longitude, false, "munich2");
        LatLngBounds all = manager.getBoundsAllMarker();
        for (LatLng p : new LatLng[]{berlin, frankfurt, munich1, munich2})
            assertTrue(all.contains(p));

        manager.clusterMarkers();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, map.getMarkers().size());
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(all, 20));
        settle(() -> map.getMarkers().size() == 3);
        assertEquals(2, markerAt(berlin).getIcon().getResourceId());
        assertEquals(1, markerAt(frankfurt).getIcon().getResourceId());
        assertEquals(5, markerAt(munich1).getIcon().getResourceId());

        map.performMarkerClick(markerAt(berlin));
        assertEquals(4, markerAt(berlin).getIcon().getResourceId());
        assertEquals("newest", tapped.get(0));

        float zoom = map.getCameraPosition().zoom;
        map.performMarkerClick(markerAt(munich1));
        settle(() -> map.getMarkers().size() == 4);
        assertTrue(map.getCameraPosition().zoom > zoom);
        assertEquals(1, markerAt(munich2).getIcon().getResourceId());
    }
}
