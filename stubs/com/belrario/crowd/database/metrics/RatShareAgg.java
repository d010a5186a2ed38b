// Stand-in for the measurement SDK's (com.belrario.crowd) RatShareAgg: one day of radio access technology samples, as StatsDatabase fills it from its table.
package com.belrario.crowd.database.metrics;

public class RatShareAgg {
    public int year, month, day;
    public long samples2g, samples3g, samples4g, samples5g, samplesWifi;
}
