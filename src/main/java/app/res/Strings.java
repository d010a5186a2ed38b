package app.res;

import com.alvonia.feedback.R;

/**
 * The app's strings (R.string) under the names the coverage map uses.
 */
public final class Strings {
    public static final int dataAvailabilityTitle = R.string.data_availability;
    public static final int dataAvailabilityInfo = R.string.metrics_info_paragraph_4;
    public static final int signalStrengthTitle = R.string.mpa_signalstrength;
    public static final int signalStrengthInfo = R.string.metrics_info_paragraph_7;
    public static final int legendSuccessful = R.string.legend_successful;
    public static final int legendUnsuccessful = R.string.legend_unsuccessful;
}
