// Stand-in for the measurement SDK's (com.belrario.crowd) VcDropAgg: one day of voice calls and dropped calls per generation, as StatsDatabase fills it from its table.
package com.belrario.crowd.database.metrics;

public class VcDropAgg {
    public int year, month, day;
    public int voiceCalls2g, voiceCalls3g, voiceCalls4g, voiceCalls5g;
    public int drops2g, drops3g, drops4g, drops5g;
}
