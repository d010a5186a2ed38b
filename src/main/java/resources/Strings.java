/*
 * Re-exports string resource ids from R.string under fixed field names. Each value is an id to
 * pass to getString, not the text itself. Most fields share their resource's name.
 */
package resources;

import com.alvonia.feedback.R;

/**
 * The app's strings (R.string) under the names the dashboard, the metric detail, its daily list, the coverage map and
 * the map markers use.
 */
public final class Strings {
    public static final int app_usage_info_text = R.string.app_usage_info_text;
    public static final int app_usage_info_title = R.string.app_usage_info_title;
    public static final int app_usage_speed_title = R.string.app_usage_speed_title;
    public static final int app_usage_time_title = R.string.app_usage_time_title;
    public static final int app_usage_traffic_title = R.string.app_usage_traffic_title;
    public static final int callsetupsuccess = R.string.callsetupsuccess;
    public static final int data_availability = R.string.data_availability;
    public static final int data_collection_active = R.string.data_collection_active;
    public static final int data_collection_disabled = R.string.data_collection_disabled;
    public static final int data_speed = R.string.data_speed;
    /**
     * Five fields differ from their resource names: defaultTitle, failureRate, legendSuccessful,
     * legendUnsuccessful and successRate map to the snake_case resources with the same words.
     * Renaming a field means changing its readers, not the resource.
     */
    public static final int defaultTitle = R.string.default_title;
    public static final int dropped_calls = R.string.dropped_calls;
    public static final int failureRate = R.string.failure_rate;
    public static final int legendSuccessful = R.string.legend_successful;
    public static final int legendUnsuccessful = R.string.legend_unsuccessful;
    /**
     * Only paragraphs 3 to 7 of metrics_info are exported here.
     */
    public static final int metrics_info_paragraph_3 = R.string.metrics_info_paragraph_3;
    public static final int metrics_info_paragraph_4 = R.string.metrics_info_paragraph_4;
    public static final int metrics_info_paragraph_5 = R.string.metrics_info_paragraph_5;
    public static final int metrics_info_paragraph_6 = R.string.metrics_info_paragraph_6;
    public static final int metrics_info_paragraph_7 = R.string.metrics_info_paragraph_7;
    public static final int mobile = R.string.mobile;
    public static final int mpa_signalstrength = R.string.mpa_signalstrength;
    public static final int power_save_active = R.string.power_save_active;
    public static final int rat_share = R.string.rat_share;
    /**
     * The five signal strength strings are listed in alphabetical order.
     */
    public static final int signal_strength_bad = R.string.signal_strength_bad;
    public static final int signal_strength_excellent = R.string.signal_strength_excellent;
    public static final int signal_strength_fair = R.string.signal_strength_fair;
    public static final int signal_strength_good = R.string.signal_strength_good;
    public static final int signal_strength_poor = R.string.signal_strength_poor;
    public static final int successRate = R.string.success_rate;
    public static final int wifi = R.string.wifi;
}
