package app.map;

import java.util.ArrayList;

import heatmap.ColorGradient;
import heatmap.HeatmapProvider;
import heatmap.WeightedPoint;
import maps.MapController;
import mapmodel.TileLayer;
import mapmodel.TileLayerOptions;
import style.ChartStyle;

public class HeatmapOverlay {
    private final ArrayList<WeightedPoint> points = new ArrayList<>();
    private final int[] colors;
    private final float[] startPoints;
    private TileLayer overlay;

    public HeatmapOverlay(ChartStyle config) {
        // Paired by index with startPoints: bad color at 0.2, excellent at 1.0. Both arrays need
        // equal length.
        colors = new int[]
                {
                        config.badColor,
                        config.excellentColor
                };

        startPoints = new float[]
                {
                        0.2f, 1f
                };
    }

    public void addPoint(WeightedPoint weightedPoint) {
        points.add(weightedPoint);
    }

    public void clear() {
        // Only the most recently added layer is tracked, so earlier layers from repeated addToMap
        // calls stay.
        if (overlay != null) {
            overlay.clearTileCache();
            overlay.remove();
        }

        points.clear();
    }

    public void addToMap(MapController mapController) {
        // With no points, no layer is added and overlay keeps its previous value.
        if (points.size() < 1) {
            return;
        }

        ColorGradient gradient = new ColorGradient(colors, startPoints);

        HeatmapProvider provider =
                new HeatmapProvider
                        .Builder()
                        .weightedData(points)
                        .gradient(gradient)
                        .opacity(1.0d)
                        .radius(50)
                        .build();


        overlay = mapController.addTileLayer(new TileLayerOptions().tileProvider(provider));
    }
}
