// Stand-in for the measurement SDK's (com.belrario.crowd) ThreeState: a switch that may also be unknown.
package com.belrario.crowd.enums;

public enum ThreeState {
    Enabled,
    Disabled,
    Unknown
}
