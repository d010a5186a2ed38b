// Stand-in for play-services-maps' CameraUpdateFactory (needs no initialisation here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, width, height) -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return newCameraPosition(CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    /** Centres the bounds and takes the highest zoom at which they fit the map less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, width, height) -> {
            if (width == 0 || height == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            if (width <= 2 * padding || height <= 2 * padding) {
                throw new IllegalStateException("View size is too small after padding is applied.");
            }
            // The world is 256 px wide at zoom 0 here, unlike the maps SDK, where it is 256 dp, so
            // on dense screens this zoom comes out higher.
            SphericalMercatorProjection world = new SphericalMercatorProjection(256);
            Point sw = world.toPoint(bounds.southwest);
            Point ne = world.toPoint(bounds.northeast);
            double spanX = ne.x >= sw.x ? ne.x - sw.x : ne.x + 256 - sw.x;
            double spanY = sw.y - ne.y;
            double zoom = Math.min(Math.log((width - 2 * padding) / spanX), Math.log((height - 2 * padding) / spanY)) / Math.log(2);
            LatLng center = world.toLatLng(new Point((sw.x + spanX / 2) % 256, (sw.y + ne.y) / 2));
            return CameraPosition.fromLatLngZoom(center, (float) zoom);
        });
    }
}
