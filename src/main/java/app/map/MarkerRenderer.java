/*
 * Renders clusters and single markers coloured by signal quality. A single item takes its
 * SignalClusterItem colour, either as a tinted icon or as the hue of a default marker. Clusters
 * are coloured by the most common colour among their items. Clustering applies only below the
 * map's maximum zoom, which the renderer tracks from camera-idle events. Items are cast to
 * SignalClusterItem, which holds because ClusterMapController adds only those.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import style.ChartStyle;

class MarkerRenderer extends DefaultClusterRenderer implements GoogleMap.OnCameraIdleListener
{
    private final Context context;
    private final GoogleMap googleMap;
    private final ChartStyle config;
    /**
     * Read once at construction; shouldRenderAsCluster compares against it.
     */
    private final float maxZoom;
    private float currentZoom;
    private Cluster lastCluster;

    public MarkerRenderer(Context context, GoogleMap googleMap, ClusterManager clusterManager, ChartStyle config)
    {
        super(context, googleMap, clusterManager);
        this.googleMap = googleMap;
        this.config = config;
        this.context = context;
        this.currentZoom = 0;
        this.maxZoom = googleMap.getMaxZoomLevel();
        // currentZoom stays 0 until the first onCameraIdle call.
        googleMap.setOnCameraIdleListener(this);
    }

    /**
     * Draws the drawable at its intrinsic size into a bitmap tinted with the colour, or builds the
     * descriptor from the raw resource when getDrawable returns null. The drawable must report a
     * positive intrinsic size, since createBitmap rejects zero or negative sizes.
     */
    private BitmapDescriptor createDrawableIcon(int resource, int color)
    {
        Drawable vector = ResourcesCompat.getDrawable(context.getResources(), resource, null);

        if (vector == null)
        {
            return BitmapDescriptorFactory.fromResource(resource);
        }

        Bitmap bitmap = Bitmap.createBitmap(vector.getIntrinsicWidth(), vector.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vector.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        DrawableCompat.setTint(vector, color);
        vector.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Null gives transparent, an empty cluster the excellent colour, and a single item its own
     * colour. Otherwise each item's colour is counted and the highest count wins; for example,
     * colours A, A, B give A. Equal counts are settled by the HashMap's iteration order.
     */
    private int getDominantColor(Cluster cluster)
    {
        if (cluster == null)
        {
            return Color.TRANSPARENT;
        }

        if (cluster.getSize() == 0)
        {
            return config.signalStrengthExcellentColor;
        }
        else if (cluster.getSize() == 1)
        {
            return ((SignalClusterItem) new ArrayList<>(cluster.getItems()).get(0)).getSignalColor(config);
        }

        HashMap<Integer, Integer> map = new HashMap<>();

        int color = 0;

        for (SignalClusterItem clusterItem : (Collection<SignalClusterItem>) cluster.getItems())
        {
            color = clusterItem.getSignalColor(config);

            if (map.containsKey(color))
            {
                Integer current = map.get(color);
                map.put(color, current + 1);
            }
            else
            {
                map.put(color, 1);
            }
        }

        Map.Entry<Integer, Integer> maxEntry =
                Collections.max
                        (
                                map.entrySet(), new Comparator<Map.Entry<Integer, Integer>>()
                                {
                                    public int compare(Map.Entry<Integer, Integer> e1, Map.Entry<Integer, Integer> e2)
                                    {
                                        return e1.getValue().compareTo(e2.getValue());
                                    }
                                }
                        );

        Integer maxKey = maxEntry.getKey();

        return maxKey != null ? maxKey : color;
    }

    @Override
    public int getColor(int clusterSize)
    {
        // The base class passes only the size, so this uses the cluster recorded by the last
        // getDescriptorForCluster call. Before any such call, the result is 0.
        return getDominantColor(lastCluster);
    }

    @Override
    protected BitmapDescriptor getDescriptorForCluster(Cluster cluster)
    {
        // Recorded for getColor.
        lastCluster = cluster;

        // A non-zero clusterIcon switches to a tinted custom icon; zero keeps the base class's own
        // cluster icon.
        if (config.clusterIcon != 0)
        {
            int color = getDominantColor(cluster);
            return createDrawableIcon(config.clusterIcon, color);
        }

        return super.getDescriptorForCluster(cluster);
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterItem clusterItem, MarkerOptions markerOptions)
    {
        applyMarkerStyle((SignalClusterItem) clusterItem, markerOptions);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster cluster, MarkerOptions markerOptions)
    {
        // Anchored after the base class sets its options, so the cluster icon is centred on its
        // position.
        super.onBeforeClusterRendered(cluster, markerOptions);
        markerOptions.anchor(0.5f, 0.5f);
    }

    @Override
    protected boolean shouldRenderAsCluster(final Cluster cluster)
    {
        // Example: with a maximum zoom of 21, a two-item cluster is grouped at zoom 15 but splits
        // into single markers once the camera settles at 21.
        return currentZoom < maxZoom && cluster.getSize() > 1;
    }

    protected void applyMarkerStyle(SignalClusterItem clusterItem, MarkerOptions markerOptions)
    {
        float[] hsv = new float[3];
        int color = clusterItem.getSignalColor(config);
        Color.colorToHSV(color, hsv);

        // A custom icon is tinted with the exact colour and centred. The default marker takes only
        // a hue, so pure red and dark red both give hue 0 and the same marker.
        if (config.markerIcon != 0)
        {
            markerOptions.icon(createDrawableIcon(config.markerIcon, color)).anchor(0.5f, 0.5f);
        }
        else
        {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(hsv[0]));
        }

        // The title and snippet feed ClusterInfoWindowAdapter.
        markerOptions.snippet(clusterItem.getSnippet()).title(clusterItem.getTitle());
    }

    @Override
    public void onCameraIdle()
    {
        currentZoom = googleMap.getCameraPosition().zoom;
    }
}
