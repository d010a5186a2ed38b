// Stand-in for the measurement SDK's (com.belrario.crowd) TTRDataSpeedAgg: the peak data speeds (bit/s) of one day or quarter hour (quarter 1..4), as StatsDatabase fills it from its table.
package com.belrario.crowd.database.metrics;

public class TTRDataSpeedAgg {
    public int year, month, day, hour, quarter;
    public double maxDataSpeed2G, maxDataSpeed3G, maxDataSpeed4G, maxDataSpeed5G, maxDataSpeedWifi;
}
