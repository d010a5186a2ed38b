/*
 * Checks on the Robolectric application context that DatabaseHelper stores speed test records and
 * reads them back newest timestamp first, with fields intact and ids consecutive.
 */
package com.alvonia.feedback.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import model.SpeedtestRecord;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Upload is half the download, so 80000 must read back as upload 40000, which shows a swapped
     * column.
     */
    private static SpeedtestRecord record(long timestamp, long download) {
        SpeedtestRecord r = new SpeedtestRecord();
        r.timestamp = timestamp;
        r.download = download;
        r.upload = download / 2;
        r.ping = 20;
        r.connectionType = "WiFi";
        r.latitude = 48.1;
        r.longitude = 11.5;
        return r;
    }

    @Test
    public void insertedRecordsReadBackNewestFirst() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertIntoSpeedtest(record(1000, 50000));
        db.insertIntoSpeedtest(record(2000, 80000));

        ArrayList<SpeedtestRecord> results = db.readSpeedtestResults();
        assertEquals(2, results.size());
        assertEquals(2000, results.get(0).timestamp);
        assertEquals(80000, results.get(0).download);
        assertEquals(40000, results.get(0).upload);
        assertEquals("WiFi", results.get(0).connectionType);
        assertEquals(48.1, results.get(0).latitude, 0);
        assertEquals(1000, results.get(1).timestamp);
        // The later insert, read back first, must have an id exactly one above the earlier one.
        assertEquals(results.get(1).id + 1, results.get(0).id);
    }
}
