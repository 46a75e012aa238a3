/*
 * Holds the event-name strings reported to both Baidu Mobile Statistics (StatService) and Sensors
 * Analytics (SensorsDataAPI), plus the helpers that send them. Callers pass one of these keys to
 * trackEvent or trackEventWithParams, which records the event with Sensors first and then with
 * Baidu. An optional parameter map is converted into a JSONObject for Sensors and into a map of
 * strings for Baidu. trackScreen records a page view with Sensors only. Every send except
 * trackScreen gets its Context from AppApplication.instance, so that instance must be set before
 * any event is tracked.
 */
package app.analytics;

import cn.dorvebex.guideline.AppApplication;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟踪事件
 */
public class AnalyticsEvents {
    //百度和神策 key 保持一致

    public static String pdfOpenClick = "pdf_open_click";

    /**
     * None of these fields is final, so they are not compile-time constants and each call site
     * reads the current value at run time. The string value, not the field name, is the id both
     * services receive.
     */
    public static String pdfSearchClick = "pdf_search_click";

    public static String pdfShareClick = "pdf_share_click";

    public static String pdfCatalogClick = "pdf_catalog_click";

    public static String pdfBackgroundClick = "pdf_background_click";

    public static String pdfPageTurningmodeClick = "pdf_page_turningmode_click";

    public static String pdfGetWordClick = "pdf_get_word_click";

    public static String pdfTransGoogleClick = "pdf_trans_google_click";

    public static String pdfTransBaiduClick = "pdf_trans_baidu_click";

    public static String pdfTransEditClick = "pdf_trans_edit_click";

    public static String pdfTransCopy1Click = "pdf_trans_copy1_click";

    public static String pdfTransCopy2Click = "pdf_trans_copy2_click";

    public static String pdfTransTransClick = "pdf_trans_trans_click";

    public static String pdfDistinguishClick = "pdf_distinguish_click";

    public static String pdfDownloadClick = "pdf_download_click";

    public static String pdfScreenshotSaveClick = "pdf_screenshot_save_click";

    /**
     * The pdf and ebook dictionary downloads use two different ids, so their counts stay separate.
     */
    public static String pdfDicDownloadClick = "pdf_dic_download_click";

    //神策&百度
    public static String ebookRateClick = "ebook_rate_click";

    //神策&百度
    public static String ebookDicDownloadClick = "ebook_dic_download_click";

    /**
     * 每周更新
     */
    public static String homeWeekupdateClick = "home_weekupdate_click";

    public static String guideWeekupdateDepartmentClick = "guide_weekupdate_department_click";

    public static String guideWeekupdateHistoryClick = "guide_weekupdate_history_click";

    /**
     * guide_detail_email_click 指南详情_邮件推送_点击
     */
    public static String guideDetailEmailClick = "guide_detail_email_click";

    public static String guideEmailSendClick = "guide_email_send_click";

    public static String progressMoreClick = "progress_more_click";

    /**
     * 指南详情：查看
     */
    public static String guideDetailViewNew = "guide_detail_view_new";

    /**
     * 指南预览：添加书架
     */
    public static String guideDetailShelfApplyClick = "guide_detail_shelf_apply_click";

    /**
     * 指南预览：邀请加入
     */
    public static String guideDetailShelfInvitationClick = "guide_detail_shelf_invitation_click";

    /**
     * 指南预览：邀请分享
     */
    public static String guideDetailShelfInvitationShareClick = "guide_detail_shelf_invitation_share_click";

    /**
     * 指南预览：通知我
     */
    public static String guideDetailShelfNoticeClick = "guide_detail_shelf_notice_click";

    /**
     * 指南预览:限免本书，加入云书架
     */
    public static String guideDetailFreeClick = "guide_detail_free_click";

    /**
     * Confirm and cancel are distinct event ids rather than one id with a parameter, so each is
     * counted as its own event.
     */
    public static String guideDetailFreeConfirmClick = "guide_detail_free_confirm_click";

    public static String guideDetailFreeCancelClick = "guide_detail_free_cancel_click";

    /**
     * 指南预览: 限免已用完
     */
    public static String guideDetailFreeExhaustedClick = "guide_detail_free_exhausted_click";

    public static String guideDetailFreeShareClick = "guide_detail_free_share_click";

    /**
     * 指南阅读器：发送书本至电脑
     */
    public static String guideDetailTransferToComputericonClick = "guide_detail_transfer_to_computericon_click";

    public static String guideDetailCloudSendTanchuangClick = "guide_detail_cloud_send_tanchuang_click";

    public static String guideDetailCloudSendTanchuangCopyurlClick = "guide_detail_cloud_send_tanchuang_copyurl_click";

