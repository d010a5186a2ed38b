/* Stand-in for the measurement SDK's speed test status (com.belrario.crowd.speedtest.SpeedtestStatus, not served). */
package com.belrario.crowd.speedtest;

/** Reported in this order; a test ends with FINISH, ABORTED (cancelled) or ERROR. */
public enum SpeedtestStatus {
    PING_INIT, PING_RUN, DOWN_INIT, DOWN_RUN, UP_INIT, UP_RUN, FINISH, ABORTED, ERROR
}
