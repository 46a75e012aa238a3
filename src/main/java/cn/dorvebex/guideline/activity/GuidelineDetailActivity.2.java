package cn.dorvebex.guideline.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.analytics.AnalyticsEvents;
import analytics.EventIds;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.BackVersBean;
import cn.dorvebex.guideline.model.DiseaseBean;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.guideline.view.TagLayoutView;
import cn.dorvebex.vip.ui.VipCenterActivity;
import cn.dorvebex.vip.view.promotion.PromotionTextView;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.entry.Content;
import app.ui.TipDialog;
import app.pdfdownload.PdfStorage;
import ui.option.DialogAction;
import prefs.PrefsUtil;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import async.GuidelineLinkTask;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuidelineDetailActivity extends BaseActivity {
    private PromotionTextView promotionTipView;
    private LinearLayout copyRightLayout;
    private LinearLayout transLayout;
    private LinearLayout emailLayout;
    private LinearLayout shareTagLayout;
    // 知药小花
    private Content dramelorContent;
    private long guidelineSubId;
    private LinearLayout shareTabLayout;
    private DetailLoadTask detailLoadTask;
    private Handler delayHandler;
    private TextView copyRightText;
    private ApplyTask applyTask;
    private Runnable delayRunnable;
    protected View commentView;
    private String pageTitle;
    private Handler mainHandler;
    private String pageUrl;
    private Runnable mainRunnable;
    private String pageDesc;
    private androidx.activity.h_2 backCallback;
    private ApplyStatusTask applyStatusTask;
    private GuidelineLinkTask linkTask;
    private boolean hasResumed;
    private TextView downloadText;
    private AppraiseTask appraiseTask;
    private boolean hasLoaded;
    private TextView aiSearchText;
    private DataLoadTask dataLoadTask;
    private long startTime;
    private LinearLayout aiAndDownloadLayout;
    private ChunkLoadTask chunkLoadTask;
    private View contentView;
    private Dialog progressDialog;
    private View bottomToolbar;
    private View bottomToolbarApply;
    private TextView applyNumText;
    private ImageView masterHeaderImage;
    private RelativeLayout guidelineAllLayout;
    private TextView applyAddText;
    private TextView masterNameText;
    private RelativeLayout guideInterSpecialLayout;
    private TextView applyNoticeText;
    private TextView masterCompanyText;
    private TextView teamDetailsText;
    private TextView articleTitleText;
    private TextView moreHistoryText;
    private TextView pubDateText;
    private View adLayout;
    private TextView subscribeSameButton;
    private TextView authorLabelText;
    private TextView adTitleText;
    private LinearLayout teamsLayout;
    private TextView authorText;
    private TextView adDesText;
    private LinearLayout authorsLayout;
    private TextView titleCopyText;
    private TextView referenceText;
    private View relativeDrugLayout;
    private String shareImagePath;
    private WebView contentWebView;
    private LinearLayout relativeDrugContainer;
    private String extraText;
    private TextView moreContentText;
    private View relativeHistoryLayout;
    private TextView guideInterSpecialTitleText;
    private LinearLayout guidelineContentLayout;
    private LinearLayout relativeHistoryContainer;
    private TextView guideInterSpecialReferenceText;
    private TextView commentCountText;
    private View relativeUnscrambleLayout;
    private LocalDataStore localDataStore;
    private TextView promotionContentText;
    private LinearLayout relativeUnscrambleContainer;
    private GuidelineOfflineDb offlineDb;
    private ImageView adCloseImage;
    private View relativeTranslateLayout;
    private RelativeLayout directoryLayout;
    private ImageView promotionImage;
    private LinearLayout relativeTranslateContainer;
    private ListView directoryListView;
    private View shareImage;
    private View relativeOriginalLayout;
    private Guideline guideline;
    private View shareView;
    private LinearLayout relativeOriginalContainer;
    private View promotionLayout;
    private View relativePointsLayout;
    private TextView favText;
    private ListView pointsListView;
    private ImageView favImage;
    private View relativeGuidelineLayout;
    private ImageView backImage;
    private View medCaseLayout;
    private ImageView previewImage;
    private RelativeLayout relativeTopicsLayout;
    private ImageView mailImage;
    private RelativeLayout memoryCardLayout;
    private TextView previewText;
    private TextView emailText;
    private TagLayoutView diseaseTagLayout;
    private ListView guidelineListView;
    private ListView medCaseListView;
    private List<BackVersBean> backVersions;
    private TextView giveFriendText;
    private TextView headerTitle;
    private long guidelineId;
    private TextView completeInfoText;
    private GuideInterSpecialInfoBean guideInterSpecialInfo = null;
    private int currentIndex = 0;
    private String savedText = "";
    private boolean firstLoad = true;
    private boolean isCollected = false;
    private TipDialog tipDialog = null;
    private Dialog appraiseDialog = null;
    private boolean isProfileNoticeShown = false;

    /**
     * These static accessors let other classes in the package read and change the activity's
     * private state and call its private methods.
     */
    static GuideInterSpecialInfoBean getGuideInterSpecialInfo(GuidelineDetailActivity activity) {
        return activity.guideInterSpecialInfo;
    }

    static Content getDramelorContent(GuidelineDetailActivity activity) {
        return activity.dramelorContent;
    }

    static void callOpenAttachment(GuidelineDetailActivity activity, GuidelineAttachment attachment, int mode) {
        activity.openAttachment(attachment, mode);
    }

    private void initDelayHandler() {
        // The runnable is bound to the main looper, so it runs on the UI thread even when posted
        // from elsewhere.
        delayHandler = new Handler(Looper.getMainLooper());
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                GuidelineDetailActivity.runDelayedTask(GuidelineDetailActivity.this);
            }
        };
    }

    @SensorsDataInstrumented
    private void onAppraiseLaterClick(String scene, View view) {
        AnalyticsEvents.trackEvent(EventIds.APPRAISE_LATER_CLICK, "\u6307\u5357app\u8bc4\u5206\u5f39\u7a97-\u4ee5\u540e\u518d\u8bf4\u70b9\u51fb");
        // appraiseDialog must already exist here. It is null until the appraise dialog is created.
        appraiseDialog.dismiss();
        uploadAppraiseDialogClickReviewLog(scene, "later");
        // The view click is reported last, after the dialog is dismissed and the choice is logged.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static long getGuidelineId(GuidelineDetailActivity activity) {
        return activity.guidelineId;
    }

    static void setBackVersions(GuidelineDetailActivity activity, List versions) {
        activity.backVersions = versions;
    }

    static void callRefreshViews(GuidelineDetailActivity activity) {
        activity.refreshViews();
    }

    private void showDiseaseTags(ArrayList<DiseaseBean> list) {
        // Old tags are removed first, so calling this again replaces the tags instead of adding to
        // them. list must not be null. An empty list leaves the layout empty.
        diseaseTagLayout.removeAllViews();
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                String speciesName = list.get(i).getSpeciesName();
                TextView view = new TextView(this);
                view.setText(speciesName);
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the 14 scales with the user's font size
                // setting.
                view.setTextSize(2, 14.0F);
                view.setTextColor(ContextCompat.getColor(this, R.color.text_color_999));
                // Unit 1 is COMPLEX_UNIT_DIP. At density 3.0, 6 dp is 18 px across and 2 dp is 6
                // px tall. The cast truncates any fraction.
                int paddingHorizontal = (int) TypedValue.applyDimension(1, 6.0F, getResources().getDisplayMetrics());
                int paddingVertical = (int) TypedValue.applyDimension(1, 2.0F, getResources().getDisplayMetrics());
                view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                // -2 is WRAP_CONTENT for both width and height. The 16 margins are raw pixels, not
                // dp.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.setMargins(0, 0, 16, 16);
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.shape_bg_f9f9f9_r5);
                diseaseTagLayout.addView(view);
                GuidelineDetailActivity activity = this;
                // i changes each pass, so each tag's listener keeps its own copy of the index.
                int index = i;
                view.setOnClickListener(clicked -> activity.onDiseaseTagClick(view, list, index, clicked));
            }
        }
        diseaseTagLayout.invalidate();
    }

    private void positionPromotionTip() {
        promotionTipView.getMeasuredWidth();
        int tabWidth = shareTabLayout.getMeasuredWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promotionTipView.getLayoutParams();
        // The measured widths are zero until layout has run, so calling this earlier gives a right
        // margin of just 2. With a measured tab width of 800 px, the margin is 800 / 8 + 2 = 102
        // px.
        layoutParams.rightMargin = tabWidth / 8 + 2;
        layoutParams.bottomMargin = 5;
        promotionTipView.setLayoutParams(layoutParams);
    }

    static long getGuidelineSubId(GuidelineDetailActivity activity) {
        return activity.guidelineSubId;
    }

    static void setDataLoadTask(GuidelineDetailActivity activity, DataLoadTask task) {
        activity.dataLoadTask = task;
    }

    static void callRefreshBottomBar(GuidelineDetailActivity activity) {
        activity.refreshBottomBar();
    }

    private void initViews() {
        // Every lookup returns null until the layout is set as the content view, so this must run
        // after setContentView.
        backImage = (ImageView) findViewById(R.id.iv_back);
        headerTitle = (TextView) findViewById(R.id.header_title);
        relativeDrugLayout = findViewById(R.id.rlRelativeDrug);
        relativeDrugContainer = (LinearLayout) findViewById(R.id.llRelativeDrugContainer);
        relativeHistoryLayout = findViewById(R.id.rlRelativeHistroy);
        relativeHistoryContainer = (LinearLayout) findViewById(R.id.llRelativeHistroyContainer);
        relativeUnscrambleLayout = findViewById(R.id.rlRelativeUnscramble);
        relativeUnscrambleContainer = (LinearLayout) findViewById(R.id.llRelativeUnscrambleContainer);
        relativeTranslateLayout = findViewById(R.id.rlRelativeTranslate);
        relativeTranslateContainer = (LinearLayout) findViewById(R.id.llRelativeTranslateContainer);
        relativeOriginalLayout = findViewById(R.id.rlRelativeOriginal);
        relativeOriginalContainer = (LinearLayout) findViewById(R.id.llRelativeOriginalContainer);
        relativePointsLayout = findViewById(R.id.rlRelativePoints);
        pointsListView = (ListView) findViewById(R.id.listViewPoints);
        relativeGuidelineLayout = findViewById(R.id.rlRelativeGuideline);
        guidelineListView = (ListView) findViewById(R.id.listViewGuideline);
        medCaseLayout = findViewById(R.id.rlMedCase);
        medCaseListView = (ListView) findViewById(R.id.listViewMedCase);
        relativeTopicsLayout = (RelativeLayout) findViewById(R.id.rlRelativeTopics);
        diseaseTagLayout = (TagLayoutView) findViewById(R.id.tagDisease);
        commentCountText = (TextView) findViewById(R.id.tv_header_comment_count);
        guidelineAllLayout = (RelativeLayout) findViewById(R.id.ll_guideline_all);
        articleTitleText = (TextView) findViewById(R.id.tv_artical_title);
        pubDateText = (TextView) findViewById(R.id.tv_pub_date);
        authorLabelText = (TextView) findViewById(R.id.tv_label_author);
        authorText = (TextView) findViewById(R.id.tv_author);
        authorsLayout = (LinearLayout) findViewById(R.id.ll_authors);
        referenceText = (TextView) findViewById(R.id.tv_reference);
        moreContentText = (TextView) findViewById(R.id.tv_more_content);
        guidelineContentLayout = (LinearLayout) findViewById(R.id.ll_guideline_content);
        (contentWebView = (WebView) findViewById(R.id.tv_guideline_content)).getSettings().setJavaScriptEnabled(true);
        contentWebView.setWebChromeClient(new WebChromeClient());
        directoryLayout = (RelativeLayout) findViewById(R.id.rl_directory);
        directoryListView = (ListView) findViewById(R.id.mlv_directory);
        memoryCardLayout = (RelativeLayout) findViewById(R.id.rlMemoryCard);
        promotionLayout = findViewById(R.id.rlPromotion);
        promotionContentText = (TextView) findViewById(R.id.promotionContent);
        promotionImage = (ImageView) findViewById(R.id.promotionView);
        adCloseImage = (ImageView) findViewById(R.id.ivAdClose);
        shareImage = findViewById(R.id.image_share);
        shareView = findViewById(R.id.tv_share);
        favText = (TextView) findViewById(R.id.tv_fav);
        previewImage = (ImageView) findViewById(R.id.image_preview);
        previewText = (TextView) findViewById(R.id.tv_preview);
        downloadText = (TextView) findViewById(R.id.tv_download);
        aiSearchText = (TextView) findViewById(R.id.tvAISearch);
        (aiAndDownloadLayout = (LinearLayout) findViewById(R.id.llAIAndDownload)).setVisibility(0);
        mailImage = (ImageView) findViewById(R.id.image_mail);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        emailText = (TextView) findViewById(R.id.tv_email);
        shareTagLayout = (LinearLayout) findViewById(R.id.ll_share_tag);
        promotionTipView = (PromotionTextView) findViewById(R.id.ptvTip);
        shareTabLayout = (LinearLayout) findViewById(R.id.llShareTab);
        commentView = findViewById(R.id.comment);
        contentView = findViewById(R.id.content);
        bottomToolbar = findViewById(R.id.bottom_toolbar);
        bottomToolbarApply = findViewById(R.id.bottom_toolbar_apply);
        applyNumText = (TextView) findViewById(R.id.tv_guideline_apply_num);
        applyAddText = (TextView) findViewById(R.id.tv_guideline_apply_add);
        applyNoticeText = (TextView) findViewById(R.id.tv_guideline_apply_notice);
        favImage = (ImageView) findViewById(R.id.image_fav);
        giveFriendText = (TextView) findViewById(R.id.give_friend);
        adLayout = findViewById(R.id.rl_ad);
        adTitleText = (TextView) findViewById(R.id.textAdTitle);
        adDesText = (TextView) findViewById(R.id.textAdDes);
        completeInfoText = (TextView) findViewById(R.id.tv_complete_info);
        copyRightLayout = (LinearLayout) findViewById(R.id.ll_guideline_copy_right);
        copyRightText = (TextView) findViewById(R.id.tv_copy_right);
        titleCopyText = (TextView) findViewById(R.id.tv_title_copy);
        transLayout = (LinearLayout) findViewById(R.id.ll_trans);
        masterHeaderImage = (ImageView) findViewById(R.id.iv_master_header);
        masterNameText = (TextView) findViewById(R.id.tv_master_name);
        masterCompanyText = (TextView) findViewById(R.id.tv_master_company);
        teamDetailsText = (TextView) findViewById(R.id.tv_team_details);
        teamsLayout = (LinearLayout) findViewById(R.id.ll_teams);
        moreHistoryText = (TextView) findViewById(R.id.tv_more_histroy);
        subscribeSameButton = (TextView) findViewById(R.id.btn_subscribe_same);
        guideInterSpecialLayout = (RelativeLayout) findViewById(R.id.rlGuideInterSpecial);
        guideInterSpecialTitleText = (TextView) findViewById(R.id.tvGuideInterSpecialTitle);
        guideInterSpecialReferenceText = (TextView) findViewById(R.id.tvGuideInterSpecialReference);
    }

    private void alignPromotionTip() {
        promotionTipView.getMeasuredWidth();
        int tabWidth = shareTabLayout.getMeasuredWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promotionTipView.getLayoutParams();
        // Same margin rule as positionPromotionTip: one eighth of the share tab width plus 2 px,
        // and a bottom margin of 5 px.
        layoutParams.rightMargin = tabWidth / 8 + 2;
        layoutParams.bottomMargin = 5;
        promotionTipView.setLayoutParams(layoutParams);
    }

    static TipDialog getTipDialog(GuidelineDetailActivity activity) {
        return activity.tipDialog;
    }

    static void setSavedText(GuidelineDetailActivity activity, String text) {
        activity.savedText = text;
    }

    static void callUpdateFavorite(GuidelineDetailActivity activity, boolean state) {
        activity.updateFavorite(state);
    }

    /** 分享“请好友免费看”邀请链接到微信或朋友圈 */
    private void shareInviteFree(String inviteId) {
        StringBuilder builder = new StringBuilder();
        // inviteId and the guideline fields are added as they are, with no URL encoding. The
        // current user id is used for both give_userid and share_userid.
        builder.append("https://guide.example/invite_free/index.php?");
        builder.append("invite_id=");
        builder.append(inviteId);
        builder.append("&give_userid=");
        builder.append(AppApplication.getUserId());
        builder.append("&share_userid=");
        builder.append(AppApplication.getUserId());
        builder.append("&source=app");
        builder.append("&app_name=guide_android");
        builder.append("&guide_id=");
        builder.append(guideline.guideline_id);
        builder.append("&sub_type=");
        builder.append(guideline.sub_type);
        builder.append("&openinstall=1");
        String nick = PrefsUtil.userPrefs.getString("user_nick", "");
        // This runs before the dialog is built because the builder reads shareImagePath.
        prepareShareImage();
        List list = new ArrayList<>(2);
        list.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "\u5fae\u4fe1", Wechat.NAME, false));
        list.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "\u670b\u53cb\u5708", WechatMoments.NAME,
                false));
        Window window = new CustomizedShareDialog.Companion.Builder(this).platforms(list).imagePath(shareImagePath)
                .title(nick + " \u9080\u8bf7\u60a8\u514d\u8d39\u6d4f\u89c8VIP\u6307\u5357\uff1a\u300a" + guideline.title
                + "\u300b").titleUrl(builder.toString()).url(builder.toString())
                .text("\u4ec5\u524d5\u540d\u7528\u6237\u53ef\u514d\u8d39\u9886\u53d6VIP\u6307\u5357\u9605\u8bfb\u6743\u9650\uff0c\u5148\u5230\u5148\u5f97\uff01")
                .site(getString(R.string.app_name)).siteUrl(getString(R.string.app_name)).wxPath("").isNetImage("0")
                .isShowShareTips(true).callback(new PlatformActionListener() {
            @Override
            public void onCancel(cn.sharesdk.framework.Platform platform, int action) {
                GuidelineDetailActivity.this.showToast("\u53d6\u6d88\u5206\u4eab");
            }

            @Override
            public void onComplete(cn.sharesdk.framework.Platform platform, int action, HashMap<String, Object> map) {
                GuidelineDetailActivity.this.showToast("\u5206\u4eab\u6210\u529f");
                // Any platform not named "Wechat" is counted as moments. Only those two platforms
                // are offered.
                String caseType = platform.getName().equals("Wechat") ? "wechat" : "moments";
                Map<String, Object> params = new HashMap<>();
                params.put("case_type", caseType);
                params.put("title", GuidelineDetailActivity.getGuideline(GuidelineDetailActivity.this).title);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.INVITE_FREE_SHARE_CLICK,
                        "G-\u6307\u5357\u8be6\u60c5-\u8bf7\u597d\u53cb\u514d\u8d39\u770b-\u5206\u4eab\u8def\u5f84\u70b9\u51fb",
                        params);
            }

            @Override
            public void onError(cn.sharesdk.framework.Platform platform, int action, Throwable throwable) {}
        }).show().getWindow();
        // A null background drops the dialog's default frame. Gravity 80 is Gravity.BOTTOM, and
        // the width is set to the full display width, so the sheet fills the bottom edge.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = 80;
        attributes.width = ((WindowManager) getSystemService("window")).getDefaultDisplay().getWidth();
        window.setAttributes(attributes);
    }

    private void onVipDialogConfirm(String fromPage, String sourceTag, String detailTag,
                                    com.afollestad.materialdialogs.d_2 dialog, DialogAction action) {
        Map<String, Object> map = new HashMap<>();
        // When fromPage matches this literal, the VIP page opens with id 0 and sub_type 0.
        // Otherwise it uses the current guideline, which must not be null there. Only that second
        // path sets detail_from.
        if ("\u9884\u89c8".equals(fromPage)) {
            AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP\u8d2d\u4e70\u9875-\u4e34\u5e8a\u6307\u5357VIPtab\u8fdb\u5165", map);
            VipCenterActivity.launch(this, 0L, 0, sourceTag, fromPage, detailTag);
        } else {
            map.put("detail_from", "guidedetail_present");
            AnalyticsEvents.trackEventWithParams("guide_VIP_guidetab", "G-VIP\u8d2d\u4e70\u9875-\u4e34\u5e8a\u6307\u5357VIPtab\u8fdb\u5165", map);
            Guideline current = guideline;
            VipCenterActivity.launch(this, current.id, current.sub_type, sourceTag, fromPage, detailTag);
        }
    }

    static boolean isFirstLoad(GuidelineDetailActivity activity) {
        return activity.firstLoad;
    }

    static void setProgressDialog(GuidelineDetailActivity activity, Dialog dialog) {
        activity.progressDialog = dialog;
    }

    static void callUpdateSubscribe(GuidelineDetailActivity activity, boolean state) {
        activity.updateSubscribe(state);
    }

    /** 检查指南附件是否已离线下载且本地文件存在 */
    private boolean hasOfflineFile() {
        // Only the first attachment whose record has download_flag 2 decides the result: true if
        // its file is still on disk, false if not. Later attachments are not checked. A null
        // guideline, a null list or an empty list returns false.
        Guideline current = guideline;
        if (current != null && current.list_attachment != null) {
            for (int i = 0; i < guideline.list_attachment.size(); i++) {
                GuidelineAttachment attachment = guideline.list_attachment.get(i);
                GuidelineOffline offline = offlineDb.getByFileUrl(attachment.file_url);
                if (offline != null && offline.download_flag == 2) {
                    // The expected file path is the PDF storage directory plus the stored
                    // file_name. A record can say downloaded while the file is gone, so the file
                    // itself is checked.
                    String path = PdfStorage.getDir() + "/" + offline.file_name;
                    if (!new File(path).exists()) {
                        PrefsUtil.log("page" + offline.file_name);
                        return false;
                    }
                    return true;
                }
                // The first attachment gets one more check: whether the guideline id and sub_type
                // pair counts as downloaded. If it has no record by file URL, a record is built
                // from the guideline so the pair can still be looked up.
                if (i == 0) {
                    if (offline == null) {
                        offline = toOffline(guideline);
                    }
                    if (offlineDb.isDownloaded(offline.guideline_id, offline.sub_type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A do-nothing dialog callback, for buttons that should only close the dialog.
     */
    private static void ignoreDialogAction(com.afollestad.materialdialogs.d_2 dialog, DialogAction action) {}

    static boolean getCollected(GuidelineDetailActivity activity) {
        return activity.isCollected;
    }

    static void setLinkTask(GuidelineDetailActivity activity, GuidelineLinkTask task) {
        activity.linkTask = task;
    }

    static void callShowNews(GuidelineDetailActivity activity, List list) {
        activity.showNews(list);
    }

    private boolean isFree() {
        Guideline current = guideline;
        boolean result = false;
        if (current == null) {
            return false;
        }
        // A payMoney of zero or below counts as free. A missing guideline is never free.
        return current.payMoney <= 0.0 ? true : result;
    }

    /**
     * Both operands go through Double.toString, so the BigDecimal gets the short decimal form, not
     * the exact binary value. For example, 0.1 and 3 give 0.3, where plain double math gives
     * 0.30000000000000004. The result is a double again, so it can still round.
     */
    public static double multiply(double left, double right) {
        return new BigDecimal(Double.toString(left)).multiply(new BigDecimal(Double.toString(right))).doubleValue();
    }

    static LinearLayout getRelativeDrugContainer(GuidelineDetailActivity activity) {
        return activity.relativeDrugContainer;
    }

    static void setApplyTask(GuidelineDetailActivity activity, ApplyTask task) {
        activity.applyTask = task;
    }

    static void callShowTags(GuidelineDetailActivity activity, List list) {
        activity.showTags(list);
    }

    private boolean canRead() {
        // Readable when the guideline is free or its download flag matches guideline_yes. Both
        // checks return false while guideline is null.
        return isFree() || isDownloadAllowed();
    }

    private void openAttachment(GuidelineAttachment attachment) {
        // Mode 0 is the default when no mode is given.
        openAttachment(attachment, 0);
    }

    static LinearLayout getRelativeHistoryContainer(GuidelineDetailActivity activity) {
        return activity.relativeHistoryContainer;
    }

    static void setCurrentIndex(GuidelineDetailActivity activity, int index) {
        activity.currentIndex = index;
    }

    static void callRefreshContent(GuidelineDetailActivity activity) {
        activity.refreshContent();
    }

    private boolean isDownloadAllowed() {
        // The flag is compared to the guideline_yes resource string, with the resource on the
        // left. A null downloadFlg gives false instead of throwing.
        return guideline != null && getResources().getString(R.string.guideline_yes).equals(guideline.downloadFlg);
    }
}
