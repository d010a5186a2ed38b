// Stand-in for the measurement SDK's (com.belrario.crowd) MpaSignalStrengthAgg: one day of mobile signal strength samples, as StatsDatabase fills it from its table.
package com.belrario.crowd.database.metrics;

public class MpaSignalStrengthAgg {
    public int year, month, day;
    public SignalStrengthShare signalStrengthShareMobile = new SignalStrengthShare();
}
