package cn.dorvebex.guideline.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import async.ApiCall;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuideDramelorCatalogueFragment;
import cn.dorvebex.vip.ui.VipCenterActivity;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.entry.Content;
import app.util2.AppUtils;
import app.util2.DateUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import app.login.SearchResultUtils;
import app.network.gson.ApiObserver;
import org.json.JSONException;
import org.json.JSONObject;
import app.find.model.GuidelineRepo;
import app.result.Result2;
import rx.AutoDisposeTransformer;
import user.UserRepo;
import app.util4.LogUtil;
import app.util4.ThemeManager;

/**
 * 指南详情页
 *
 */
public class DramelorReadActivity extends BaseActivity implements ThemeManager.ThemeListener, ScreenAutoTracker,
        GuideDramelorCatalogueFragment.OnCatalogueItemClickListener {

    private String copyrightNotice;

    private LinearLayout leftLayout;
    private TextView titleView;
    private View menuPanel;
    private View bottomBar;

    private String title;
    private int subType;
    private long guideId;
    private String pageUrlPrefix;

    /**
     * 学起掌主视图 -> 富文本
     */
    private ZhHtmlView htmlView;

    /**
     * 学起掌主视图 -> PDF格式
     */
    private ZhPdfView pdfView;

    private ProgressBar progressBar;

    private InputMethodManager inputMethodManager;
    private EditText feedbackInput;
    private boolean isCollected;
    private String guideTitle;
    private int appraiseScore;
    private Content content;
    GuidelineRepo apiService;
    private long lastReadTime;
    private Dialog appraiseDialog;    // app评分
    private int podcastSubType;
    private Dialog promptDialog;
    private Dialog popupDialog;
    private DownloadCheckTask downloadCheckTask;
    private boolean fullScreen;
    private String podcastUrl;

    UserRepo collectApi;
    private String cloudUrl;
    private AdLoadTask adLoadTask;
    private String cachedAiSummary;
    private String detailText;
    private String shareImagePath;
    private boolean isPlaying;
    private TextView fontSizeView;

    private void onLoadError(Throwable throwable) throws Exception {
        Throwable throwable2 = throwable;
        throwable2.printStackTrace();
        dismissBusyProgress();
    }

    private void onPdfError(Throwable throwable) throws Exception {
        Throwable throwable2 = throwable;
        throwable2.printStackTrace();
        dismissBusyProgress();
    }

    private void onCollectResult(ImageView view, Result2 result) throws Exception {
        Result2<Object> result2 = result;
        dismissBusyProgress();
        if (result2 instanceof Result2.Success) {
            isCollected = !isCollected;
            if (isCollected) showToast("收藏成功");
            else showToast("取消收藏");
            setCollectStatus(isCollected, view);
        } else if(result2 instanceof Result2.Error) {
            Result2.Error<Object> error = (Result2.Error<Object>) result2;
            showToast(error.getMessage());
        }
    }

    private void onReadPermissionResult(Boolean granted, String message) throws Exception {
        if (granted) {
            openReader();
        } else {
            checkOrder(0);
        }
    }

    private void onCollectStatusResult(Result2 result) throws Exception {
        Result2<Boolean> result2 = result;
        if (result2 instanceof Result2.Success) {
            Result2.Success<Boolean> success = (Result2.Success<Boolean>) result2;
            setCollectStatus(success.getData(), null);
        }
    }

    private void showShareDialog() {
        initShareImagePath();
        StringBuilder taskDownLoadUrl = new StringBuilder();
        StringBuilder sb = taskDownLoadUrl;
        sb.append("https://guide.readerapp.example/guideline/");
        sb.append(guideId);
        sb.append("?inviter=");
        sb.append(AppApplication.getUserToken());
        sb.append("&openinstall=1");
        pageUrlPrefix = pageUrlPrefix + guideId + "-subType." + subType;
        pageUrlPrefix = pageUrlPrefix + "-share_userid." + AppApplication.getUserId() + "-share_resource.app-share_app_name.guide_android-share_datetime." + (System.currentTimeMillis() / 1000L);
        LogUtil.logInfo("微信路径 = ", pageUrlPrefix + " guideline_id = " + guideId);
        ArrayList<Platform> plumicoms = new ArrayList<>(2);
        plumicoms.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        plumicoms.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));
        addShare();
        Window window = new CustomizedShareDialog.Companion.Builder(this)
                .platforms(plumicoms)
                .imagePath(shareImagePath)
                .title(title)
                .titleUrl(taskDownLoadUrl.toString())
                .url(taskDownLoadUrl.toString())
                .text(title)
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath(pageUrlPrefix)
                .isNetImage("0")
                .onPlatformClick(new CustomizedShareDialog.Companion.OnPlatformClickListener() {
                    @Override
                    public void onPlatformClick(CustomizedShareDialog.Companion.ShareParam shareParam, Platform platform, CustomizedShareDialog customizedShareDialog) {
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - param = " + shareParam + " , platform = " + platform);
                        String shareWay;
                        if ("WechatMoments".equals(platform.getTag())) {
                            shareWay = "wechat_moments";
                        } else {
                            shareWay = platform.getTag().toLowerCase();
                        }

                        StringBuilder urlShareParam = new StringBuilder();
                        urlShareParam.append(taskDownLoadUrl);
                        if (!TextUtils.isEmpty(taskDownLoadUrl)) {
                            if (taskDownLoadUrl.toString().contains("?")) {
                                urlShareParam.append("&");
                            } else {
                                urlShareParam.append("?");
                            }
                            urlShareParam.append("sw=" + shareWay);
                            urlShareParam.append("&su=" + AppApplication.getUserId());
                            urlShareParam.append("&sr=app");
                            urlShareParam.append("&sa=guide_android");
                            urlShareParam.append("&ts=" + System.currentTimeMillis() / 1000L);
                        }
                        LogUtil.logInfo("分享回流", "--> onPlatformClick - urlShareParam = " + urlShareParam);

                        shareParam.titleUrl = urlShareParam.toString();
                        shareParam.url = urlShareParam.toString();
                        shareParam.wxPath = DramelorReadActivity.getWxPath(DramelorReadActivity.this) + "-share_way." + shareWay;
                        customizedShareDialog.share(shareParam, platform);
                        customizedShareDialog.dismiss();

                        DramelorReadActivity.setHasAd(DramelorReadActivity.this, true);
                        DramelorReadActivity.trackShare(DramelorReadActivity.this, shareWay);
                    }
                })
                .callback(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                        DramelorReadActivity.this.showToast("分享成功");
                        DramelorReadActivity.showAppraiseDialogFrom(DramelorReadActivity.this, "share");
                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                        DramelorReadActivity.this.showToast("取消分享");
                    }
                })
                .show().getWindow();
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);
    }

    private void openTopicList() {
        Bundle bundle = new Bundle();
        bundle.putInt("sub_type", subType);
        bundle.putLong("guideline_id", guideId);
        bundle.putString("copyright_notice", copyrightNotice);
        Intent intent = new Intent(mContext, TopicListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void reportGuideRead() {
        if ("0".equals(AppApplication.getUserId())) {
            return;
        }
        String dateTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");

        apiService.addViewHistory(dateTime, AppApplication.getUserId(), title, "guideline", "pdf", "" + guideId, subType, 0, 0.0, "", "", detailText,"")
                .d(ResultTransformers.schedulerTransformer())
                .b(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this)))
                .a(new ApiObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                    }
                });
    }

    private void openVipCenter(String fromType, String titleId) {
        VipCenterActivity.launchWithExtras(this, guideId, subType, "", fromType, titleId);
    }

    @SensorsDataInstrumented
    private void onActionButtonClick(View view) {
        toggleBottomBar();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onSearchClick(View view) {
        String searchKey = feedbackInput.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            showToast("请输入关键词");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

            return;
        }
        htmlView.search(searchKey);
        ensureInputMethodManager();
        hidenSoftInput(inputMethodManager, feedbackInput);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onBottomButtonClick(View view) {
        toggleMenuPanel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onPrevClick(View view) {
        htmlView.next(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onNextClick(View view) {
        htmlView.next(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onPdfObtainClick(View view) {
        AnalyticsEvents.trackEvent("guide_PDF_obtain_click", "G-PDF-获取PDF点击");
        showSendPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onCatalogClick(View view) {
        AnalyticsEvents.trackEvent("guide_txt_catalog_click", "G-电子书-目录点击");
        showCatalogueAISummaryPop();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAiQaClick(View view) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("guide_id", guideId);
        properties.put("biz_id", subType);
        properties.put("title", title);
        properties.put("detail", "dramelor");
        AnalyticsEvents.trackEventWithParams("guide_fulltext_AIqa_click", "指南全文页-AI问答点击", properties);
        trackingStore("guideapp_guide_fulltext", "指南正文页");

        String url = "https://ebm-ai.readerapp.example/m/?from=guide_android&guide_id=" + guideId + "&sub_type=" + subType + "&token=" + AppApplication.getUserToken() + "&app_name=guide_android&app_version=" + AppUtils.getVersionName(mContext) + "&title=" + title + "&section=guideapp_guide_fulltext&section_title=指南正文页";
        LogUtil.logInfo("AI入口", "--> DramelorReadActivity guidelineId = " + guideId + " , mSubType = " + subType + " , title = " + title);
        LogUtil.logInfo("AI入口", "--> DramelorReadActivity url = " + url);
        QuickBean qBean = new QuickBean(url);
        qBean.pageStyle = -1;
        startActivity(new Intent(this, QuickWebLoader.class).putExtra("bean", qBean));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onFavoriteClick(View view) {
        showMorePopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @SensorsDataInstrumented
    private void onShareClick(View view) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("title", title);
        AnalyticsEvents.trackEventWithParams("guide_txt_share_click", "G-电子书-分享点击", properties);
        showShareDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    private static void dismissDialog(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    @SensorsDataInstrumented
    private void onGoodReviewClick(final String from, View view) {
        AnalyticsEvents.trackEvent(PrefKeys.appraiseEvent, "指南app评分弹窗-喜欢给个好评点击");
        appraiseDialog.dismiss();
        uploadAppraiseDialogClickReviewLog(from, "good");
        gotoAppStore(this, from);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    static ZhPdfView getPdfView(DramelorReadActivity activity) {
        return activity.pdfView;
    }

    static void callSendPdfToWeWork(DramelorReadActivity activity) {
        activity.sendPdfToWeWork();
    }

    static ProgressBar getProgressBar(DramelorReadActivity activity) {
        return activity.progressBar;
    }

    static void callShowAppraiseAppDialog(DramelorReadActivity activity, String from) {
        activity.showAppraiseAppDialog(from);
    }

    static String getGuideTitle(DramelorReadActivity activity) {
        return activity.guideTitle;
    }

    static void callShowPdfToCloudDialog(DramelorReadActivity activity, boolean value) {
        activity.showPdfToCloudDialog(value);
    }

    static String getTitleText(DramelorReadActivity activity) {
        return activity.title;
    }

    static void callSetFullScreenMode(DramelorReadActivity activity, boolean value) {
        activity.setFullScreenMode(value);
    }

    static AdLoadTask getAdLoadTask(DramelorReadActivity activity) {
        return activity.adLoadTask;
    }

    static void callShowPodcastDialog(DramelorReadActivity activity, String value) {
        activity.showPodcastDialog(value);
    }

    static View getMenuPanel(DramelorReadActivity activity) {
        return activity.menuPanel;
    }

    static void callLoadContent(DramelorReadActivity activity) {
        activity.loadContent();
    }

    static String getWxPath(DramelorReadActivity activity) {
        return activity.pageUrlPrefix;
    }

    static void callOpenReader(DramelorReadActivity activity) {
        activity.openReader();
    }

    static void setCloudUrl(DramelorReadActivity activity, String cloudUrl) {
        activity.cloudUrl = cloudUrl;
    }

    static void callShowVipDialog(DramelorReadActivity activity, String first, String second, String third) {
        activity.showVipDialog(first, second, third);
    }

    static void setCachedAiSummary(DramelorReadActivity activity, String cachedAiSummary) {
        activity.cachedAiSummary = cachedAiSummary;
    }

    static void callOpenVipCenter(DramelorReadActivity activity, String fromType, String titleId) {
        activity.openVipCenter(fromType, titleId);
    }

    static void setPodcastUrl(DramelorReadActivity activity, String podcastUrl) {
        activity.podcastUrl = podcastUrl;
    }

    static void setContent(DramelorReadActivity activity, Content content) {
        activity.content = content;
    }

    static void setPopupDialog(DramelorReadActivity activity, Dialog dialog) {
        activity.popupDialog = dialog;
    }

    static void setDownloadCheckTask(DramelorReadActivity activity, DownloadCheckTask task) {
        activity.downloadCheckTask = task;
    }

    static void setLastReadTime(DramelorReadActivity activity, long lastReadTime) {
        activity.lastReadTime = lastReadTime;
    }

    static void setPlaying(DramelorReadActivity activity, boolean isPlaying) {
        activity.isPlaying = isPlaying;
    }

    static void setPodcastSubType(DramelorReadActivity activity, int podcastSubType) {
        activity.podcastSubType = podcastSubType;
    }

    static void setPromptDialog(DramelorReadActivity activity, Dialog dialog) {
        activity.promptDialog = dialog;
    }

    private ApiCall<Result2<Object>> addCollect() {
        return collectApi.submitGuidelineNote(AppApplication.getUserToken(), guideId, subType, title);
    }

    /**
     * 我的分享
     */
    private void addShare() {
        apiService.postShareRecord(AppApplication.getUserToken(), "CMA_share", String.valueOf(guideId), String.valueOf(subType), AppUtils.getVersionName(AppApplication.instance))
                .d(ResultTransformers.schedulerTransformer())
                .b(AutoDisposeTransformer.bind(AndroidLifecycleScopeProvider.from(this)))
                .a(new ApiObserver<String>() {

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logDebug(DramelorReadActivity.this.TAG, "添加分享 s = " + s);
                        try {
                            if (TextUtils.isEmpty(s)) return;
                            JSONObject obj = new JSONObject(s);
                            String errMsg = obj.optString("err_msg");
                            if (TextUtils.isEmpty(errMsg)) {
                                String successMsg = obj.getString("success_msg");
                                LogUtil.logDebug(DramelorReadActivity.this.TAG, "添加分享 成功 success_msg = " + successMsg);
                            } else if (obj.optString("result_code")
                                    .equals("20002")) {
                                SearchResultUtils.logout2(AppApplication.instance);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
