package cn.dorvebex.guideline.activity;

import app.ad.AdRepository;
import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.BackVersBean;
import cn.dorvebex.guideline.model.DiseaseBean;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import collect.UserRepo;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.entry.Content;
import app.fennenor.FenneNorApi;
import app.find.model.GuidelineRepo;
import app.util2.AccountValidator;
import app.util2.AppUtils;
import app.util2.DialogHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import medcase.MedCaseRepository;
import app.network.gson.ApiObserver;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.pay.SignUtil;
import app.pdfdownload.PdfDownloadHelper;
import app.result.Result2;
import scope.ScopeBinder;
import app.storage.LocalDataStore;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import app.util4.UserManager;
import vipstatus.VipManager;

/**
 * Detail screen for one guideline, identified by guidelineId, guidelineSubId and subType. It
 * drives reading, collecting, the history versions, related topics, cases, ads and the AI
 * assistant entry.
 */
public class GuidelineDetailActivity extends BaseActivity {
    GuidelineRepo guidelineApi;
    FenneNorApi drugApi;
    UserRepo guidelineApi2;
    protected View actionView;
    AdRepository eventTracker;
    MedCaseRepository accountManager;
    UserManager couponService;
    private List<BackVersBean> backVersions;
    private TextView actionTextView;
    private ImageView collectButton;
    private String caseUrl = "";
    private ChunkLoadTask chunkLoadTask;
    private boolean collected2;
    private View bottomContainer;
    private View dividerLine;
    private LinearLayout historyLayout;
    private ListView attachmentListView;
    private TextView historyToggleText;
    private RelativeLayout relativeTopicsLayout;
    private View relativePointsRow;
    private View maskView;
    private TextView promotionContentView;
    private Dialog appraiseDialog3 = null;
    private Dialog appraiseDialog2;
    private Activity hostActivity;
    private String shareUrl;
    private LocalDataStore shareHelper;
    private String shareImagePath;
    private String userId;
    private Guideline guideline;
    private Content dramelorContent;
    private ImageView adImageView;
    private TextView adTitleView;
    private TextView adDesView;
    private PdfDownloadHelper downloadManager;
    private String lastQuery = "";
    private TextView aiGuideButton;
    private int subType = 1;
    private boolean autoScroll = false;
    private boolean firstLoad = true;
    private int attachmentIndex = 0;
    private List<String> categoryNames = new ArrayList<>();
    private long guidelineId;
    private long guidelineSubId;
    private GuideInterSpecialInfoBean specialInfo = null;
    private boolean isFromExternal = false;
    private boolean autoDownload = true;
    private String source;

