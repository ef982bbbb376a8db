package com.ralrilin.security.privatebrowsing;

import com.phone.cleaner.browser.free.app.R;

/**
 * Resource ids of the private-browsing module, grouped by type. Each field is the app's R value.
 */
public final class ResIds {

    private ResIds() {
    }

    /** View ids. */
    public static final class IdIds {
        public static final int adView = R.id.adView;
        public static final int add_bookmark = R.id.add_bookmark;
        public static final int add_shortcut = R.id.add_shortcut;
        public static final int applock_selector_text = R.id.applock_selector_text;
        public static final int applock_toast_text = R.id.applock_toast_text;
        public static final int background_view = R.id.background_view;
        public static final int bookmark_address = R.id.bookmark_address;
        public static final int bookmark_corner_icon = R.id.bookmark_corner_icon;
        public static final int bookmark_icon = R.id.bookmark_icon;
        public static final int bookmark_item_switch = R.id.bookmark_item_switch;
        public static final int bookmark_layout = R.id.bookmark_layout;
        public static final int bookmark_title = R.id.bookmark_title;
        public static final int bookmark_video = R.id.bookmark_video;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int bricks_view = R.id.bricks_view;
        public static final int brightness_layout = R.id.brightness_layout;
        public static final int brightness_value = R.id.brightness_value;
        public static final int btn_back = R.id.btn_back;
        public static final int cancel = R.id.cancel;
        public static final int close_shortcut_promote = R.id.close_shortcut_promote;
        public static final int common_title_bar_center_root = R.id.common_title_bar_center_root;
        public static final int common_title_bar_left_action = R.id.common_title_bar_left_action;
        public static final int common_title_bar_left_back = R.id.common_title_bar_left_back;
        public static final int common_title_bar_left_logo = R.id.common_title_bar_left_logo;
        public static final int common_title_bar_left_title = R.id.common_title_bar_left_title;
        public static final int common_title_bar_right_action_point = R.id.common_title_bar_right_action_point;
        public static final int common_title_bar_right_action_text = R.id.common_title_bar_right_action_text;
        public static final int common_title_bar_right_first_action_item = R.id.common_title_bar_right_first_action_item;
        public static final int common_title_bar_right_first_action_point = R.id.common_title_bar_right_first_action_point;
        public static final int common_title_bar_right_second_action_item = R.id.common_title_bar_right_second_action_item;
        public static final int common_title_bar_right_second_action_point = R.id.common_title_bar_right_second_action_point;
        public static final int copyLinkDialog = R.id.copyLinkDialog;
        public static final int copyLinkDialogViewStub = R.id.copyLinkDialogViewStub;
        public static final int delete = R.id.delete;
        public static final int dialogMask = R.id.dialogMask;
        public static final int empty_text = R.id.empty_text;
        public static final int empty_view = R.id.empty_view;
        public static final int exitAnimationBackgroundView = R.id.exitAnimationBackgroundView;
        public static final int exit_animation_bg_layout = R.id.exit_animation_bg_layout;
        public static final int exit_animation_item_set_layout = R.id.exit_animation_item_set_layout;
        public static final int exit_animation_layout = R.id.exit_animation_layout;
        public static final int fake_news_list_tabs = R.id.fake_news_list_tabs;
        public static final int fake_news_list_title_bar = R.id.fake_news_list_title_bar;
        public static final int fake_search_bar_layout = R.id.fake_search_bar_layout;
        public static final int fullpagePlaceholder = R.id.fullpagePlaceholder;
        public static final int homepage = R.id.homepage;
        public static final int homepage_group_1 = R.id.homepage_group_1;
        public static final int homepage_headcard = R.id.homepage_headcard;
        public static final int homepage_news = R.id.homepage_news;
        public static final int homepage_safewebsite = R.id.homepage_safewebsite;
        public static final int homepage_scrollview = R.id.homepage_scrollview;
        public static final int hot_trend_01 = R.id.hot_trend_01;
        public static final int hot_trend_01_buzz_icon = R.id.hot_trend_01_buzz_icon;
        public static final int hot_trend_02 = R.id.hot_trend_02;
        public static final int hot_trend_02_buzz_icon = R.id.hot_trend_02_buzz_icon;
        public static final int hot_trend_label = R.id.hot_trend_label;
        public static final int hot_trend_word_1 = R.id.hot_trend_word_1;
        public static final int hot_trend_word_2 = R.id.hot_trend_word_2;
        public static final int hot_trend_words_bar_top = R.id.hot_trend_words_bar_top;
        public static final int icon_broom = R.id.icon_broom;
        public static final int icon_scrap = R.id.icon_scrap;
        public static final int iconfont_text = R.id.iconfont_text;
        public static final int ignore = R.id.ignore;
        public static final int inputMask = R.id.inputMask;
        public static final int item_red_point = R.id.item_red_point;
        public static final int layoutGroup2 = R.id.layoutGroup2;
        public static final int layoutRoot = R.id.layoutRoot;
        public static final int layout_anchor = R.id.layout_anchor;
        public static final int layout_parent = R.id.layout_parent;
        public static final int linkText = R.id.linkText;
        public static final int list = R.id.list;
        public static final int listView = R.id.listView;
        public static final int loading_wheel = R.id.loading_wheel;
        public static final int luckyPage = R.id.luckyPage;
        public static final int luckyView = R.id.luckyView;
        public static final int menu = R.id.menu;
        public static final int menu_button = R.id.menu_button;
        public static final int menu_button_bg = R.id.menu_button_bg;
        public static final int menu_button_point = R.id.menu_button_point;
        public static final int menu_host = R.id.menu_host;
        public static final int navigationBar = R.id.navigationBar;
        public static final int navigationBarDropdown = R.id.navigationBarDropdown;
        public static final int news_title_label = R.id.news_title_label;
        public static final int no_news_hint = R.id.no_news_hint;
        public static final int nonVideoLayout = R.id.nonVideoLayout;
        public static final int ok = R.id.ok;
        public static final int option_text = R.id.option_text;
        public static final int pager = R.id.pager;
        public static final int particleEffectView = R.id.particleEffectView;
        public static final int pb_brick_layout = R.id.pb_brick_layout;
        public static final int pb_news_list = R.id.pb_news_list;
        public static final int pb_news_space = R.id.pb_news_space;
        public static final int pb_news_title_layout = R.id.pb_news_title_layout;
        public static final int pb_splash_layout = R.id.pb_splash_layout;
        public static final int pb_title_name = R.id.pb_title_name;
        public static final int pb_video_ad_desc = R.id.pb_video_ad_desc;
        public static final int pb_video_ad_shop_now = R.id.pb_video_ad_shop_now;
        public static final int pb_video_ad_title = R.id.pb_video_ad_title;
        public static final int pb_vpn_button = R.id.pb_vpn_button;
        public static final int pb_vpn_desc = R.id.pb_vpn_desc;
        public static final int pb_vpn_enable_layout = R.id.pb_vpn_enable_layout;
        public static final int pb_vpn_skip = R.id.pb_vpn_skip;
        public static final int pb_vpn_text = R.id.pb_vpn_text;
        public static final int pb_vpn_title_arrow = R.id.pb_vpn_title_arrow;
        public static final int pb_vpn_title_txt = R.id.pb_vpn_title_txt;
        public static final int radio_btn = R.id.radio_btn;
        public static final int secretbox_bookmark_hint_layout = R.id.secretbox_bookmark_hint_layout;
        public static final int setting_default_search_engine_layout = R.id.setting_default_search_engine_layout;
        public static final int setting_default_search_engine_tip = R.id.setting_default_search_engine_tip;
        public static final int setting_main_layout = R.id.setting_main_layout;
        public static final int setting_title_layout_left = R.id.setting_title_layout_left;
        public static final int stage = R.id.stage;
        public static final int tab_bookmark = R.id.tab_bookmark;
        public static final int tab_history = R.id.tab_history;
        public static final int tab_indicator = R.id.tab_indicator;
        public static final int tab_manual = R.id.tab_manual;
        public static final int textView = R.id.textView;
        public static final int textView_continue = R.id.textView_continue;
        public static final int textView_subtitle = R.id.textView_subtitle;
        public static final int textView_title = R.id.textView_title;
        public static final int title = R.id.title;
        public static final int title_bar = R.id.title_bar;
        public static final int title_label = R.id.title_label;
        public static final int valut_add_photo = R.id.valut_add_photo;
        public static final int videoLayout = R.id.videoLayout;
        public static final int view2 = R.id.view2;
        public static final int view4 = R.id.view4;
        public static final int webViewPlaceholder = R.id.webViewPlaceholder;
        public static final int web_site_icon = R.id.web_site_icon;
        public static final int website = R.id.website;
        public static final int website_label = R.id.website_label;
        public static final int webview_loading_progress = R.id.webview_loading_progress;
    }

