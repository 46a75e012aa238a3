package quick.com.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int actionSheetBackground = 2130968615;
        public static int actionSheetPadding = 2130968616;
        public static int actionSheetStyle = 2130968617;
        public static int actionSheetTextSize = 2130968618;
        public static int animate = 2130968639;
        public static int backColor = 2130968663;
        public static int backWidth = 2130968664;
        public static int border = 2130968735;
        public static int borderWidth = 2130968738;
        public static int border_color_c = 2130968739;
        public static int border_width_c = 2130968740;
        public static int cancelButtonBackground = 2130968782;
        public static int cancelButtonMarginTop = 2130968783;
        public static int cancelButtonTextColor = 2130968784;
        public static int finishedBorderColor = 2130969150;
        public static int loadingText = 2130969443;
        public static int loadingTextAppearance = 2130969444;
        public static int loading_color = 2130969445;
        public static int loading_width = 2130969446;
        public static int normalBorderColor = 2130969637;
        public static int offBorderColor = 2130969642;
        public static int offColor = 2130969643;
        public static int onColor = 2130969648;
        public static int otherButtonBottomBackground = 2130969659;
        public static int otherButtonMiddleBackground = 2130969660;
        public static int otherButtonSingleBackground = 2130969661;
        public static int otherButtonSpacing = 2130969662;
        public static int otherButtonTextColor = 2130969663;
        public static int otherButtonTopBackground = 2130969664;
        public static int progColor = 2130969718;
        public static int progFirstColor = 2130969719;
        public static int progStartColor = 2130969720;
        public static int progWidth = 2130969721;
        public static int progress = 2130969722;
        public static int radius = 2130969748;
        public static int shadow_position = 2130969828;
        public static int spotColor = 2130969880;
        public static int textFormat = 2130970063;
        public static int textSize = 2130970077;
        public static int textVisibility = 2130970079;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099699;
        public static int black_transparent = 2131099705;
        public static int c_4D94FF = 2131099735;
        public static int color53C = 2131099789;
        public static int grey_a5a5a5 = 2131099910;
        public static int grey_f6f6f6 = 2131099911;
        public static int header_tab_text_color_s = 2131099922;
        public static int line = 2131099928;
        public static int nbbar_bg = 2131100573;
        public static int nbbar_bg_blue = 2131100574;
        public static int nbbar_text_color = 2131100575;
        public static int red = 2131100607;
        public static int status_bar_color_5 = 2131100618;
        public static int text_black = 2131100626;
        public static int text_blue = 2131100627;
        public static int text_grey = 2131100643;
        public static int text_lightgrey = 2131100647;
        public static int touch_bg_grey = 2131100717;
        public static int transparent = 2131100719;
        public static int white = 2131100720;

        private color() {
        }
    }

    public static final class dimen {
        public static int frm_nb_bg_height = 2131165377;
        public static int frm_nb_ico_size = 2131165378;
        public static int frm_nb_ico_width = 2131165379;
        public static int frm_nb_tab_height = 2131165380;
        public static int frm_nb_tab_width = 2131165381;
        public static int frm_nb_title2_size = 2131165382;
        public static int frm_nb_title_size = 2131165383;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int actionsheet_bottom_normal = 2131230904;
        public static int actionsheet_bottom_pressed = 2131230905;
        public static int actionsheet_middle_normal = 2131230906;
        public static int actionsheet_middle_pressed = 2131230907;
        public static int actionsheet_single_normal = 2131230908;
        public static int actionsheet_single_pressed = 2131230909;
        public static int actionsheet_top_normal = 2131230910;
        public static int actionsheet_top_pressed = 2131230911;
        public static int frm_as_ios7_cancel_bt = 2131231178;
        public static int frm_as_ios7_other_bt_bottom = 2131231179;
        public static int frm_as_ios7_other_bt_middle = 2131231180;
        public static int frm_as_ios7_other_bt_single = 2131231181;
        public static int frm_as_ios7_other_bt_top = 2131231182;
        public static int frm_blue_btn_bg = 2131231183;
        public static int frm_click_dialog_left_btn_bg = 2131231184;
        public static int frm_click_dialog_right_btn_bg = 2131231185;
        public static int frm_click_dialog_single_btn_bg = 2131231186;
        public static int frm_click_dialog_update_bg = 2131231187;
        public static int frm_dialog_bg = 2131231188;
        public static int frm_dialog_btn_bg = 2131231189;
        public static int frm_dialog_btn_press_bg = 2131231190;
        public static int frm_dialog_left_btn_bg = 2131231191;
        public static int frm_dialog_left_btn_press_bg = 2131231192;
        public static int frm_dialog_right_btn_bg = 2131231193;
        public static int frm_dialog_right_btn_press_bg = 2131231194;
        public static int frm_dialog_title_bg = 2131231195;
        public static int frm_dialog_updatebtn_bg = 2131231196;
        public static int frm_dialog_updatebtn_press_bg = 2131231197;
        public static int frm_edittext_bg = 2131231198;
        public static int frm_edittext_cursor_color = 2131231199;
        public static int frm_nav_tab_bg = 2131231200;
        public static int frm_nav_tab_btn_bg = 2131231201;
        public static int img_back_nav_btn = 2131231351;
        public static int img_close = 2131231352;
        public static int notification_bg = 2131231562;
        public static int notification_progress_drawable = 2131231569;
        public static int pb_loading_ring = 2131231576;
        public static int permission_dialog_shape = 2131231599;
        public static int shape_btn_circle_corner = 2131231708;
        public static int shape_white_dddddd_round0and30_bg = 2131231807;
        public static int shape_white_dddddd_round12_bg = 2131231808;

        private drawable() {
        }
    }

    public static final class id {
        public static int baseContent = 2131296501;
        public static int btn = 2131296537;
        public static int btnRefresh = 2131296547;
        public static int btn_error = 2131296580;
        public static int btn_negative = 2131296630;
        public static int btn_positive = 2131296638;
        public static int column_line = 2131296832;
        public static int csRootNorlaLio = 2131296870;
        public static int et = 2131297027;
        public static int fc_img = 2131297102;
        public static int fc_title = 2131297103;
        public static int flAudio = 2131297116;
        public static int image = 2131297398;
        public static int iv = 2131297518;
        public static int ivExpansion = 2131297561;
        public static int ivIcon = 2131297570;
        public static int ivPlayerClose = 2131297586;
        public static int ivPlayerControl = 2131297587;
        public static int ivStatus = 2131297602;
        public static int iv_arrow = 2131297623;
        public static int iv_back = 2131297626;
        public static int iv_cancel = 2131297630;
        public static int iv_selected = 2131297758;
        public static int line = 2131297940;
        public static int llTitle = 2131298054;
        public static int ll_bg = 2131298066;
        public static int ll_content = 2131298082;
        public static int ll_negative = 2131298153;
        public static int ll_title = 2131298210;
        public static int lv = 2131298240;
        public static int message = 2131298320;
        public static int nbCustomTitleLayout = 2131298378;
        public static int nbLeftIv1 = 2131298379;
        public static int nbLeftIv2 = 2131298380;
        public static int nbLeftTv1 = 2131298381;
        public static int nbLeftTv2 = 2131298382;
        public static int nbRightIv1 = 2131298383;
        public static int nbRightIv2 = 2131298384;
        public static int nbRightIv3 = 2131298385;
        public static int nbRightIv4 = 2131298386;
        public static int nbRightTv1 = 2131298387;
        public static int nbRightTv2 = 2131298388;
        public static int nbRoot = 2131298389;
        public static int nbTitle = 2131298390;
        public static int nbTitle2 = 2131298391;
        public static int negtive = 2131298393;
        public static int notification_close = 2131298413;
        public static int notification_container = 2131298414;
        public static int notification_icon = 2131298415;
        public static int notification_next = 2131298418;
        public static int notification_play_pause = 2131298419;
        public static int notification_prev = 2131298420;
        public static int notification_progress = 2131298421;
        public static int notification_progress_text = 2131298422;
        public static int notification_subtitle = 2131298423;
        public static int notification_title = 2131298424;
        public static int positive = 2131298503;
        public static int positive_btn = 2131298504;
        public static int progressPlay = 2131298515;
        public static int progressPrepared = 2131298516;
        public static int rl_title = 2131298737;
        public static int root_layout = 2131298744;
        public static int sivPlayerCover = 2131298910;
        public static int statusItem = 2131298971;
        public static int sv = 2131298987;
        public static int title = 2131299255;
        public static int tv = 2131299299;
        public static int tvAudioProgress = 2131299315;
        public static int tvAudioTitle = 2131299316;
        public static int tvIcon = 2131299384;
        public static int tvStatus = 2131299486;
        public static int tv_error = 2131299693;
        public static int tv_message = 2131299876;
        public static int tv_title = 2131300131;
        public static int zxing_barcode_scanner = 2131300409;

        private id() {
        }
    }

    public static final class layout {
        public static int float_player_guide_view = 2131493151;
        public static int float_player_med_view = 2131493152;
        public static int float_player_view = 2131493153;
        public static int frm_base = 2131493205;
        public static int frm_dialog = 2131493206;
        public static int frm_image_dialog = 2131493207;
        public static int frm_list_pop_adapter = 2131493208;
        public static int frm_localfilelist_activity = 2131493209;
        public static int frm_localfilelist_adapter = 2131493210;
        public static int frm_nb_style1 = 2131493211;
        public static int frm_prompt = 2131493212;
        public static int frm_scan_activity = 2131493213;
        public static int frm_select_adapter = 2131493214;
        public static int frm_simple_adapter = 2131493215;
        public static int frm_status = 2131493216;
        public static int notification_audio_player = 2131493697;
        public static int permission_dialog_layout = 2131493725;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_podcast_close = 2131689988;
        public static int ic_podcast_last = 2131689990;
        public static int ic_podcast_next = 2131689991;
        public static int ic_podcast_pause = 2131689992;
        public static int ic_podcast_play2 = 2131689994;
        public static int icon = 2131690192;
        public static int img_arrow_black_down = 2131690218;
        public static int img_arrow_black_up = 2131690219;
        public static int img_arrow_blue_down = 2131690220;
        public static int img_arrow_blue_up = 2131690221;
        public static int img_back_nav_btn = 2131690222;
        public static int img_back_nav_btn_white = 2131690223;
        public static int img_checked_btn = 2131690224;
        public static int img_default = 2131690225;
        public static int img_exit_btn = 2131690226;
        public static int img_fc_back = 2131690227;
        public static int img_fc_sdcard = 2131690228;
        public static int img_file = 2131690229;
        public static int img_net_none_bg = 2131690242;
        public static int img_net_wrong_bg = 2131690243;
        public static int img_server_wrong_bg = 2131690245;
        public static int img_unchecked_btn = 2131690246;
        public static int med_audio_icon = 2131690266;
        public static int med_audio_icon_bg = 2131690267;
        public static int med_audio_icon_close = 2131690268;
        public static int med_audio_icon_pause = 2131690269;
        public static int med_audio_icon_play = 2131690270;
        public static int new_audio_icon = 2131690291;
        public static int new_audio_icon_close = 2131690292;
        public static int new_audio_icon_left = 2131690293;
        public static int new_audio_icon_pause = 2131690294;
        public static int new_audio_icon_play = 2131690295;

        private mipmap() {
        }
    }

    public static final class string {
        public static int album = 2131886188;
        public static int baiduMap_ak = 2131886201;
        public static int cancel = 2131886222;
        public static int close = 2131886235;
        public static int confirm = 2131886257;
        public static int copy = 2131886327;
        public static int date_format = 2131886342;
        public static int delete = 2131886345;
        public static int file_cannot_open = 2131886403;
        public static int file_local = 2131886404;
        public static int file_name = 2131886405;
        public static int file_no_app_open = 2131886406;
        public static int file_no_sdcard = 2131886407;
        public static int file_not_found = 2131886408;
        public static int file_sdcard = 2131886409;
        public static int file_too_large = 2131886410;
        public static int file_unknow_type = 2131886411;
        public static int loading = 2131887127;
        public static int permission_camera_not_save = 2131887423;
        public static int permission_read = 2131887430;
        public static int permission_save_camera = 2131887435;
        public static int permission_title_new = 2131887440;
        public static int pick_date = 2131887442;
        public static int pick_time = 2131887443;
        public static int save = 2131887494;
        public static int scan_title = 2131887495;
        public static int search = 2131887496;
        public static int send = 2131887514;
        public static int status_data_error = 2131887968;
        public static int status_hide_error = 2131887969;
        public static int status_network_error = 2131887970;
        public static int status_page_error = 2131887971;
        public static int status_page_refresh = 2131887972;
        public static int status_page_reload = 2131887973;
        public static int status_request_error = 2131887974;
        public static int status_server_error = 2131887975;
        public static int status_server_timeout = 2131887976;
        public static int status_show_error = 2131887977;
        public static int take_photo = 2131887993;
        public static int toast_gps_not_open = 2131888049;
        public static int toast_location_fail = 2131888050;
        public static int toast_no_permission = 2131888051;

        private string() {
        }
    }

    public static final class style {
        public static int ActionSheetStyleIOS7 = 2131951618;
        public static int AlertDialogCustom = 2131951623;
        public static int CustomDialog = 2131951955;
        public static int FrmNbBarImageBg = 2131951957;
        public static int FrmNbBarTextBg = 2131951958;
        public static int Line_Horizontal = 2131951964;
        public static int Line_Vertical = 2131951965;
        public static int imgStyleCircle = 2131952872;
        public static int quick_dialog = 2131952892;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ActionSheet = {2130968615, 2130968616, 2130968618, 2130968782, 2130968783, 2130968784, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664};
        public static int ActionSheet_actionSheetBackground = 0;
        public static int ActionSheet_actionSheetPadding = 1;
        public static int ActionSheet_actionSheetTextSize = 2;
        public static int ActionSheet_cancelButtonBackground = 3;
        public static int ActionSheet_cancelButtonMarginTop = 4;
        public static int ActionSheet_cancelButtonTextColor = 5;
        public static int ActionSheet_otherButtonBottomBackground = 6;
        public static int ActionSheet_otherButtonMiddleBackground = 7;
        public static int ActionSheet_otherButtonSingleBackground = 8;
        public static int ActionSheet_otherButtonSpacing = 9;
        public static int ActionSheet_otherButtonTextColor = 10;
        public static int ActionSheet_otherButtonTopBackground = 11;
        public static int[] ActionSheets = {2130968617};
        public static int ActionSheets_actionSheetStyle = 0;
        public static int[] CircleImageView = {2130968739, 2130968740, 2130968849, 2130968850, 2130968851, 2130968852};
        public static int CircleImageView_border_color_c = 0;
        public static int CircleImageView_border_width_c = 1;
        public static int CircleImageView_civ_border_color = 2;
        public static int CircleImageView_civ_border_overlay = 3;
        public static int CircleImageView_civ_border_width = 4;
        public static int CircleImageView_civ_fill_color = 5;
        public static int[] CircleProgressbar = {2130968735, 2130969150, 2130969637, 2130969748, 2130970063, 2130970077, 2130970079};
        public static int CircleProgressbar_border = 0;
        public static int CircleProgressbar_finishedBorderColor = 1;
        public static int CircleProgressbar_normalBorderColor = 2;
        public static int CircleProgressbar_radius = 3;
        public static int CircleProgressbar_textFormat = 4;
        public static int CircleProgressbar_textSize = 5;
        public static int CircleProgressbar_textVisibility = 6;
        public static int[] CircularProgressView = {2130968663, 2130968664, 2130969718, 2130969719, 2130969720, 2130969721, 2130969722};
        public static int CircularProgressView_backColor = 0;
        public static int CircularProgressView_backWidth = 1;
        public static int CircularProgressView_progColor = 2;
        public static int CircularProgressView_progFirstColor = 3;
        public static int CircularProgressView_progStartColor = 4;
        public static int CircularProgressView_progWidth = 5;
        public static int CircularProgressView_progress = 6;
        public static int[] LoadingView = {2130969443, 2130969444};
        public static int LoadingView_loadingText = 0;
        public static int LoadingView_loadingTextAppearance = 1;
        public static int[] RotateLoading = {2130969445, 2130969446, 2130969828};
        public static int RotateLoading_loading_color = 0;
        public static int RotateLoading_loading_width = 1;
        public static int RotateLoading_shadow_position = 2;
        public static int[] ToggleButton = {2130968639, 2130968738, 2130969642, 2130969643, 2130969648, 2130969880};
        public static int ToggleButton_animate = 0;
        public static int ToggleButton_borderWidth = 1;
        public static int ToggleButton_offBorderColor = 2;
        public static int ToggleButton_offColor = 3;
        public static int ToggleButton_onColor = 4;
        public static int ToggleButton_spotColor = 5;

        private styleable() {
        }
    }
}
