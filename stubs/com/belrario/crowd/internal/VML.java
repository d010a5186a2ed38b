// Stand-in for the Insight SDK's voice call listener (com.belrario.crowd.internal.VML).
package com.belrario.crowd.internal;

public interface VML {
    void onMPV(MPV mpv);
    void onVoiceCallStart(RVR rvr);
    void onVoiceCallEnd(RVR rvr, MPV[] mpvs);
    void onVoiceCallDroppedCallWindowStart(RVR rvr);
}