    /** String ids. */
    public static final class StringIds {
        public static final int app_common_download = R.string.app_common_download;
        public static final int iconfont_checkbox_blank_outline = R.string.iconfont_checkbox_blank_outline;
        public static final int iconfont_checkbox_marked = R.string.iconfont_checkbox_marked;
        public static final int intl_applock_secretbox_add = R.string.intl_applock_secretbox_add;
        public static final int intl_applock_secretbox_files_bookmark_add_failed = R.string.intl_applock_secretbox_files_bookmark_add_failed;
        public static final int intl_applock_secretbox_files_bookmark_add_succeed = R.string.intl_applock_secretbox_files_bookmark_add_succeed;
        public static final int intl_applock_secretbox_files_bookmark_no_bookmark = R.string.intl_applock_secretbox_files_bookmark_no_bookmark;
        public static final int intl_applock_secretbox_files_bookmark_no_history = R.string.intl_applock_secretbox_files_bookmark_no_history;
        public static final int intl_applock_secretbox_files_bookmark_select_all = R.string.intl_applock_secretbox_files_bookmark_select_all;
        public static final int intl_general_btn_cancel = R.string.intl_general_btn_cancel;
        public static final int intl_pro_anti_theft_backuped_card_edit_btn = R.string.intl_pro_anti_theft_backuped_card_edit_btn;
        public static final int intl_scan_result_type_virus_delete = R.string.intl_scan_result_type_virus_delete;
        public static final int intl_search_engine_baidu = R.string.intl_search_engine_baidu;
        public static final int intl_search_engine_bing = R.string.intl_search_engine_bing;
        public static final int intl_search_engine_duckduckgo = R.string.intl_search_engine_duckduckgo;
        public static final int intl_search_engine_google = R.string.intl_search_engine_google;
        public static final int intl_search_engine_yahoo = R.string.intl_search_engine_yahoo;
        public static final int intl_search_engine_yandex = R.string.intl_search_engine_yandex;
        public static final int pb_context_menu_download_image = R.string.pb_context_menu_download_image;
        public static final int pb_context_menu_open_image = R.string.pb_context_menu_open_image;
        public static final int pb_context_menu_title = R.string.pb_context_menu_title;
        public static final int pb_download_confirm_dialog_content_first = R.string.pb_download_confirm_dialog_content_first;
        public static final int pb_download_confirm_dialog_content_second = R.string.pb_download_confirm_dialog_content_second;
        public static final int pb_download_download_completed = R.string.pb_download_download_completed;
        public static final int pb_download_mobile_network_warning_body = R.string.pb_download_mobile_network_warning_body;
        public static final int pb_download_mobile_network_warning_title = R.string.pb_download_mobile_network_warning_title;
        public static final int pb_download_preparing_toast = R.string.pb_download_preparing_toast;
        public static final int pb_download_start_downloading = R.string.pb_download_start_downloading;
        public static final int pb_download_still_downloading = R.string.pb_download_still_downloading;
        public static final int pb_fill_password_dialog_delete = R.string.pb_fill_password_dialog_delete;
        public static final int pb_fill_password_dialog_positive = R.string.pb_fill_password_dialog_positive;
        public static final int pb_fill_password_dialog_title = R.string.pb_fill_password_dialog_title;
        public static final int pb_mainpage_title = R.string.pb_mainpage_title;
        public static final int pb_message_image_download_fail = R.string.pb_message_image_download_fail;
        public static final int pb_message_image_downloading = R.string.pb_message_image_downloading;
        public static final int pb_message_image_saved = R.string.pb_message_image_saved;
        public static final int pb_message_normal_downloading = R.string.pb_message_normal_downloading;
        public static final int pb_no_image_mode_on_toast = R.string.pb_no_image_mode_on_toast;
        public static final int pb_noti_trending_title = R.string.pb_noti_trending_title;
        public static final int pb_promotion_card_title = R.string.pb_promotion_card_title;
        public static final int pb_safe_site_news = R.string.pb_safe_site_news;
        public static final int pb_safe_site_weather = R.string.pb_safe_site_weather;
        public static final int pb_safebrowsing_name = R.string.pb_safebrowsing_name;
        public static final int pb_save_password_successfully = R.string.pb_save_password_successfully;
        public static final int pb_save_password_update = R.string.pb_save_password_update;
        public static final int pb_setting_choose_search_engine = R.string.pb_setting_choose_search_engine;
        public static final int pb_update_password_successfully = R.string.pb_update_password_successfully;
        public static final int pb_vpn_guide_btn = R.string.pb_vpn_guide_btn;
        public static final int pb_vpn_guide_desc = R.string.pb_vpn_guide_desc;
        public static final int pb_vpn_guide_desc_opendns = R.string.pb_vpn_guide_desc_opendns;
        public static final int pb_vpn_guide_title = R.string.pb_vpn_guide_title;
        public static final int scan_wifi_shortcut_create_cancel = R.string.scan_wifi_shortcut_create_cancel;
    }

