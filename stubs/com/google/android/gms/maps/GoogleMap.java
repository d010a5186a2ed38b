// Stand-in for play-services-maps' GoogleMap, which cannot start without Google Play services. It
// draws no tiles: markers and tile overlays are kept in lists, the camera is kept and moved by
// camera updates (firing the camera listeners), and the info window of a marker is shown in the map
// fragment's view. Taps come from a user: performMarkerClick stands for a tap on a marker.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final FrameLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private OnCameraChangeListener cameraChangeListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private Marker infoWindowMarker;

    GoogleMap(FrameLayout view) {
        this.view = view;
    }

    /** No tiles are drawn here, so every map type looks the same. */
    public void setMapType(int type) {
    }

    /** No location source exists here, so the my-location layer stays off. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** The move is worked out now (a bad update throws here) and takes effect on the main looper. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        CameraPosition target = update.move.from(camera, view.getWidth(), view.getHeight());
        final CameraPosition next = CameraPosition.fromLatLngZoom(target.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, target.zoom)));
        handler.post(() -> {
            camera = next;
            if (cameraChangeListener != null)
                cameraChangeListener.onCameraChange(next);
            if (cameraIdleListener != null)
                cameraIdleListener.onCameraIdle();
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options.getTileProvider());
        tileOverlays.add(overlay);
        return overlay;
    }

    public void clear() {
        hideInfoWindow();
        markers.clear();
        tileOverlays.clear();
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The tile overlays on the map, oldest first. */
    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    /** A tap on a marker: the click listener may consume it, else the marker's info window opens. */
    public boolean performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker))
            return true;
        marker.showInfoWindow();
        return false;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Called back once the map view has been laid out. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        view.post(callback::onMapLoaded);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The map, info windows are not tapped and markers not dragged without a touch screen. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    // Called by Marker and TileOverlay.

    /** Only an adapter supplies the window's view here; without one no window opens. */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow();
        if (infoWindowAdapter == null)
            return;
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null)
            window = infoWindowAdapter.getInfoContents(marker);
        if (window != null) {
            view.addView(window);
            infoWindow = window;
            infoWindowMarker = marker;
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return infoWindowMarker == marker;
    }

    public void remove(Marker marker) {
        if (infoWindowMarker == marker)
            hideInfoWindow();
        markers.remove(marker);
    }

    public void remove(TileOverlay overlay) {
        tileOverlays.remove(overlay);
    }

    private void hideInfoWindow() {
        if (infoWindow != null)
            view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    /** No caller waits for a move to end: the type only names animateCamera's last argument. */
    public interface CancelableCallback {
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
