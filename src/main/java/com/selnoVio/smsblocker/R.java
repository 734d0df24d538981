package com.selnoVio.smsblocker;

public final class R {

	public static final class color {

		public static final int about_gray = 2131099648;

		public static final int black = 2131099649;

		public static final int bottom_nav_text = 2131099650;

		public static final int btn_text_blue = 2131099651;

		public static final int btn_text_gray = 2131099652;

		public static final int buy_color = 2131099653;

		public static final int buy_text = 2131099654;

		public static final int cache_color_hint = 2131099655;

		public static final int color_selector = 2131099656;

		public static final int default_circle_indicator_fill_color = 2131099657;

		public static final int default_circle_indicator_stroke_color = 2131099658;

		public static final int default_title_indicator_footer_color = 2131099659;

		public static final int default_title_indicator_selected_color = 2131099660;

		public static final int default_title_indicator_text_color = 2131099661;

		public static final int detail_bg = 2131099662;

		public static final int detail_image_bg = 2131099663;

		public static final int diliver_color = 2131099664;

		public static final int disable_color = 2131099665;

		public static final int frame_background_color = 2131099666;

		public static final int history_version_btn_text_color = 2131099672;

		public static final int network_check = 2131099673;

		public static final int network_connect = 2131099674;

		public static final int no_data_link = 2131099675;

		public static final int payresult_title = 2131099676;

		public static final int payresult_youhui = 2131099677;

		public static final int progress_color = 2131099678;

		public static final int recommend_color = 2131099679;

		public static final int resource_item_other_color = 2131099680;

		public static final int resource_item_other_selected_color = 2131099681;

		public static final int resource_item_title_color = 2131099682;

		public static final int resource_item_title_selected_color = 2131099683;

		public static final int search_title_color = 2131099684;

		public static final int second_title_color = 2131099685;

		public static final int slide_gallery_divider_bg = 2131099686;

		public static final int state_blue_color = 2131099687;

		public static final int state_green_color = 2131099688;

		public static final int state_orange_color = 2131099689;

		public static final int telephone_color = 2131099690;

		public static final int ten_color = 2131099691;

		public static final int text_small = 2131099692;

		public static final int title_color = 2131099693;

		public static final int topic_des_color = 2131099694;

		public static final int topic_des_color_bg = 2131099695;

		public static final int topic_des_text = 2131099696;

		public static final int translucent = 2131099697;

		public static final int transparent_background = 2131099698;

		public static final int uninstall_text_color = 2131099699;

		public static final int upgrade_bottom_bg = 2131099700;

		public static final int upgrade_state = 2131099701;

		public static final int upgrade_text = 2131099702;

		public static final int weixin_color = 2131099703;

		public static final int white = 2131099704;
	}

	public static final class dimen {

		public static final int activity_horizontal_margin = 2131034112;

		public static final int activity_vertical_margin = 2131034113;

		public static final int buy_dimen = 2131034114;

		public static final int dian_dimen = 2131034115;

		public static final int telephone_dimen = 2131034116;

		public static final int ten_dimen = 2131034117;

		public static final int title_dimen = 2131034118;
	}

	public static final class drawable {

		public static final int anniu_3 = 2130837504;

		public static final int anniu_wxzf = 2130837505;

		public static final int anniu_zfbzf = 2130837506;

		public static final int ap_back = 2130837507;

		public static final int ap_detail_item_bg = 2130837508;

		public static final int ap_download_bg = 2130837509;

		public static final int ap_download_btn_normal = 2130837510;

		public static final int ap_download_btn_pressed = 2130837511;

		public static final int ap_download_btn_selector = 2130837512;

		public static final int ap_error_btn_normal = 2130837513;

		public static final int ap_error_btn_pressed = 2130837514;

		public static final int ap_error_btn_selector = 2130837515;

		public static final int ap_gallery_divder = 2130837516;

		public static final int ap_list_down_btn = 2130837517;

		public static final int ap_screenshot_default = 2130837518;

		public static final int ap_title_back_divder = 2130837519;

		public static final int ap_title_bg = 2130837520;

		public static final int app_icon = 2130837521;

		public static final int app_ratingbar_small_layer = 2130837522;

		public static final int close = 2130837523;

		public static final int divid_line = 2130837524;

		public static final int diye2 = 2130837525;

		public static final int diye3 = 2130837526;

		public static final int filled_dialog = 2130837527;

		public static final int free_download_icon = 2130837528;

		public static final int greenstar = 2130837627;

		public static final int hot_icon = 2130837628;

		public static final int info = 2130837630;

		public static final int infoicon = 2130837631;

		public static final int installed_icon = 2130837632;

		public static final int kuang_d = 2130837633;

		public static final int line = 2130837634;

		public static final int line3 = 2130837635;

		public static final int loading = 2130837636;

		public static final int mianf = 2130837637;

		public static final int new_icon = 2130837638;

		public static final int perfect_icon = 2130837639;

		public static final int progress_bar = 2130837640;

		public static final int progress_bar_bg = 2130837641;

		public static final int progress_bar_download = 2130837642;

		public static final int rate_star_small_half = 2130837643;

		public static final int rate_star_small_off = 2130837644;

		public static final int rate_star_small_on = 2130837645;

		public static final int resource_progress_medium = 2130837646;

