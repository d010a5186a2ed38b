package model;

/**
 * Usage of one app summed over several days: time in milliseconds, traffic in bytes, speed in
 * bytes per second.
 */
public class UsageTotals {
    public long sessions;
    public long usageTime;
    public long traffic;
    public long speed;
}
