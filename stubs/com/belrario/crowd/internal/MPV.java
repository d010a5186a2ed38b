// Stand-in for the Insight SDK's measurement point of a voice call (com.belrario.crowd.internal.MPV);
// the app passes it on unread.
package com.belrario.crowd.internal;

public class MPV {
}
