// Stand-in for the measurement SDK's (com.belrario.crowd) AusFrequencyAgg: one day of app usage, as StatsDatabase fills it from its table.
package com.belrario.crowd.database.metrics;

public class AusFrequencyAgg {
    public int year, month, day;
    public AppUsageMetrics[] appUsageList;
}
