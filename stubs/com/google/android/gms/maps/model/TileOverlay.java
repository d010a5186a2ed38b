// Stand-in for play-services-maps' TileOverlay: tiles come from its provider and are cached until
// clearTileCache.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;
import java.util.Map;

public final class TileOverlay {
    private final GoogleMap map;
    private final TileProvider provider;
    private final Map<String, Tile> cache = new HashMap<>();

    public TileOverlay(GoogleMap map, TileProvider provider) {
        this.map = map;
        this.provider = provider;
    }

    /** The tile the map shows at x, y (tile numbers from the north-west) and zoom. */
    public Tile getTile(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        Tile tile = cache.get(key);
        if (tile == null) {
            tile = provider.getTile(x, y, zoom);
            cache.put(key, tile);
        }
        return tile;
    }

    public void clearTileCache() {
        cache.clear();
    }

    public void remove() {
        map.remove(this);
    }
}