    /** Layout ids. */
    public static final class LayoutIds {
        public static final int add_shortcut_popup = R.layout.add_shortcut_popup;
        public static final int applock_dialog_list = R.layout.applock_dialog_list;
        public static final int applock_dialog_single_choice_item = R.layout.applock_dialog_single_choice_item;
        public static final int common_title_bar = R.layout.common_title_bar;
        public static final int fentedex_intl_safe_toast = R.layout.fentedex_intl_safe_toast;
        public static final int intl_activity_applock_secretbox_bookmark_empty_view = R.layout.intl_activity_applock_secretbox_bookmark_empty_view;
        public static final int intl_activity_applock_secretbox_bookmarks = R.layout.intl_activity_applock_secretbox_bookmarks;
        public static final int intl_activity_applock_secretbox_bookmarks_item = R.layout.intl_activity_applock_secretbox_bookmarks_item;
        public static final int intl_activity_applock_secretbox_bookmarks_separator = R.layout.intl_activity_applock_secretbox_bookmarks_separator;
        public static final int intl_activity_applock_secretbox_history = R.layout.intl_activity_applock_secretbox_history;
        public static final int intl_activity_applock_secretbox_manual_add = R.layout.intl_activity_applock_secretbox_manual_add;
        public static final int intl_activity_layout_private_webview_video_loading = R.layout.intl_activity_layout_private_webview_video_loading;
        public static final int intl_applock_dialog_intruder_selfie_option_item_layout = R.layout.intl_applock_dialog_intruder_selfie_option_item_layout;
        public static final int intl_applock_dialog_intruder_selfie_options_layout = R.layout.intl_applock_dialog_intruder_selfie_options_layout;
        public static final int intl_custom_theme_loading = R.layout.intl_custom_theme_loading;
        public static final int intl_lbwire_activity = R.layout.intl_lbwire_activity;
        public static final int intl_private_browsing_activity = R.layout.intl_private_browsing_activity;
        public static final int intl_private_browsing_admob_app_install_ad = R.layout.intl_private_browsing_admob_app_install_ad;
        public static final int intl_private_browsing_admob_content_ad = R.layout.intl_private_browsing_admob_content_ad;
        public static final int intl_private_browsing_facebook_ad = R.layout.intl_private_browsing_facebook_ad;
        public static final int intl_private_browsing_malicious_download_layout = R.layout.intl_private_browsing_malicious_download_layout;
        public static final int intl_private_browsing_malicious_download_layout_landscape = R.layout.intl_private_browsing_malicious_download_layout_landscape;
        public static final int intl_private_browsing_normal_download = R.layout.intl_private_browsing_normal_download;
        public static final int intl_private_browsing_savepassword = R.layout.intl_private_browsing_savepassword;
        public static final int intl_private_browsing_search_setting_layout = R.layout.intl_private_browsing_search_setting_layout;
        public static final int intl_toast_applock_hint = R.layout.intl_toast_applock_hint;
        public static final int pb_ad_shopping = R.layout.pb_ad_shopping;
        public static final int pb_safe_website_gridview_top_item = R.layout.pb_safe_website_gridview_top_item;
        public static final int pb_ssl_bad_certificate_layout = R.layout.pb_ssl_bad_certificate_layout;
        public static final int pb_ssl_bad_certificate_layout_landscape = R.layout.pb_ssl_bad_certificate_layout_landscape;
    }

