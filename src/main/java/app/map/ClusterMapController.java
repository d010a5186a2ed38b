/*
 * Wires a ClusterManager to a GoogleMap: items are added as SignalClusterItem objects and drawn by
 * MarkerRenderer, and tapping a cluster zooms the camera to fit its items. Call addItem for the
 * data, then setUp to run clustering and install the info window adapter. release clears the map
 * and the items.
 */
package app.map;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;

import style.ChartStyle;

public class ClusterMapController implements ClusterManager.OnClusterClickListener
{
	private final GoogleMap map;
	private final Context context;
	private ClusterManager clusterManager;

	public ClusterMapController(Context context, GoogleMap map, ChartStyle config) {
		this.map = map;
		this.context = context;
		this.clusterManager = new ClusterManager(context, map);
		this.clusterManager.setOnClusterClickListener(this);
		this.clusterManager.setRenderer(new app.map.MarkerRenderer(context, map, clusterManager, config));
		// The map holds one camera-idle listener, so this replaces the one MarkerRenderer
		// registered for itself in its constructor.
		map.setOnCameraIdleListener(clusterManager);
	}

	@Override
	public boolean onClusterClick(Cluster cluster) {
		return zoomToFit(cluster.getItems());
	}

	public void addItem(double latitude, double longitude, String networkType, String detail, int metricsType, Object metrics) {
		SignalClusterItem clusterItem = new SignalClusterItem(context, latitude, longitude, networkType, detail, metricsType, metrics);
		clusterManager.addItem(clusterItem);
	}

	private boolean zoomToFit(Collection<? extends ClusterItem> collection) {
		// Returning false leaves the click unhandled.
		if (collection == null || map == null)
			return false;

		LatLngBounds.Builder bounds = LatLngBounds.builder();

		for (ClusterItem clusterItem : collection) {
			bounds.include(clusterItem.getPosition());
		}

		LatLngBounds latLngBounds = bounds.build();

		// A bounds-based camera update can throw if the map has not been laid out yet. The error
		// is printed and the tap still counts as handled.
		try {
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public void release() {
		if (map != null)
			map.clear();

		clusterManager.clearItems();
	}

	public void setUp() {
		// Clustering runs over the items added so far; items added later appear only when
		// clustering runs again.
		clusterManager.cluster();
		clusterManager.setAnimation(true);
		clusterManager.getMarkerCollection().setInfoWindowAdapter(new ClusterInfoWindowAdapter(context));
	}
}
