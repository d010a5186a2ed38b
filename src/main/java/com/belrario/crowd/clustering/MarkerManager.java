package com.belrario.crowd.clustering;

import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manages map markers and clusters them depending on the zoom level.
 */
public class MarkerManager implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLoadedCallback {

	private static final String TAG = "MarkerManager";
	private static final boolean DEBUG = false;
	
	/** The minimum boundary to cluster markers(in pixel). */
	private static final int MINIMIM_BOUNDARY = 60;
	
	/** The bitmap descriptor icon for the markers. */
	private BitmapDescriptor mBitmapDescriptorMarker;
	
	/** The marker anchor for the markers. */
	private float mMarkerAnchorU;
	private float mMarkerAnchorV;
	
	/** The bitmap descriptor icon for the special markers. */
	private BitmapDescriptor mBitmapDescriptorMarkerSpecial;
	
	/** The bitmap descriptor icon for the selected markers. */
	private BitmapDescriptor mBitmapDescriptorMarkerSelected;

	/** The bitmap descriptor icon for the selected special markers. */
	private BitmapDescriptor mBitmapDescriptorMarkerSpecialSelected;

	/** The bitmap descriptor icon for the cluster. */
	private BitmapDescriptor mBitmapDescriptorMarkerCluster;	
	
	/** The bitmap descriptor icon for the special cluster. */
	private BitmapDescriptor mBitmapDescriptorMarkerClusterSpecial;
	
	/** The ArrayList containing all the MapMarkers added to this manager. */
	private ArrayList<MapMarker> mListMapMarker;
	
	/** Maps the markers that have been added to the map to their ClusterMarker. */
	private HashMap<Marker, ClusterMarker> mHashMap;
	
	/** ArrayList containing all the ClusterMarkers created by this manager. */
	private ArrayList<ClusterMarker> mListClusterMarker;
	
	/** The {@link MercatorProjection} object used to project the {@link LatLng} to
	 * a point 
	 */
	private MercatorProjection mMercatorProjection;
	
	/** The current set mCameraPosition. */
	private CameraPosition mCameraPosition;
	
	/** The max zoom level for the current mMap. */
	private float mMaxZoomLevel;
	
	/** Checked before clustering; reset to {@code false} when a cluster task has finished. */
	private volatile boolean mIsRunningClusterer;	
	
	/** The {@link OnCameraChangedListener} set by the user. */
	private OnCameraChangedListener mOnCameraChangedListener;
	
	/** The {@link OnMapClickedListener} set by the user. */
	private OnMapClickedListener mOnMapClickedListener;
					
	/** The {@link OnMapLoadedListener} set by the user. */
	private OnMapLoadedListener mOnMapLoadedListener;

	/** The {@link OnMapMarkerClickListener} set by the user. */
	private OnMapMarkerClickListener mOnMapMarkerClickListener;
	
	/** The {@link AsyncTask} object to cluster markers (used for cancelling). */
	private ClusterTask mClusterTask;
	 
	/** The marker that is selected. */
	private Marker mSelectedMarker;
	
	/** The map used to display markers. */
	private GoogleMap mMap;
	
	
	
	/**
	 * Creates a manager that registers itself as listener on the given map.
	 *
	 * @param map reference to the map
	 */
	public MarkerManager(GoogleMap map) {
		mMap = map;
		mHashMap = new HashMap<Marker, ClusterMarker>();
		mListClusterMarker = new  ArrayList<ClusterMarker>();
		mListMapMarker = new ArrayList<MapMarker>();
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnMapClickListener(this);
		mMap.setOnMapLoadedCallback(this);
		// A width of 1.0 puts every projected point on a unit plane, which the clustering boundary
		// in ClusterTask assumes.
		mMercatorProjection = new MercatorProjection(1.0f);
	}
	
	/**
	 * Returns the correct icon for a ClusterMarker object.
	 * 
	 * @param clusterMarker the ClusterMarker to get the icon for
	 * @return icon to display for the ClusterMarker
	 */
	private BitmapDescriptor getMarkerIconForClusterMarker(ClusterMarker clusterMarker) {
		// For both clusters and single markers the special icon takes precedence. An icon whose
		// setter was never called is returned as null.
		if (clusterMarker.getIsCluster()) {
			if (clusterMarker.getIsSpecial() == true) {
				return mBitmapDescriptorMarkerClusterSpecial;
			} else {
				return mBitmapDescriptorMarkerCluster;
			}
		} else {
			if (clusterMarker.getIsSpecial() == true) {
				return mBitmapDescriptorMarkerSpecial;
			} else {
				return mBitmapDescriptorMarker;
			}	
		}
	}
	