		public static final int star_half = 2130837647;

		public static final int star_off = 2130837648;

		public static final int star_on = 2130837649;

		public static final int tubiao_yh = 2130837650;

		public static final int wb_btn_suspension_dismiss = 2130837651;

		public static final int wb_btn_suspension_show = 2130837652;

		public static final int wb_suspension_left_normal = 2130837653;

		public static final int wb_suspension_left_pressed = 2130837654;

		public static final int wb_suspension_right_normal = 2130837655;

		public static final int wb_suspension_right_pressed = 2130837656;

		public static final int yinying = 2130837657;
	}

	public static final class id {

		public static final int ap_app_download_number_tv = 2131165211;

		public static final int ap_app_name_top_tv = 2131165198;

		public static final int ap_app_name_tv = 2131165206;

		public static final int ap_app_size_tv = 2131165210;

		public static final int ap_app_star_tv = 2131165207;

		public static final int ap_app_update_tv = 2131165209;

		public static final int ap_app_version_tv = 2131165208;

		public static final int ap_back_btn = 2131165200;

		public static final int ap_back_layout = 2131165199;

		public static final int ap_desc_banner_text_layout = 2131165215;

		public static final int ap_desc_sv = 2131165203;

		public static final int ap_desc_tv = 2131165216;

		public static final int ap_detail_nav = 2131165197;

		public static final int ap_download_btn = 2131165218;

		public static final int ap_download_btn_layout = 2131165217;

		public static final int ap_error_detail = 2131165202;

		public static final int ap_h_button_state = 2131165256;

		public static final int ap_icon_iv = 2131165205;

		public static final int ap_icon_layout = 2131165204;

		public static final int ap_loading_detail = 2131165201;

		public static final int ap_retry_btn = 2131165196;

		public static final int ap_screen_shot_dot_tv = 2131165214;

		public static final int ap_screenshot_gallery_layout = 2131165212;

		public static final int app_download_info = 2131165250;

		public static final int btnWx = 2131165224;

		public static final int btnZfb = 2131165225;

		public static final int comments_progress = 2131165241;

		public static final int dialog_btn_freeget = 2131165231;

		public static final int dialog_close = 2131165228;

		public static final int dialog_loading = 2131165230;

		public static final int dialog_title = 2131165227;

		public static final int dialog_webview = 2131165229;

		public static final int iv_banner = 2131165232;

		public static final int iv_logo = 2131165233;

		public static final int iv_youhui = 2131165226;

		public static final int label_detail_id = 2131165191;

		public static final int loading_text_id = 2131165242;

		public static final int noti_app_intro = 2131165255;

		public static final int noti_app_name = 2131165254;

		public static final int noti_banner = 2131165243;

		public static final int noti_icon = 2131165253;

		public static final int noti_img_state = 2131165257;

		public static final int noti_state = 2131165258;

		public static final int p_noti_icon = 2131165244;

		public static final int p_noti_progress = 2131165246;

		public static final int p_noti_schedule = 2131165247;

		public static final int p_noti_title = 2131165245;

		public static final int pb_rv = 2131165236;

		public static final int smallGallery = 2131165213;

		public static final int title = 2131165219;

		public static final int tv_intro = 2131165237;

		public static final int tv_name = 2131165234;

		public static final int tv_schedule = 2131165238;

		public static final int tv_status = 2131165235;

		public static final int txt_desc = 2131165222;

		public static final int txt_price = 2131165221;

		public static final int txt_youhui = 2131165223;

		public static final int wb_app_icon = 2131165248;

		public static final int wb_app_name = 2131165251;

		public static final int wb_btn_cancel = 2131165220;

		public static final int wb_divid_line = 2131165249;

		public static final int wb_introduce = 2131165252;
	}

	public static final class layout {

		public static final int ap_error_layout = 2130903041;

		public static final int ap_soft_introduce_layout = 2130903042;

		public static final int dialog_payresult = 2130903043;

		public static final int layout_dialog = 2130903045;

		public static final int noti_layout = 2130903047;

		public static final int resources_progress_overlay = 2130903049;

		public static final int wb_layout_banner = 2130903050;

		public static final int wb_layout_progress = 2130903051;

		public static final int wb_layout_public = 2130903052;

		public static final int wb_noti_layout_info = 2130903053;
	}

	public static final class string {

		public static final int txt_dian = 2131230723;

		public static final int txt_dxzfsb = 2131230724;

		public static final int txt_goumai = 2131230725;

		public static final int txt_kfdh = 2131230726;

		public static final int txt_youhui = 2131230727;
	}

	public static final class style {

		public static final int AppBaseTheme = 2130968576;

		public static final int AppTheme = 2130968577;

		public static final int CustomThemeDialog = 2130968578;

		public static final int NotifyText_Large = 2130968579;

		public static final int NotifyText_Small = 2130968580;

		public static final int ResourceProgressOverlay = 2130968584;

		public static final int ResourceProgressOverlay_Medium = 2130968585;

		public static final int ResourcesLoadingProgress = 2130968587;

		public static final int appRatingBarSmall = 2130968588;

		public static final int progressBar_download = 2130968589;
	}

	public static final class styleable {

		public static final int[] Gallery = { 16842828 };

		public static final int Gallery_android_galleryItemBackground = 0;
	}
}
