/* Stand-in for the measurement SDK's connection types (com.belrario.crowd.enums.ConnectionTypes, not served). */
package com.belrario.crowd.enums;

public enum ConnectionTypes {
    Unknown, Bluetooth, Mobile, Wifi, Ethernet, None
}
