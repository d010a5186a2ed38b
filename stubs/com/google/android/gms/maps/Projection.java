// Stand-in for play-services-maps' Projection: Web Mercator screen positions for one camera and
// map size (256 px tiles, the camera target in the middle of the map).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.projection.SphericalMercatorProjection;

public final class Projection {
    private final SphericalMercatorProjection world;
    private final com.google.maps.android.geometry.Point center;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        // 256 px per world at zoom 0 here, 256 dp in the maps SDK, so offsets from the centre
        // shrink by the screen density.
        world = new SphericalMercatorProjection(256 * Math.pow(2, camera.zoom));
        center = world.toPoint(camera.target);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        com.google.maps.android.geometry.Point p = world.toPoint(location);
        return new Point((int) Math.round(p.x - center.x + width / 2.0), (int) Math.round(p.y - center.y + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return world.toLatLng(new com.google.maps.android.geometry.Point(point.x - width / 2.0 + center.x, point.y - height / 2.0 + center.y));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(LatLngBounds.builder()
                .include(fromScreenLocation(new Point(0, height)))
                .include(fromScreenLocation(new Point(width, 0)))
                .build());
    }
}
