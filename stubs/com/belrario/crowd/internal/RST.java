/* Stand-in for the measurement SDK's speed test result (com.belrario.crowd.internal.RST, not served). */
package com.belrario.crowd.internal;

/** One speed test: its latency, download and upload parts and where it started. */
public class RST {
    public RLT LatencyTest = new RLT();
    public RDT DownloadTest = new RDT();
    public RUT UploadTest = new RUT();
    public LocationInfo LocationInfoOnStart = new LocationInfo();
}
