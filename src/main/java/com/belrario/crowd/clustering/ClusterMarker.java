package com.belrario.crowd.clustering;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Represents a single marker or a cluster of markers depending on the Map zoom level.
 *
 */
public class ClusterMarker {
	/**
	 * The markers that this ClusterMarker consists of. If there is only a single marker,
	 * then the ClusterMarker is not a cluster.
	 */
	private ArrayList<MapMarker> mListMapMarker;
	
	/**
	 * The center is fixed here and never moves as markers are added. The list starts empty, so a
	 * new instance is neither a cluster nor special until a marker is added.
	 */
	private double mLatitude;
	private double mLongitude;
	private boolean mIsSpecial;
	
	/**
	 * The marker options used to display this item on the map.
	 */
	private MarkerOptions mMarkerOptions;
	
	/**
	 * The projected point for this ClusterMarker.
	 */
	private MercatorProjection.ProjectedPoint mProjectedPoint;
	

	public ClusterMarker(LatLng latLng) {
		mLatitude = latLng.latitude;
		mLongitude = latLng.longitude;
		mListMapMarker = new ArrayList<MapMarker>();
	}
	
	/**
	 * Adds the {@link MapMarker} to the list and marks this ClusterMarker as special
	 * if the added marker is special.
	 * 
	 * @param mapMarker the {@link MapMarker} to add
	 */
	public void addMapMarker(MapMarker mapMarker) {
		// Adds and getMarkerBounds lock the same list, so a bounds pass never sees a half-finished
		// add.
		synchronized (mListMapMarker) {
			mListMapMarker.add(mapMarker);
			// The special flag is sticky: once any member is special it stays true, and nothing
			// resets it.
			if (!mIsSpecial) {
				if (mapMarker.getIsSpecial() == true) {
					mIsSpecial = true;
				}
			}
		}
	}	
	
	/**
	 * Whether this is a cluster.
	 * 
	 * @return return {@code true} if this is a cluster, otherwise {@code false}.
	 */
	public boolean getIsCluster() {
		// An empty or single-member instance is shown as a plain marker, not as a cluster.
		return mListMapMarker.size() > 1;
	}
	
	/**
	 * Whether this contains a special marker.
	 * 
	 * @return return {@code true} if this contains a special marker, otherwise {@code false}.
	 */
	public boolean getIsSpecial() {
		return mIsSpecial;
	}
	
	
	/**
	 * Returns the center of the cluster marker.
	 * 
	 * @return returns the center of the cluster marker.
	 */
	public LatLng getLatLng() {
		return new LatLng(mLatitude, mLongitude);
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * Returns the first clustered MapMarker, or {@code null} if there is none.
	 * 
	 * @return the first clustered MapMarker, or {@code null} if there is none.
	 */
	public MapMarker getMapMarker() {
		if (mListMapMarker.size() == 0) {
			return null;
		} else {
			return mListMapMarker.get(0);
		}
	}
	
	/**
	 * Returns the bounds containing all markers
	 * 
	 * @return the bounds containing all markers
	 */
	public LatLngBounds getMarkerBounds() {
		// Stays null when there are no members. With one member the bounds collapse to that single
		// point.
		LatLngBounds markerBounds = null;
		synchronized (mListMapMarker) {
			if (mListMapMarker.size() != 0) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (MapMarker mapMarker : mListMapMarker) {
					builder.include(mapMarker.getLatLng());
				}
				markerBounds = builder.build();
			}
		}			
		return markerBounds;
	}
	
	/**
	 * Returns the display marker options for this item.
	 * 
	 * @return the display marker options for this item.
	 */
	public MarkerOptions getMarkerOptions() {
		return mMarkerOptions;
	}
	
	/**
	 * Returns the {@link MercatorProjection.ProjectedPoint}.
	 * 
	 * @return the {@link MercatorProjection.ProjectedPoint}
	 */
	public MercatorProjection.ProjectedPoint getProjectedPoint() {
		return mProjectedPoint;
	}		
	
	public void setMarkerOptions(MarkerOptions markerOptions) {
		mMarkerOptions = markerOptions; 
	}
	
	public void setProjectedPoint(MercatorProjection.ProjectedPoint p) {
		mProjectedPoint = p;
		
	}	
}
