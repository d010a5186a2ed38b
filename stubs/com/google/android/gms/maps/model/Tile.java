// Stand-in for play-services-maps' Tile: an encoded image (PNG, JPEG) of one map tile.
package com.google.android.gms.maps.model;

public final class Tile {
    public final byte[] data;

    /** The image holds its own size. */
    public Tile(int width, int height, byte[] data) {
        this.data = data;
    }
}