    /** Drawable ids. */
    public static final class DrawableIds {
        public static final int applock_listcolor_selector = R.drawable.applock_listcolor_selector;
        public static final int applock_lock_recommended_app_btn_selector = R.drawable.applock_lock_recommended_app_btn_selector;
        public static final int icon_default_browser = R.drawable.icon_default_browser;
        public static final int icon_private_tag_default_fav = R.drawable.icon_private_tag_default_fav;
        public static final int intl_antitheft_radio_normal = R.drawable.intl_antitheft_radio_normal;
        public static final int intl_antitheft_radio_pressed = R.drawable.intl_antitheft_radio_pressed;
        public static final int intl_scanresult_safe_item_ok_btn = R.drawable.intl_scanresult_safe_item_ok_btn;
        public static final int pb_safewebsite_fb = R.drawable.pb_safewebsite_fb;
        public static final int pb_safewebsite_google = R.drawable.pb_safewebsite_google;
        public static final int pb_safewebsite_lucky = R.drawable.pb_safewebsite_lucky;
        public static final int pb_safewebsite_news = R.drawable.pb_safewebsite_news;
        public static final int pb_safewebsite_shopping = R.drawable.pb_safewebsite_shopping;
        public static final int pb_safewebsite_yahoo = R.drawable.pb_safewebsite_yahoo;
        public static final int pb_safewebsite_youtube = R.drawable.pb_safewebsite_youtube;
    }

