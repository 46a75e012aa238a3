package cn.dorvebex.guideline.android;

/** Application resources and their associated IDs. */
public final class R {
  public static final class drawable {
    public static int view_image_download = 2131232270;

    public static int white_frame_button = 2131232281;

    public static int wx_bind_accounts_bg = 2131232284;

    public static int wx_bind_line = 2131232285;

    public static int wx_bind_step_bg = 2131232286;

    public static int wx_bind_step_num_text = 2131232287;

    public static int wx_bind_step_text = 2131232288;

    public static int zxing_code_bg = 2131232377;

    public static int zxing_line = 2131232378;

    public static int tools_ic_edit_crop = 2131232108;

    public static int tools_ic_edit_export = 2131232109;

    public static int tools_ic_edit_hmirror = 2131232110;

    public static int tools_ic_edit_image = 2131232111;

    public static int tools_ic_edit_left_rotate = 2131232112;

    public static int tools_ic_edit_replace = 2131232113;

    public static int tools_ic_edit_right_rotate = 2131232114;

    public static int tools_ic_edit_text = 2131232115;

    public static int tools_ic_edit_vmirror = 2131232116;

    public static int tools_ic_eraser = 2131232117;

    public static int tools_ic_flattened = 2131232118;

    public static int tools_ic_form_button = 2131232119;

    public static int tools_ic_form_checkbox = 2131232120;

    public static int tools_ic_form_listbox = 2131232121;

    public static int tools_ic_form_pull_down_menu = 2131232122;

    public static int tools_ic_form_radiobutton = 2131232123;

    public static int tools_ic_form_sign = 2131232124;

    public static int tools_ic_form_textfield = 2131232125;

    public static int tools_ic_grey_arrow = 2131232126;

    public static int tools_ic_grey_oval_close = 2131232127;

    public static int tools_ic_grey_oval_close_dark = 2131232128;

    public static int tools_ic_horizontal_scrolling = 2131232129;

    public static int tools_ic_horizontal_scrolling2 = 2131232130;

    public static int tools_ic_horizontal_scrolling_dark = 2131232131;

    public static int tools_ic_image_stamp = 2131232132;

    public static int tools_ic_left_arrow = 2131232133;

    public static int tools_ic_menu_save = 2131232134;

    public static int tools_ic_more = 2131232135;

    public static int tools_ic_more_vertical = 2131232136;

    public static int tools_ic_new_file = 2131232137;

    public static int tools_ic_oval_clear = 2131232138;

    public static int tools_ic_page_cover = 2131232139;

    public static int tools_ic_page_cover_dark = 2131232140;

    public static int tools_ic_pageedit_arrow_down = 2131232141;

    public static int tools_ic_pageedit_arrow_right = 2131232142;

    public static int tools_ic_pageedit_bar_edit = 2131232143;

    public static int tools_ic_pageedit_bar_select = 2131232144;

    public static int tools_ic_pageedit_bar_unselect = 2131232145;

    public static int tools_ic_pageedit_copy = 2131232146;

    public static int tools_ic_pageedit_delete = 2131232147;

    public static int tools_ic_pageedit_direction_horizontal = 2131232148;

    public static int tools_ic_pageedit_direction_verticle = 2131232149;

    public static int tools_ic_pageedit_extract = 2131232150;

    public static int tools_ic_pageedit_insert = 2131232151;

    public static int tools_ic_pageedit_replace = 2131232152;

    public static int tools_ic_pageedit_rotate = 2131232153;

    public static int tools_ic_pdf_slider_bar = 2131232154;

    public static int tools_ic_play_arrow = 2131232155;

    public static int tools_ic_preview_settings = 2131232156;

    public static int tools_ic_record_resume = 2131232157;

    public static int tools_ic_record_stop = 2131232158;

    public static int tools_ic_red_delete = 2131232159;

    public static int tools_ic_right = 2131232160;

    public static int tools_ic_right_arrow = 2131232161;

    public static int tools_ic_save = 2131232162;

    public static int tools_ic_search = 2131232163;

    public static int tools_ic_search_empty_content = 2131232164;

    public static int tools_ic_search_list = 2131232165;

    public static int tools_ic_search_setting = 2131232166;

    public static int tools_ic_share = 2131232167;

    public static int tools_ic_sign_none = 2131232168;

    public static int tools_ic_single_page = 2131232169;

    public static int tools_ic_single_page_dark = 2131232170;

    public static int tools_ic_sketch = 2131232171;

    public static int tools_ic_snap = 2131232172;

    public static int tools_ic_syas_arrow = 2131232173;

