// Stand-in for the measurement SDK's (com.belrario.crowd) AppUsageMetrics: the usage of one app (time in ms, traffic in bytes), as StatsDatabase fills it from its table.
package com.belrario.crowd.database.metrics;

public class AppUsageMetrics {
    public String packageName;
    public long sessions, usageTime, trafficRxBytes, trafficTxBytes;
}
