/* Stand-in for the measurement SDK's upload test result (com.belrario.crowd.internal.RUT, not served). */
package com.belrario.crowd.internal;

public class RUT {
    /** median bandwidth in bit/s */
    public long MedValue;
}
