package com.belrario.crowd.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * Represents a mercator projection of LatLng coordinates onto planar map coordinates.
 *
 */
public class MercatorProjection {	

	/** The width of the plane we're projecting on. */
	private double mWidthPlane;
	
	/**
	 * Creates a projection onto a plane of the given width.
	 *
	 * @param width
	 */
	public MercatorProjection(double width) {
		mWidthPlane = width;
	}		
		
	/**
	 * Returns the planar coordinates from the given LatLng parameters.
	 *
	 * @param latLng the geographic coordinates
	 * @return the planar coordinate system
	 */
	public ProjectedPoint toProjectedPoint(LatLng latLng) {
		// Example with width 1: longitude 0 gives x 0.5, -180 gives 0 and 180 gives 1.
		ProjectedPoint projectedPoint = new ProjectedPoint();		
		// planar coordinate that of latLng
		projectedPoint.x = (0.5 + latLng.longitude / 360) * mWidthPlane;
		// Example: latitude 0 gives sinY 0 and y at half the width. Northern latitudes give
		// smaller y. At ±90 the log term diverges.
		double sinY = Math.sin(Math.toRadians(latLng.latitude));		
		projectedPoint.y = (0.5 + 0.5 * Math.log((1.0 + sinY) / (1.0 - sinY)) / -(2 * Math.PI)) * mWidthPlane;
		return projectedPoint;
	}
	
	/**
	 * Represents a planar point with world coordinates.
	 */
	public class ProjectedPoint {
		
		/** Projected x coordinate */
		public double x;

		/** Projected y coordinate */
		public double y;
	}
}