    /**
     * 全部指南_分类
     */
    public static String homeAllguideCategoryClick = "home_allguide_category_click";

    /**
     * 全部指南_科室
     */
    public static String homeAllguideDepartmentClick = "home_allguide_department_click";

    /**
     * 全部指南_发布时间
     */
    public static String homeAllguideReleasetimeClick = "home_allguide_releasetime_click";

    /**
     * 热门指南_其他科室
     */
    public static String homeHotguideOtherdepartmentClick = "home_hotguide_otherdepartment_click";

    /**
     * 热门指南_其他科室筛选
     */
    public static String homeHotguideOtherdepartmentselectClick = "home_hotguide_otherdepartmentselect_click";

    public static String homeKaipingBypassClick = "home_kaiping_bypass_click";

    /**
     * 自定义订阅关闭
     */
    public static String subscriptionCloseClick = "subscription_close_click";

    /**
     * 自定义订阅下一步/跳过（部门/疾病/作者）
     */
    public static String subscriptionDepartmentNextClick = "subscription_department_next_click";
    /**
     * The disease step has both a next and a skip key, while the department step has only next and
     * the author step only skip plus the finish key below.
     */
    public static String subscriptionDiseaseNextClick = "subscription_disease_next_click";
    public static String subscriptionDiseaseSkipClick = "subscription_disease_skip_click";
    public static String subscriptionAuthorSkipClick = "subscription_author_skip_click";

    /**
     * 自定义订阅完成（作者）
     */
    public static String subscriptionAuthorFinishClick = "subscription_author_finish_click";

    /**
     * 登录注册事件
     */
    public static String loginLoginClick = "login_login_click";

    /**
     * Keys ending in _result are ids distinct from the _click keys beside them, so a click and a
     * result are counted as two separate events.
     */
    public static String loginLoginResult = "login_login_result";

    public static String loginRegClick = "login_reg_click";

    public static String loginForgetClick = "login_forget_click";

    public static String loginSmsCodeClick = "login_sms_code_click";

    public static String loginSmsLoginClick = "login_sms_login_click";

    public static String loginSmsLoginResult = "login_sms_login_result";

    public static String regCodeClick = "reg_code_click";

    public static String regRegClick = "reg_reg_click";

    public static String regRegResult = "reg_reg_result";

    /**
     * 通用事件
     */
    public static String eventResult = "event_result";

    /**
     * 首页扫码按钮
     */
    public static String homeScanClick = "home_scan_click";

    /**
     * 首页搜索框
     */
    public static String homeSearchClick = "home_search_click";

    /**
     * 首页我的订阅按钮
     */
    public static String homeSubscriptionClick = "home_subscription_click";

    /**
     * 首页全部指南按钮
     */
    public static String homeAllguideClick = "home_allguide_click";

    /**
     * 首页自定义订阅 指南中文版
     */
    public static String homeSubscribeChinese = "home_subscribe_chinese";

    /**
     * 首页自定义订阅 全部指南
     */
    public static String homeSubscribeAll = "home_subscribe_all";

    /**
     * 首页 banner
     */
    public static String homeBannerClick = "home_banner_click";

    /**
     * 广告banner
     */
    public static String homeMrAdShow = "home_mr_ad_show";

    /**
     * Showing and clicking the ad banner are separate ids, so each action gets its own count.
     */
    public static String homeMrAdClick = "home_mr_ad_click";

    public static String searchHotClick = "search_hot_click";
    /**
     * The value is kept exactly as spelled here, and that exact string is the id both services
     * receive.
     */
    public static String searchHistroyClick = "search_histroy_click";
    public static String searchComRankClick = "search_com_rank_click";
    public static String searchYearsClick = "search_years_click";

    public static String searchGuideTypeClick = "search_guide_type_click";
    public static String searchGuideTypeChineseClick = "search_guide_type_chinese_click";

    public static String rankTotalClick = "rank_total_click";
    public static String rankWeeksClick = "rank_weeks_click";
    public static String rankDepartmentsClick = "rank_departments_click";

    /**
     * 指南奖励
     */
    public static String guideRewardWeeklyClick = "guide_reward_weekly_click";
    public static String guideRewardInviteClick = "guide_reward_invite_click";
    public static String guideRewardMailiClick = "guide_reward_maili_click";
    public static String guideRewardUploadDrugClick = "guide_reward_upload_drug_click";
    public static String guideRewardDownloadClick = "guide_reward_download_click";

    /**
     * 指南分类
     */
    public static String typeDepartmentsButtonClick = "type_departments_button_click";
    public static String typePublishButtonClick = "type_publish_button_click";

