package cn.dorvebex.guideline.android;

public final class R {

    public static final class mipmap {
        private mipmap() {}

        public static int ic_supe_vip_knowledge_logo_new = 2131690079;

        public static int ic_supe_vip_literature_logo = 2131690080;

        public static int ic_supe_vip_literature_logo_new = 2131690081;

        public static int ic_super_vip_buy_bg = 2131690082;

        public static int ic_super_vip_cankao_vip = 2131690083;

        public static int ic_super_vip_chaoshuoming = 2131690084;

        public static int ic_super_vip_dictionary_logo = 2131690085;

        public static int ic_super_vip_dictionary_logo_new = 2131690086;

        public static int ic_super_vip_fangan = 2131690087;

        public static int ic_super_vip_gangongneng = 2131690088;

        public static int ic_super_vip_jibing = 2131690089;

        public static int ic_super_vip_peiwu = 2131690090;

        public static int ic_super_vip_puru = 2131690091;

        public static int ic_super_vip_renchen = 2131690092;

        public static int ic_super_vip_shengongneng = 2131690093;

        public static int ic_super_vip_sudi = 2131690094;

        public static int ic_super_vip_yaowu = 2131690095;

        public static int ic_super_vip_yongyao = 2131690096;

        public static int ic_super_vip_zhenduan = 2131690097;

        public static int ic_super_vip_zhenliao = 2131690098;

        public static int ic_super_vip_zhiliao = 2131690099;

        public static int ic_supported = 2131690100;

        public static int ic_tag_cn = 2131690101;

        public static int ic_tag_en = 2131690102;

        public static int ic_tag_important = 2131690103;

        public static int ic_task_default = 2131690104;

        public static int ic_task_default2 = 2131690105;

        public static int ic_topic_comment_num = 2131690106;

        public static int ic_trans_download = 2131690107;

        public static int ic_trans_error_correcting = 2131690108;

        public static int ic_trans_evaluation = 2131690109;

        public static int ic_transfer = 2131690110;

        public static int ic_transfer_night = 2131690111;

        public static int ic_translate = 2131690112;

        public static int ic_translate_copy = 2131690113;

        public static int ic_translate_copy_ = 2131690114;

        public static int ic_translate_default = 2131690115;

        public static int ic_translate_edit = 2131690116;

        public static int ic_translate_full = 2131690117;

        public static int ic_translate_full_cancel = 2131690118;

        public static int ic_translate_full_checked = 2131690119;

        public static int ic_translate_full_night = 2131690120;

        public static int ic_translate_selected = 2131690121;

        public static int ic_translate_tag = 2131690122;

        public static int ic_translate_word_sound = 2131690123;

        public static int ic_translate_word_sound_s = 2131690124;

        public static int ic_tree = 2131690125;

        public static int ic_tree_leaf = 2131690126;

        public static int ic_type_branch = 2131690127;

        public static int ic_type_branch_selected = 2131690128;

        public static int ic_type_guideline = 2131690129;

        public static int ic_type_guideline_selected = 2131690130;

        public static int ic_type_publisher = 2131690131;

        public static int ic_type_publisher_selected = 2131690132;

        public static int ic_uncheck = 2131690133;

        public static int ic_unscramble_coment = 2131690134;

        public static int ic_unscramble_fire = 2131690135;

        public static int ic_unscramble_share = 2131690136;

        public static int ic_unsupport = 2131690137;

        public static int ic_upload = 2131690138;

        public static int ic_upload_done = 2131690139;

        public static int ic_upload_drug_instuction = 2131690140;

        public static int ic_upload_fail = 2131690141;

        public static int ic_upload_image_delete = 2131690142;

        public static int ic_upload_image_medical_practitioner_certificate = 2131690143;

        public static int ic_upload_image_normal = 2131690144;

        public static int ic_upload_image_physicion_qualification = 2131690145;

        public static int ic_upload_image_selected = 2131690146;

        public static int ic_upload_image_working_card = 2131690147;

        public static int ic_upload_ing = 2131690148;

        public static int ic_user_buy_histroy = 2131690149;

        public static int ic_user_certify_id_card = 2131690150;

        public static int ic_user_certify_practitioner_certificate = 2131690151;

        public static int ic_user_certify_qualification = 2131690152;

        public static int ic_user_certify_student_card = 2131690153;

        public static int ic_user_certify_working_card = 2131690154;

        public static int ic_user_circle = 2131690155;

        public static int ic_view_count = 2131690156;

