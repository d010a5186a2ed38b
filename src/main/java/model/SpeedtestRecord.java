package model;

/**
 * One row of the speed test history (DatabaseHelper): download and upload in kbit/s, ping in ms.
 */
public class SpeedtestRecord {
    public long id;
    public long timestamp;
    public long download;
    public long upload;
    public int ping;
    public String connectionType;
    public double latitude;
    public double longitude;
}
