package com.apps.sreeni.flippr;

public final class R {
    public static final class anim {
        public static final int fade_in = 2130968576;
        public static final int fade_out = 2130968577;
        public static final int grow_fade_in = 2130968578;
        public static final int horiz_flip_in = 2130968579;
        public static final int horiz_flip_out = 2130968580;
        public static final int push_down_in = 2130968581;
        public static final int push_down_out = 2130968582;
        public static final int push_up_in = 2130968583;
        public static final int push_up_out = 2130968584;
        public static final int shrink_fade_out = 2130968585;
        public static final int slide_in_left = 2130968586;
        public static final int slide_in_right = 2130968587;
        public static final int slide_out_left = 2130968588;
        public static final int slide_out_right = 2130968589;
        public static final int vert_flip_in = 2130968590;
        public static final int vert_flip_out = 2130968591;
    }

    public static final class array {
        public static final int default_color_choice_values = 2131099648;
        public static final int pref_example_list_titles = 2131099649;
        public static final int pref_example_list_values = 2131099650;
        public static final int pref_sync_frequency_titles = 2131099651;
        public static final int pref_sync_frequency_values = 2131099652;
        public static final int preference_item_marker_side_entries = 2131099653;
        public static final int preference_item_marker_side_values = 2131099654;
        public static final int preference_item_swipe_action_entries = 2131099655;
        public static final int preference_item_swipe_action_values = 2131099656;
        public static final int preference_item_switcher_animation_entries = 2131099657;
        public static final int preference_item_switcher_animation_values = 2131099658;
        public static final int preference_item_widget_animation_entries = 2131099659;
        public static final int preference_item_widget_animation_values = 2131099660;
    }

    public static final class attr {
        public static final int bar_length = 2130771975;
        public static final int bar_orientation_horizontal = 2130771978;
        public static final int bar_pointer_halo_radius = 2130771977;
        public static final int bar_pointer_radius = 2130771976;
        public static final int bar_thickness = 2130771974;
        public static final int border_color = 2130771973;
        public static final int border_width = 2130771972;
        public static final int choices = 2130771986;
        public static final int color_center_halo_radius = 2130771982;
        public static final int color_center_radius = 2130771981;
        public static final int color_pointer_halo_radius = 2130771984;
        public static final int color_pointer_radius = 2130771983;
        public static final int color_wheel_radius = 2130771979;
        public static final int color_wheel_thickness = 2130771980;
        public static final int defaultValue = 2130771991;
        public static final int endRange = 2130771989;
        public static final int itemLayout = 2130771985;
        public static final int maxValue = 2130771992;
        public static final int numColumns = 2130771987;
        public static final int numberPickerDownButtonStyle = 2130771968;
        public static final int numberPickerInputTextStyle = 2130771969;
        public static final int numberPickerStyle = 2130771970;
        public static final int numberPickerUpButtonStyle = 2130771971;
        public static final int startRange = 2130771988;
        public static final int step = 2130771990;
        public static final int wrap = 2130771993;
    }

    public static final class color {
        public static final int action_bar_background = 2131165184;
        public static final int action_bar_background_darker = 2131165185;
        public static final int action_bar_text_color = 2131165186;
        public static final int activity_background = 2131165187;
        public static final int bubble_inner = 2131165188;
        public static final int call_in_background = 2131165189;
        public static final int call_out_background = 2131165190;
        public static final int fade_color = 2131165191;
        public static final int floating_text_switcher_back_color = 2131165192;
        public static final int in_out_text_color = 2131165193;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
        public static final int bar_length = 2131230722;
        public static final int bar_pointer_halo_radius = 2131230723;
        public static final int bar_pointer_radius = 2131230724;
        public static final int bar_thickness = 2131230725;
        public static final int color_center_halo_radius = 2131230726;
        public static final int color_center_radius = 2131230727;
        public static final int color_grid_circle_size = 2131230728;
        public static final int color_grid_extra_padding = 2131230729;
        public static final int color_grid_item_size = 2131230730;
        public static final int color_pointer_halo_radius = 2131230731;
        public static final int color_pointer_radius = 2131230732;
        public static final int color_wheel_radius = 2131230733;
        public static final int color_wheel_thickness = 2131230734;
    }

