/* Stand-in for the measurement SDK's location info carried by speed test results (not served). */
package com.belrario.crowd.internal;

/** 0/0 means no location was known. */
public class LocationInfo {
    public double LocationLatitude;
    public double LocationLongitude;
}
