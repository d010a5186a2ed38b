// Stand-in for the measurement SDK's (com.belrario.crowd) Granularity: one row per day or per quarter hour.
package com.belrario.crowd.database;

public enum Granularity {
    DAYS,
    QUARTERS
}