    public static final class drawable {
        public static final int bubble = 2130837504;
        public static final int bubble_shape = 2130837505;
        public static final int checkmark_black = 2130837506;
        public static final int checkmark_white = 2130837507;
        public static final int customborder = 2130837508;
        public static final int ic_action_cancel = 2130837509;
        public static final int ic_action_color_picker = 2130837510;
        public static final int ic_action_important = 2130837511;
        public static final int ic_action_location_found = 2130837512;
        public static final int ic_action_new = 2130837513;
        public static final int ic_action_overflow = 2130837514;
        public static final int ic_action_play = 2130837515;
        public static final int ic_action_remove = 2130837516;
        public static final int ic_action_settings = 2130837517;
        public static final int ic_action_settings_dark = 2130837518;
        public static final int ic_action_stop = 2130837519;
        public static final int ic_action_stop_dark = 2130837520;
        public static final int ic_add_box_white_24dp = 2130837521;
        public static final int ic_drawer = 2130837522;
        public static final int ic_launcher = 2130837523;
        public static final int ic_my_library_add_white_24dp = 2130837524;
        public static final int ic_play_arrow_white_24dp = 2130837525;
        public static final int ic_settings_white_24dp = 2130837526;
        public static final int icmpmove = 2130837527;
        public static final int marker = 2130837528;
        public static final int menu_dropdown_panel_example = 2130837529;
        public static final int numberpicker_down_btn = 2130837530;
        public static final int numberpicker_down_btn_holo_dark = 2130837531;
        public static final int numberpicker_down_btn_holo_light = 2130837532;
        public static final int numberpicker_down_disabled = 2130837533;
        public static final int numberpicker_down_disabled_focused = 2130837534;
        public static final int numberpicker_down_disabled_focused_holo_dark = 2130837535;
        public static final int numberpicker_down_disabled_focused_holo_light = 2130837536;
        public static final int numberpicker_down_disabled_holo_dark = 2130837537;
        public static final int numberpicker_down_disabled_holo_light = 2130837538;
        public static final int numberpicker_down_focused_holo_dark = 2130837539;
        public static final int numberpicker_down_focused_holo_light = 2130837540;
        public static final int numberpicker_down_normal = 2130837541;
        public static final int numberpicker_down_normal_holo_dark = 2130837542;
        public static final int numberpicker_down_normal_holo_light = 2130837543;
        public static final int numberpicker_down_pressed = 2130837544;
        public static final int numberpicker_down_pressed_holo = 2130837545;
        public static final int numberpicker_down_selected = 2130837546;
        public static final int numberpicker_input = 2130837547;
        public static final int numberpicker_input_disabled = 2130837548;
        public static final int numberpicker_input_normal = 2130837549;
        public static final int numberpicker_input_pressed = 2130837550;
        public static final int numberpicker_input_selected = 2130837551;
        public static final int numberpicker_up_btn = 2130837552;
        public static final int numberpicker_up_btn_holo_dark = 2130837553;
        public static final int numberpicker_up_btn_holo_light = 2130837554;
        public static final int numberpicker_up_disabled = 2130837555;
        public static final int numberpicker_up_disabled_focused = 2130837556;
        public static final int numberpicker_up_disabled_focused_holo_dark = 2130837557;
        public static final int numberpicker_up_disabled_focused_holo_light = 2130837558;
        public static final int numberpicker_up_disabled_holo_dark = 2130837559;
        public static final int numberpicker_up_focused_holo_dark = 2130837560;
        public static final int numberpicker_up_focused_holo_light = 2130837561;
        public static final int numberpicker_up_normal = 2130837562;
        public static final int numberpicker_up_normal_holo_dark = 2130837563;
        public static final int numberpicker_up_normal_holo_light = 2130837564;
        public static final int numberpicker_up_pressed = 2130837565;
        public static final int numberpicker_up_pressed_holo = 2130837566;
        public static final int numberpicker_up_selected = 2130837567;
        public static final int shortcut_icon = 2130837568;
        public static final int speech = 2130837569;
        public static final int speech_right = 2130837570;
    }