    /** Style ids, plus the TitleBar styleable and its attribute indexes. */
    public static final class StyleIds {
        public static final int NoBackgounrdDialogStyle = R.style.NoBackgounrdDialogStyle;
        public static final int[] TitleBar = R.styleable.TitleBar;
        public static final int TitleBar_actionItemText = R.styleable.TitleBar_actionItemText;
        public static final int TitleBar_backIcon = R.styleable.TitleBar_backIcon;
        public static final int TitleBar_customLayout = R.styleable.TitleBar_customLayout;
        public static final int TitleBar_logoIcon = R.styleable.TitleBar_logoIcon;
        public static final int TitleBar_titlebarText = R.styleable.TitleBar_titlebarText;
        public static final int menushow = R.style.menushow;
    }

    /** Animation ids. */
    public static final class AnimIds {
        public static final int activity_no_move = R.anim.activity_no_move;
        public static final int activity_open_exit = R.anim.activity_open_exit;
        public static final int intl_activity_close_exit = R.anim.intl_activity_close_exit;
        public static final int intl_activity_open_enter = R.anim.intl_activity_open_enter;
        public static final int intl_move_down_to_bottom = R.anim.intl_move_down_to_bottom;
        public static final int intl_move_up_from_bottom = R.anim.intl_move_up_from_bottom;
        public static final int intl_slide_out_from_left = R.anim.intl_slide_out_from_left;
    }

