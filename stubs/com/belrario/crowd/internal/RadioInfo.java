/* Stand-in for the measurement SDK's radio info carried by speed test results (not served). */
package com.belrario.crowd.internal;

import com.belrario.crowd.enums.ConnectionTypes;

public class RadioInfo {
    public ConnectionTypes ConnectionType = ConnectionTypes.Unknown;
}
