/*
 * Collects the keys of stored settings and flags, analytics event ids, and a few shared numbers
 * such as list type codes, countdown seconds and captcha sizes. Many constants are assigned from
 * another constant in this class. Each of those names carries the same value as its source, so
 * changing the source changes all of them.
 */
package app.analytics;

/**
 * 配置项的键、统计事件 id 与几处共用的常量
 */
public class PrefKeys {

    // ---- 隐私政策 ----
    public static final String PRIVACY_POLICY_URL = "privacy_policy_url";
    /**
     * privacyPolicyUrl, privacyPolicyUrlKey, PRIVACY_URL and PRIVACY_LINK all equal
     * PRIVACY_POLICY_URL, so each reads and writes the same stored entry.
     */
    public static final String privacyPolicyUrl = PRIVACY_POLICY_URL;
    public static final String privacyPolicyUrlKey = PRIVACY_POLICY_URL;
    public static final String PRIVACY_URL = PRIVACY_POLICY_URL;
    public static final String PRIVACY_LINK = PRIVACY_POLICY_URL;
    public static final String PRIVACY_VERSION = "privacy_version";
    /** 是否已同意隐私政策，"Y"/"N" */
    public static final String AGREE_PRIVACY = "agree_privacy";
    /**
     * Both names equal AGREE_PRIVACY and reach the same Y/N entry.
     */
    public static final String AGREED_PRIVACY = AGREE_PRIVACY;
    public static final String POLICY_AGREED = AGREE_PRIVACY;
    /** 统计开关，"Y" 时开启 */
    public static final String STAT_SWITCH = "stat_switch";

    // ---- 权限提示（"Y" 时仍要提示） ----
    public static final String CAMERA_PERMISSION_TIP = "camera_permission_tip";
    /**
     * Same key as CAMERA_PERMISSION_TIP.
     */
    public static final String KEY_CAMERA_PROMPT = CAMERA_PERMISSION_TIP;
    public static final String STORAGE_PERMISSION_TIP = "storage_permission_tip";
    /**
     * Same key as STORAGE_PERMISSION_TIP.
     */
    public static final String KEY_STORAGE_PROMPT = STORAGE_PERMISSION_TIP;
    public static final String PERMISSION_SAVE_HINT = "permission_save_hint";

    // ---- 指南列表与设置 ----
    /** 只看中文指南，"Y"/"N" */
    public static final String GUIDE_TYPE = "guide_only_chinese";
    /**
     * Same key as GUIDE_TYPE.
     */
    public static final String ONLY_CHINESE = GUIDE_TYPE;
    public static final String TOGGLE_SETTING = "subscribe_toggle_setting";
    public static final String IS_SHOW_BLEND = "is_show_blend";
    public static final String HOT_KEYWORDS = "hot_keywords";

    // ---- 广告与弹窗（"Y" 已展示） ----
    public static final String SINGLE_VIP_AD = "single_vip_ad";
    public static final String YEAR_VIP_AD = "year_vip_ad";
    /**
     * YEAR_VIP_GOOD_ID and ANNUALLY_VIP_GOOD_ID are separate keys with different values, unlike
     * the alias groups above.
     */
    public static final String YEAR_VIP_GOOD_ID = "year_vip_good_id";
    public static final String ANNUALLY_VIP_AD = "annually_vip_ad";
    public static final String ANNUALLY_VIP_GOOD_ID = "annually_vip_good_id";
    public static final String TASK_WECHAT_AD = "task_wechat_ad";
    public static final String SHOW_WECHAT_PROMPT = "show_wechat_prompt";
    public static final String WECHAT_PROMPT_ENABLED = "wechat_prompt_enabled";
    public static final String WECHAT_REWARD_VIEWED = "wechat_reward_viewed";
    public static final String retainPopupShown = "retain_popup_shown";

    // ---- 列表类型（GuidelineListActivity 的展示类型与 GuidelineListFragment 的列表类型一一对应） ----
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_PUBLISHER = 2;
    public static final int TYPE_DATE_CREATE = 3;
    public static final int TYPE_DATE_PUBLISH = 4;
    public static final int TYPE_SPECIES = 5;
    /**
     * The display types reuse the list type codes: branch is 1 (TYPE_CATEGORY), publisher is 2 and
     * disease is 5 (TYPE_SPECIES). A display type can therefore be passed on as a list type
     * unchanged.
     */
    public static final int DISPLAY_TYPE_BRANCH = TYPE_CATEGORY;
    public static final int DISPLAY_TYPE_PUBLISHER = TYPE_PUBLISHER;
    public static final int DISPLAY_TYPE_DISEASE = TYPE_SPECIES;
    /** 发布者搜索列表的类型 */
    public static final int USER_ID = 0;
    /** 分页的第一页 */
    public static final int FIRST_PAGE = 0;

    // ---- 验证码与倒计时 ----
    public static final int AUTH_CODE_COUNTDOWN = 60;
    /**
     * All three names equal AUTH_CODE_COUNTDOWN, which is 60.
     */
    public static final int authCodeCountdown = AUTH_CODE_COUNTDOWN;
    public static final int COUNTDOWN_SECONDS = AUTH_CODE_COUNTDOWN;
    public static final int COUNTDOWN_DEFAULT = AUTH_CODE_COUNTDOWN;
    public static final int CAPTCHA_LENGTH = 4;
    /** 图形验证码宽高，单位 dp */
    public static final int CAPTCHA_WIDTH = 100;
    public static final int CAPTCHA_HEIGHT = 40;
    /** 图形验证码文字大小，单位 px */
    public static final int CAPTCHA_TEXT_SIZE = 60;

    // ---- 统计事件 id ----
    public static final String EBOOK_BACKGROUND = "ebook_background";
    /**
     * The event ids below are plain strings with no aliases, so each name sends its own id.
     */
    public static final String EBOOK_CATALOG = "ebook_catalog";
    public static final String EBOOK_CATALOG_CLICK = "ebook_catalog_click";
    public static final String EBOOK_GET_WORD = "ebook_get_word";
    public static final String EBOOK_NIGHT_MODE = "ebook_night_mode";
    public static final String EVENT_MY_GUIDELINE = "my_guideline";
    public static final String NEWS_BRANCH_MANAGE = "news_branch_manage";
    public static final String QUICK_UNION_LOGIN_EVENT_ID = "quick_union_login";
    public static final String downloadEventId = "download";
    public static final String appraiseEvent = "guide_appraise_like_click";
    public static final String APPRAISE_DIALOG_EXPOSURE = "guide_appraise_dialog_exposure";
    public static final String clinicalwayLocalClick = "guide_download_clinicalway_click";
}