    /** Color ids. */
    public static final class ColorIds {
        public static final int gen_primarygreen = R.color.gen_primarygreen;
        public static final int gen_symbolgray = R.color.gen_symbolgray;
        public static final int gen_white = R.color.gen_white;
        public static final int intl_horizontal_divider_color_v3 = R.color.intl_horizontal_divider_color_v3;
        public static final int pb_app_background = R.color.pb_app_background;
    }

    /** Dimension ids. */
    public static final class DimenIds {
        public static final int intl_applock_secretbox_bookmark_action_button_padding_bottom = R.dimen.intl_applock_secretbox_bookmark_action_button_padding_bottom;
        public static final int intl_applock_secretbox_bookmark_item_icon_size = R.dimen.intl_applock_secretbox_bookmark_item_icon_size;
        public static final int intl_applock_tab_divider_height = R.dimen.intl_applock_tab_divider_height;
        public static final int intl_horizontal_divider_height_v3 = R.dimen.intl_horizontal_divider_height_v3;
        public static final int intl_private_browsing_progress_bar_height = R.dimen.intl_private_browsing_progress_bar_height;
        public static final int pb_titlebar_hottrend_height = R.dimen.pb_titlebar_hottrend_height;
        public static final int pb_titlebar_input_height = R.dimen.pb_titlebar_input_height;
        public static final int toast_y_offset = R.dimen.toast_y_offset;
    }

    /** String ids (lower-case holder). */
    public static final class string {
        public static final int intl_general_btn_cancel = R.string.intl_general_btn_cancel;
        public static final int intl_scan_result_type_virus_freeze = R.string.intl_scan_result_type_virus_freeze;
        public static final int lionmobibackup_antitheft_backup_auto_noti_btn = R.string.lionmobibackup_antitheft_backup_auto_noti_btn;
        public static final int pb_browser_tutorial_btn = R.string.pb_browser_tutorial_btn;
        public static final int pb_checkbox_text = R.string.pb_checkbox_text;
        public static final int pb_clean_all_data_setting_dialog_title = R.string.pb_clean_all_data_setting_dialog_title;
        public static final int pb_clean_all_data_setting_tip = R.string.pb_clean_all_data_setting_tip;
        public static final int pb_default_browser_dialog_subtitle = R.string.pb_default_browser_dialog_subtitle;
        public static final int pb_default_browser_success = R.string.pb_default_browser_success;
        public static final int pb_default_reset = R.string.pb_default_reset;
        public static final int pb_default_reset_title = R.string.pb_default_reset_title;
        public static final int pb_download_btn_text = R.string.pb_download_btn_text;
        public static final int pb_download_video_dlg_title = R.string.pb_download_video_dlg_title;
        public static final int pb_download_video_missing_dialog_content = R.string.pb_download_video_missing_dialog_content;
        public static final int pb_download_video_missing_dialog_negative = R.string.pb_download_video_missing_dialog_negative;
        public static final int pb_download_video_missing_dialog_positive = R.string.pb_download_video_missing_dialog_positive;
        public static final int pb_download_video_missing_dialog_title = R.string.pb_download_video_missing_dialog_title;
        public static final int pb_enable_auto_open_result_dialog_content = R.string.pb_enable_auto_open_result_dialog_content;
        public static final int pb_enable_auto_open_result_dialog_title = R.string.pb_enable_auto_open_result_dialog_title;
        public static final int pb_enable_fentedex_password_dialog_title = R.string.pb_enable_fentedex_password_dialog_title;
        public static final int pb_leaving_dialog_content = R.string.pb_leaving_dialog_content;
        public static final int pb_leaving_dialog_negative = R.string.pb_leaving_dialog_negative;
        public static final int pb_leaving_dialog_positive = R.string.pb_leaving_dialog_positive;
        public static final int pb_leaving_dialog_title = R.string.pb_leaving_dialog_title;
        public static final int pb_porn_website_floating_window_btn_action = R.string.pb_porn_website_floating_window_btn_action;
        public static final int pb_report_menu_adult_ok = R.string.pb_report_menu_adult_ok;
        public static final int pb_search_on_notification_dialog_subtitle = R.string.pb_search_on_notification_dialog_subtitle;
        public static final int pb_search_on_notification_dialog_title = R.string.pb_search_on_notification_dialog_title;
        public static final int pb_toast_idle_kill_with_parameter = R.string.pb_toast_idle_kill_with_parameter;
        public static final int pb_too_frequent_popup_btn_leave = R.string.pb_too_frequent_popup_btn_leave;
        public static final int pb_too_frequent_popup_warning = R.string.pb_too_frequent_popup_warning;
        public static final int pb_vpn_connect_setting_desc = R.string.pb_vpn_connect_setting_desc;
        public static final int pb_vpn_connect_setting_desc_opendns = R.string.pb_vpn_connect_setting_desc_opendns;
        public static final int scan_wifi_shortcut_create_cancel = R.string.scan_wifi_shortcut_create_cancel;
    }

