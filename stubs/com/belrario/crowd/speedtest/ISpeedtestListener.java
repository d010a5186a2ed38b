/* Stand-in for the measurement SDK's speed test listener (com.belrario.crowd.speedtest.ISpeedtestListener, not served). */
package com.belrario.crowd.speedtest;

import com.belrario.crowd.internal.RDT;
import com.belrario.crowd.internal.RLT;
import com.belrario.crowd.internal.RUT;

/** Receives a speed test's status, progress and partial results; calls may come on any thread. */
public interface ISpeedtestListener {
    void onTestStatusChanged(SpeedtestStatus status);

    /** progress 0..1 of the latency test and the last round trip in ms */
    void onPingProgress(float progress, int latencyInMilliseconds);

    /** progress 0..1 of the running transfer and its current bandwidth in bit/s */
    void onTransferProgress(float progress, long bandwidth);

    void onLatencyTestResult(RLT latencyTestResult);

    void onDownloadTestResult(RDT downloadTestResult);

    void onUploadTestResult(RUT uploadTestResult);
}
