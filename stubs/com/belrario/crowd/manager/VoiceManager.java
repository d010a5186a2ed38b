// Stand-in for the Insight SDK's voice call manager: keeps the listeners. The phone's calls that
// feed it are absent here, so a call's end comes only from whoever calls onVoiceCallEnd.
package com.belrario.crowd.manager;

import com.belrario.crowd.internal.MPV;
import com.belrario.crowd.internal.RVR;
import com.belrario.crowd.internal.VML;

import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceManager {

    private final CopyOnWriteArrayList<VML> listeners = new CopyOnWriteArrayList<>();

    public void addListener(VML listener) {
        listeners.addIfAbsent(listener);
    }

    public void onVoiceCallEnd(RVR rvr, MPV[] mpvs) {
        for (VML l : listeners) l.onVoiceCallEnd(rvr, mpvs);
    }
}
