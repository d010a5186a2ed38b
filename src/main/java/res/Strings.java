package res;

import com.alvonia.feedback.R;

/**
 * The app's strings (R.string) under the names the dashboard uses.
 */
public final class Strings {
    public static final int mobile = R.string.mobile;
    public static final int wifi = R.string.wifi;
    public static final int signal_excellent = R.string.signal_strength_excellent;
    public static final int signal_good = R.string.signal_strength_good;
    public static final int signal_fair = R.string.signal_strength_fair;
    public static final int signal_poor = R.string.signal_strength_poor;
    public static final int signal_bad = R.string.signal_strength_bad;
    public static final int data_collection_active = R.string.data_collection_active;
    public static final int power_save_active = R.string.power_save_active;
    public static final int data_collection_disabled = R.string.data_collection_disabled;
    public static final int data_availability_info_title = R.string.data_availability;
    public static final int data_availability_info_text = R.string.metrics_info_paragraph_4;
    public static final int dropped_calls_info_title = R.string.dropped_calls;
    public static final int dropped_calls_info_text = R.string.metrics_info_paragraph_5;
    public static final int rat_share_info_title = R.string.rat_share;
    public static final int rat_share_info_text = R.string.metrics_info_paragraph_6;
    public static final int data_speed_info_title = R.string.data_speed;
    public static final int data_speed_info_text = R.string.metrics_info_paragraph_3;
    public static final int signal_strength_info_title = R.string.mpa_signalstrength;
    public static final int signal_strength_info_text = R.string.metrics_info_paragraph_7;
    public static final int app_usage_info_title = R.string.app_usage_info_title;
    public static final int app_usage_info_text = R.string.app_usage_info_text;
    public static final int app_usage_time_title = R.string.app_usage_time_title;
    public static final int app_usage_speed_title = R.string.app_usage_speed_title;
    public static final int app_usage_traffic_title = R.string.app_usage_traffic_title;
    public static final int defaultTitle = R.string.default_title;
}