    public static int tools_ic_text_stamp = 2131232174;

    public static int tools_ic_text_stamp_shape_left_triangle = 2131232175;

    public static int tools_ic_text_stamp_shape_none = 2131232176;

    public static int tools_ic_text_stamp_shape_rectangle = 2131232177;

    public static int tools_ic_text_stamp_shape_right_triangle = 2131232178;

    public static int tools_ic_theme_dark = 2131232179;

    public static int tools_ic_theme_dark2 = 2131232180;

    public static int tools_ic_theme_dark_dark = 2131232181;

    public static int tools_ic_theme_light = 2131232182;

    public static int tools_ic_theme_light2 = 2131232183;

    public static int tools_ic_theme_light_dark = 2131232184;

    public static int tools_ic_theme_reseda = 2131232185;

    public static int tools_ic_theme_reseda2 = 2131232186;

    public static int tools_ic_theme_reseda_dark = 2131232187;

    public static int tools_ic_theme_sepia = 2131232188;

    public static int tools_ic_theme_sepia2 = 2131232189;

    public static int tools_ic_theme_sepia_dark = 2131232190;

    public static int tools_ic_thumbnail = 2131232191;

    public static int tools_ic_up_arrow = 2131232192;

    public static int tools_ic_verify_signature = 2131232193;

    public static int tools_ic_vertical_scrolling = 2131232194;

    public static int tools_ic_vertical_scrolling2 = 2131232195;

    public static int tools_ic_vertical_scrolling_dark = 2131232196;

    public static int tools_ic_watermark_control = 2131232197;

    public static int tools_ic_watermark_location_bottom = 2131232198;

    public static int tools_ic_watermark_location_top = 2131232199;

    public static int tools_logo = 2131232200;

    public static int tools_mode_switch_digital_signature = 2131232201;

    public static int tools_normal_et_cursor = 2131232202;

    public static int tools_page_edit = 2131232203;

    public static int tools_pageedit_bar_select = 2131232204;

    public static int tools_pageedit_hdirection_bg = 2131232205;

    public static int tools_pageedit_hdirection_bg_normal = 2131232206;

    public static int tools_pageedit_hdirection_bg_select = 2131232207;

    public static int tools_pageedit_right_arrow = 2131232208;

    public static int tools_pageedit_vdirection_bg = 2131232209;

    public static int tools_pageedit_vdirection_bg_normal = 2131232210;

    public static int tools_pageedit_vdirection_bg_select = 2131232211;

    public static int tools_pdf_page_indactor_bg = 2131232212;

    public static int tools_pic_password = 2131232213;

    public static int tools_properties_note_dialog_bg = 2131232214;

    public static int tools_properties_signature_add_sign = 2131232215;

    public static int tools_properties_sound_record_window_bg = 2131232216;

    public static int tools_properties_stamp_add_stamp_bg = 2131232217;

    public static int tools_reader_settings_page_mode_radio_button = 2131232218;

    public static int tools_reader_settings_radio_button_ripple = 2131232219;

    public static int tools_seek_bar_progress_drawable = 2131232220;

    public static int tools_seek_bar_thumb_drawable = 2131232221;

    public static int tools_sign_cert_info_btn_bg = 2131232222;

    public static int tools_signature_toolbar_btn_corner_status_bg = 2131232223;

    public static int tools_style_editpage_bar_done_bg = 2131232224;

    public static int tools_style_preview_bg = 2131232225;

    public static int tools_style_signature_list_item_bg = 2131232226;

    public static int tools_style_text_stamp_edit_text_bg = 2131232227;

    public static int tools_thumbnail_item_bg = 2131232228;

    public static int tools_thumbnail_item_bg_normal = 2131232229;

    public static int tools_thumbnail_item_bg_select = 2131232230;

    public static int tools_thumbnail_item_page_tv_bg = 2131232231;

    public static int tools_thumbnail_item_page_tv_bg_normal = 2131232232;

    public static int tools_thumbnail_item_page_tv_bg_select = 2131232233;

    public static int tools_verify_pwd_confirm_btn_bg = 2131232234;

    public static int transleta_text_color = 2131232237;

    public static int tv_vip_status_bg = 2131232238;

    public static int tv_vip_status_no_bg = 2131232239;

    public static int usage_days_bg = 2131232261;

    public static int user_info_auth_bg = 2131232262;

    public static int user_info_edit_bg = 2131232263;

    public static int user_info_edit_bg_f8f8f8 = 2131232264;

    public static int user_info_edit_bg_f9f9f9 = 2131232265;