    public static final class id {
        public static final int action_add_blacklist = 2131492915;
        public static final int action_add_group = 2131492923;
        public static final int action_add_shortcut = 2131492920;
        public static final int action_add_widget = 2131492928;
        public static final int action_black_list_help = 2131492916;
        public static final int action_blacklist = 2131492925;
        public static final int action_group_help = 2131492927;
        public static final int action_rate = 2131492924;
        public static final int action_settings = 2131492917;
        public static final int action_shortcut_list_help = 2131492921;
        public static final int action_start_service = 2131492922;
        public static final int action_upgrade = 2131492926;
        public static final int action_widget_list_help = 2131492929;
        public static final int appicon = 2131492890;
        public static final int appslist = 2131492892;
        public static final int apptitle = 2131492891;
        public static final int blacklist_list_dismiss_help = 2131492866;
        public static final int blacklist_list_help_layout = 2131492864;
        public static final int blacklist_list_list_view = 2131492869;
        public static final int color_grid = 2131492896;
        public static final int color_view = 2131492898;
        public static final int content_frame = 2131492903;
        public static final int count = 2131492895;
        public static final int decrement = 2131492901;
        public static final int icon = 2131492893;
        public static final int increment = 2131492899;
        public static final int list_item_drag_handle = 2131492905;
        public static final int list_item_layout = 2131492904;
        public static final int name = 2131492894;
        public static final int num_picker = 2131492897;
        public static final int numpicker_input = 2131492900;
        public static final int opacitybar = 2131492873;
        public static final int overflow_delete = 2131492918;
        public static final int overflow_rename = 2131492919;
        public static final int picker = 2131492870;
        public static final int pref_num_picker = 2131492902;
        public static final int satbar = 2131492871;
        public static final int shortcut_list_list_view = 2131492876;
        public static final int stub_main_layout = 2131492877;
        public static final int textView = 2131492865;
        public static final int textView2 = 2131492872;
        public static final int text_current_playback_title = 2131492868;
        public static final int view1 = 2131492867;
        public static final int widget_conf_border = 2131492880;
        public static final int widget_conf_border_color_button = 2131492882;
        public static final int widget_conf_border_color_display = 2131492881;
        public static final int widget_conf_hide_on_interact = 2131492883;
        public static final int widget_configure_col_picker = 2131492878;
        public static final int widget_configure_row_picker = 2131492879;
        public static final int widget_group_dismiss_help = 2131492887;
        public static final int widget_group_help_layout = 2131492885;
        public static final int widget_group_help_text = 2131492886;
        public static final int widget_group_list_item_configure = 2131492908;
        public static final int widget_group_list_item_name = 2131492906;
        public static final int widget_group_list_item_overflow = 2131492909;
        public static final int widget_group_list_item_summary = 2131492907;
        public static final int widget_group_list_view = 2131492888;
        public static final int widget_group_master_layout = 2131492884;
        public static final int widget_list_dismiss_help = 2131492875;
        public static final int widget_list_help_layout = 2131492874;
        public static final int widget_list_icon = 2131492910;
        public static final int widget_list_item_configure = 2131492913;
        public static final int widget_list_item_name = 2131492911;
        public static final int widget_list_item_overflow = 2131492914;
        public static final int widget_list_item_summary = 2131492912;
        public static final int widget_list_list_view = 2131492889;
    }

    public static final class layout {
        public static final int activity_blacklist = 2130903040;
        public static final int activity_color_picker = 2130903041;
        public static final int activity_shortcut_list = 2130903042;
        public static final int activity_stub = 2130903043;
        public static final int activity_widget_configuration = 2130903044;
        public static final int activity_widget_groups = 2130903045;
        public static final int activity_widget_list = 2130903046;
        public static final int app_picker_list_item = 2130903047;
        public static final int app_picker_main = 2130903048;
        public static final int appwidgetpicker = 2130903049;
        public static final int dialog_colors = 2130903050;
        public static final int dialog_number_picker = 2130903051;
        public static final int grid_item_color = 2130903052;
        public static final int main_toolbar = 2130903053;
        public static final int number_picker = 2130903054;
        public static final int pref_layout_color = 2130903055;
        public static final int pref_number_picker = 2130903056;
        public static final int pref_with_actionbar = 2130903057;
        public static final int widget_group_list_item = 2130903058;
        public static final int widget_list_item = 2130903059;
    }

