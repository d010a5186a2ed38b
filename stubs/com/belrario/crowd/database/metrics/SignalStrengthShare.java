// Stand-in for the measurement SDK's (com.belrario.crowd) signal strength share: samples per signal class, as StatsDatabase fills it from its table.
package com.belrario.crowd.database.metrics;

public class SignalStrengthShare {
    long samplesTotal, samplesBad, samplesExcellent, samplesFair, samplesGood, samplesPoor, samplesUnknown;

    public long getSamplesTotal() { return samplesTotal; }
    public long getSamplesBad() { return samplesBad; }
    public long getSamplesExcellent() { return samplesExcellent; }
    public long getSamplesFair() { return samplesFair; }
    public long getSamplesGood() { return samplesGood; }
    public long getSamplesPoor() { return samplesPoor; }
    public long getSamplesUnknown() { return samplesUnknown; }
}