        public static int ic_vip = 2131690157;

        public static int ic_vip_as_gift = 2131690158;

        public static int ic_vip_dialog_ad = 2131690159;

        public static int ic_vip_dictionary = 2131690160;

        public static int ic_vip_exchange = 2131690161;

        public static int ic_vip_give = 2131690162;

        public static int ic_vip_gongshi = 2131690163;

        public static int ic_vip_jianyan = 2131690164;

        public static int ic_vip_jibing = 2131690165;

        public static int ic_vip_jihuo = 2131690166;

        public static int ic_vip_left_wing = 2131690167;

        public static int ic_vip_list_promotion = 2131690168;

        public static int ic_vip_literature = 2131690169;

        public static int ic_vip_lujing = 2131690170;

        public static int ic_vip_mail = 2131690171;

        public static int ic_vip_mask = 2131690172;

        public static int ic_vip_max = 2131690173;

        public static int ic_vip_package_year = 2131690174;

        public static int ic_vip_right_wing = 2131690175;

        public static int ic_vip_star = 2131690176;

        public static int ic_vip_xuanzhang = 2131690177;

        public static int ic_vip_youjian = 2131690178;

        public static int ic_vip_yunpan = 2131690179;

        public static int ic_vip_zengsong = 2131690180;

        public static int ic_watch = 2131690181;

        public static int ic_wechat_com = 2131690182;

        public static int ic_white_back = 2131690183;

        public static int ic_wx_bind_benefit = 2131690184;

        public static int ic_wx_bind_cloud = 2131690185;

        public static int ic_wx_bind_document = 2131690186;

        public static int ic_wx_bind_reward = 2131690187;

        public static int ic_wx_bind_step_1 = 2131690188;

        public static int ic_wx_bind_step_2 = 2131690189;

        public static int ic_wx_bind_step_3 = 2131690190;

        public static int ic_wx_subscribe = 2131690191;

        public static int icon = 2131690192;

        public static int icon_array_down = 2131690193;

        public static int icon_auth = 2131690194;

        public static int icon_channel_add = 2131690195;

        public static int icon_cloud_v2_folder = 2131690196;

        public static int icon_drug_vip_end_tag = 2131690197;

        public static int icon_drug_vip_end_tag2 = 2131690198;

        public static int icon_drug_vip_tag = 2131690199;

        public static int icon_drug_vip_tag2 = 2131690200;

        public static int icon_feedback_success = 2131690201;

        public static int icon_guide_super_tag = 2131690202;

        public static int icon_guide_vip_tag = 2131690203;

        public static int icon_guidecloud_v2 = 2131690204;

        public static int icon_knowledge_super_tag = 2131690205;

        public static int icon_knowledge_vip_end_tag = 2131690206;

        public static int icon_knowledge_vip_tag = 2131690207;

        public static int icon_left_end = 2131690208;

        public static int icon_main_drug = 2131690209;

        public static int icon_main_guideline = 2131690210;

        public static int icon_main_knowledge = 2131690211;

        public static int icon_media_play = 2131690212;

        public static int icon_no_auth = 2131690213;

        public static int icon_note = 2131690214;

        public static int icon_pdf = 2131690215;

        public static int icon_subscribe_back = 2131690216;

        public static int icon_usage_days = 2131690217;

        public static int img_gift_vip_card = 2131690230;

        public static int img_guide_mask = 2131690231;

        public static int img_knowledge_1 = 2131690232;

        public static int img_knowledge_2 = 2131690233;

        public static int img_knowledge_3 = 2131690234;

        public static int img_knowledge_4 = 2131690235;

        public static int img_knowledge_5 = 2131690236;

        public static int img_knowledge_6 = 2131690237;

        public static int img_login_warning = 2131690238;

        public static int img_login_wraning_code = 2131690239;

        public static int img_login_wraning_one_click = 2131690240;

        public static int img_login_wraning_wechat = 2131690241;

        public static int img_open_notice = 2131690244;

        public static int iv_classification_bg = 2131690247;

        public static int iv_user_centerly = 2131690248;

        public static int iv_user_cloud = 2131690249;

        public static int iv_user_fav = 2131690250;

        public static int iv_user_feedback = 2131690251;

        public static int iv_user_guideline = 2131690252;

        public static int iv_user_look_histroy = 2131690253;

        public static int iv_user_mail_mall = 2131690254;

        public static int iv_user_memory_card = 2131690255;