	/**
	 * Resets the last selected marker to it's default icon.
	 */
	private void restoreSelectedMarkerIcon() {
		if (mSelectedMarker != null) {
			// mSelectedMarker must be a key from the current pass of mHashMap, which is why
			// onPostExecute and clearMarkers null it whenever the map is repopulated.
			ClusterMarker previousClusterMarker = mHashMap.get(mSelectedMarker);
			BitmapDescriptor bitmapDescriptor = getMarkerIconForClusterMarker(previousClusterMarker);
			mSelectedMarker.setIcon(bitmapDescriptor);
		}		
	}

	/**
	 * Adds a MapMarker with the following arguments to the MarkerManager.
	 * <p>
	 *		<i>Important: The items will not be displayed until the clusterMarkers() method
	 * 		 has been invoked.</i>
	 * </p>
	 * 
	 * @param latitude
	 * @param longitude
	 * @param isSpecial
	 * @param tag a optional tag for the marker, </br>
	 * 			  can be {@code null}.
	 */
	public void addMarker(double latitude, double longitude, boolean isSpecial, Object tag) {
		MapMarker mapMarker = new MapMarker(latitude, longitude, isSpecial, tag);
		// Each point is projected once, when it is added. Every later clustering pass reuses the
		// stored point.
		mapMarker.setProjectedPoint(mMercatorProjection.toProjectedPoint(mapMarker.getLatLng()));
		// add the MapMarker to the list
		synchronized (mListMapMarker) {
			mListMapMarker.add(mapMarker);
		}
	}

	/**
	 * Cancels the active ClusterTask.
	 */
	public void cancel() {
		if (mClusterTask != null) {
			mClusterTask.cancel(true);
		}
	}
	
	/**
	 * Removes all markers from the map and clears all resources used.
	 */
	public void clearMarkers() {
		// Listeners, icons and the camera position are kept. Only marker data and the selection
		// are reset, so the next clusterMarkers call starts from an empty list.
		mHashMap.clear();
		// The locks wait for a clustering pass that is iterating the lists.
		synchronized (mListClusterMarker) {
			mListClusterMarker.clear();
		}
		synchronized (mListMapMarker) {
			mListMapMarker.clear();
		}
		mSelectedMarker = null;
		mMap.clear();
	}
	
	/**
	 * Initializes the mClusterTask and executes it, unless {@code mIsRunningClusterer}
	 * is set.
	 */
	public void clusterMarkers() {
		if (mIsRunningClusterer) {
			return;
		}
		// Each call replaces mClusterTask, so cancel() only reaches the most recently started
		// task.
		mClusterTask = new ClusterTask();
		mClusterTask.execute();
	}
	
	/**
	 * A simple AsyncTask that clusters markers.
	 */
	private class ClusterTask extends AsyncTask<Void, Void, Void> {

	    @Override
	    protected void onPreExecute() {
	    	// Passes false before clustering starts; onPostExecute passes true once the new
	    	// markers are on the map, or onCancelled when the pass is cancelled.
	    	mMap.getUiSettings().setZoomGesturesEnabled(false);
	    }

