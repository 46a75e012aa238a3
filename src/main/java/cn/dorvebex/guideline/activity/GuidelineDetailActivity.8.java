package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.fennenor.FenneNorApi;
import app.find.model.GuidelineRepo;
import app.glide2.Glides;
import app.login.SearchResultUtils;
import app.network.gson.ApiObserver;
import app.network.gson.ErrorHandler;
import app.result.Result2;
import reactive.ResultConsumer;
import app.pay.SignUtil;
import state.StateLayoutManager;
import app.storage.GuidelineOfflineDb;
import app.ui.TipDialog;
import app.util2.AppUtils;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import cn.dorvebex.android.api.GuideRepository;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.drug.bean.Drug;
import cn.dorvebex.drug.ui.DrugDetailActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuideApplyInfo;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.mr.model.GuideTaskV2Bean;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one guideline. Every request here is bound through AutoDispose to this
 * activity's lifecycle, so its callbacks are dropped once the activity reaches the matching end
 * event.
 */
public class GuidelineDetailActivity extends BaseActivity {

    private TextView notificationDescText;
    private TextView expertView;
    private ImageView arrowImage;
    private DetailLoadTask detailLoadTask;
    private Handler handler;
    private Runnable hideBannerRunnable;
    private String guideTitleCache;
    private ApplyTask applyTask;
    private ChunkLoadTask chunkLoadTask;
    private boolean collected;
    private RelativeLayout contentLayout2;
    private StateLayoutManager stateLayoutManager;
    private InfoLoadTask uiHandler;
    private TextView tipView;
    private String userId;
    private TextView versionText;
    private View drugSection;
    private String shareUrl;
    private String appVersion;
    private String shareImagePath;
    private View collectSection;
    private String channelName;
    private Activity hostActivity;
    private GuidelineOfflineDb offlineStore;
    private RelativeLayout bannerLayout;
    private String channel;
    private String source;
    private View footerView;
    private Guideline guideline;
    private View noticeView;
    private String remark;
    private String recommender;
    private ListView attachmentListView;

    FenneNorApi drugApi;

    GuidelineRepo guidelineApi;

    private int branchId;
    private long guidelineId;

    GuideRepository guideRepository;

    private View actionButton;
    private int subType = 1;
    private String lastQuery = "";
    private GuideInterSpecialInfoBean specialInfo = null;
    private String chunkPositionJson = "";
    private boolean firstLoad = true;
    private boolean buyChecked = false;
    private int catalogPage = 0;
    private boolean isVersionsShown = false;
    private TipDialog confirmDialog = null;
    private int attachmentIndex = 0;
    private boolean isProfileNoticeShown = false;

