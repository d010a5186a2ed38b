// Stand-in for the measurement SDK's (com.belrario.crowd) SortOrder: the order of the days a StatsDatabase query returns.
package com.belrario.crowd.database;

public enum SortOrder {
    ASC,
    DESC
}
