package com.belrario.crowd.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point to cluster. Position, special flag and caller tag are fixed at construction; only the
 * projected point can change later.
 */
public class MapMarker {

	private double mLatitude;
	private double mLongitude;
	private boolean mIsSpecial;
	private Object mTag;

	/**
	 * The projected point for this MapMarker.
	 */
	private MercatorProjection.ProjectedPoint mProjectedPoint;

	public MapMarker(double latitude, double longitude, boolean isSpecial, Object tag) {
		mLatitude = latitude;
		mLongitude = longitude;
		mIsSpecial = isSpecial;
		mTag = tag;
	}

	public boolean getIsSpecial() {
		return mIsSpecial;
	}

	/**
	 * Returns the location of this MapMarker.
	 * 
	 * @return the location of this MapMarker as a {@link com.google.android.gms.maps.model.LatLng}
	 */
	public LatLng getLatLng() {
		return new LatLng(mLatitude, mLongitude);
	}

	/**
	 * Returns the {@link MercatorProjection.ProjectedPoint}.
	 * 
	 * @return the {@link MercatorProjection.ProjectedPoint}
	 */
	public MercatorProjection.ProjectedPoint getProjectedPoint() {
		return mProjectedPoint;
	}
	
	public Object getTag() {
		return mTag;
	}

	/**
	 * MarkerManager.addMarker sets this right after construction, and clustering expects it to be
	 * present.
	 */
	public void setProjectedPoint(MercatorProjection.ProjectedPoint p) {
		mProjectedPoint = p;
	}
	
}
