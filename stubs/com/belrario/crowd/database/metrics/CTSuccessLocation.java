// Stand-in for the measurement SDK's (com.belrario.crowd) CTSuccessLocation: call/text setup results at one location, as StatsDatabase fills it from its table.
package com.belrario.crowd.database.metrics;

public class CTSuccessLocation {
    public String technology, technologyType;
    public double locationLatitude, locationLongitude;
    public int successful, count;
}