        public static int iv_user_mini_program = 2131690256;

        public static int iv_user_pc = 2131690257;

        public static int iv_user_score = 2131690258;

        public static int iv_user_setting = 2131690259;

        public static int iv_user_share_vip = 2131690260;

        public static int iv_user_subscribe_setting = 2131690261;

        public static int iv_user_task = 2131690262;

        public static int iv_user_wechat_bind = 2131690263;

        public static int level = 2131690264;

        public static int main_tab_bg = 2131690265;

        public static int medseeker_progress = 2131690271;

        public static int menu_about_icon = 2131690272;

        public static int menu_back_icon = 2131690273;

        public static int menu_group_icon_n = 2131690274;

        public static int menu_group_icon_s = 2131690275;

        public static int menu_guideline_divide = 2131690276;

        public static int menu_help_icon = 2131690277;

        public static int menu_news_collect_icon_n = 2131690278;

        public static int menu_news_collect_icon_s = 2131690279;

        public static int menu_rec_bg = 2131690280;

        public static int menu_setting_icon_n = 2131690281;

        public static int menu_setting_icon_s = 2131690282;

        public static int menu_translation_icon_n = 2131690283;

        public static int menu_translation_icon_s = 2131690284;

        public static int msg_img = 2131690285;

        public static int mupdf_ib_cancel_select = 2131690286;

        public static int mupdf_ib_select = 2131690287;

        public static int my_more_branch = 2131690288;

        public static int my_more_queue = 2131690289;

        public static int my_more_update = 2131690290;

        public static int news_keyword_close = 2131690296;

        public static int night = 2131690297;

        public static int night_s = 2131690298;

        public static int one = 2131690299;

        public static int open_vip_btn = 2131690300;

        public static int pdf = 2131690301;

        public static int pdf_hand1_btn_n = 2131690302;

        public static int pdf_hand1_btn_s = 2131690303;

        public static int pdf_hand2_btn_n = 2131690304;

        public static int pdf_hand2_btn_s = 2131690305;

        public static int pdf_ic_annot = 2131690306;

        public static int pdf_ic_annotation = 2131690307;

        public static int pdf_ic_arrow_left = 2131690308;

        public static int pdf_ic_arrow_right = 2131690309;

        public static int pdf_ic_arrow_up = 2131690310;

        public static int pdf_ic_cancel = 2131690311;

        public static int pdf_ic_check = 2131690312;

        public static int pdf_ic_clipboard = 2131690313;

        public static int pdf_ic_dir = 2131690314;

        public static int pdf_ic_doc = 2131690315;

        public static int pdf_ic_highlight = 2131690316;

        public static int pdf_ic_link = 2131690317;

        public static int pdf_ic_list = 2131690318;

        public static int pdf_ic_magnifying_glass = 2131690319;

        public static int pdf_ic_more = 2131690320;

        public static int pdf_ic_pen = 2131690321;

        public static int pdf_ic_print = 2131690322;

        public static int pdf_ic_reflow = 2131690323;

        public static int pdf_ic_select = 2131690324;

        public static int pdf_ic_strike = 2131690325;

        public static int pdf_ic_trash = 2131690326;

        public static int pdf_ic_underline = 2131690327;

        public static int pdf_view_back_n = 2131690328;

        public static int pdf_view_back_s = 2131690329;

        public static int point_pay_icon = 2131690330;

        public static int progress = 2131690331;

        public static int pulltorefresh = 2131690332;

        public static int push_dialog_bg = 2131690333;

        public static int r_icon = 2131690334;

        public static int radio_check_false = 2131690335;

        public static int radio_check_true = 2131690336;

        public static int scan_img = 2131690337;

        public static int search = 2131690338;

        public static int search_btn_n = 2131690339;

        public static int search_btn_s = 2131690340;

        public static int settings = 2131690341;

        public static int shadow_left = 2131690342;

        public static int share_friend_free = 2131690343;

        public static int share_icon_gray = 2131690344;

        public static int share_invite_friend_help = 2131690345;

        public static int sigh_icon = 2131690346;

        public static int sign_in_end_bubble = 2131690347;

        public static int sign_in_reward_bubble1 = 2131690348;

        public static int slide_default = 2131690349;

        public static int speech_recoder = 2131690350;

        public static int spinner_48_inner_holo = 2131690351;

        public static int ssdk_oks_classic_wechat = 2131690352;

        public static int subject_icon = 2131690353;

        public static int subscribe_add = 2131690354;