    public static int user_info_no_auth_bg = 2131232266;

    public static int video_tolarge = 2131232267;

    public static int video_tosmall = 2131232268;

    public static int vip_center_fillet_bg = 2131232273;

    public static int vip_divider = 2131232274;

    public static int vip_package_desc_normal = 2131232275;

    public static int vip_package_price_normal = 2131232276;

    public static int vip_package_price_selected = 2131232277;

    public static int vip_radio_selected = 2131232278;

    public static int vip_status_no_bg = 2131232279;

    public static int vip_wechat_com_bg = 2131232280;

    public static int word_popup_win_sound_sel = 2131232283;

    private drawable() {
    }
  }

  public static final class ViewId {
    public static int Accordion = 2131296257;

    public static int Background2Foreground = 2131296260;

    public static int CubeIn = 2131296280;

    public static int Default = 2131296282;

    public static int DepthPage = 2131296283;

    public static int Fade = 2131296285;

    public static int FlipHorizontal = 2131296286;

    public static int FlipPage = 2131296287;

    public static int Foreground2Background = 2131296288;

    public static int RadioButton01 = 2131296297;

    public static int RadioButton02 = 2131296298;

    public static int RadioButton03 = 2131296299;

    public static int RadioButton04 = 2131296300;

    public static int RadioButton05 = 2131296301;

    public static int RadioButton06 = 2131296302;

    public static int RadioGroup01 = 2131296303;

    public static int RotateDown = 2131296304;

    public static int RotateUp = 2131296305;

    public static int Stack = 2131296313;

    public static int Tablet = 2131296316;

    public static int ZoomIn = 2131296318;

    public static int ZoomOut = 2131296319;

    public static int ZoomOutSlide = 2131296320;

    public static int a = 2131296321;

    public static int ab__id_adapter_child_position = 2131296322;

    public static int ab__id_adapter_group_position = 2131296323;

    public static int ab__id_adapter_item_position = 2131296324;

    public static int ab__id_adapter_item_type_render = 2131296325;

    public static int acceptButton = 2131296328;

    public static int account_user_info_edit_header_left = 2131296362;

    public static int account_user_info_edit_header_right = 2131296363;

    public static int account_user_info_edit_header_title = 2131296364;

    public static int adTitle = 2131296389;

    public static int address_default = 2131296392;

    public static int address_default_value = 2131296393;

    public static int address_del = 2131296394;

    public static int address_detail = 2131296395;

    public static int address_edit = 2131296396;

    public static int address_mobile = 2131296397;

    public static int address_name = 2131296398;

    public static int address_region_item = 2131296399;

    public static int address_region_list = 2131296400;

    public static int agree = 2131296404;

    public static int aivBg = 2131296405;

    public static int aivMaili = 2131296406;

    public static int aivRecommendedIcon = 2131296407;

    public static int alpha_slider_value_view = 2131296415;

    public static int alv_data_list = 2131296416;

    public static int alv_directory_list = 2131296417;

    public static int annotType = 2131296422;

    public static int annotation_tool_bar = 2131296423;

    public static int appBarLayout = 2131296426;

    public static int appRecyclerView = 2131296427;

    public static int app_cache_tv = 2131296428;

    public static int app_header_close = 2131296429;

    public static int app_header_left = 2131296430;

    public static int app_header_right = 2131296431;

    public static int app_header_right_text = 2131296432;

    public static int app_header_right_text2 = 2131296433;

    public static int app_header_search = 2131296434;

    public static int app_header_text = 2131296435;

    public static int app_header_title = 2131296436;

    public static int app_name = 2131296437;

    public static int arraw = 2131296439;

    public static int arrow = 2131296440;

    public static int arrow0 = 2131296441;

    public static int arrow1 = 2131296442;

    public static int arrow2 = 2131296443;

    public static int arrow3 = 2131296444;

    public static int arrow_icon = 2131296446;

    public static int arvDirectory = 2131296448;

    public static int arvGuideVipInfo = 2131296449;

    public static int arvPushTypeSwitch = 2131296450;

    public static int arv_directory = 2131296451;

    public static int arv_left = 2131296452;

    public static int arv_subscribe_guideline = 2131296453;

    public static int atvCheckinSuccess = 2131296457;

    public static int atvColon1 = 2131296458;

    public static int atvColon2 = 2131296459;

    public static int atvContinueCheckinReward = 2131296460;

    public static int atvContinueCheckinTip = 2131296461;

    public static int atvCreatedDate = 2131296462;

    public static int atvDayLength = 2131296463;

    public static int atvDoComplete = 2131296464;

