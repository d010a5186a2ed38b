// Stand-in for the Insight SDK's voice call record (com.belrario.crowd.internal.RVR); the app
// passes it on unread.
package com.belrario.crowd.internal;

public class RVR {
}