		@Override
		protected Void doInBackground(Void... params) {
			// Until onCameraChange has supplied a zoom, nothing is rebuilt. onPostExecute still
			// runs and re-adds whatever mListClusterMarker already holds.
			if (mCameraPosition == null) {
				return null;
			}
			// The locks are held for the whole rebuild, and onPostExecute takes the first before
			// reading the list; addMarker and clearMarkers wait on them.
			synchronized (mListClusterMarker) {
			synchronized (mListMapMarker) {
				mListClusterMarker.clear();
				
				// get the distance in pixels to determine when to cluster objects
				// when zoom is max, we disable clustering
				if (mCameraPosition != null && mCameraPosition.zoom == mMaxZoomLevel) {
					// we dont want to cluster the markers
					for (int j = 0; j < mListMapMarker.size(); j++) {
						// Cancellation is checked once per item, so a cancelled pass stops early
						// and leaves the list partly rebuilt.
						if (isCancelled()) {
							return null;
						}
						MapMarker mapMarker = mListMapMarker.get(j);
						// check if we have a existing mClusterMarker
						if (mapMarker != null) {
							// At maximum zoom every marker gets its own ClusterMarker, so nothing
							// merges. The check is exact float equality, and mMaxZoomLevel stays 0
							// until onMapLoaded runs.
							ClusterMarker clusterMarker = new ClusterMarker(mapMarker.getLatLng());					
							clusterMarker.setProjectedPoint(mapMarker.getProjectedPoint());
							clusterMarker.addMapMarker(mapMarker);
							mListClusterMarker.add(clusterMarker);						
						}
					}					
				} else {
					// else we cluster the markers
					// the boundary in pixels is divided by 2^zoom and 256
					int pixel = MINIMIM_BOUNDARY;
					// Converts pixels to the unit plane: the world is 256·2^zoom pixels wide.
					// Example: at zoom 10 the boundary is 60 / 1024 / 256 ≈ 0.000229 of the plane
					// width. Each higher zoom level halves it, so fewer markers merge.
					double boundary = pixel / Math.pow(2f, mCameraPosition.zoom) / 256f;	
					for (int j = 0; j < mListMapMarker.size(); j++) {
						if (isCancelled()) {
							return null;
						}
						MapMarker mapMarker = mListMapMarker.get(j);				
						ClusterMarker clusterMarker;
				
						// check if we have a existing mClusterMarker
						if (mapMarker != null) {
							MercatorProjection.ProjectedPoint projectedPoint = mapMarker.getProjectedPoint();
							// Grouping is greedy: a marker joins the first existing cluster near
							// enough to it, so the result depends on the order of mListMapMarker.
							// A cluster's center stays at its first marker.
							clusterMarker = getClusterMarkerWithinBounds(projectedPoint, boundary);
							if (clusterMarker != null) {
								// add to existing
								clusterMarker.addMapMarker(mapMarker);
							} else {
								// create new mClusterMarker
								clusterMarker = new ClusterMarker(mapMarker.getLatLng());					
								clusterMarker.setProjectedPoint(mapMarker.getProjectedPoint());
								clusterMarker.addMapMarker(mapMarker);
								mListClusterMarker.add(clusterMarker);						
							}
						}
					}
				}
				
				// create the marker options
				for (int i = 0; i < mListClusterMarker.size(); i++) {
					if (isCancelled()) {
						return null;
					}
		
					// Options are built here for every cluster, so onPostExecute only has to add
					// them to the map.
					ClusterMarker clusterMarker = mListClusterMarker.get(i);
					if (clusterMarker != null) {
						final MarkerOptions markerOption = new MarkerOptions();
						// Icons and anchor are read at clustering time. Changing them later only
						// affects the next pass. The anchor is 0,0 if setMarkerIconAnchor was
						// never called.
						final BitmapDescriptor bitmapDescriptor = getMarkerIconForClusterMarker(clusterMarker); 
						markerOption.icon(bitmapDescriptor);
						markerOption.anchor(mMarkerAnchorU, mMarkerAnchorV);
						markerOption.position(clusterMarker.getLatLng());
						clusterMarker.setMarkerOptions(markerOption);
					}
				}
			}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {	
			if (isCancelled()) {
				return;
			}
			// Old markers are dropped before new ones go in. mHashMap and mSelectedMarker are
			// reset as well, because they refer to markers from the previous pass.
			mMap.clear();
			mHashMap.clear();
			mSelectedMarker = null;
			// add the markers to the map
			synchronized (mListClusterMarker) {
				for (int i = 0; i < mListClusterMarker.size(); i++) {
					if (isCancelled()) {
						return;
					}
					ClusterMarker clusterMarker = mListClusterMarker.get(i);
					if (clusterMarker != null && mMap != null) {
						// Every added marker is keyed to its ClusterMarker. onMarkerClick and
						// restoreSelectedMarkerIcon both rely on this lookup.
						Marker marker = mMap.addMarker(clusterMarker.getMarkerOptions());						
						mHashMap.put(marker, clusterMarker);
					}
				}								
			}
		    mMap.getUiSettings().setZoomGesturesEnabled(true);
		    mIsRunningClusterer = false;
		}		

		@Override
		protected void onCancelled() {
			// A cancelled task skips onPostExecute.
			mMap.getUiSettings().setZoomGesturesEnabled(true);
		}
	
		/**
		 * Returns the first ClusterMarker located inside the boundary of the MapMarker being clustered.
		 * 
		 * @return returns the first ClusterMarker to be located exactly within the boundary of
		 *		   the MapMarker being clustered.
		 */
		private ClusterMarker getClusterMarkerWithinBounds(MercatorProjection.ProjectedPoint point, double boundary) {
			// The match area is a square of half-side boundary around each cluster's fixed center,
			// edges included. Each marker scans every cluster built so far.
			for (ClusterMarker clusterMarker : mListClusterMarker) {
				MercatorProjection.ProjectedPoint projectedPoint = clusterMarker.getProjectedPoint();
				double leftX = projectedPoint.x - boundary;
				double rightX = projectedPoint.x + boundary;
				double topY = projectedPoint.y - boundary;
				double bottomY = projectedPoint.y + boundary;				
				if (point.x >= leftX && point.x <= rightX) {
					if (point.y >= topY && point.y <= bottomY) {
						return clusterMarker;
					}
				}
			}
			return null;			
		}
	}
	
	/**
	 * Returns the LatLngBounds of all markers added to this Clusterer.
	 * 
	 * @return the LatLngBounds of all markers added to this Clusterer
	 */
	public LatLngBounds getBoundsAllMarker() {
		LatLngBounds markerBounds = null;
		synchronized (mListMapMarker) {
			// Returns null when there are no markers. Otherwise the bounds cover every added
			// marker, whether or not it has been clustered yet.
			if (mListMapMarker.size() == 0) {
				return null;
			} else {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (int i = 0; i < mListMapMarker.size(); i++) {
					MapMarker mapMarker = mListMapMarker.get(i);
					builder.include(mapMarker.getLatLng());
				}
				markerBounds = builder.build();
			}
		}			
		return markerBounds;
	}
	
	/**
	 * Invoked on camera zoom changes. 
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		
		// The listener hears every camera change, including those that do not trigger clustering.
		if (mOnCameraChangedListener != null) {
			mOnCameraChangedListener.onCameraChanged(position);
		}

		// if new zoom value is not the same as the current zoom value, we invoke the clusterer
		// (since you can change the tilt and target without changing the zoom level multiple times
		// in sequence and we only want to cluster on zoom level changes)
		if (mCameraPosition == null || mCameraPosition.zoom != position.zoom) {
			// The position is stored only when zoom changes, so its target and tilt may lag the
			// live camera; clustering reads only the zoom. The first callback always clusters.
			mCameraPosition = position;
			clusterMarkers();
		}
	}
		
	/**
	 * Called when the user clicks on a map location where the map does not display any
	 * markers or other such overlay. Passes the location that the user has tapped as an argument.
	 */
	@Override
	public void onMapClick(LatLng position) {
		// restore the selected marker to it's default marker image
		restoreSelectedMarkerIcon();
		if (mOnMapClickedListener != null) {
			mOnMapClickedListener.onMapClicked(position);
		}
	}
	
	/**
	 * Called when the map has been loaded.
	 */
	@Override
	public void onMapLoaded() {
		// before we can do anything we need to set the details about the map
		mMaxZoomLevel = mMap.getMaxZoomLevel();
		if (mOnMapLoadedListener != null) {
			mOnMapLoadedListener.onMapLoaded();
		}
	}

	/**
	 * Invoked when a Marker is clicked on.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {		
		final ClusterMarker clickedClusterMarker = mHashMap.get(marker);		
		
		restoreSelectedMarkerIcon();
		// The selection is replaced before branching, so a tapped cluster also becomes
		// mSelectedMarker. The next tap or unselectMarker restores its cluster icon.
		mSelectedMarker = marker;
				
		// Tapping a cluster moves the camera to its members' bounds and returns true without
		// calling the listener.
		if (clickedClusterMarker.getIsCluster()) {
			// get the bounds for the markers and update the camera
			LatLngBounds markerBounds = clickedClusterMarker.getMarkerBounds();
			if (markerBounds != null) {
				mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(markerBounds, 120));
			}
			return true;
		} else {
			BitmapDescriptor bitmapDescriptor;
			if (clickedClusterMarker.getIsSpecial() == true) {
				bitmapDescriptor = mBitmapDescriptorMarkerSpecialSelected;
			} else {
				bitmapDescriptor = mBitmapDescriptorMarkerSelected;
			}			
			mSelectedMarker.setIcon(bitmapDescriptor);
		}		
		// For a single marker the listener receives its MapMarker, and its return value is passed
		// back. With no listener set, false is returned.
		if (mOnMapMarkerClickListener != null) {
			return mOnMapMarkerClickListener.onMarkerClick(clickedClusterMarker.getMapMarker());
		}
		
		return false;
	}	
	
	/**
	 * Sets the icon used for clusters.
	 * 
	 * @param resourceId the resource id of the icon
	 */
	public void setMarkerClusterIcon(int resourceId) {
		mBitmapDescriptorMarkerCluster = BitmapDescriptorFactory.fromResource(resourceId);
	}

	/**
	 * Sets the icon used for special clusters.
	 * 
	 * @param resourceId the resource id of the icon
	 */
	public void setMarkerClusterSpecialIcon(int resourceId) {
		mBitmapDescriptorMarkerClusterSpecial = BitmapDescriptorFactory.fromResource(resourceId);
	}
			
	/**
	 * Sets the icon used for the markers.
	 * 
	 * @param resourceId the resource id of the icon
	 */
	public void setMarkerIcon(int resourceId) {
		mBitmapDescriptorMarker = BitmapDescriptorFactory.fromResource(resourceId);
	}
	
	/**
	 * Sets the marker anchor for the markers.
	 * 
	 * @param anchorU
	 * @param anchorV
	 */
	public void setMarkerIconAnchor(float anchorU, float anchorV) {
		mMarkerAnchorU = anchorU;
		mMarkerAnchorV = anchorV;
	}	

	/**
	 * Sets the icon used for selected markers.
	 * 
	 * @param resourceId the resource id of the icon
	 */
	public void setMarkerSelectedIcon(int resourceId) {
		mBitmapDescriptorMarkerSelected = BitmapDescriptorFactory.fromResource(resourceId);
	}

	
	/**
	 * Sets the icon used for special markers.
	 * 
	 * @param resourceId the resource id of the icon
	 */
	public void setMarkerSpecialIcon(int resourceId) {
		mBitmapDescriptorMarkerSpecial = BitmapDescriptorFactory.fromResource(resourceId);
	}	

	/**
	 * Sets the icon used for special selected markers.
	 * 
	 * @param resourceId the resource id of the icon
	 */
	public void setMarkerSpecialSelectedIcon(int resourceId) {
		mBitmapDescriptorMarkerSpecialSelected = BitmapDescriptorFactory.fromResource(resourceId);
	}	
	
	/**
	 * Sets the callback that is triggered when the camera changes.
	 * 
	 * @param listener the {@link OnCameraChangedListener} that is notified
	 */
	public void setOnCameraChangedListener(OnCameraChangedListener listener) {
		mOnCameraChangedListener = listener;
	}	
	
	/**
	 * Sets the callback that is triggered when the mMap is clicked.
	 * 
	 * @param listener the {@link OnMapClickedListener} that is notified
	 */
	public void setOnMapClickedListener(OnMapClickedListener listener) {
		mOnMapClickedListener = listener;
	}
	
	/**
	 * Sets the callback that is triggered when the mMap is loaded.
	 * 
	 * @param listener the {@link OnMapLoadedListener} that is notified
	 */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mOnMapLoadedListener = listener;
	}
		