    public static int atvEmpty = 2131296465;

    public static int atvGuideVipEndTime = 2131296466;

    public static int atvHour = 2131296467;

    public static int atvInvalid = 2131296468;

    public static int atvLijian = 2131296469;

    public static int atvMinute = 2131296470;

    public static int atvQuestionMark = 2131296471;

    public static int atvRecommendedDetails = 2131296472;

    public static int atvRecommendedReward = 2131296473;

    public static int atvRecommendedTask = 2131296474;

    public static int atvRecommendedTitle = 2131296475;

    public static int atvResource = 2131296476;

    public static int atvSecond = 2131296477;

    public static int atvShareWechat = 2131296478;

    public static int atvShareWechatMoment = 2131296479;

    public static int atvTodayRewards = 2131296480;

    public static int atvUseNow = 2131296481;

    public static int atvVipBuyRetainText = 2131296482;

    public static int atvVipExpiryTip = 2131296483;

    public static int avatar = 2131296489;

    public static int back = 2131296490;

    public static int back1_btn = 2131296491;

    public static int back2_btn = 2131296492;

    public static int back3_btn = 2131296493;

    public static int back4_btn = 2131296494;

    public static int background_color_list_view = 2131296495;

    public static int banner = 2131296496;

    public static int barrier = 2131296500;

    public static int below_section_mark = 2131296506;

    public static int bg = 2131296508;

    public static int block_view = 2131296514;

    public static int border_color_list_view = 2131296516;

    public static int bottom = 2131296518;

    public static int bottomBar = 2131296519;

    public static int bottom_ll_layout = 2131296521;

    public static int bottom_ll_layout_time = 2131296522;

    public static int bottom_sides = 2131296523;

    public static int bottom_toolbar = 2131296524;

    public static int bottom_toolbar_apply = 2131296525;

    public static int branchName = 2131296530;

    public static int branch_line = 2131296531;

    public static int branch_name = 2131296532;

    public static int branch_title = 2131296533;

    public static int bt_auth_code = 2131296534;

    public static int btn = 2131296537;

    public static int btnAnswer = 2131296538;

    public static int btnCancel = 2131296539;

    public static int btnChannelManage = 2131296540;

    public static int btnConsolidate = 2131296541;

    public static int btnDelete = 2131296542;

    public static int btnDisease = 2131296543;

    public static int btnExchange = 2131296544;

    public static int btnMastered = 2131296545;

    public static int btnPodcast = 2131296546;

    public static int btnSaveToCloud = 2131296548;

    public static int btnSearch = 2131296549;

    public static int btnSearchFeedback = 2131296550;

    public static int btnSelect = 2131296551;

    public static int btnSubmit = 2131296552;

    public static int btnWho = 2131296553;

    public static int btn_add = 2131296554;

    public static int btn_address_ok = 2131296555;

    public static int btn_ai_analysis = 2131296556;

    public static int btn_apply_centerly = 2131296557;

    public static int btn_arrived_remind = 2131296558;

    public static int btn_auth_code = 2131296559;

    public static int btn_bind = 2131296560;

    public static int btn_bind_finish = 2131296561;

    public static int btn_buy_histroy = 2131296562;

    public static int btn_cancel = 2131296563;

    public static int btn_cert_detail = 2131296564;

    public static int btn_check_all = 2131296565;

    public static int btn_circle = 2131296566;

    public static int btn_clean = 2131296567;

    public static int btn_clear_search_log = 2131296568;

    public static int btn_cloud = 2131296569;

    public static int btn_collect_knowledge = 2131296570;

    public static int btn_commit = 2131296571;

    public static int btn_confirm = 2131296572;

    public static int btn_del = 2131296574;

    public static int btn_details = 2131296575;

    public static int btn_discount_buy = 2131296576;

    public static int btn_done = 2131296577;

    public static int btn_download = 2131296578;

    public static int btn_edit_del = 2131296579;

    public static int btn_fav = 2131296581;

    public static int btn_feed_back = 2131296582;

    public static int btn_feedback = 2131296583;

    public static int btn_feedback_option = 2131296584;

    public static int btn_gain_goin_coin = 2131296585;

    public static int btn_gift_address_add = 2131296586;

    public static int btn_gift_all_goods_all = 2131296587;

    public static int btn_gift_all_goods_category_item = 2131296588;

    public static int btn_gift_all_goods_exchangeable = 2131296589;

    public static int btn_gift_order_comment_ok = 2131296590;

    public static int btn_gift_order_detail_buy_again = 2131296591;