    /**
     * 指南分类：科室
     */
    public static String typeDepartmentsClick = "type_departments_click";
    /**
     * Holds the same string as typeDepartmentsClick, so events sent through either field arrive as
     * one event id and cannot be told apart.
     */
    public static String guideTypeDepartmentsClick = "type_departments_click";

    /**
     * 指南阅读
     */
    public static String guidePdfGuidetranslation = "guide_PDF_guidetranslation";
    /**
     * Unlike most keys here, several values in this group mix upper- and lower-case letters, and
     * they are sent exactly as written.
     */
    public static String guidePdfShareClick = "guide_PDF_share_click";
    public static String guideCollect = "guide_collect";
    public static String guidePdfPassagetranslation = "guide_PDF_passagetranslation";
    public static String guideCommentCommit = "guide_comment_commit";
    public static String guidePdfDayNightClick = "guide_pdf_DayNight_click";

    /**
     * 会员连续包年弹窗
     */
    public static String guideVipContinuousyeartanchuangShow = "guide_vip_continuousyeartanchuang_show";

    public static String guideVipContinuousyeartanchuangUsenowClick = "guide_vip_continuousyeartanchuang_usenow_click";

    /**
     * 资讯
     */
    public static String newsDetailView = "news_detail_view";
    public static String newsCollect = "news_collect";
    public static String newsCommentSupport = "news_comment_support";
    public static String newsDetailCommentClick = "news_detail_comment_click";
    public static String newsCommentClick = "news_comment_click";

    /**
     * 微信任务
     */
    public static String guideTaskWechatEnter = "guide_task_wechat_enter";
    public static String guideTaskWechatDetailRoger = "guide_task_wechat_detail_roger";
    public static String guideTaskWechatDetailEnd = "guide_task_wechat_detail_end";
    public static String guideTaskWechatDetailNext = "guide_task_wechat_detail_next";
    public static String guideTaskWechatCompleted = "guide_task_wechat_completed";
    public static String guideTaskWechatStart = "guide_task_wechat_start";
    public static String guideTaskWechatBonus = "guide_task_wechat_bonus";
    public static String guideTaskWechatRegardClick = "guide_task_wechat_regard_click";

    /**
     * 签到
     */
    public static String guideSigninRemindClick = "guide_signin_remind_click";
    public static String guideSigninDownloadTocompleteClick = "guide_signin_download_tocomplete_click";
    /**
     * The value contains upper-case letters and is passed through unchanged.
     */
    public static String guideSigninVipTocompleteClick = "guide_signin_VIP_tocomplete_click";

    /**
     * 我的账户
     */
    public static String accountHomeCollectClick = "account_home_collect_click";
    public static String loginLogoutClick = "login_logout_click";
    public static String mysetTanchuangClick = "myset_tanchuang_click";
    public static String accountSetClick = "account_set_click";
    public static String accountGuidecloudClick = "account_guidecloud_click";
    public static String guidecloudMyfileClick = "guidecloud_myfile_click";
    public static String guidecloudMynoteClick = "guidecloud_mynote_click";

    /**
     * 我的云书架
     */
    public static String guidecloudMyfileNewaddClick = "guidecloud_myfile_newadd_click";

    public static String guidecloudMyfileRenameClick = "guidecloud_myfile_rename_click";

    public static String guidecloudMyfileDeleteClick = "guidecloud_myfile_delete_click";

    public static String guidecloudMyfileShareClick = "guidecloud_myfile_share_click";

    public static String guidecloudMyfileOtheropenClick = "guidecloud_myfile_otheropen_click";

    /**
     * 我的云书架
     */
    public static String guidecloudMyfileSharechannelClick = "guidecloud_myfile_sharechannel_click";

    public static String guidecloudMyfileNewaddNewFolderClick = "guidecloud_myfile_newadd_new_folder_click";

    public static String guidecloudMyfileNewaddNewFolderConfirmClick = "guidecloud_myfile_newadd_new_folder_confirm_click";

    public static String guidecloudMyfileNewaddUploadDocumentClick = "guidecloud_myfile_newadd_upload_document_click";

    public static String guidecloudMyfileNewaddUploadDocumentConfirmClick = "guidecloud_myfile_newadd_upload_document_confirm_click";

    public static String guidecloudMyfileNewaddUploadWechatClick = "guidecloud_myfile_newadd_upload_wechat_click";

    /**
     * 群组
     */
    public static String groupGuideClick = "group_guide_click";
    public static String groupHotClick = "group_hot_click";
    public static String groupHomePostClick = "group_home_post_click";
    public static String groupPostEditSubmit = "group_post_edit_submit";

    public static String accountBuynote = "account_buynote";

