/* Stand-in for the measurement SDK's latency test result (com.belrario.crowd.internal.RLT, not served). */
package com.belrario.crowd.internal;

public class RLT {
    /** median round trip in ms */
    public int RttMed;
    public LocationInfo LocationInfoOnEnd = new LocationInfo();
}
