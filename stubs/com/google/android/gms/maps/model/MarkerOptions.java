// Stand-in for play-services-maps' MarkerOptions.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Icons are not drawn here, so the point of the icon pinned to the position has no effect. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    /** Markers are not drawn here, so their stacking order has no effect. */
    public MarkerOptions zIndex(float zIndex) {
        return this;
    }
}
