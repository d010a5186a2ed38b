/*
 * Supplies info window contents for cluster item markers: a layout whose title and snippet views
 * are filled from the marker.
 */
package app.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class ClusterInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final Context context;

    ClusterInfoWindowAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null keeps the map's default window frame, which then asks getInfoContents for the
        // inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        final View view = LayoutInflater.from(context).inflate(resources.Layouts.info_window, null);
        final TextView title = view.findViewById(resources.Ids.title);
        title.setText(marker.getTitle());
        final TextView snippet = view.findViewById(resources.Ids.snippet);
        // The snippet is SignalClusterItem's multi-line description, set by MarkerRenderer.
        snippet.setText(marker.getSnippet());
        return view;
    }
}
