package resources;

import com.alvonia.feedback.R;

/**
 * The app's strings (R.string) under the names the metric detail, its daily list and the map markers use.
 */
public final class Strings {
    public static final int callsetupsuccess = R.string.callsetupsuccess;
    public static final int data_availability = R.string.data_availability;
    public static final int data_speed = R.string.data_speed;
    public static final int metrics_info_paragraph_3 = R.string.metrics_info_paragraph_3;
    public static final int metrics_info_paragraph_4 = R.string.metrics_info_paragraph_4;
    public static final int metrics_info_paragraph_5 = R.string.metrics_info_paragraph_5;
    public static final int metrics_info_paragraph_6 = R.string.metrics_info_paragraph_6;
    public static final int metrics_info_paragraph_7 = R.string.metrics_info_paragraph_7;
    public static final int mobile = R.string.mobile;
    public static final int mpa_signalstrength = R.string.mpa_signalstrength;
    public static final int rat_share = R.string.rat_share;
    public static final int signal_strength_bad = R.string.signal_strength_bad;
    public static final int signal_strength_excellent = R.string.signal_strength_excellent;
    public static final int signal_strength_fair = R.string.signal_strength_fair;
    public static final int signal_strength_good = R.string.signal_strength_good;
    public static final int signal_strength_poor = R.string.signal_strength_poor;
    public static final int wifi = R.string.wifi;
    public static final int k = R.string.mobile;
    public static final int m = R.string.wifi;
    public static final int f = R.string.signal_strength_excellent;
    public static final int h = R.string.signal_strength_good;
    public static final int g = R.string.signal_strength_fair;
    public static final int i = R.string.signal_strength_poor;
    public static final int e = R.string.signal_strength_bad;
    public static final int excellent = R.string.signal_strength_excellent;
    public static final int good = R.string.signal_strength_good;
    public static final int fair = R.string.signal_strength_fair;
    public static final int poor = R.string.signal_strength_poor;
    public static final int bad = R.string.signal_strength_bad;
    public static final int successRate = R.string.success_rate;
    public static final int failureRate = R.string.failure_rate;
}