    public static final class menu {
        public static final int blacklist = 2131427328;
        public static final int color_picker = 2131427329;
        public static final int group_popup_menu = 2131427330;
        public static final int shortcut_list = 2131427331;
        public static final int widget_configuration = 2131427332;
        public static final int widget_groups = 2131427333;
        public static final int widget_list = 2131427334;
        public static final int widget_list_popup_menu = 2131427335;
    }

    public static final class string {
        public static final int action_add_blacklist = 2131296256;
        public static final int action_add_group = 2131296257;
        public static final int action_add_shortcut = 2131296258;
        public static final int action_add_widget = 2131296259;
        public static final int action_blacklist = 2131296260;
        public static final int action_group_help = 2131296261;
        public static final int action_settings = 2131296262;
        public static final int action_start_service = 2131296263;
        public static final int action_widget_list_help = 2131296264;
        public static final int app_name = 2131296265;
        public static final int confirm_remove_group = 2131296266;
        public static final int content_desc_dont_show_again = 2131296267;
        public static final int dismissable_help_blacklist = 2131296268;
        public static final int dismissable_help_groups = 2131296269;
        public static final int dismissable_help_list = 2131296270;
        public static final int dismissable_help_shortcut = 2131296271;
        public static final int email_address = 2131296272;
        public static final int hello_world = 2131296273;
        public static final int help_blacklist = 2131296274;
        public static final int help_licenses = 2131296275;
        public static final int help_shortcut = 2131296276;
        public static final int help_widget = 2131296277;
        public static final int help_widget_group = 2131296278;
        public static final int label_no_blacklist = 2131296279;
        public static final int label_no_groups = 2131296280;
        public static final int label_no_shortcuts = 2131296281;
        public static final int label_no_widgets = 2131296282;
        public static final int overflow_action_delete = 2131296283;
        public static final int overflow_action_rename = 2131296284;
        public static final int package_play_store_link = 2131296285;
        public static final int popup_negative_button = 2131296286;
        public static final int popup_positive_button = 2131296287;
        public static final int pref_default_display_name = 2131296288;
        public static final int pref_description_social_recommendations = 2131296289;
        public static final int pref_fade_background_color = 2131296290;
        public static final int pref_fade_background_color_description = 2131296291;
        public static final int pref_fade_background_color_title = 2131296292;
        public static final int pref_foreground_color_description = 2131296293;
        public static final int pref_foreground_color_title = 2131296294;
        public static final int pref_header_data_sync = 2131296295;
        public static final int pref_header_general = 2131296296;
        public static final int pref_header_notifications = 2131296297;
        public static final int pref_ringtone_silent = 2131296298;
        public static final int pref_title_add_friends_to_messages = 2131296299;
        public static final int pref_title_display_name = 2131296300;
        public static final int pref_title_new_message_notifications = 2131296301;
        public static final int pref_title_ringtone = 2131296302;
        public static final int pref_title_social_recommendations = 2131296303;
        public static final int pref_title_sync_frequency = 2131296304;
        public static final int pref_title_system_sync_settings = 2131296305;
        public static final int pref_title_vibrate = 2131296306;
        public static final int preference_item_item_swipe_default = 2131296307;
        public static final int preference_item_marker_side_default = 2131296308;
        public static final int preference_item_widget_animation_default = 2131296309;
        public static final int preference_item_widget_switcher_default = 2131296310;
        public static final int preference_marker_side = 2131296311;
        public static final int preference_marker_side_summary = 2131296312;
        public static final int preference_swipe_action = 2131296313;
        public static final int preference_swipe_action_summary = 2131296314;
        public static final int pro_features = 2131296315;
        public static final int pro_package = 2131296316;
        public static final int pro_package_play_store_link = 2131296317;
        public static final int rate_dialog_cancel = 2131296318;
        public static final int rate_dialog_message = 2131296319;
        public static final int rate_dialog_no = 2131296320;
        public static final int rate_dialog_ok = 2131296321;
        public static final int rate_dialog_title = 2131296322;
        public static final int secyrity_err = 2131296323;
        public static final int thanks_pro = 2131296324;
        public static final int thanks_pro_summary = 2131296325;
        public static final int title_activity_blacklist = 2131296326;
        public static final int title_activity_color_picker = 2131296327;
        public static final int title_activity_global_settings = 2131296328;
        public static final int title_activity_shortcut_list = 2131296329;
        public static final int title_activity_widget_configuration = 2131296330;
        public static final int title_activity_widget_list = 2131296331;
        public static final int toast_message_blacklist_added = 2131296332;
        public static final int toast_message_blacklist_added_error = 2131296333;
        public static final int toast_message_blacklist_removed = 2131296334;
        public static final int toast_message_blacklist_removed_error = 2131296335;
        public static final int toast_message_group_added = 2131296336;
        public static final int toast_message_group_added_error = 2131296337;
        public static final int toast_message_group_removed = 2131296338;
        public static final int toast_message_group_removed_error = 2131296339;
        public static final int toast_message_group_updated = 2131296340;
        public static final int toast_message_group_updated_error = 2131296341;
        public static final int toast_message_shortcut_added = 2131296342;
        public static final int toast_message_shortcut_added_error = 2131296343;
        public static final int toast_message_shortcut_removed = 2131296344;
        public static final int toast_message_shortcut_removed_error = 2131296345;
        public static final int toast_message_widget_added = 2131296346;
        public static final int toast_message_widget_added_error = 2131296347;
        public static final int toast_message_widget_removed = 2131296348;
        public static final int toast_message_widget_removed_error = 2131296349;
        public static final int widget_count = 2131296350;
        public static final int widget_picker_title = 2131296351;
    }

