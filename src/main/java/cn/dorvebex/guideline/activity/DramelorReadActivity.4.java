package cn.dorvebex.guideline.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.fragment.GuideDramelorCatalogueFragment;
import cn.dorvebex.guideline.model.GuidePodcastHasStatusBean;
import cn.dorvebex.guideline.model.ResponseBean;
import cn.dorvebex.vip.bean.Ad;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quick.core.ui.widget.NorlaLioGuide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsEvents;
import analytics.EventCodes;
import collect.UserRepo;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import functions.ResultConsumer;
import app.find.model.GuidelineRepo;
import app.result.Result2;
import app.network.gson.ApiObserver;
import app.network.gson.ApiResult;
import app.common.prefs.ConfigPreferences;
import reactive.RxObservable;
import scope.AutoDisposeTransformer;
import app.util4.LogUtil;
import app.util4.ThemeManager;
import app.util4.ToastUtils;
import vipstatus.VipManager;

/**
 * Reader screen for a guide identified by guideId, subType and fileId. It also handles the podcast
 * button and float player, AI summary loading, email/VIP checks and the appraise dialog.
 */
public class DramelorReadActivity extends BaseActivity implements
        ThemeManager.ThemeListener,
        GuideDramelorCatalogueFragment.OnCatalogueItemClickListener, ScreenAutoTracker {

    private boolean hasPodcast = false;   // 当前指南是否有播客

    private String fileId;
    private long guideId;
    private int subType;

    private ZhHtmlView htmlView;
    private ZhPdfView pdfView;

    UserRepo collectApi;
    GuidelineRepo apiService;
    private ImageView coverImage;
    private TextView titleView;

    private Button podcastButton;

    private boolean hasAISummary = false; // 是否有AI导览的摘要数据
    private Dialog cloudDialog;

    private boolean downloading = false;
    private LinearLayout leftLayout, rightLayout;
    protected PopupWindow morePopup;

    // 邮件发送弹窗
    protected PopupWindow emailPopup;

    private SharedPreferences.Editor prefsEditor;        // 偏好编辑器，由 getEditor() 按需创建

    private String detailText;

    private String pendingText;

    private DownloadCheckTask appraiseTask;

    private boolean canAppraise = false; // 是否可以评价
    private int appraiseScore = 0; // 评分
    private Dialog appraiseDialog; // 评价弹窗

    private double readProgress = 0.0;
    private boolean dialogShown = false;

    /**
     * Sets podcast button visibility and the shared float player from hasPodcast and the player's
     * state. It only touches the button when its visibility must change. Every branch null-checks
     * podcastButton, so calling this before the view is bound changes only the float player.
     */
    private void applyPodcastUIBasedOnLatestStatus() {
        LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: hasPodcast = " + hasPodcast);
        
        NorlaLioGuide playerGuide = NorlaLioGuide.getInstance();
        boolean playerIsActive = playerGuide.isPlayerActive();
        boolean floatWindowIsShowing = playerGuide.isShowing();
        
        // 记录按钮初始状态
        boolean btnInitiallyVisible = (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE);
        LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: isPlayerActive=" + playerIsActive 
            + ", isShowing=" + floatWindowIsShowing
            + ", btnPodcast初始状态=" + (btnInitiallyVisible ? "VISIBLE" : "GONE"));
        
        // 检测是否有UI控制器
        if (playerGuide.hasUiController()) {
            LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 检测到UI控制器，跳过悬浮窗显示");
            // When a UI controller exists, neither the button nor the float window is touched, so
            // both keep whatever state they already had.
            return;
        }

        if(!hasPodcast) {
            // 情况1：当前指南无播客
            if (!playerIsActive) {
                // 播放器未激活，只隐藏按钮
                LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 情况1 - 当前指南无播客且播放器未激活，隐藏btnPodcast");
                if (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE) {
                    podcastButton.setVisibility(View.GONE);
                }
                // 不隐藏悬浮窗，保持其当前状态
            } else {
                // 播放器活跃，但可能是播放其他指南的播客
                LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 情况2 - 当前指南无播客但播放器活跃（播放其他指南），显示悬浮窗，隐藏btnPodcast");
                // An active player with a hidden window is shown again here. An already showing
                // window is re-bound to this activity instead, so it stays attached to the page in
                // front.
                if (!floatWindowIsShowing) {
                    // 如果悬浮窗当前未显示但播放器活跃，则重新显示
                    playerGuide.show(this);
                    LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 重新显示悬浮播放器");
                } else {
                    // 更新为当前上下文
                    playerGuide.updateContext(this);
                }
                // 隐藏按钮
                if (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE) {
                    podcastButton.setVisibility(View.GONE);
                }
            }
        } else {
            // 情况3：当前指南内有播客
            if (!playerIsActive) {
                // 播放器未激活
                LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 情况3 - 当前指南有播客且播放器未激活，显示btnPodcast");
                // 不主动显示悬浮播放器
                if (podcastButton != null && podcastButton.getVisibility() != View.VISIBLE) {
                    podcastButton.setVisibility(View.VISIBLE);
                }
            } else {
                // 播放器活跃，检查播放的是否是当前指南的播客
                if (!floatWindowIsShowing) {
                    // 如果悬浮窗当前未显示但播放器活跃，则重新显示
                    playerGuide.show(this);
                    LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 重新显示悬浮播放器");
                } else {
                    // 更新为当前上下文
                    playerGuide.updateContext(this);
                }

                // 检查播放的是否是当前指南的播客
                long playerGuideId = playerGuide.getCurrentGuideId();
                int playerSubType = playerGuide.getCurrentSubType();
                // Both guideId and subType must match. The same guideId with another subType
                // counts as a different guide and shows the button.
                boolean isSameGuide = (playerGuideId == this.guideId && playerSubType == this.subType);
                
                // 记录播放器状态
                LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: playerGuideId=" + playerGuideId 
                    + ", playerSubType=" + playerSubType 
                    + ", pageGuideId=" + this.guideId
                    + ", pageSubType=" + this.subType
                    + ", isSameGuide=" + isSameGuide);
                
                // For the same guide the float window serves as the control, so only the button is
                // hidden. For a different guide both the window and the button stay visible.
                if (isSameGuide) {
                    // 如果播放的是同一指南的播客，只隐藏按钮（保留悬浮窗）
                    if (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE) {
                        podcastButton.setVisibility(View.GONE);
                        LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 情况4a - 同一指南，隐藏btnPodcast按钮（只显示悬浮窗）");
                    }
                } else {
                    // 如果播放的是其他指南的播客，显示按钮
                    // 只有在按钮之前是隐藏状态时才记录显示操作
                    if (podcastButton != null && podcastButton.getVisibility() != View.VISIBLE) {
                        podcastButton.setVisibility(View.VISIBLE);
                        LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 情况4b - 不同指南，显示btnPodcast按钮（悬浮窗和按钮都显示）");
                    }
                }
            }
        }
        
        // 最终状态检查
        LogUtil.logInfo("播客", "--> DramelorReadActivity applyPodcastUIBasedOnLatestStatus: 最终状态 - btnPodcast=" 
            + (podcastButton != null && podcastButton.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE")
            + ", NorlaLioGuide.isShowing=" + playerGuide.isShowing());
    }

    static void setHasAISummary(DramelorReadActivity activity, boolean hasAISummary) {
        activity.hasAISummary = hasAISummary;
    }

    // 评价弹窗“我要吐槽”点击：记录日志并进入反馈页
    @SensorsDataInstrumented
    private void onAppraiseFeedbackClick(String appraiseLogId, View view) {
        // appraiseDialog must already exist here. The dialog is dismissed and the click is logged
        // before the feedback page is opened.
        AnalyticsEvents.trackEvent(EventCodes.APPRAISE_FEEDBACK_CLICK, "指南app评分弹窗-我要吐槽点击");
        appraiseDialog.dismiss();
        uploadAppraiseDialogClickReviewLog(appraiseLogId, "feedback");
        Intent intent = new Intent(this, FeedbackV2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "dialog_appraise");
        bundle.putString("appraise_log_id", appraiseLogId);
        intent.putExtras(bundle);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static void setHasPodcast(DramelorReadActivity activity, boolean hasPodcast) {
        activity.hasPodcast = hasPodcast;
    }

    // 评价弹窗“以后再说”点击
    @SensorsDataInstrumented
    private void onAppraiseLaterClick(String appraiseLogId, View view) {
        AnalyticsEvents.trackEvent(EventCodes.APPRAISE_LATER_CLICK, "指南app评分弹窗-以后再说点击");
        appraiseDialog.dismiss();
        uploadAppraiseDialogClickReviewLog(appraiseLogId, "later");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * type picks what follows a confirmed order: 1 runs checkWeworkFriend, 2 runs
     * proceedWithOrder(true, true), any other value runs callI4. A non-empty error_msg always wins
     * and goes to onOrderNotFound, even if data is also present.
     */
    private void checkOrder(int type) {
        // The first argument is the time in whole seconds, e.g. 12345 ms becomes "12".
        apiService.getGuideStatusV2(String.valueOf(System.currentTimeMillis() / 1000),AppApplication.getUserId(),guideId,subType)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDisposeTransformer.create(AndroidLifecycleScopeProvider.from(this)))
                .subscribeWith(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        JSONObject o = null;
                        try {
                            o = new JSONObject(s);
                            String error_msg = o.optString("error_msg");
                            if (!TextUtils.isEmpty(error_msg)) {
                                DramelorReadActivity.onOrderNotFound(DramelorReadActivity.this);
                                return;
                            }
                            // 这里处理返回的数据
                            JSONObject data = o.optJSONObject("data");
                            // With no error_msg and no data object, no follow-up runs and the user
                            // sees nothing. Parse failures below are only printed.
                            if (data != null) {
                                // 数据不为空
                                if (type == 1) {
                                    DramelorReadActivity.checkWeworkFriend(DramelorReadActivity.this);
                                } else if (type == 2) {
                                    DramelorReadActivity.proceedWithOrder(DramelorReadActivity.this, true, true);
                                }else {
                                    DramelorReadActivity.callI4(DramelorReadActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Refreshes hasPodcast from the server and reapplies the podcast UI. A null data payload or a
     * failed request leaves hasPodcast at its previous value, false by default, and the UI is not
     * reapplied.
     */
    private void checkPodcastStatusData(long guideId, int subType) {

        Map<String, Object> params = new HashMap<>();

        params.put("guide_id", guideId);
        params.put("sub_type", subType);

        collectApi.checkPodcastStatus(params)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDisposeTransformer.create(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultConsumer<ApiResult<GuidePodcastHasStatusBean>>() {
                    @Override
                    public void accept(ApiResult<GuidePodcastHasStatusBean> dailyQaQuestionApiResult) throws Exception {
                        LogUtil.logInfo("播客", "--> DramelorReadActivity checkPodcastStatusData result.code = " + dailyQaQuestionApiResult.getCode());
                        try {

                            // 解析返回的播客是否存在状态
                            if (dailyQaQuestionApiResult.getData() != null) {
                                GuidePodcastHasStatusBean guidePodcastHasStatusBean  = dailyQaQuestionApiResult.getData();
                                DramelorReadActivity.setHasPodcast(DramelorReadActivity.this, guidePodcastHasStatusBean.getHasPodcast());
                                LogUtil.logInfo("播客", "--> DramelorReadActivity checkPodcastStatusData: 获取到最新hasPodcast = " + DramelorReadActivity.getHasPodcast(DramelorReadActivity.this));

                                // 重新应用播客状态逻辑，以确保按钮显示正确
                                DramelorReadActivity.refreshPodcastUi(DramelorReadActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.logInfo("播客", "--> DramelorReadActivity checkPodcastStatusData parse error = " + e.getMessage());
                        }
                    }
                }, new ResultConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        t.printStackTrace();
                        LogUtil.logInfo("播客", "--> DramelorReadActivity checkPodcastStatusData error = " + t.getMessage());
                    }
                });
    }

    private void copy(String text) {
        // "clipboard" is the value of Context.CLIPBOARD_SERVICE. If the service is unavailable
        // nothing is copied and no toast is shown.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService("clipboard");
        ClipData clip = ClipData.newPlainText("临床指南", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            ToastUtils.show("复制成功", 0);
        }
    }

    static void setReadProgress(DramelorReadActivity activity, double readProgress) {
        activity.readProgress = readProgress;
    }

    // 已同步到指南云盘弹窗点击“在电脑阅读”
    @SensorsDataInstrumented
    private void onCloudDialogClick(boolean flag, View view) {
        cloudDialog.dismiss();
        Map<String, Object> props = new HashMap<>();
        props.put("detail", "在电脑阅读");
        props.put("detail_from", "dramelor");
        AnalyticsEvents.trackEventWithProps(AnalyticsEvents.GUIDE_CLOUD_SYNC_DIALOG_CLICK,
                "指南正文页-已同步到指南云盘弹窗点击", props);
        openOnComputer(flag);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private RxObservable<Result2<Object>> delCollect() {
        RxObservable<Result2<Object>> ob = collectApi.deleteGuidelineNote(AppApplication.getUserToken(),guideId,subType);
        return ob;
    }

    static void setAppraiseScore(DramelorReadActivity activity, int appraiseScore) {
        activity.appraiseScore = appraiseScore;
    }

    /**
     * Puts the window back to full opacity (alpha 1f). This undoes any dimming set through the
     * same window attribute.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private void email() {
        AnalyticsEvents.trackEvent(AnalyticsEvents.GUIDE_DETAIL_EMAIL_CLICK, "G-指南详情-邮件点击");
        Map<String, Object> props = new HashMap<>();
        props.put("detail_from", "guidedetail_original");
        AnalyticsEvents.trackEventWithProps("guide_VIP_guidetab", "G-VIP购买页-临床指南VIPtab进入", props);
        // VIP status is checked asynchronously. The result is handled in onEmailVipChecked, not in
        // this method.
        VipManager.getSharedInstance().checkVip((isVip, message) -> onEmailVipChecked(isVip, message), this);
    }

    static void setCanAppraise(DramelorReadActivity activity, boolean canAppraise) {
        activity.canAppraise = canAppraise;
    }

    // 发送邮件前的VIP校验结果：是VIP则发邮件，否则检查订单
    private void onEmailSendVipChecked(Boolean isVip, String message) throws Exception {
        if (isVip) {
            email();
        } else {
            checkOrder(0);
        }
    }

    static void setDownloading(DramelorReadActivity activity, boolean downloading) {
        activity.downloading = downloading;
    }

    // 邮件弹窗中“发送”点击
    @SensorsDataInstrumented
    private void onEmailSendClick(View view) {
        // The popup is closed before the VIP check, so it is gone whatever the check returns.
        emailPopup.dismiss();
        AnalyticsEvents.trackEvent("guide_pdf_email_send_click", "G-pdf-邮件-发送点击");
        VipManager.getSharedInstance().checkVip((isVip, message) -> onEmailSendVipChecked(isVip, message), this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * This request is not bound to the activity lifecycle, unlike the others here. Its callbacks
     * can still run after the page is finished.
     */
    @SuppressLint("AutoDispose")
    private void getAISummary() {
        apiService.getAISummary(guideId, subType, fileId)
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logInfo("AI大纲", "--> getAISummary onError e = " + e.toString());
                        DramelorReadActivity.setHasAISummary(DramelorReadActivity.this, false);
                        DramelorReadActivity.setSummaryText(DramelorReadActivity.this, "");
                        DramelorReadActivity.setRelationRefer(DramelorReadActivity.this, "");
                        DramelorReadActivity.setRelationReferChunk(DramelorReadActivity.this, "");
                        DramelorReadActivity.showCatalogueAiPop(DramelorReadActivity.this);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("AI大纲", "--> getAISummary onSuccess s = " + s);

                        // An empty body returns before showCatalogueAiPop. The pop is not shown
                        // and the earlier summary values stay.
                        if (s.isEmpty()) {
                            return;
                        }
                        
                        Gson gson = new Gson();
                        ResponseBean response = gson.fromJson(s, ResponseBean.class);
                        
                        LogUtil.logInfo("AI大纲", "--> getAISummary onSuccess response.getStatus() = " + response.getStatus());
                        
                        if (response.getStatus()) {
                            LogUtil.logInfo("AI大纲", "--> getAISummary onSuccess 该文档有AI大纲 ");
                            DramelorReadActivity.setHasAISummary(DramelorReadActivity.this, true);

                            // 解析JSON数据
                            try {
                                // data is turned back into text and re-parsed, so it must be a
                                // JSON object. Anything else throws, and the catch clears the text
                                // fields while hasAISummary stays true.
                                JsonObject dataObject = JsonParser.parseString(response.getData().toString()).getAsJsonObject();
                                
                                // 解析data部分的各个字段
                                if (dataObject.has("summary_text") && !dataObject.get("summary_text").isJsonNull()) {
                                    // summary_text is read as a plain string. The two relation
                                    // fields below keep their raw JSON text instead, e.g. an array
                                    // ["a"] is stored as the text ["a"] with brackets and quotes.
                                    DramelorReadActivity.setSummaryText(DramelorReadActivity.this, dataObject.get("summary_text").getAsString());
                                } else {
                                    DramelorReadActivity.setSummaryText(DramelorReadActivity.this, "");
                                }
                                
                                if (dataObject.has("relation_refer") && !dataObject.get("relation_refer").isJsonNull()) {
                                    DramelorReadActivity.setRelationRefer(DramelorReadActivity.this, dataObject.get("relation_refer").toString());
                                } else {
                                    DramelorReadActivity.setRelationRefer(DramelorReadActivity.this, "");
                                }
                                
                                if (dataObject.has("relation_refer_chunk") && !dataObject.get("relation_refer_chunk").isJsonNull()) {
                                    DramelorReadActivity.setRelationReferChunk(DramelorReadActivity.this, dataObject.get("relation_refer_chunk").toString());
                                } else {
                                    DramelorReadActivity.setRelationReferChunk(DramelorReadActivity.this, "");
                                }
                                
                            } catch (Exception e) {
                                LogUtil.logInfo("AI大纲", "--> getAISummary 解析JSON数据时出现异常: " + e.getMessage());
                                e.printStackTrace();
                                // 如果解析失败，清空所有字段
                                DramelorReadActivity.setSummaryText(DramelorReadActivity.this, "");
                                DramelorReadActivity.setRelationRefer(DramelorReadActivity.this, "");
                                DramelorReadActivity.setRelationReferChunk(DramelorReadActivity.this, "");
                            }
                        } else {
                            LogUtil.logInfo("AI大纲", "--> getAISummary onSuccess 该文档暂无AI大纲 ");
                            DramelorReadActivity.setHasAISummary(DramelorReadActivity.this, false);
                            DramelorReadActivity.setSummaryText(DramelorReadActivity.this, "");
                            DramelorReadActivity.setRelationRefer(DramelorReadActivity.this, "");
                            DramelorReadActivity.setRelationReferChunk(DramelorReadActivity.this, "");
                        }

                        // Reached on every non-empty response, whether or not a summary exists.
                        DramelorReadActivity.showCatalogueAiPop(DramelorReadActivity.this);

                    }
                });
    }

    private void getAdTask() {
        // Capacity 9 matches the nine entries put below. HashMap rounds it to 16 buckets with a
        // resize threshold of 12, so filling the map never resizes it.
        Map<String, String> params = new HashMap<>(9);

        // 获取远程开关，判断是否使用企业微信发送PDF
        params.put("place", "guide_app_wework_pdf_send");
        params.put("branch", "99");
        params.put("number", "3");

        params.put("add_log_flg", "Y");
        params.put("is_need_mini", "Y");
        params.put("userid", AppApplication.getUserId());
        params.put("app_name", "guide_android");

        params.put("device_id", DeviceInfo.INSTANCE.getDeviceId());
        params.put("app_version", AppUtils.getVersionName(mContext));

        LogUtil.logInfo("企业微信好友", "--> Dramelor 获取是否用企业微信发送PDF的广告开关 getAdTask request params map = " + params);
        // Only the first ad is used. A non-null ad turns the WeCom PDF send switch on; a null ad
        // or any error turns it off.
        apiService.postDailyQaAnswer(params)
                .compose(ResultTransformers.schedulerTransformer())
                .map(Ad.first()) // 取第一个广告
                .as(AutoDisposeTransformer.create(AndroidLifecycleScopeProvider.from(this)))
                .subscribeWith(new ApiObserver<Ad>() {
                    @Override
                    public void onSuccess(Ad ad) {
                        LogUtil.logInfo("企业微信好友", "--> Dramelor 获取是否用企业微信发送PDF的广告开关 guide_app_wework_pdf_send onSuccess ad = " + ad);
                        if (ad != null) {
                            DramelorReadActivity.setHasAd(DramelorReadActivity.this, true);
                        } else {
                            DramelorReadActivity.setHasAd(DramelorReadActivity.this, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logInfo("企业微信好友", "--> Dramelor 获取是否用企业微信发送PDF的广告开关 guide_app_wework_pdf_send onError e = " + e.getMessage());
                        DramelorReadActivity.setHasAd(DramelorReadActivity.this, false);
                    }
                });
    }

    /**
     * Created once and reused, so edits from separate calls accumulate on the same editor. They
     * take effect only when a caller commits or applies them.
     */
    private SharedPreferences.Editor getEditor() {
        if (prefsEditor == null) {
            prefsEditor = ConfigPreferences.settings.edit();
        }
        return prefsEditor;
    }

    /**
     * Builds a one-element array, e.g. guideId 12, subType 3, fileId "f1" gives
     * [{"guide_id":12,"guide_sub":3,"file_id":"f1"}]. A null fileId removes the file_id key. If a
     * put throws, the item is never added and "[]" is returned.
     */
    private String getRequestParam() {
        JSONArray array = new JSONArray();
        JSONObject item = new JSONObject();
        try {
            item.put("guide_id", guideId);
            item.put("guide_sub", subType);
            item.put("file_id", fileId);
            array.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    private void gotoAppStore(Context context, String appLogId) {
        String packName = context.getPackageName();
        String url = "market://details?id=" + packName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        //跳转前，先判断是否有安装应用市场
        if (intent.resolveActivity(context.getPackageManager()) != null) {//有应用市场
            context.startActivity(intent);
        } else {//无应用市场
            Intent intent2 = new Intent(this, FeedbackV2Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", "dialog_appraise");
            bundle.putString("appraise_log_id", appLogId);
            intent2.putExtras(bundle);
            startActivity(intent2);
        }
    }

    static void setDialogShown(DramelorReadActivity activity, boolean dialogShown) {
        activity.dialogShown = dialogShown;
    }
}
