// Stand-in for the measurement SDK's (com.belrario.crowd) NetworkTypes: the bearer a measurement used.
package com.belrario.crowd.enums;

public enum NetworkTypes {
    Unknown,
    WiFi
}
