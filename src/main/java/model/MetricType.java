package model;

/**
 * The metrics the dashboard, the detail charts and the coverage map show.
 */
public enum MetricType {
    RATSHARE,
    DROPPEDCALLS,
    DATASPEED,
    DATAAVAILABILITY,
    SIGNALSTRENGTHSHARE,
    APPUSAGE
}
