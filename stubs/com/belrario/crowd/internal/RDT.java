/* Stand-in for the measurement SDK's download test result (com.belrario.crowd.internal.RDT, not served). */
package com.belrario.crowd.internal;

public class RDT {
    /** median bandwidth in bit/s */
    public long MedValue;
    public RadioInfo RadioInfoOnStart = new RadioInfo();
    public LocationInfo LocationInfoOnEnd = new LocationInfo();
}
