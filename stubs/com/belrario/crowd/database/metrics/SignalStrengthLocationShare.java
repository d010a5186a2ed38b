// Stand-in for the measurement SDK's (com.belrario.crowd) SignalStrengthLocationShare: signal strength samples per class at one location, as StatsDatabase fills it from its table.
package com.belrario.crowd.database.metrics;

public class SignalStrengthLocationShare {
    public String technology, technologyType;
    public double latitude, longitude;
    public int excellent, good, fair, poor, bad, total;
}