    private void requestGuidelineDetail() {
        showBusyProgress();
        // The detail is looked up by the loaded guideline's own id and sub type, not by the launch
        // extras.
        guidelineApi.getSubTypeById(guideline.guideline_id, guideline.sub_type, AppApplication.getUserToken())
                .d(ResultTransformers.schedulerTransformer())
                .b(ScopeBinder.bind(AndroidLifecycleScopeProvider.from(this)))
                .a(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissBusyProgress();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The progress indicator is dismissed before parsing, so it also closes
                        // when the response is malformed.
                        dismissBusyProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A non-empty err_msg is shown as a toast, and the offline status is
                            // then not refreshed.
                            if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                                ToastUtils.showShort(jsonObject.optString("err_msg"));
                                return;
                            }
                            refreshOfflineStatus(GuidelineDetailActivity.this);
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                    }
                });
    }

    /**
     * These static accessors let package-level helpers reach private members of this activity.
     */
    static TextView getPromotionContentView(GuidelineDetailActivity activity) {
        return activity.promotionContentView;
    }

    static View getRelativePointsRow(GuidelineDetailActivity activity) {
        return activity.relativePointsRow;
    }

    static void callLoadBottomBanner(GuidelineDetailActivity activity) {
        activity.loadBottomBanner();
    }

    private void loadMedCaseData() {
        // The concept ids are built from categoryNames, and only the first page of three related
        // cases is requested.
        String conceptIds = joinLimitedList(categoryNames);
        LogUtil.logInfo("病例库", "--> 指南详情页 getMedCaseData concept_Ids = " + conceptIds);
        Map<String, Object> params = new HashMap<>();
        params.put("concept_ids", conceptIds);
        params.put("case_type", 2);
        params.put("page", 1);
        params.put("page_size", 3);
        LogUtil.logInfo("病例库", "--> 指南详情页 getMedCaseData 请求参数 param = " + params);

        // Signed auth headers for the case request
        Map<String, String> headers = new HashMap<>();
        // The timestamp is sent in whole seconds, not milliseconds. For example, 1700000000123 ms
        // becomes "1700000000".
        String timestamp = "" + System.currentTimeMillis() / 1000L;
        String nonce = AccountValidator.generateNonce(16);
        headers.put("timestamp", timestamp);
        headers.put("nonce", nonce);
        headers.put("channel", "app");
        // The signature covers timestamp, nonce and channel. The same timestamp and nonce are then
        // passed with the request, so both must come from this one call to match the sign.
        String sign = new SignUtil().sign(headers);
        LogUtil.logInfo("病例库", "--> 指南详情页 getMedCaseData 请求参数 auth = " + headers);
        accountManager.getMedCases(sign, nonce, timestamp, params)
                .d(ResultTransformers.schedulerTransformer())
                .b(ScopeBinder.bind(AndroidLifecycleScopeProvider.from(this)))
                .b(result -> handleMedCaseData(result), error -> handleMedCaseError(error));
    }

    /**
     * autoDownload doubles as the history expand flag: true means the list is collapsed to the
     * first three versions, so a click expands it to every entry in backVersions and flips the
     * flag; false collapses it again.
     */
    @SensorsDataInstrumented
    private void onHistoryToggleClick(View v) {

        if (autoDownload) {
            autoDownload = false;

            historyToggleText.setText("收起  ^");
            renderBackVersions(backVersions, historyLayout, "detail_history");
        } else {
            autoDownload = true;
            historyToggleText.setText("查看更多历史版本");
            // The collapsed view always takes the first three entries of backVersions, so the list
            // must already hold at least three items when this branch runs.
            renderBackVersions(backVersions.subList(0, 3), historyLayout, "detail_history");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void launchDetailWithProgress(Context context, int progress, long guidelineId, long guidelineSubId, int subType) {
        Bundle bundle = new Bundle();
        bundle.putLong("guideline_id", guidelineId);
        bundle.putLong("guideline_sub_id", guidelineSubId);
        bundle.putInt("sub_type", subType);
        bundle.putInt("progress", progress);
        Intent intent = new Intent(context, GuidelineDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setCollectStatus(boolean collected) {
        // collected2 mirrors the icon, so the icon and the flag change together only through this
        // method.
        collected2 = collected;
        if (!collected) {
            collectButton.setImageResource(R.mipmap.ic_fav_normal);

        } else {
            collectButton.setImageResource(R.mipmap.ic_fav_checked);
        }
    }

    private void showAppraiseAppDialog(String source) {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        // The exposure event fires only when a dialog is actually shown.
        if (appraiseDialog3 == null || !appraiseDialog3.isShowing()) {
            appraiseDialog3 = DialogHelper.createAppraiseDialog(

                    this, view -> onAppraiseGoodClick(source, view), view -> onAppraiseFeedbackClick(source, view), view -> onShareLaterClick(source, view));

            appraiseDialog3.show();
            AnalyticsEvents.trackEvent(PrefKeys.APPRAISE_DIALOG_EXPOSURE, "指南app评分弹窗曝光");
        }
    }

    static TextView getAdTitleView(GuidelineDetailActivity activity) {
        return activity.adTitleView;
    }

    static View getDividerLine(GuidelineDetailActivity activity) {
        return activity.dividerLine;
    }

    static void callShareGuideline(GuidelineDetailActivity activity) {
        activity.shareGuideline();
    }

    private void loadBottomBanner() {
        // The ad slot key selects the bottom banner; errors are only printed and the banner is
        // left as is.
        eventTracker.fetchAd("guide_app_detail_bottom")
                .d(ResultTransformers.schedulerTransformer())
                .b(ScopeBinder.bind(AndroidLifecycleScopeProvider.from(this)))
                .b(result -> handleBottomBanner(result), Throwable::printStackTrace);
    }

    @SensorsDataInstrumented
    private void onTopicListClick(View view) {
        // With no guideline loaded, the click is still reported to the tracker but nothing opens.
        if (guideline == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String title = guideline.title_cn;
        Bundle bundle = new Bundle();
        bundle.putInt("sub_type", subType);
        bundle.putLong("guideline_id", guidelineId);
        bundle.putLong("guideline_sub_id", guidelineSubId);

        bundle.putString("cat", getCategory());
        bundle.putString("title", title);

        bundle.putLong("branch_id", guideline.branch_id);
        bundle.putString("branch_name", guideline.branch_name);
        // fee is 1 for a free guideline and 0 otherwise.
        bundle.putInt("fee", isFreeGuideline() ? 1 : 0);
        bundle.putString("copyright_notice", guideline.copyright_notice);
        Intent intent = new Intent(hostActivity, TopicListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * location and pageName travel under "location" and "from"; the other keys match those of the
     * simpler launchers.
     */
    public static void launchDetailWithLocation(Context context, int progress, String pageName, int location, long guidelineId, long guidelineSubId, int subType) {
        Bundle bundle = new Bundle();
        bundle.putLong("guideline_id", guidelineId);
        bundle.putLong("guideline_sub_id", guidelineSubId);
        bundle.putInt("sub_type", subType);
        bundle.putInt("progress", progress);
        bundle.putString("from", pageName);
        bundle.putInt("location", location);
        Intent intent = new Intent(context, GuidelineDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @SuppressLint("AutoDispose")
    private void trackingStore(String section, String sectionTitle) {
        LogUtil.logInfo("AI搜索", "--> GuidelineDetailActivity trackingStore secParam = " + section + ", secTitle = " + sectionTitle);
        guidelineApi.postSectionLog(section, sectionTitle, "", "", "", "")
                .d(ResultTransformers.schedulerTransformer())
                .a(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logDebug("AI搜索", "--> GuidelineDetailActivity trackingStore onError - e = " + e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("AI搜索", "--> GuidelineDetailActivity trackingStore onSuccess - s = " + s);
                    }
                });
    }

    static List getBackVersions(GuidelineDetailActivity activity) {
        return activity.backVersions;
    }

    static View getBottomContainer(GuidelineDetailActivity activity) {
        return activity.bottomContainer;
    }

    static void callLoadSpecialInfo(GuidelineDetailActivity activity) {
        activity.loadSpecialInfo();
    }

    private void loadRelativeDiseaseTopics() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", guidelineId);
        params.put("sub_type", subType);
        params.put("token", AppApplication.getUserToken());
        params.put("resource", "app");
        params.put("app_name", "guide_android");
        params.put("app_version", AppUtils.getVersionName(hostActivity));
        // The log gets a copy of the params with the token removed; the request itself still sends
        // the token.
        Map<String, Object> loggedParams = new HashMap<>(params);
        loggedParams.remove("token");
        LogUtil.logInfo("疾病主题", "--> 指南详情页 getRelativeDiseaseTopics 请求参数 param = " + loggedParams);
        guidelineApi.getRelativeDiseaseTopics(params).d(ResultTransformers.schedulerTransformer())
                .b(ScopeBinder.bind(AndroidLifecycleScopeProvider.from(this)))
                .a(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logInfo("疾病主题", "--> 指南详情页 getRelativeDiseaseTopics onError e = " + e);
                        // On a network error only the mask is hidden; the topics layout keeps
                        // whatever visibility it had.
                        maskView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String json) {
                        LogUtil.logInfo("疾病主题", "--> 指南详情页 getRelativeDiseaseTopics onSuccess json = " + json);
                        try {

                            if (TextUtils.isEmpty(json)) {
                                relativeTopicsLayout.setVisibility(View.GONE);
                                return;
                            }
                            JSONObject obj = new JSONObject(json);
                            String errCode = obj.optString("err_msg");
                            if (!TextUtils.isEmpty(errCode)) {
                                relativeTopicsLayout.setVisibility(View.GONE);
                                return;
                            }

                            // getJSONArray throws when data_list is missing. The catch below then
                            // hides the topics block, the same outcome as an empty list.
                            JSONArray arr = obj.getJSONArray("data_list");
                            if (arr == null || arr.length() == 0) {
                                relativeTopicsLayout.setVisibility(View.GONE);
                                return;
                            }

                            ArrayList<DiseaseBean> diseaseList = new ArrayList<>();

                            for (int i = 0; i < arr.length(); i++) {
                                // Each item's id, species_name and type must be JSON strings; any
                                // other type fails the cast and hides the whole block, not just
                                // that item.
                                diseaseList.add(new DiseaseBean((String) arr.getJSONObject(i).get("id"), (String) arr.getJSONObject(i).get("species_name"), (String) arr.getJSONObject(i).get("type")));
                            }

                            relativeTopicsLayout.setVisibility(View.VISIBLE);

                            bindDiseaseTags(diseaseList);
                        } catch (Exception e) {
                            LogUtil.logInfo("疾病主题", "--> 指南详情页 getRelativeDiseaseTopics catch e = " + e);
                            relativeTopicsLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @SensorsDataInstrumented
    private void onReadGuideClick(View v) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(actionTextView.getText()) && actionTextView.getText().equals("阅读VIP指南")) {
            map.put("detail", "阅读VIP指南");
        } else {
            map.put("detail", "免费阅读指南");
        }
        AnalyticsEvents.trackEventWithParams("guide_detail_readguide_click", "指南详情页-阅读指南按钮点击", map);
        onReadClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void launchDetailWithSource(Context context, int progress, String source, long guidelineId, long guidelineSubId, int subType) {
        Bundle bundle = new Bundle();
        bundle.putLong("guideline_id", guidelineId);
        bundle.putLong("guideline_sub_id", guidelineSubId);
        bundle.putInt("sub_type", subType);
        bundle.putInt("progress", progress);
        bundle.putString("from", source);
        Intent intent = new Intent(context, GuidelineDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @SuppressLint("AutoDispose")
    private void uploadAppraiseDialogClickReviewLog(String title, String content) {
        guidelineApi.postFeedback(AppApplication.getUserToken(), title, content, "", AppUtils.getVersionName(AppApplication.instance))
                .d(ResultTransformers.schedulerTransformer())
                .a(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                    }
                });

    }

    static List getCategoryNames(GuidelineDetailActivity activity) {
        return activity.categoryNames;
    }

    static View getMaskView(GuidelineDetailActivity activity) {
        return activity.maskView;
    }

    static void callLoadDiseaseRange(GuidelineDetailActivity activity, int first, int second) {
        activity.loadDiseaseRange(first, second);
    }

    private void shareGuideline() {
        // Sharing first fetches the share-button ad slot, and the share flow continues in
        // handleShareResult; errors are only printed.
        eventTracker.fetchAd("guide_app_share_button")
                .d(ResultTransformers.schedulerTransformer())
                .b(ScopeBinder.bind(AndroidLifecycleScopeProvider.from(this)))
                .b(result -> handleShareResult(result), Throwable::printStackTrace);
    }

    @SensorsDataInstrumented
    private void onAiQaClick(View view) {

        Map<String, Object> map = new HashMap<>();
        map.put("guide_id", guidelineId);
        map.put("biz_id", subType);

        String title = "";
        // The title falls back from Chinese to English to the plain title, and stays "" when all
        // are empty or guideline is null.
        if (null != guideline) {
            String name = guideline.title_cn;
            if (TextUtils.isEmpty(name)) {
                name = guideline.title_en;
            }
            if (TextUtils.isEmpty(name)) {
                name = guideline.title;
            }
            if (!TextUtils.isEmpty(name)) {
                title = name;
            }
        }

        map.put("title", title);
        // Paid or free is read from the button label, so this analytics value depends on that
        // label text staying "阅读VIP指南".
        if (!TextUtils.isEmpty(actionTextView.getText()) && actionTextView.getText().equals("阅读VIP指南")) {
            map.put("type", "付费");
        } else {
            map.put("type", "免费");
        }

        AnalyticsEvents.trackEventWithParams("guide_detail_AIqa_click", "指南详情页-AI问答点击", map);


        // The analytics and section log are sent before the login check, so clicks by users who
        // are not logged in are still recorded.
        String section = "guideapp_guide_detail";
        String sectionTitle = "指南详情页";
        trackingStore(section, sectionTitle);
        if (!isLogin()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (canAccessGuideline()) {
            String url = "https://assistant.example/" +
                    "m/?from=guide_android" +
                    "&guide_id=" + guidelineId +
                    "&sub_type=" + subType +
                    "&token=" + AppApplication.getUserToken() +
                    "&app_name=guide_android" +
                    "&app_version=" + AppUtils.getVersionName(hostActivity) +
                    "&title=" + guideline.title +
                    "&section=" + section +
                    "&section_title=" + sectionTitle;
            LogUtil.logInfo("AI入口", "--> GuidelineDetailActivity MedSeeker" +
                    " guidelineId = " + guidelineId +
                    " , mSubType = " + subType +
                    " , title = " + guideline.title);
            // The token is masked before the URL is logged; the URL opened below still carries it
            // in clear.
            LogUtil.logInfo("AI入口", "--> GuidelineDetailActivity MedSeeker" +
                    " url = " + url.replace("&token=" + AppApplication.getUserToken(), "&token=***"));
            QuickBean bean = new QuickBean(url);
            bean.pageStyle = -1;
            startActivity(new Intent(this, QuickWebLoader.class).putExtra("bean", bean));
        } else {
            // A logged-in user without access goes to the purchase check instead of the assistant
            // page.
            checkGuidelinePurchase();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * progress -1 and an empty source are the defaults when the caller has no position or origin
     * page.
     */
    public static void launchDetailSimple(Context context, long guidelineId, long guidelineSubId, int subType) {
        launchDetailWithSource(context, -1, "", guidelineId, guidelineSubId, subType);
    }

    static ChunkLoadTask getChunkLoadTask(GuidelineDetailActivity activity) {
        return activity.chunkLoadTask;
    }

    static RelativeLayout getRelativeTopicsLayout(GuidelineDetailActivity activity) {
        return activity.relativeTopicsLayout;
    }

    static void callHandleGuideSpecialInfo(GuidelineDetailActivity activity, String json) {
        activity.handleGuideSpecialInfo(json);
    }

    private void loadGuidelineSection() {
        guidelineApi.getGuideFiles(guidelineId, guideline.sub_type)

                .d(ResultTransformers.schedulerTransformer())
                .b(ScopeBinder.bind(AndroidLifecycleScopeProvider.from(this)))
                .a(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the header area is hidden instead of showing an error.
                        getHeaderLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
                        LogUtil.logDebug(TAG, "请求出错，重新尝试问题" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        showGuideTitle(GuidelineDetailActivity.this, response);
                    }
                });
    }

    @SensorsDataInstrumented
    private void onRelevantTopicClick(TextView tv, ArrayList diseaseList, int i, View view) {
        //相关主题

        Map<String, Object> map3 = new HashMap<>();
        map3.put("detail", tv.getText().toString());
        AnalyticsEvents.trackEventWithParams("guide_detail_relevant_topics_click", "指南详情页-相关主题点击", map3);
        Bundle bundle = new Bundle();
        bundle.putString("disease", tv.getText().toString());
        // The index i must refer to the same position in diseaseList that the tapped tag was built
        // from.
        bundle.putString("disease_id", ((DiseaseBean) diseaseList.get(i)).getId());
        Intent intent = new Intent(hostActivity, GuidelineListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void launchDetailFromSource(Context context, String pageName, long guidelineId, long guidelineSubId, int subType) {
        launchDetailWithSource(context, -1, pageName, guidelineId, guidelineSubId, subType);
    }

    static String getLastQuery(GuidelineDetailActivity activity) {
        return activity.lastQuery;
    }

    static Dialog getAppraiseDialog2(GuidelineDetailActivity activity) {
        return activity.appraiseDialog2;
    }

    static void callCheckGuidelineRanking(GuidelineDetailActivity activity) {
        activity.checkGuidelineRanking();
    }

    private void registerCollectListener() {
        VipManager.getSharedInstance().checkVip((isVip, errMsg) -> onVipChecked(isVip, errMsg), this);
    }

    private void onCollectResult(Result2 result) throws Exception {
        // Only a Success result updates the icon; any other result leaves the current collect
        // state unchanged.
        if (result instanceof Result2.Success) {
            setCollectStatus((Boolean) ((Result2.Success) result).getData());
        }
    }

    private void openSendMail() {
        if (dramelorContent != null) {
            Intent intent = new Intent(hostActivity, GuidelineSendMailActivity.class);
            intent.putExtra("content", dramelorContent);
            intent.putExtra("is_dramelor", "Y");
            intent.putExtra("title", guideline.title_cn);
            // A positive sub id takes priority over the main id. For example, sub id 0 with
            // guideline_id 123 gives 123; sub id 45 gives 45.
            long guideId = guideline.guideline_sub_id > 0 ? guideline.guideline_sub_id : guideline.guideline_id;
            intent.putExtra("guide_id", guideId);
            intent.putExtra("guide_type", guideline.sub_type);
            intent.putExtra("cat", getCategory());
            // The file id comes from the attachment at attachmentIndex, so that index must be
            // within list_attachment.
            intent.putExtra("file_id", guideline.list_attachment.get(attachmentIndex).file_id);
            startActivity(intent);
        } else {
            ToastUtils.showShort("未找到相关资源");
        }
    }

    static PdfDownloadHelper getDownloadManager(GuidelineDetailActivity activity) {
        return activity.downloadManager;
    }

    static TextView getAdDesView(GuidelineDetailActivity activity) {
        return activity.adDesView;
    }

    static void callBindDiseaseTags(GuidelineDetailActivity activity, ArrayList diseaseList) {
        activity.bindDiseaseTags(diseaseList);
    }
}
