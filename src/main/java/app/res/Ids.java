package app.res;

import com.alvonia.feedback.R;

/**
 * The app's view ids (R.id) under the names the coverage map uses.
 */
public final class Ids {
    public static final int checkGen2 = R.id.checkGen2;
    public static final int checkGen3 = R.id.checkGen3;
    public static final int checkGen4 = R.id.checkGen4;
    public static final int checkGen5 = R.id.checkGen5;
    public static final int checkOther = R.id.checkOther;
    public static final int checkWifi = R.id.checkWifi;
    public static final int devicesCard = R.id.devicesCard;
    public static final int legendBad = R.id.legendBad;
    public static final int legendExcellent = R.id.legendExcellent;
    public static final int legendFair = R.id.legendFair;
    public static final int legendGood = R.id.legendGood;
    public static final int legendPoor = R.id.legendPoor;
    public static final int map = R.id.map;
    public static final int mapContainer = R.id.mapContainer;
    public static final int reloadButton = R.id.reloadButton;
    public static final int title = R.id.title;
    public static final int content = R.id.dialog_info_text;
    public static final int informedButton = R.id.btn_dismiss;
    public static final int infoIcon = R.id.info_icon;
    public static final int metricCard = R.id.card_main_container;
    public static final int metricIcon = R.id.card_icon;
}
