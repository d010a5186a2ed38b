/*
 * Stores speed test results in one SQLite table and reads them back as SpeedtestRecord objects.
 * Every public method opens the database itself and closes it before returning, so no connection
 * is kept between calls. Inserts and deletes log SQL errors instead of throwing them. Both read
 * methods share one query helper that maps columns by their position.
 */
package com.alvonia.feedback.data;

import model.SpeedtestRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    public DatabaseHelper(Context context) {
        // The database file is created on first access with schema version 1, and onCreate runs
        // only when that file does not exist yet.
        super(context, "feedback.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSpeedtestTable(db);
    }

    private void createSpeedtestTable(SQLiteDatabase db) {
        // The column order here must match the indexes 0 to 7 that runQuery reads, so adding or
        // reordering columns means changing runQuery too.
        String createStatement = "CREATE TABLE speedtest_history "
                + "(id INTEGER PRIMARY KEY, "
                + "timestamp INTEGER,"
                + "download INTEGER,"
                + "upload INTEGER,"
                + "ping INTEGER,"
                + "connectiontype TEXT,"
                + "latitude REAL DEFAULT 50.789251,"
                + "longitude REAL DEFAULT 6.112739);";

        db.execSQL(createStatement);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertIntoSpeedtest(SpeedtestRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("timestamp", record.timestamp);
            cv.put("download", record.download);
            cv.put("upload", record.upload);
            cv.put("ping", record.ping);
            cv.put("connectiontype", record.connectionType);
            cv.put("latitude", record.latitude);
            cv.put("longitude", record.longitude);

            // The id is left out, so SQLite assigns the INTEGER PRIMARY KEY value for the new row.
            db.insert("speedtest_history", null, cv);
        } catch (SQLException e) {
            Log.e(TAG, "insertIntoSpeedtest: " + e.getMessage());
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
    }

    /**
     * Fills one record per row by column index, so it works only for queries returning all columns
     * in table order, such as SELECT *. If the query fails or matches nothing, the list is empty;
     * errors are logged under the read method's name.
     */
    private ArrayList runQuery(String query) {
        ArrayList<SpeedtestRecord> results = new ArrayList<SpeedtestRecord>();
        SQLiteDatabase db = getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SpeedtestRecord result = new SpeedtestRecord();
                    result.id = cursor.getLong(0);
                    result.timestamp = cursor.getLong(1);
                    result.download = cursor.getInt(2);
                    result.upload = cursor.getInt(3);
                    result.ping = cursor.getInt(4);
                    result.connectionType = cursor.getString(5);
                    result.latitude = cursor.getDouble(6);
                    result.longitude = cursor.getDouble(7);
                    results.add(result);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "readSpeedtestResults: " + ex.getMessage());
            ex.printStackTrace();
        }
        // This close sits outside the try, so it also runs after a logged query failure.
        if (db != null && db.isOpen())
            db.close();
        return results;
    }

    public ArrayList<SpeedtestRecord> readSpeedtestResults() {
        // Rows come back by descending id, so later inserts come first as long as ids keep
        // increasing.
        String query = "SELECT * FROM speedtest_history ORDER BY id DESC";
        return runQuery(query);
    }

    public ArrayList<SpeedtestRecord> readSpeedtestResult(long id) {
        // The id is a primary key, so the list holds zero or one record; for example, id 7 gives
        // "WHERE id =7".
        String query = "SELECT * FROM speedtest_history WHERE id =" + id;
        return runQuery(query);
    }

    /**
     * Removes the stored test with this id; a failed delete is only logged, like a failed insert.
     */
    public void deleteSpeedtest(long id) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The id is passed as a bound argument, and an id that matches no row simply deletes
            // nothing.
            db.delete("speedtest_history", "id = ?", new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            Log.e(TAG, "deleteSpeedtest: " + e.getMessage());
        } finally {
            db.close();
        }
    }
}
