// Stand-in for play-services-maps' BitmapDescriptor: the image a marker shows, kept as what it was
// made from (a drawable resource, a bitmap, or the default pin in a hue).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The drawable id, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The default pin's hue, or -1. */
    public float getHue() {
        return hue;
    }
}
