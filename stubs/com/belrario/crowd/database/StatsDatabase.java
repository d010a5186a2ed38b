// Stand-in for the measurement SDK's (com.belrario.crowd) StatsDatabase: keeps the measurement rows in its own
// SQLite tables and answers each query from them, for the last N days (today included), one row per day (or per
// quarter hour) in the asked order. The phone's radio that fills the tables is absent here; rows are written
// through getWritableDatabase(). Each table holds year, month (1..12) and day, plus the columns named below.
package com.belrario.crowd.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrario.crowd.database.metrics.AppUsageMetrics;
import com.belrario.crowd.database.metrics.AusFrequencyAgg;
import com.belrario.crowd.database.metrics.CTSuccessAgg;
import com.belrario.crowd.database.metrics.CTSuccessLocation;
import com.belrario.crowd.database.metrics.MpaSignalStrengthAgg;
import com.belrario.crowd.database.metrics.RatShareAgg;
import com.belrario.crowd.database.metrics.SignalStrengthLocationShare;
import com.belrario.crowd.database.metrics.TTRDataSpeedAgg;
import com.belrario.crowd.database.metrics.VcDropAgg;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatsDatabase extends SQLiteOpenHelper {
    public static final String CT_SUCCESS = "ct_success", VC_DROP = "vc_drop", RAT_SHARE = "rat_share",
            DATA_SPEED = "data_speed", SIGNAL_STRENGTH = "signal_strength", APP_USAGE = "app_usage",
            CT_SUCCESS_LOCATION = "ct_success_location", SIGNAL_STRENGTH_LOCATION = "signal_strength_location";
    private static final String[][] TABLES = {
            {CT_SUCCESS, "mobileCount", "mobileSuccess", "wifiCount", "wifiSuccess", "mobileMinLatency", "mobileMinLatency2G",
                    "mobileMinLatency3G", "mobileMinLatency4G", "mobileMinLatency5G", "wifiMinLatency"},
            {VC_DROP, "voiceCalls2g", "voiceCalls3g", "voiceCalls4g", "voiceCalls5g", "drops2g", "drops3g", "drops4g", "drops5g"},
            {RAT_SHARE, "samples2g", "samples3g", "samples4g", "samples5g", "samplesWifi"},
            {DATA_SPEED, "hour", "quarter", "maxDataSpeed2G", "maxDataSpeed3G", "maxDataSpeed4G", "maxDataSpeed5G", "maxDataSpeedWifi"},
            {SIGNAL_STRENGTH, "samplesTotal", "samplesBad", "samplesExcellent", "samplesFair", "samplesGood", "samplesPoor", "samplesUnknown"},
            {APP_USAGE, "packageName TEXT", "sessions", "usageTime", "trafficRxBytes", "trafficTxBytes"},
            {CT_SUCCESS_LOCATION, "technology TEXT", "technologyType TEXT", "locationLatitude REAL", "locationLongitude REAL", "successful", "count"},
            {SIGNAL_STRENGTH_LOCATION, "technology TEXT", "technologyType TEXT", "latitude REAL", "longitude REAL", "excellent",
                    "good", "fair", "poor", "bad", "total"}};
    private static final String DAY = "year, month, day";

    /** The context the database was opened with. */
    public final Context context;

    public StatsDatabase(Context context) {
        super(context, "stats.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table[0] + " (year INTEGER, month INTEGER, day INTEGER");
            for (int i = 1; i < table.length; i++) {
                sql.append(", ").append(table[i]).append(table[i].contains(" ") ? "" : " INTEGER DEFAULT 0");
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void wipeAllData() {
        for (String[] table : TABLES) getWritableDatabase().delete(table[0], null, null);
    }

    public CTSuccessAgg[] getCTSuccessAggForLastDays(int days, SortOrder order) {
        return daily(CTSuccessAgg.class, CT_SUCCESS, "SUM(mobileCount) mobileCount, SUM(mobileSuccess) mobileSuccess, "
                + "SUM(wifiCount) wifiCount, SUM(wifiSuccess) wifiSuccess, " + minLatency("mobileMinLatency") + ", "
                + minLatency("mobileMinLatency2G") + ", " + minLatency("mobileMinLatency3G") + ", " + minLatency("mobileMinLatency4G")
                + ", " + minLatency("mobileMinLatency5G") + ", " + minLatency("wifiMinLatency"), DAY, days, order);
    }

    public VcDropAgg[] getVcDropAggForLastDays(int days, SortOrder order) {
        return daily(VcDropAgg.class, VC_DROP, sums(TABLES[1]), DAY, days, order);
    }

    public RatShareAgg[] getMpaRatShareAggForLastDays(int days, SortOrder order) {
        return daily(RatShareAgg.class, RAT_SHARE, sums(TABLES[2]), DAY, days, order);
    }

    public TTRDataSpeedAgg[] getTTRDataSpeedAggForLastDays(int days, SortOrder order, Granularity granularity) {
        String speeds = "MAX(maxDataSpeed2G) maxDataSpeed2G, MAX(maxDataSpeed3G) maxDataSpeed3G, MAX(maxDataSpeed4G) maxDataSpeed4G, "
                + "MAX(maxDataSpeed5G) maxDataSpeed5G, MAX(maxDataSpeedWifi) maxDataSpeedWifi";
        if (granularity == Granularity.QUARTERS) {
            return daily(TTRDataSpeedAgg.class, DATA_SPEED, "hour, quarter, " + speeds, DAY + ", hour, quarter", days, order);
        }
        return daily(TTRDataSpeedAgg.class, DATA_SPEED, speeds, DAY, days, order);
    }

    public MpaSignalStrengthAgg[] getMpaSignalStrengthAggForLastDays(int days, SortOrder order) {
        Cursor cursor = query(SIGNAL_STRENGTH, DAY + ", " + sums(TABLES[4]), DAY, days, order);
        List<MpaSignalStrengthAgg> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            MpaSignalStrengthAgg agg = fill(new MpaSignalStrengthAgg(), cursor);
            fill(agg.signalStrengthShareMobile, cursor);
            result.add(agg);
        }
        cursor.close();
        return result.toArray(new MpaSignalStrengthAgg[0]);
    }

    public AusFrequencyAgg[] getAusFrequencyAggForLastDays(int days, SortOrder order) {
        Cursor cursor = query(APP_USAGE, "*", null, days, order);
        List<AusFrequencyAgg> result = new ArrayList<>();
        List<AppUsageMetrics> apps = new ArrayList<>();
        AusFrequencyAgg agg = null;
        while (cursor.moveToNext()) {
            AusFrequencyAgg row = fill(new AusFrequencyAgg(), cursor);
            if (agg == null || agg.year != row.year || agg.month != row.month || agg.day != row.day) {
                if (agg != null) agg.appUsageList = apps.toArray(new AppUsageMetrics[0]);
                apps.clear();
                result.add(agg = row);
            }
            apps.add(fill(new AppUsageMetrics(), cursor));
        }
        cursor.close();
        if (agg != null) agg.appUsageList = apps.toArray(new AppUsageMetrics[0]);
        return result.toArray(new AusFrequencyAgg[0]);
    }

    public CTSuccessLocation[] getCTSuccessLocationForLastDays(int days, SortOrder order) {
        return rows(CTSuccessLocation.class, query(CT_SUCCESS_LOCATION, "*", null, days, order));
    }

    public SignalStrengthLocationShare[] getMpaSignalStrengthLocationShare(int days, SortOrder order) {
        return rows(SignalStrengthLocationShare.class, query(SIGNAL_STRENGTH_LOCATION, "*", null, days, order));
    }

    private static String minLatency(String column) {
        // Zero means no latency was measured, so it never wins the minimum.
        return "IFNULL(MIN(NULLIF(" + column + ", 0)), 0) " + column;
    }

    private static String sums(String[] table) {
        StringBuilder sql = new StringBuilder();
        for (int i = 1; i < table.length; i++) {
            sql.append(i > 1 ? ", " : "").append("SUM(").append(table[i]).append(") ").append(table[i]);
        }
        return sql.toString();
    }

    private <T> T[] daily(Class<T> type, String table, String columns, String group, int days, SortOrder order) {
        return rows(type, query(table, DAY + ", " + columns, group, days, order));
    }

    private Cursor query(String table, String columns, String group, int days, SortOrder order) {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, 1 - days);
        long firstDay = first.get(Calendar.YEAR) * 10000L + (first.get(Calendar.MONTH) + 1) * 100L + first.get(Calendar.DAY_OF_MONTH);
        String direction = order == SortOrder.DESC ? " DESC" : " ASC";
        String sort = "year" + direction + ", month" + direction + ", day" + direction;
        if (table.equals(DATA_SPEED) && group != null && group.contains("quarter")) {
            sort += ", hour" + direction + ", quarter" + direction;
        }
        return getReadableDatabase().rawQuery("SELECT " + columns + " FROM " + table
                + " WHERE year * 10000 + month * 100 + day >= CAST(? AS INTEGER)" + (group == null ? "" : " GROUP BY " + group)
                + " ORDER BY " + sort, new String[]{Long.toString(firstDay)});
    }

    private static <T> T[] rows(Class<T> type, Cursor cursor) {
        List<T> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) result.add(fill(type.getDeclaredConstructor().newInstance(), cursor));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        @SuppressWarnings("unchecked")
        T[] array = (T[]) Array.newInstance(type, result.size());
        return result.toArray(array);
    }

    // Copies each column into the field of the same name, if the object has one.
    private static <T> T fill(T target, Cursor cursor) {
        for (Field field : target.getClass().getDeclaredFields()) {
            int column = cursor.getColumnIndex(field.getName());
            if (column < 0) continue;
            field.setAccessible(true);
            try {
                Class<?> type = field.getType();
                if (type == int.class) field.setInt(target, cursor.getInt(column));
                else if (type == long.class) field.setLong(target, cursor.getLong(column));
                else if (type == double.class) field.setDouble(target, cursor.getDouble(column));
                else if (type == String.class) field.set(target, cursor.getString(column));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return target;
    }
}