    /** View ids (lower-case holder). */
    public static final class id {
        public static final int listView = R.id.listView;
        public static final int setting_clean_all_data_layout = R.id.setting_clean_all_data_layout;
        public static final int setting_clean_all_data_tip = R.id.setting_clean_all_data_tip;
        public static final int setting_default_browser_divider = R.id.setting_default_browser_divider;
        public static final int setting_default_browser_layout = R.id.setting_default_browser_layout;
        public static final int setting_default_pb_slot = R.id.setting_default_pb_slot;
        public static final int setting_default_pb_switch = R.id.setting_default_pb_switch;
        public static final int setting_main_layout = R.id.setting_main_layout;
        public static final int setting_search_setting_layout = R.id.setting_search_setting_layout;
        public static final int setting_set_text_size_tip = R.id.setting_set_text_size_tip;
        public static final int setting_text_size_layout = R.id.setting_text_size_layout;
        public static final int setting_title_layout_left = R.id.setting_title_layout_left;
        public static final int setting_vpn_connect = R.id.setting_vpn_connect;
        public static final int setting_vpn_connect_divider = R.id.setting_vpn_connect_divider;
        public static final int setting_vpn_connect_switch = R.id.setting_vpn_connect_switch;
        public static final int setting_vpn_pb_slot = R.id.setting_vpn_pb_slot;
        public static final int setting_vpn_pb_switch = R.id.setting_vpn_pb_switch;
        public static final int settings_vpn_connect_desc = R.id.settings_vpn_connect_desc;
    }

    /** Layout ids (lower-case holder). */
    public static final class layout {
        public static final int intl_applock_dialog_intruder_selfie_options_layout = R.layout.intl_applock_dialog_intruder_selfie_options_layout;
        public static final int intl_private_browsing_setting_layout = R.layout.intl_private_browsing_setting_layout;
    }

    /** Drawable ids (lower-case holder). */
    public static final class drawable {
        public static final int applock_secretbox_toggle_button_off = R.drawable.applock_secretbox_toggle_button_off;
        public static final int applock_secretbox_toggle_button_on = R.drawable.applock_secretbox_toggle_button_on;
        public static final int applock_secretbox_toggle_slot_off = R.drawable.applock_secretbox_toggle_slot_off;
        public static final int applock_secretbox_toggle_slot_on = R.drawable.applock_secretbox_toggle_slot_on;
        public static final int pb_desktop_icon = R.drawable.pb_desktop_icon;
    }

    /** Animation ids (lower-case holder). */
    public static final class anim {
        public static final int intl_slide_out_from_left = R.anim.intl_slide_out_from_left;
    }
}
