// Stand-in for the measurement SDK's (com.belrario.crowd) NetworkGenerations: the mobile network generation of a measurement.
package com.belrario.crowd.enums;

public enum NetworkGenerations {
    Gen2,
    Gen3,
    Gen4
}