        public static int subscribe_delete = 2131690355;

        public static int subscribe_delete_selected = 2131690356;

        public static int subscribe_delete_unselected = 2131690357;

        public static int sun = 2131690358;

        public static int super_vip_guideline_bg = 2131690359;

        public static int three = 2131690360;

        public static int thumb_dn = 2131690361;

        public static int thumb_up = 2131690362;

        public static int toolbar_btn_comment_n = 2131690363;

        public static int toolbar_btn_comment_s = 2131690364;

        public static int toolbar_btn_insert_camera_n = 2131690365;

        public static int toolbar_btn_insert_camera_s = 2131690366;

        public static int toolbar_btn_insert_face_n = 2131690367;

        public static int toolbar_btn_insert_face_s = 2131690368;

        public static int toolbar_btn_preview_n = 2131690369;

        public static int toolbar_btn_preview_s = 2131690370;

        public static int two = 2131690371;

        public static int vertical_line = 2131690372;

        public static int view_image_download_n = 2131690373;

        public static int view_image_download_s = 2131690374;

        public static int vip_crown_icon = 2131690375;

        public static int vip_drug_bg = 2131690376;

        public static int vip_guideline_bg = 2131690377;

        public static int vip_knowledge_bg = 2131690378;

        public static int vip_radio_check_true = 2131690379;

        public static int vip_status_bg = 2131690380;

        public static int vip_status_valid_bg = 2131690381;

        public static int warning_icon = 2131690382;

        public static int wechat_pay_icon = 2131690383;

        public static int week_update_bg = 2131690384;

        public static int word_box_bg_new = 2131690385;

        public static int word_box_toolbar_bg_all_new = 2131690386;

        public static int word_camera_sound_new = 2131690387;

        public static int word_camera_sound_push_new = 2131690388;

        public static int word_midline_new = 2131690389;

        public static int word_popup_win_sound = 2131690390;

        public static int word_popup_win_sound_d = 2131690391;

        public static int word_popup_win_sound_n = 2131690392;

        public static int word_popup_win_sound_s = 2131690393;

        public static int write_tools_bg = 2131690394;

        public static int ys_del = 2131690395;
    }

    public static final class raw {
        private raw() {}

        public static int beep = 2131820544;
    }

    public static final class string {
        public static int about_des = 2131886120;

        public static int accept = 2131886121;

        public static int account_user_info_btn_save = 2131886122;

        public static int account_user_info_btn_saving = 2131886123;

        public static int account_user_info_carclass = 2131886124;

        public static int account_user_info_carclass_hint = 2131886125;

        public static int account_user_info_company = 2131886126;

        public static int account_user_info_company_hint = 2131886127;

        public static int account_user_info_email = 2131886128;

        public static int account_user_info_email_hint = 2131886129;

        public static int account_user_info_profession = 2131886130;

        public static int account_user_info_profession_hint = 2131886131;

        public static int account_user_info_school = 2131886132;

        public static int account_user_info_school_hint = 2131886133;

        public static int account_word_trans_online = 2131886134;

        public static int add = 2131886136;

        public static int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131886137;

        public static int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131886138;

        public static int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131886139;

        public static int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131886140;

        public static int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131886141;

        public static int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131886142;

        public static int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131886143;

        public static int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131886144;

        public static int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131886145;

        public static int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131886146;

        public static int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131886147;

        public static int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131886148;

        public static int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131886149;

        public static int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131886150;

        public static int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131886151;

        public static int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131886152;

        public static int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131886153;

        public static int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131886154;

        public static int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131886155;

        public static int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131886156;

        public static int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131886157;

        public static int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131886158;

        public static int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131886159;

        public static int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131886160;

        public static int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131886161;

        public static int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131886162;

        public static int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131886163;

        public static int agc_plugin_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131886164;

        public static int agc_plugin_20C39C427C0DC45EDDE623F1961B39EF8692D82E13D5C53E83B87FE9C2545BE3 = 2131886165;

        public static int agc_plugin_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131886166;

        public static int agc_plugin_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131886167;

        public static int agc_plugin_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131886168;

        public static int agc_plugin_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131886169;

        public static int agc_plugin_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131886170;

        public static int agc_plugin_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131886171;

        public static int agc_plugin_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131886172;

        public static int agc_plugin_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131886173;

        public static int agc_plugin_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131886174;

        public static int agc_plugin_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131886175;

        public static int agc_plugin_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131886176;
    }

}