    /**
     * 首页书架弹窗
     */
    public static String homeShelfDialog = "home_shelf_dialog";

    /**
     * 支付渠道
     */
    public static String payChannelAndroidClick = "pay_channel_android_click";

    /**
     * 最近阅读
     */
    //最近阅读：汉化搜索
    public static String recentLocalSearchClick = "recent_local_search_click";
    public static String recentLocalSearchDepaClick = "recent_local_search_depa_click";
    //最近阅读：阅读记录
    public static String recentRecordClick = "recent_record_click";
    //最近阅读：阅读记录
    public static String recentRecordDeleteClick = "recent_record_delete_click";
    //最近阅读：汉化阅读
    public static String recentLocalClick = "recent_local_click";
    public static String recentLocalDeleteClick = "recent_local_delete_click";
    public static String recentLocalOpenClick = "recent_local_open_click";

    /**
     * 退出订阅弹窗
     */
    public static String exitSubscriptionPopupClick = "exit_subscription_popup_click";
    public static String addSubscriptionClick = "add_subscription_click";
    public static String deleteSubscriptionClick = "delete_subscription_click";

    /**
     * Baidu 统计工具
     */
    private static void baiduEvent(String eventId, String msg) {
        // Passing null params makes baiduEventWithParams choose the StatService.onEvent overload
        // without attributes.
        baiduEventWithParams(eventId, msg, null);
    }

    /**
     * Baidu 统计工具
     */
    private static void baiduEventWithParams(String eventId, String msg, Map<String, String> params) {
        // Both branches pass a fixed count of 1 and the application Context from
        // AppApplication.instance, which must be non-null here or the call fails with a
        // NullPointerException.
        if (params != null) {
            StatService.onEvent(AppApplication.instance.getApplicationContext(), eventId, msg, 1, params);
        } else {
            StatService.onEvent(AppApplication.instance.getApplicationContext(), eventId, msg, 1);
        }
    }

    /**
     * Passing null properties makes sensorsEventWithJson call track with the event id alone.
     */
    private static void sensorsEvent(String eventId) {
        sensorsEventWithJson(eventId, null);
    }

    /**
     * 神策统计工具
     */
    private static void sensorsEventWithJson(String eventId, JSONObject properties) {
        // The shared instance is fetched with the application Context on every call. A null
        // properties object selects track(eventId) instead of sending an empty JSON object.
        if (properties != null) {
            SensorsDataAPI.sharedInstance(AppApplication.instance.getApplicationContext()).track(eventId, properties);
        } else {
            SensorsDataAPI.sharedInstance(AppApplication.instance.getApplicationContext()).track(eventId);
        }
    }

    /**
     * 自定义事件统计，神策和百度统计
     *
     * @param eventId 事件id
     * @param msg     描述
     */
    public static void trackEvent(String eventId, String msg) {
        // Delegates with null params, so both services receive the event without attributes.
        trackEventWithParams(eventId, msg, null);
    }

    /**
     * 自定义事件统计，神策和百度统计
     *
     * @param eventId 事件id
     * @param msg     描述
     * @param params  参数
     */
    public static void trackEventWithParams(String eventId, String msg, Map<String, Object> params) {
        // The params map is walked twice, once for each service, and Sensors is always called
        // before Baidu. An empty but non-null map still takes the parameter branches, sending an
        // empty JSONObject and an empty string map.
        if (params != null) {
            //神策
            JSONObject eventProperties = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    // Entries with a null key are skipped for Sensors only; the Baidu copy below
                    // keeps them, because HashMap accepts a null key.
                    if (entry.getKey() != null) {
                        // In org.json, putting a null value removes the key, so a null value is
                        // absent from the Sensors properties. The Baidu copy below records the
                        // same value as the text "null".
                        eventProperties.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sensorsEventWithJson(eventId, eventProperties);
        } else {
            sensorsEvent(eventId);
        }
        //百度
        if (params != null) {
            // baiduEventWithParams takes a string map, so each value is converted with
            // String.valueOf. For example, {"page": 3, "vip": true} becomes {"page": "3", "vip":
            // "true"}.
            Map<String, String> p = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                p.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            baiduEventWithParams(eventId, msg, p);
        } else {
            baiduEvent(eventId, msg);
        }
    }

    /**
     * Records a page view with Sensors only, using its preset $title and $screen_name properties.
     * Any exception, from building the JSON or from the SDK call, is printed and swallowed, so a
     * failed page-view record never reaches the caller.
     */
    public static void trackScreen(String title, String screenName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("$title", title).put("$screen_name", screenName);
            // The first argument is the page URL, which is left null so only the two properties
            // describe the screen.
            SensorsDataAPI.sharedInstance().trackViewScreen(null, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
