package utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.UsageTotals;
import types.AppUsageMode;

/**
 * Orders chart values for the bar charts.
 */
public class ChartUtils {

    /**
     * Returns the map ordered by value, smallest first, so the largest share comes last.
     */
    public static <K, V extends Comparable<V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, Map.Entry.<K, V>comparingByValue());
        Map<K, V> sorted = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }

    /**
     * Returns the apps ordered by traffic, usage time or speed, as the mode selects, largest first.
     */
    public static Map<String, UsageTotals> sortByUsage(HashMap<String, UsageTotals> map, final AppUsageMode mode) {
        List<Map.Entry<String, UsageTotals>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, UsageTotals>>() {
            @Override
            public int compare(Map.Entry<String, UsageTotals> a, Map.Entry<String, UsageTotals> b) {
                return Long.compare(value(b.getValue()), value(a.getValue()));
            }

            private long value(UsageTotals usage) {
                if (mode == AppUsageMode.APP_USAGE_TIME) return usage.usageTime;
                if (mode == AppUsageMode.APP_USAGE_SPEED) return usage.speed;
                return usage.traffic;
            }
        });
        Map<String, UsageTotals> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, UsageTotals> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }
}