    public static int btn_gift_order_detail_cancel_order = 2131296592;

    public static int btn_gift_order_detail_check_logistics = 2131296593;

    public static int btn_gift_order_detail_comment = 2131296594;

    public static int btn_gift_order_detail_confirm_receive = 2131296595;

    public static int btn_gift_order_detail_delete_order = 2131296596;

    public static int btn_gift_order_list_item_buy_again = 2131296597;

    public static int btn_gift_order_list_item_cancel_order = 2131296598;

    public static int btn_gift_order_list_item_check_logistics = 2131296599;

    public static int btn_gift_order_list_item_comment = 2131296600;

    public static int btn_gift_order_list_item_confirm_receive = 2131296601;

    public static int btn_gift_order_list_item_delete_order = 2131296602;

    public static int btn_gift_order_success_exchange_other_goods = 2131296603;

    public static int btn_gift_order_success_view_order = 2131296604;

    public static int btn_go = 2131296605;

    public static int btn_good = 2131296606;

    public static int btn_guide_buy = 2131296607;

    public static int btn_header_add = 2131296608;

    public static int btn_header_back = 2131296609;

    public static int btn_header_edit = 2131296610;

    public static int btn_header_reload = 2131296611;

    public static int btn_header_sync = 2131296612;

    public static int btn_history_more = 2131296613;

    public static int btn_home_big = 2131296614;

    public static int btn_hot_drug_more = 2131296615;

    public static int btn_hot_guide = 2131296616;

    public static int btn_invoice_center = 2131296617;

    public static int btn_later = 2131296618;

    public static int btn_login = 2131296619;

    public static int btn_login_code = 2131296620;

    public static int btn_login_one_click = 2131296621;

    public static int btn_login_wechat = 2131296622;

    public static int btn_logout = 2131296623;

    public static int btn_look_histroy = 2131296624;

    public static int btn_mail = 2131296625;

    public static int btn_mail_mall = 2131296626;

    public static int btn_main_menu = 2131296627;

    public static int btn_manage = 2131296628;

    public static int btn_my_guideline = 2131296629;

    public static int btn_new_guide = 2131296631;

    public static int btn_next = 2131296632;

    public static int btn_note = 2131296633;

    public static int btn_ok = 2131296634;

    public static int btn_order = 2131296636;

    public static int btn_qa = 2131296639;

    public static int btn_re_code = 2131296640;

    public static int btn_recommend_more = 2131296641;

    public static int btn_reg = 2131296642;

    public static int btn_register = 2131296643;

    public static int btn_replace_all = 2131296644;

    public static int btn_save = 2131296645;

    public static int btn_score = 2131296646;

    public static int btn_select_camera = 2131296647;

    public static int btn_select_department = 2131296648;

    public static int btn_setting = 2131296649;

    public static int btn_share_vip = 2131296650;

    public static int btn_shopping_cart = 2131296651;

    public static int btn_shopping_cart_del = 2131296652;

    public static int btn_shopping_cart_exchange = 2131296653;

    public static int btn_single_buy = 2131296654;

    public static int btn_special_guide = 2131296655;

    public static int btn_submit = 2131296656;

    public static int btn_subscribe = 2131296657;

    public static int btn_subscribe_same = 2131296658;

    public static int btn_sure = 2131296659;

    public static int btn_task = 2131296660;

    public static int btn_tourist = 2131296661;

    public static int btn_translate = 2131296662;

    public static int btn_trusted = 2131296663;

    public static int btn_upgrade_buy = 2131296665;

    public static int btn_upgrade_guide_buy = 2131296666;

    public static int btn_user_complete = 2131296667;

    public static int btn_vip_guide = 2131296668;

    public static int btn_wechat_bind = 2131296669;

    public static int btn_wx_bind_know = 2131296670;

    public static int btn_wx_subscribe = 2131296671;

    public static int cLayout = 2131296677;

    public static int calendar = 2131296679;

    public static int cancel = 2131296682;

    public static int cancelAcceptButton = 2131296683;

    public static int cancelDeleteButton = 2131296684;

    public static int cancelMoreButton = 2131296685;

    public static int cancelSearch = 2131296686;

    public static int captureView = 2131296691;

    public static int capture_container = 2131296692;

    public static int capture_crop_view = 2131296693;

    public static int capture_mask_bottom = 2131296694;

    public static int capture_mask_left = 2131296695;

    public static int capture_mask_right = 2131296696;

    public static int capture_mask_top = 2131296697;

    public static int capture_preview = 2131296698;

    public static int capture_scan_line = 2131296699;
  }
}
