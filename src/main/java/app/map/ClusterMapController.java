package app.map;

import android.content.Context;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collection;

import clustering.ItemCluster;
import clustering.ItemClusterer;
import clustering.MapItem;
import maps.CameraUpdates;
import maps.MapController;
import style.ChartStyle;

public class ClusterMapController implements ItemClusterer.ClusterClickListener
{
	private final MapController map;
	private final Context context;
	private ItemClusterer clusterManager;

	public ClusterMapController(Context context, MapController map, ChartStyle config) {
		this.map = map;
		this.context = context;
		// The renderer and clusterer share this map. The clusterer is registered as a map listener
		// so camera changes reach it.
		this.clusterManager = new ItemClusterer(context, map);
		this.clusterManager.setClusterClickListener(this);
		this.clusterManager.setRenderer(new app.map.MarkerRenderer(context, map, clusterManager, config));
		map.addListener(clusterManager);
	}

	@Override
	public boolean onClusterClick(ItemCluster cluster) {
		// Consumes the click whenever the items are non-null.
		return zoomToFit(cluster.getItems());
	}

	public void addItem(double latitude, double longitude, String networkType, String detail, int metricsType, Object metrics) {
		SignalClusterItem clusterItem = new SignalClusterItem(context, latitude, longitude, networkType, detail, metricsType, metrics);
		clusterManager.addItem(clusterItem);
	}

	private boolean zoomToFit(Collection<? extends MapItem> collection) {
		if (collection == null || map == null)
			return false;

		// build() needs at least one position, and an empty collection throws outside the try.
		LatLngBounds.Builder bounds = LatLngBounds.builder();

		for (MapItem clusterItem : collection) {
			bounds.include(clusterItem.getPosition());
		}

		LatLngBounds latLngBounds = bounds.build();

		try {
			// An animation failure is only logged; the click still counts as handled.
			map.animateCamera(CameraUpdates.fitBounds(latLngBounds, 100));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	public void release() {
		// Clears the map itself, then the clusterer's items.
		if (map != null)
			map.clear();

		clusterManager.clearItems();
	}

	public void setUp() {
		// Clusters the items added so far, then turns on animation and sets the info window
		// provider.
		clusterManager.cluster();
		clusterManager.setAnimation(true);
		clusterManager.getMarkerCollection().setInfoViewProvider(new ClusterInfoWindowAdapter(context));
	}
}
