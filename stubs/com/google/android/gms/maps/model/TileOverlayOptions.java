// Stand-in for play-services-maps' TileOverlayOptions.
package com.google.android.gms.maps.model;

/**
 * Only the tile provider is kept here, unlike the real class, which also holds z-index,
 * visibility, transparency and fade-in.
 */
public final class TileOverlayOptions {
    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
