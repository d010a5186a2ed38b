// Stand-in for the Insight SDK's voice call manager: keeps the listeners. The phone's calls that
// feed it are absent here, so its events come only from whoever calls these VML methods.
package com.belrario.crowd.manager;

import com.belrario.crowd.internal.MPV;
import com.belrario.crowd.internal.RVR;
import com.belrario.crowd.internal.VML;

import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceManager implements VML {

    private final CopyOnWriteArrayList<VML> listeners = new CopyOnWriteArrayList<>();

    public void addListener(VML listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void onMPV(MPV mpv) {
        for (VML l : listeners) l.onMPV(mpv);
    }

    @Override
    public void onVoiceCallStart(RVR rvr) {
        for (VML l : listeners) l.onVoiceCallStart(rvr);
    }

    @Override
    public void onVoiceCallEnd(RVR rvr, MPV[] mpvs) {
        for (VML l : listeners) l.onVoiceCallEnd(rvr, mpvs);
    }

    @Override
    public void onVoiceCallDroppedCallWindowStart(RVR rvr) {
        for (VML l : listeners) l.onVoiceCallDroppedCallWindowStart(rvr);
    }
}
