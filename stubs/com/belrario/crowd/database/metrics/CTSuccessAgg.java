// Stand-in for the measurement SDK's (com.belrario.crowd) CTSuccessAgg: one day of call/text setup attempts and successes, as StatsDatabase fills it from its table.
package com.belrario.crowd.database.metrics;

public class CTSuccessAgg {
    public int year, month, day;
    public int mobileCount, mobileSuccess, wifiCount, wifiSuccess;
    public long mobileMinLatency, mobileMinLatency2G, mobileMinLatency3G, mobileMinLatency4G, mobileMinLatency5G, wifiMinLatency;
}
