/*
 * Collects weighted points and draws them as a heatmap tile overlay whose colours run from the
 * style's bad colour to its excellent colour. Add points first, then call addToMap to build the
 * overlay. clear removes the overlay from the map and empties the points.
 */
package app.map;

import java.util.ArrayList;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.Gradient;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.maps.android.heatmaps.WeightedLatLng;
import style.ChartStyle;

public class HeatmapOverlay {
    private final ArrayList<WeightedLatLng> points = new ArrayList<>();
    private final int[] colors;
    private final float[] startPoints;
    private TileOverlay overlay;

    public HeatmapOverlay(ChartStyle config) {
        colors = new int[]
                {
                        config.signalStrengthBadColor,
                        config.signalStrengthExcellentColor
                };

        // Start points pair with the colours in order: the bad colour sits at 20% intensity and
        // the excellent colour at full intensity.
        startPoints = new float[]
                {
                        0.2f, 1f
                };
    }

    public void addPoint(WeightedLatLng weightedPoint) {
        points.add(weightedPoint);
    }

    public void clear() {
        if (overlay != null) {
            overlay.clearTileCache();
            overlay.remove();
        }

        points.clear();
    }

    public void addToMap(GoogleMap map) {
        // With no points, nothing is built or added.
        if (points.size() < 1) {
            return;
        }

        Gradient gradient = new Gradient(colors, startPoints);

        HeatmapTileProvider provider =
                new HeatmapTileProvider
                        .Builder()
                        .weightedData(points)
                        .gradient(gradient)
                        .opacity(1.0d)
                        .radius(50)
                        .build();


        // Each call adds a new overlay, and only the latest one is kept for clear.
        overlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
    }
}