    private void loadConceptIds() {
        Map<String, Object> params = new HashMap<>();
        // Seconds, not milliseconds: 5250 ms gives 5, since the long division truncates.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("app_name", "guide_android");
        params.put("user_id", AppApplication.getUserId());
        params.put("type_id", 3);
        if (subType == 1){
            // The content id is the guideline id with one digit appended as text, not added: id
            // 123 gives "1230" when subType is 1 and "1231" for any other subType.
            params.put("contentids", guidelineId + "0");
        } else {
            params.put("contentids", guidelineId + "1");
        }
        // The header is signed over the map as it stands here, so every parameter has to be put
        // before this line; one added later would not be covered by the header.
        String header = new SignUtil().sign(params);
        LogUtil.logInfo("病例库","--> getConceptIdOfDisease 请求参数 param = "+params);
        LogUtil.logInfo("病例库","--> getConceptIdOfDisease 请求参数 header = "+header);
        guidelineApi.postHeaderParams(header, params)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("病例库","--> 指南详情页 getConceptIdOfDisease onSuccess json = "+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optBoolean("status",false)){
                                JSONArray data = jsonObject.optJSONArray("data");
                                if (data != null){
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject1 = data.optJSONObject(i);
                                        if (jsonObject1 != null){
                                            String label_id = jsonObject1.optString("label_id");
                                            if (label_id != null){
                                                // Labels are added to the collection returned by
                                                // getConceptIds; nothing in this method clears it
                                                // first.
                                                getConceptIds(GuidelineDetailActivity.this).add(label_id);
                                            }
                                        }
                                    }
                                    // The concept panel is loaded only when at least one label
                                    // arrived; an empty or missing data array hides the panel
                                    // instead.
                                    if (getConceptIds(GuidelineDetailActivity.this).size() > 0){
                                        triggerShowConcepts(GuidelineDetailActivity.this);
                                    } else {
                                        getRelevantContainer(GuidelineDetailActivity.this).setVisibility(View.GONE);
                                    }
                                } else {
                                    getRelevantContainer(GuidelineDetailActivity.this).setVisibility(View.GONE);
                                }
                                LogUtil.logInfo("病例库","--> 指南详情页 getConceptIdOfDisease onSuccess conceptIds = "+getConceptIds(GuidelineDetailActivity.this));
                            } else {
                                // Of all failure codes, only 20002 also logs the user out; every
                                // failure path, including parse errors and network errors, hides
                                // the related panel so it never stays visible without data.
                                String code = jsonObject.optString("code");
                                if (code.equals("20002")){
                                    SearchResultUtils.logout2(GuidelineDetailActivity.this);
                                }
                                getRelevantContainer(GuidelineDetailActivity.this).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            LogUtil.logInfo("病例库","--> 指南详情页 getConceptIdOfDisease catch e = "+e);
                            getRelevantContainer(GuidelineDetailActivity.this).setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logInfo("病例库","--> 指南详情页 getConceptIdOfDisease onError e = "+e);
                        getRelevantContainer(GuidelineDetailActivity.this).setVisibility(View.GONE);
                    }
                });
    }

    @SensorsDataInstrumented
    private void onFavClick(View view){
        fav();
        // The click is reported to tracking after the action itself has run; the other click
        // handlers below keep the same order.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showShareDialog(String url, int numberAllowed) {
        saveInvitePoster();

        String nick = ConfigPreferences.userConfig.getString("user_nick", "");
        // Only the two WeChat targets are offered in the share dialog.
        List<Platform> customItems = new java.util.ArrayList<>(2);
        Platform itemWeChat = new Platform(R.drawable.ssdk_oks_classic_wechat, "\u5fae\u4fe1", Wechat.NAME, false);
        customItems.add(itemWeChat);
        Platform itemMoments = new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "\u670b\u53cb\u5708", WechatMoments.NAME, false);
        customItems.add(itemMoments);

        Window dialogWindow = new CustomizedShareDialog.Companion.Builder(this)
                .platforms(customItems)
                .imagePath(shareImagePath)
                .title(nick + "\u9080\u8bf7\u60a8\u4e00\u8d77\u4e0a\u67b6\u4e34\u5e8a\u6307\u5357\uff1a\u300a" + guideline.title + "\u300b")
                .titleUrl(url)
                .url(url)
                .text("\u8fd8\u5269" + numberAllowed + "\u540d\u8001\u5e08\u7533\u8bf7\u4e0a\u67b6\u5373\u53ef\u4e0a\u67b6\u6b64\u7bc7\u6307\u5357")
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath("")
                .isNetImage("0")
                .callback(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int actionId, HashMap<String, Object> responseData) {
                        showToast("\u5206\u4eab\u6210\u529f");
                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int actionId, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int actionId) {
                        showToast("\u53d6\u6d88\u5206\u4eab");
                    }
                })
                .show()
                .getWindow();

        // The dialog is anchored to the bottom and stretched to the full display width; the
        // changed attributes take effect only through setAttributes below.
        dialogWindow.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
    }

    /**
     * Only a success result updates the collect state; any other result leaves it unchanged.
     */
    private void handleCollectResult(Result2<Boolean> result2) throws Exception {
        if (result2 instanceof Result2.Success) {
            Result2.Success<Boolean> result = (Result2.Success<Boolean>) result2;
            setCollectStatus(result.component1());
        }
    }

    /**
     * These static accessors take the activity explicitly, which is how the inner callbacks below
     * reach its private fields and methods.
     */
    static RelativeLayout getBannerLayout(GuidelineDetailActivity activity) {
        return activity.bannerLayout;
    }

    static void triggerAdTask(GuidelineDetailActivity activity) {
        activity.getAdTask();
    }

    @SensorsDataInstrumented
    private void onMailiTaskClick(View view){
        openMailiTask();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showNoticeBanner(String content, String title, String imageUrl) {
        AnalyticsEvents.trackEvent("in_app_notification_emr_look_show", "\u5e94\u7528\u5185\u901a\u77e5-e\u4fe1\u4f7f\u5185\u5bb9-\u53bb\u770b\u770b\u66dd\u5149");
        // Each view is null-checked, so this may run before the banner views are bound; the
        // missing parts are simply skipped.
        if (notificationDescText != null) {
            notificationDescText.setText(content);
        }
        if (expertView != null) {
            expertView.setText(title);
        }
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
        }
        if (arrowImage != null) {
            Glides.withFragmentActivity(this).load(imageUrl).into(arrowImage);
        }
        // Any pending hide is removed before a new one is posted, so each banner gets its full 5
        // seconds: banners at 0 s and 3 s hide at 8 s, not at 5 s.
        if (handler != null) {
            handler.removeCallbacks(hideBannerRunnable);
        }
        if (handler != null) {
            handler.postDelayed(hideBannerRunnable, 5000);
        }
    }

    static View getNoticeView(GuidelineDetailActivity activity) {
        return activity.noticeView;
    }

    /**
     * Anything requestApplyInfo throws, checked or not, leaves through rethrowUnchecked, so
     * callers need no throws clause; the throw keyword lets the method compile without a return
     * after the catch.
     */
    static GuideApplyInfo fetchApplyInfo(GuidelineDetailActivity activity, String url) {
        try {
            return activity.requestApplyInfo(url);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    @SensorsDataInstrumented
    private void onMailiBannerClick(View view){
        openMailiTask();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showThirdPartyDialog(String url) {
        Spanned dialogText = Html.fromHtml(getString(R.string.guideline_third_party));
        confirmDialog = new TipDialog(this);
        confirmDialog.setTitleText(getString(R.string.notice_to_close_sign_title))
                .setMessage(dialogText)
                .setTitleText("\u63d0\u793a")
                .setSingleButton(false)
                .setLeftText("\u53d6\u6d88")
                .setRightText("\u786e\u5b9a")
                .setListener(new TipDialog.TipDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        getConfirmDialog(GuidelineDetailActivity.this).dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        getConfirmDialog(GuidelineDetailActivity.this).dismiss();
                        // The guideline is bound only after the user confirms; cancelling just
                        // closes the dialog.
                        bindGuideline(GuidelineDetailActivity.this, url, getGuideline(GuidelineDetailActivity.this));
                    }
                });
        // Showing is skipped if the dialog is already on screen.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    static View getDrugSection(GuidelineDetailActivity activity) {
        return activity.drugSection;
    }

    static void loadDrugsFor(GuidelineDetailActivity activity, long guideId, int type) {
        activity.loadDrugs(guideId, type);
    }

    private void loadInterpretation(int groupId) {
        guidelineApi.getGroupByUserId(AppApplication.getUserId(), groupId)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        getInterpretationLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
                        LogUtil.logDebug(GuidelineDetailActivity.this.TAG, "--> getGuideInterSpecialInfo 获取关联的指南解读的数据 onError - e = " + e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo(GuidelineDetailActivity.this.TAG, "--> getGuideInterSpecialInfo 获取关联的指南解读的数据 onSuccess - s = " + s);
                        // An empty body hides the interpretation panel before any JSON parsing is
                        // attempted.
                        if (TextUtils.isEmpty(s)) {
                            getInterpretationLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(s);
                            // An empty or missing err_msg counts as success; the whole object is
                            // then mapped with Gson.
                            if (TextUtils.isEmpty(js.optString("err_msg"))) {
                                setSpecialInfo(GuidelineDetailActivity.this,new Gson().fromJson(js.toString(), GuideInterSpecialInfoBean.class));
                                // The panel is made visible only when the mapped bean has data;
                                // otherwise its visibility is left as it was.
                                if (getGuideInterSpecialInfo(GuidelineDetailActivity.this) != null && getGuideInterSpecialInfo(GuidelineDetailActivity.this).getData() != null) {
                                    getInterpretationLayout(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                                    setSelectedIndex(GuidelineDetailActivity.this, getGuideInterSpecialInfo(GuidelineDetailActivity.this).getData().getId());
                                    getTipTextView(GuidelineDetailActivity.this).setText(getGuideInterSpecialInfo(GuidelineDetailActivity.this).getData().getTitle());
                                    getRemarkText(GuidelineDetailActivity.this).setText(getGuideInterSpecialInfo(GuidelineDetailActivity.this).getData().getExpertName());
                                }
                            } else {
                                getInterpretationLayout(GuidelineDetailActivity.this).setVisibility(View.GONE);
                                LogUtil.logDebug(GuidelineDetailActivity.this.TAG, "--> getGuideInterSpecialInfo 获取关联的指南解读的数据 onSuccess - err_msg = " + js.optString("err_msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed body is not handled here; it leaves onSuccess as a
                            // RuntimeException.
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    @SensorsDataInstrumented
    private void onEmailClick(View view){
        email();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    static View getCollectSection(GuidelineDetailActivity activity) {
        return activity.collectSection;
    }

    static void doSaveRecord(GuidelineDetailActivity activity, long guidelineId, long base, int type) {
        activity.saveRecord(guidelineId, base, type);
    }

    private void loadDrugs(long guidelineId, int type) {
        drugApi.getDrugsByGuide(guidelineId, type)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultConsumer<Result2<List<Drug>>>() {
                    @Override
                    public void accept(Result2<List<Drug>> drugResult) throws Exception {
                        if (drugResult instanceof Result2.Success) {
                            // An empty list runs no pass, so the drug section keeps whatever
                            // visibility it already had.
                            for (final Drug drug : ((Result2.Success<List<Drug>>) drugResult).component1()) {
                                getDrugSection(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                                TextView drugView = new TextView(GuidelineDetailActivity.this);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                drugView.setLayoutParams(layoutParams);
                                // 16 dp of padding above and below is converted to pixels for the
                                // current screen density.
                                drugView.setPadding(0, NetworkUtils.dp2px(GuidelineDetailActivity.this, 16.0F), 0, NetworkUtils.dp2px(GuidelineDetailActivity.this, 16.0F));
                                drugView.setTypeface(Typeface.DEFAULT_BOLD);
                                drugView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                drugView.setTextColor(ContextCompat.getColor(GuidelineDetailActivity.this, R.color.col_text_title));

                                // With a trade name the row reads "Trade (Generic)"; without one
                                // only the generic name is shown.
                                if (TextUtils.isEmpty(drug.getTradeMarkName())) {
                                    drugView.setText(drug.getName());
                                } else {
                                    drugView.setText(String.format("%s (%s)", drug.getTradeMarkName(), drug.getName()));
                                }
                                drugView.setOnClickListener(new View.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(DrugDetailActivity.companion.newIntent(GuidelineDetailActivity.this, drug.getDetailId()));
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                // Each pass clears the container before adding its row, so after
                                // the loop only the row for the last drug in the list remains.
                                getRelativeDrugContainer(GuidelineDetailActivity.this).removeAllViews();
                                getRelativeDrugContainer(GuidelineDetailActivity.this).addView(drugView);
                            }
                        } else if (drugResult instanceof Result2.Error) {
                            // A Result2.Error is only logged and a thrown error only printed; in
                            // both cases the drug section is left untouched.
                            LogUtil.logDebug("drug", ((Result2.Error<List<Drug>>) drugResult).component2());
                        }
                    }
                }, new ResultConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @SensorsDataInstrumented
    private void onEmailBtnClick(View view){
        email();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showBuyDialog(String message, final String productId, final String guideId, final String price) {
        new MaterialDialog.Builder(this)
                .g(message)
                .w("\u8d2d\u4e70")
                .q("\u53d6\u6d88")
                .s((dialog, which) -> {
                    openVipCenter(guideId, productId, price, dialog, which);
                })
                .y();
    }

    static RelativeLayout getInterpretationLayout(GuidelineDetailActivity activity) {
        return activity.contentLayout2;
    }

    static void triggerMailiTask(GuidelineDetailActivity activity) {
        activity.loadMailiTask();
    }

    private void saveRecord(long guidelineId, long base, int type) {
        // The loading state is shown before the request; only onSuccess switches to content and
        // only onError switches to the error state, so one of the two must always follow.
        stateLayoutManager.showLoading();
        // A positive base takes the place of the given id for both the load and the drug list;
        // zero or a negative base keeps the original id.
        if (base > 0) {
            guidelineId = base;
        }
        // The parameter may have been replaced by base just above, so it is no longer effectively
        // final; this copy is what the inner observer may capture, and it is the id the drug list
        // is loaded for.
        final long targetId = guidelineId;
        guidelineApi.loadGuideline(guidelineId, type, AppApplication.getUserId(), 1, source, channel, AppUtils.getVersionName(AppApplication.instance))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String loadData) {
                        // Content is shown before the follow-up loads start, so the banner, share,
                        // directory and drug loads run against a visible page.
                        getStateLayout(GuidelineDetailActivity.this).showContent();
                        loadDetailBottomBanner(GuidelineDetailActivity.this);
                        callShare(GuidelineDetailActivity.this);
                        callLoadDirectoryPdf(GuidelineDetailActivity.this, loadData);
                        loadDrugsFor(GuidelineDetailActivity.this, targetId, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.logDebug(GuidelineDetailActivity.this.TAG, "\u8bf7\u6c42\u51fa\u9519\uff0c\u91cd\u65b0\u5c1d\u8bd5\u95ee\u9898" + e.getMessage());
                        getStateLayout(GuidelineDetailActivity.this).showError();
                    }
                });
    }

    @SensorsDataInstrumented
    private void onFreeViewClick(View view){
        requestFreeViewByFriend();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A single acknowledge button whose callback does nothing further.
     */
    private void showKnownDialog(String message) {
        new MaterialDialog.Builder(this)
                .g(message)
                .w("\u77e5\u9053\u4e86")
                .s((dialog, which) -> noopDialogCallback(dialog, which))
                .y();
    }

    static View getFooterView(GuidelineDetailActivity activity) {
        return activity.footerView;
    }

    static void triggerShowConcepts(GuidelineDetailActivity activity) {
        activity.loadMedCaseData();
    }

    private void loadMailiTask() {
        guideRepository.fetchGuideTaskV2("guide_info")
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultConsumer<GuideTaskV2Bean>() {
                    @Override
                    public void accept(GuideTaskV2Bean result) throws Exception {
                        // A null result or a null task list returns without changing anything, and
                        // errors are only logged, so the banner stays as it was in both cases.
                        if (result == null || result.getDataList() == null) {
                            return;
                        }
                        // Daily tasks are added before advanced ones, so a matching daily task
                        // always wins over an advanced one.
                        List<GuideTaskV2Bean.DataListBean.TaskBean> tasks = new ArrayList<>();
                        if (result.getDataList().getDailyTask() != null) {
                            tasks.addAll(result.getDataList().getDailyTask());
                        }
                        if (result.getDataList().getAdvancedTask() != null) {
                            tasks.addAll(result.getDataList().getAdvancedTask());
                        }
                        // Only the first unfinished task that rewards maili is shown
                        for (GuideTaskV2Bean.DataListBean.TaskBean task : tasks) {
                            // The null checks come before the comparisons so that unboxing a
                            // missing value cannot throw.
                            if (task.getMaili() != null && task.getMaili() > 0) {
                                if (task.isFinish() != null && task.isFinish() == 0) {
                                    callLoadCategory(GuidelineDetailActivity.this, task.getUrl());
                                    callLoadSpecialInfo(GuidelineDetailActivity.this);
                                    callTrackEvent(GuidelineDetailActivity.this, task.getHeadtitle(), task.getTitle(), task.getThumb());
                                    return;
                                }
                            }
                        }
                    }
                }, new ErrorHandler<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        LogUtil.logInfo("\u9ea6\u7c92\u4efb\u52a1", "--> 指南详情页 getMailiTask onError e = " + e.getMessage());
                    }
                });

    }

    @SensorsDataInstrumented
    private void onCopyClick(View view){
        AnalyticsEvents.trackEvent("guide_detail_copy_click", "G-\u6307\u5357\u8be6\u60c5-\u590d\u5236\u6807\u9898");
        // Falls back from title to title_cn to title_en; TextUtils.isEmpty treats null and ""
        // alike, so a null title also moves to the next one.
        String title = guideline.title;
        if (TextUtils.isEmpty(title)) {
            title = guideline.title_cn;
        }
        if (TextUtils.isEmpty(title)) {
            title = guideline.title_en;
        }
        copy(title);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
