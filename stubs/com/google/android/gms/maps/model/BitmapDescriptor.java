// Stand-in for play-services-maps' BitmapDescriptor: the image a marker shows, kept as what it was
// made from (a drawable resource or the default pin in a hue; a bitmap is not kept).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The drawable id, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The default pin's hue, or -1. */
    public float getHue() {
        return hue;
    }
}
