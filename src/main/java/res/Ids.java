package res;

import com.alvonia.feedback.R;

/**
 * The app's view ids (R.id) under the names the dashboard uses.
 */
public final class Ids {
    public static final int app_usage_card = R.id.app_usage_card;
    public static final int app_usage_chart = R.id.app_usage_chart;
    public static final int app_usage_empty_layout = R.id.app_usage_empty_layout;
    public static final int app_usage_info_button = R.id.app_usage_info_button;
    public static final int app_usage_mode_button = R.id.app_usage_mode_button;
    public static final int app_usage_title = R.id.app_usage_title;
    public static final int call_info_button = R.id.call_info_button;
    public static final int call_map_button = R.id.call_map_button;
    public static final int card_title_five = R.id.card_title_five;
    public static final int card_title_four = R.id.card_title_four;
    public static final int card_title_one = R.id.card_title_one;
    public static final int card_title_three = R.id.card_title_three;
    public static final int card_title_two = R.id.card_title_two;
    public static final int cell_id_value = R.id.cell_id_value;
    public static final int cqi_value = R.id.cqi_value;
    public static final int ct_card = R.id.ct_card;
    public static final int ct_chart = R.id.ct_chart;
    public static final int ct_empty_layout = R.id.ct_empty_layout;
    public static final int dialog_close_button = R.id.btn_dismiss;
    public static final int dialog_text = R.id.dialog_info_text;
    public static final int dialog_title = R.id.title;
    public static final int drop_card = R.id.drop_card;
    public static final int drop_chart = R.id.drop_chart;
    public static final int drop_empty_layout = R.id.drop_empty_layout;
    public static final int drop_info_button = R.id.drop_info_button;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int header_text = R.id.header_text;
    public static final int live_radio_card = R.id.live_radio_card;
    public static final int live_radio_title = R.id.live_radio_title;
    public static final int logo_image = R.id.logo_image;
    public static final int mcc_value = R.id.mcc_value;
    public static final int mnc_value = R.id.mnc_value;
    public static final int network_type_value = R.id.network_type_value;
    public static final int radio_image = R.id.radio_image;
    public static final int rat_card = R.id.rat_card;
    public static final int rat_info_button = R.id.rat_info_button;
    public static final int rat_share_chart = R.id.rat_share_chart;
    public static final int rat_share_empty_layout = R.id.rat_share_empty_layout;
    public static final int rsrp_value = R.id.rsrp_value;
    public static final int rsrq_value = R.id.rsrq_value;
    public static final int rssi_value = R.id.rssi_value;
    public static final int rssnr_value = R.id.rssnr_value;
    public static final int rx_level_value = R.id.rx_level_value;
    public static final int signal_card = R.id.signal_card;
    public static final int signal_chart = R.id.signal_chart;
    public static final int signal_empty_layout = R.id.signal_empty_layout;
    public static final int signal_info_button = R.id.signal_info_button;
    public static final int signal_map_button = R.id.signal_map_button;
    public static final int speed_card = R.id.speed_card;
    public static final int speed_chart = R.id.speed_chart;
    public static final int speed_empty_layout = R.id.speed_empty_layout;
    public static final int speed_image = R.id.speed_image;
    public static final int speed_info_button = R.id.speed_info_button;
    public static final int subtitle_four = R.id.subtitle_four;
    public static final int subtitle_one = R.id.subtitle_one;
    public static final int subtitle_three = R.id.subtitle_three;
    public static final int subtitle_two = R.id.subtitle_two;
    public static final int time_image = R.id.time_image;
    public static final int traffic_image = R.id.traffic_image;
    public static final int usage_image = R.id.usage_image;
}
