package resources;

import com.alvonia.feedback.R;

/**
 * The app's view ids (R.id) under the names the metric detail, its daily list and the map info window use.
 */
public final class Ids {
    public static final int E0 = R.id.date_label;
    public static final int a = R.id.row_chart;
    public static final int btn_dismiss = R.id.btn_dismiss;
    public static final int card_icon = R.id.card_icon;
    public static final int card_main_container = R.id.card_main_container;
    public static final int chart_container = R.id.chart_container;
    public static final int dialog_info_text = R.id.dialog_info_text;
    public static final int info_icon = R.id.info_icon;
    public static final int snippet = R.id.snippet;
    public static final int title = R.id.title;
    public static final int view_all_button = R.id.view_all_button;
}