	/**
	 * Sets the callback that is triggered when a MapMarker is clicked.
	 * 
	 * @param listener the {@link OnMapMarkerClickListener} that is notified
	 */
	public void setOnMapMarkerClickListener(OnMapMarkerClickListener listener) {
		mOnMapMarkerClickListener = listener;
	}

	/**
	 * Resets the selected marker to it's default icon.
	 */
	public void unselectMarker() {
		// The icon must be restored before the reference is cleared, because the restore looks up
		// mSelectedMarker.
		restoreSelectedMarkerIcon();
		mSelectedMarker = null;
	}	
	
	/**
	 * Used to define a callback that will be executed when the camera changes.
	 */
	public interface OnCameraChangedListener {
		
		/**
		 * Method called when the camera changes
		 *
		 * @param cameraPosition the current {@link CameraPosition}
		 */
		void onCameraChanged(CameraPosition cameraPosition);
	}
	
	/**
	 * Used to define a callback that will be executed when the map is clicked.
	 */
	public interface OnMapClickedListener {
		
		/**
		 * Method called when the map is clicked
		 *
		 * @param point the LatLng of where the mMap was clicked
		 */
		void onMapClicked(LatLng point);
	}	

	/**
	 * Used to define a callback that will be executed when the map has loaded.
	 */
	public interface OnMapLoadedListener {
				
		/**
		 * Method called when the mMap has loaded
		 */
		void onMapLoaded();
	}
	
	/**
	 * Used to define a callback that will be executed when a MapMarker is clicked on.
	 */
	public interface OnMapMarkerClickListener {
		/**
		 * Method called when a marker is clicked on.
		 *
		 * @param mapMarker the MapMarker that was clicked on
		 */
		boolean onMarkerClick(MapMarker mapMarker);
	}
}
