/*
 * A map item for one location's aggregated measurements. With metricsType 4 the metrics object is
 * a CTSuccessLocation with successful and count fields; with 5 it is a SignalStrengthLocationShare
 * with counts per strength level. The type picks both the snippet text, built once in the
 * constructor, and the colour from getSignalColor. Other types get an empty snippet and white. The
 * title combines the network type with the detail string.
 */
package app.map;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.belrario.crowd.database.metrics.CTSuccessLocation;
import com.belrario.crowd.database.metrics.SignalStrengthLocationShare;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BinaryOperator;

import style.ChartStyle;

class SignalClusterItem implements ClusterItem {

    private final LatLng position;
    private final String detail;
    private final String networkType;
    private final Object metrics;
    private final int metricsType;
    private final String description;

    public SignalClusterItem(Context context, double latitude, double longitude, String networkType, String detail, int metricsType, Object metrics) {
        this.position = new LatLng(latitude, longitude);
        this.detail = detail;
        this.networkType = networkType;
        this.metrics = metrics;
        this.metricsType = metricsType;
        // The description is fixed here, so the context is needed only during construction and
        // later changes to the metrics object do not show.
        this.description = buildDescription(context);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getSnippet() {
        return description;
    }

    @Override
    public Float getZIndex() {
        // None of its own: the renderer's default order applies.
        return null;
    }

    private String buildDescription(Context context) {
        if (metricsType == 4) {
            CTSuccessLocation successLocation = (CTSuccessLocation) metrics;

            // Division is in float, so 0 of 0 gives NaN instead of throwing, which prints 0% with
            // no failure line. Example: 2 successful of 3 gives 0.6666667; the int casts truncate,
            // so the lines read 66% and 33%, summing to 99.
            float success = successLocation.successful / (float) successLocation.count;
            float failed = 1f - success;

            StringBuilder builder = new StringBuilder();
            builder.append(String.format(Locale.getDefault(), "%s = %d%%", context.getString(resources.Strings.successRate), (int) (success * 100)));

            // Only shown when some measurements failed, so 4 of 4 prints just the success line.
            if (failed > 0f) {
                builder.append(String.format(Locale.getDefault(), "\n%s = %d%%", context.getString(resources.Strings.failureRate), (int) (failed * 100)));
            }

            return builder.toString();
        } else if (metricsType == 5) {
            SignalStrengthLocationShare strengthLocationShare = (SignalStrengthLocationShare) metrics;

            // Each level's share of the total; a level with a zero share gets no line.
            float excellent = strengthLocationShare.excellent / (float) strengthLocationShare.total;
            float good = strengthLocationShare.good / (float) strengthLocationShare.total;
            float fair = strengthLocationShare.fair / (float) strengthLocationShare.total;
            float poor = strengthLocationShare.poor / (float) strengthLocationShare.total;
            float bad = strengthLocationShare.bad / (float) strengthLocationShare.total;

            // Keyed by percent; levels with equal percentages share a key and are joined in level
            // order, so good 30% and fair 30% show both.
            Map<Integer, String> strings = new TreeMap<>();
            BinaryOperator<String> joinLines = (earlier, later) -> earlier + "\n" + later;

            if (excellent != 0f) {
                // Rounded here, unlike the truncation above: 1 of 3 gives 33% and 2 of 3 gives
                // 67%.
                int percent = Math.round(excellent * 100);
                strings.merge(percent, String.format(Locale.getDefault(), "%s = %d%%", context.getString(resources.Strings.signal_strength_excellent), percent), joinLines);
            }

            if (good != 0f) {
                int percent = Math.round(good * 100);
                strings.merge(percent, String.format(Locale.getDefault(), "%s = %d%%", context.getString(resources.Strings.signal_strength_good), percent), joinLines);
            }

            if (fair != 0f) {
                int percent = Math.round(fair * 100);
                strings.merge(percent, String.format(Locale.getDefault(), "%s = %d%%", context.getString(resources.Strings.signal_strength_fair), percent), joinLines);
            }

            if (poor != 0f) {
                int percent = Math.round(poor * 100);
                strings.merge(percent, String.format(Locale.getDefault(), "%s = %d%%", context.getString(resources.Strings.signal_strength_poor), percent), joinLines);
            }

            if (bad != 0f) {
                int percent = Math.round(bad * 100);
                strings.merge(percent, String.format(Locale.getDefault(), "%s = %d%%", context.getString(resources.Strings.signal_strength_bad), percent), joinLines);
            }

            // Sorted descending by percent, so the largest share comes first. Example: excellent
            // 5, good 3 and fair 2 out of 10 print excellent 50%, then good 30%, then fair 20%.
            Map<Integer, String> treeMapDescending = ((TreeMap<Integer, String>) strings).descendingMap();
            Collection<String> values = treeMapDescending.values();

            return TextUtils.join("\n", values);
        }

        return "";
    }

    public int getSignalColor(ChartStyle config) {
        if (metricsType == 4) {
            CTSuccessLocation successLocation = (CTSuccessLocation) metrics;

            // Example: 3 of 4 is exactly 0.75, which gives the excellent colour, while 2 of 3
            // gives the bad one. 0 of 0 gives NaN, which is not below 0.75.
            float success = successLocation.successful / (float) successLocation.count;

            // below 75% successful measurements the area gets the bad color
            if (success < 0.75f) {
                return config.signalStrengthBadColor;
            }

            return config.signalStrengthExcellentColor;
        } else if (metricsType == 5) {
            SignalStrengthLocationShare strengthLocationShare = (SignalStrengthLocationShare) metrics;

            float excellent = strengthLocationShare.excellent / (float) strengthLocationShare.total;
            float good = strengthLocationShare.good / (float) strengthLocationShare.total;
            float fair = strengthLocationShare.fair / (float) strengthLocationShare.total;
            float poor = strengthLocationShare.poor / (float) strengthLocationShare.total;
            float bad = strengthLocationShare.bad / (float) strengthLocationShare.total;

            // The first level, counting from excellent down, that is strictly above every worse
            // level wins, so ties go to the worse level. Excellent 4, good 4, fair 2 gives good,
            // and all zero gives bad.
            if (excellent > good && excellent > fair && excellent > poor && excellent > bad) {
                return config.signalStrengthExcellentColor;
            } else if (good > fair && good > poor && good > bad) {
                return config.signalStrengthGoodColor;
            } else if (fair > poor && fair > bad) {
                return config.signalStrengthFairColor;
            } else if (poor > bad) {
                return config.signalStrengthPoorColor;
            }

            return config.signalStrengthBadColor;
        }

        return Color.WHITE;
    }

    @Override
    public String getTitle() {
        // networkType must not be null, since equals is called on it. Example: Gen4 with detail
        // LTE gives 4G (LTE), and an unknown type is shown as given.
        if (networkType.equals("Gen2"))
            return "2G (" + detail + ")";

        if (networkType.equals("Gen3"))
            return "3G (" + detail + ")";

        if (networkType.equals("Gen4"))
            return "4G (" + detail + ")";

        if (networkType.equals("Gen5"))
            return "5G (" + detail + ")";

        return networkType + " (" + detail + ")";
    }
}
