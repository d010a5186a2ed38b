// Stand-in for play-services-maps' BitmapDescriptorFactory (needs no initialisation here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, -1);
    }

    /**
     * The bitmap is dropped here; the real descriptor shows it.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(0, -1);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0 || hue >= 360)
            throw new IllegalArgumentException("Hue must be in [0, 360): " + hue);
        return new BitmapDescriptor(0, hue);
    }
}