    public static final class style {
        public static final int AppTheme = 2131361792;
        public static final int MyActionBar = 2131361793;
        public static final int MyTheme_ActionBar_TitleTextStyle = 2131361794;
        public static final int NumberPickerDownButton = 2131361795;
        public static final int NumberPickerDownButtonLight = 2131361801;
        public static final int NumberPickerInputText = 2131361796;
        public static final int NumberPickerInputTextLight = 2131361802;
        public static final int NumberPickerUpButton = 2131361797;
        public static final int NumberPickerUpButtonLight = 2131361803;
        public static final int app_style = 2131361798;
        public static final int widget_count = 2131361799;
        public static final int widget_name = 2131361800;
    }

    public static final class styleable {
        public static final int[] CircleImageView = { 2130771972, 2130771973 };
        public static final int[] ColorBars = { 2130771974, 2130771975, 2130771976, 2130771977, 2130771978 };
        public static final int[] ColorPicker = { 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984 };
        public static final int[] ColorPreference = { 2130771985, 2130771986, 2130771987 };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int ColorBars_bar_length = 1;
        public static final int ColorBars_bar_orientation_horizontal = 4;
        public static final int ColorBars_bar_pointer_halo_radius = 3;
        public static final int ColorBars_bar_pointer_radius = 2;
        public static final int ColorBars_bar_thickness = 0;
        public static final int ColorPicker_color_center_halo_radius = 3;
        public static final int ColorPicker_color_center_radius = 2;
        public static final int ColorPicker_color_pointer_halo_radius = 5;
        public static final int ColorPicker_color_pointer_radius = 4;
        public static final int ColorPicker_color_wheel_radius = 0;
        public static final int ColorPicker_color_wheel_thickness = 1;
        public static final int ColorPreference_choices = 1;
        public static final int ColorPreference_itemLayout = 0;
        public static final int ColorPreference_numColumns = 2;
        public static final int numberpicker_defaultValue = 3;
        public static final int numberpicker_endRange = 1;
        public static final int numberpicker_maxValue = 4;
        public static final int numberpicker_startRange = 0;
        public static final int numberpicker_step = 2;
        public static final int numberpicker_wrap = 5;
        public static final int[] numberpicker = { 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993 };
    }

    public static final class xml {
        public static final int preferences = 2131034112;
    }
}
