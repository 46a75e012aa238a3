package cn.dorvebex.guideline.activity;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadFileBean;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadFileBeanAdapter;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2UploadResult;
import cn.dorvebex.guideline.cloud.v2.bean.ErrorFileInfo;
import cn.dorvebex.guideline.cloud.v2.bean.ValidFileInfo;
import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragment;
import cn.dorvebex.guideline.fragment.GuideDramelorCatalogueFragment;
import cn.dorvebex.network.Results;
import cn.dorvebex.vip.ui.VipCenterActivity;
import app.util2.AppUtils;
import app.util2.TextSizeUtils;
import ui.option.DialogAction;
import dispose.AutoDisposeTransformer;
import app.find.model.GuidelineRepo;
import mainthread.MainScheduler;
import app.network.gson.ApiObserver;
import observers.StreamObserver;
import app.common.prefs.ConfigPreferences;
import app.result.Result2;
import rx.RxStream;
import rxfunc.ResponseParser;
import schedulers.IoScheduler;
import user.UserRepo;
import app.util4.LogUtil;
import app.util4.ThemeManager;
import app.util4.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.dramelor.sdk.admin.OnContentDownLoadListener;
import com.dramelor.sdk.admin.PermissionListener;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Chapters;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;
import com.dramelor.sdk.inter.OnSendEmailListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen for a guide whose content comes through DramelorSDK. After permission and download it
 * shows either the PDF view or the HTML view, and keeps the other one hidden.
 */
public class DramelorReadActivity extends BaseActivity implements ThemeManager.ThemeListener, ScreenAutoTracker, GuideDramelorCatalogueFragment.OnCatalogueItemClickListener {
    private long guideId;
    private int subType;
    private int commentCount;
    private String fileId;
    private Content content;
    private boolean isCollected;
    private boolean fullScreen;
    private boolean canAppraise;
    private int appraiseScore;
    private boolean hasAISummary;
    private String aiSummaryText;
    private double readProgress;
    private boolean dialogShown;
    private String cloudUrl;
    private GuidePodcastDialogFragment podcastDialog;

    private ProgressBar progressBar;
    private ZhHtmlView htmlView;
    private ZhPdfView pdfView;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView shareView;
    private TextView fontSizeView;
    private TextView titleView;

    GuidelineRepo apiService;
    UserRepo collectApi;
    private final ArrayList<Chapters> chapters;
    CountDownTimer countDownTimer;


    @SuppressLint("AutoDispose")
    private void trackingStore(String sec_param, String sec_title) {
        LogUtil.logInfo("AI搜索", "--> DramelorReadActivity trackingStore secParam = " + sec_param + ", secTitle = " + sec_title);
        // 发起网络请求
        apiService.postSectionLog(sec_param,sec_title,"","","","")
                .compose(ResultTransformers.schedulerTransformer()).subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logDebug("AI搜索", "--> DramelorReadActivity trackingStore onError - e = " + e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("AI搜索", "--> DramelorReadActivity trackingStore onSuccess - s = " + s);
                    }
                });
    }

    /**
     * The static accessors below let code outside this class read state and call private methods
     * on a given instance.
     */
    static boolean isFullScreen(DramelorReadActivity activity) {
        return activity.fullScreen;
    }

    static void updateViewsFrom(DramelorReadActivity activity) {
        activity.updateViews();
    }

    /**
     * Chooses delete or add from the current isCollected value. The request is disposed with the
     * activity lifecycle. Errors are passed to onPdfError.
     */
    private void toggleCollect(ImageView ivCollect) {
        showBusyProgress();
        RxStream<Result2<Object>> obs = isCollected ? delCollect() : addCollect();
        obs.compose(ResultTransformers.schedulerTransformer())
                .as(AutoDisposeTransformer.autoDispose(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {onCollectResult(ivCollect, result);}, error -> onPdfError(error));
    }


    /**
     * Only the style and position are forwarded, and the third extra is always an empty string.
     */
    private void openVipCenter(String guide_detail_style, String position , com.afollestad.materialdialogs.d_2 dialog, DialogAction action) {
        VipCenterActivity.launchWithExtras(this, guideId, subType, "", guide_detail_style, position);
    }

    @SuppressLint("AutoDispose")
    private void uploadAppraiseDialogClickReviewLog(String click_content, String click_type) {
        // Posts feedback with the user token and app version. The response is ignored, and the
        // call is not bound to the lifecycle.
        apiService.postFeedback(
                        AppApplication.getUserToken(),
                        click_content,
                        click_type, "",
                        AppUtils.getVersionName(AppApplication.instance)
                )
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String response) {

                    }
                });
    }

    static ZhHtmlView getHtmlView(DramelorReadActivity activity) {
        return activity.htmlView;
    }

    static void doCloudV2SaveFrom(DramelorReadActivity activity, boolean isShare, boolean isOpenCloud) {
        activity.doCloudV2Save(isShare, isOpenCloud);
    }

    /**
     * The new mode is the stored preference inverted. It is written before the view colours, the
     * analytics event and the global theme change.
     */
    private void toggleNightMode() {
        boolean currentNightMode = ConfigPreferences.userSetting.getBoolean("user_content_night", false);
        boolean newNightMode = !currentNightMode;

        getEditor().putBoolean("user_content_night", newNightMode);
        getEditor().commit();

        Map<String, Object> map = new HashMap<>();
        // The analytics detail reports the mode being switched to, not the previous one.
        if (newNightMode) {
            map.put("detail", "night");
            htmlView.setBgColor("#000000");
            htmlView.setTextStyle("#FFFFFF",0,0);
        } else {
            map.put("detail", "day");
            htmlView.setBgColor("#FFFFFF");
            htmlView.setTextStyle("#000000",0,0);

        }
        AnalyticsEvents.trackEventWithParams("guide_txt_DayNight_click", "G-电子书-日/夜间点击", map);
        ThemeManager.setTheme(newNightMode ? ThemeManager.ThemeMode.NIGHT : ThemeManager.ThemeMode.DAY);
    }

    private int themedResId(int lightColorId) {
            return ThemeManager.getThemedResId(this, lightColorId);
        }

        /**
         * Resolves the themed resource id first and then reads the colour value.
         */
        private int getThemedColor(int lightColorId) {
            return ContextCompat.getColor(this, ThemeManager.getThemedResId(this, lightColorId));
        }

    static double getReadProgress(DramelorReadActivity activity) {
        return activity.readProgress;
    }

    static void deductCouponFrom(DramelorReadActivity activity) {
        activity.deductCoupon();
    }

    /**
     * Saves this guide's attachment to cloud storage v2. Parsing runs on the IO scheduler and
     * results arrive on the main thread. The subscription is not tied to the activity lifecycle.
     */
    @SuppressLint("AutoDispose")
    private void doCloudV2Save(boolean isShare, boolean isOpenCloud) {
        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save guideline_id = " + guideId + " , guide_sub = " + subType + " , file_id = " + fileId);
        Map<String, Object> map = new HashMap<>();
        map.put("guide_file_list", getRequestParam());
        collectApi.saveCloudV2Attachment(map)
                .map(new ResponseParser<String, CloudV2UploadResult>() {
                    @Override
                    public CloudV2UploadResult parse(String responseString) throws Exception {
                        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save 云盘保存指南附件 map it = " + responseString);
                        GsonBuilder gsonBuilder = new GsonBuilder();

                        gsonBuilder.registerTypeAdapter(
                                CloudV2UploadFileBean.class,
                                new CloudV2UploadFileBeanAdapter()
                        );

                        Gson gson = gsonBuilder.create();

                        // A non-empty err_msg means the whole request failed. It becomes a result
                        // with 0 successes, one error message and no files. The key must be
                        // present, because an empty string is what marks success.
                        JsonObject jsonObject = JsonParser.parseString(responseString).getAsJsonObject();
                        String error = jsonObject.get("err_msg").getAsString();
                        if (!error.isEmpty()) {
                            List<String> errorMessages = Collections.singletonList(error);
                            return new CloudV2UploadResult(0, errorMessages.size(), errorMessages, new ArrayList<>());
                        } else {
                            // The registered adapter decides how each entry in data_list is
                            // deserialized. The loop below separates entries by their runtime
                            // type.
                            Results<Map<String, CloudV2UploadFileBean>> mapResponse = gson.fromJson(responseString, new TypeToken<Results<Map<String, CloudV2UploadFileBean>>>() {}.getType());

                            Map<String, CloudV2UploadFileBean> result = new HashMap<>(mapResponse.getData_list());

                            int successCount = 0;
                            int errorCount = 0;
                            List<String> errorMessages = new ArrayList<>();
                            List<CloudV2UploadFileBean> results = new ArrayList<>();

                            // Each key is the original file name. Every key adds exactly one
                            // element to results. An entry of unexpected type counts as an error
                            // and is wrapped in an ErrorFileInfo.
                            for (Map.Entry<String, CloudV2UploadFileBean> entry : result.entrySet()) {
                                String originalFileName = entry.getKey();
                                CloudV2UploadFileBean fileInfo = entry.getValue();
                                // 根据文件信息的类型处理
                                if (fileInfo instanceof ValidFileInfo) {
                                    ValidFileInfo validFileInfo = (ValidFileInfo) fileInfo;
                                    validFileInfo.setOriginName(originalFileName);
                                    results.add(validFileInfo);
                                    successCount++;
                                } else if (fileInfo instanceof ErrorFileInfo) {
                                    ErrorFileInfo errorFileInfo = (ErrorFileInfo) fileInfo;
                                    errorCount++;
                                    errorMessages.add("文件 '" + originalFileName + "' 错误: " + 
                                            (errorFileInfo.getError() != null ? errorFileInfo.getError() : "未知错误"));
                                    results.add(errorFileInfo);
                                } else {
                                    errorCount++;
                                    String errorMsg = "文件 '" + originalFileName + "' 类型不匹配";
                                    errorMessages.add(errorMsg);
                                    results.add(new ErrorFileInfo(errorMsg));
                                }
                            }

                            return new CloudV2UploadResult(successCount, errorCount, errorMessages, results);
                        }
                    }
                })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new StreamObserver<CloudV2UploadResult>() {
                    @Override
                    public void onNext(CloudV2UploadResult result) {
                        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save 最终结果 = " + result);
                        // Worked examples: 2 successes and 1 error give "上传成功2个，上传失败1个". 0
                        // successes and 1 error "x" give "上传失败1个：x". This message is only logged.
                        String resultMessage;
                        if (result.getSuccessCount() > 0 && result.getErrorCount() > 0) {
                            resultMessage = "上传成功" + result.getSuccessCount() + "个，上传失败" + result.getErrorCount() + "个";
                        } else if (result.getSuccessCount() > 0) {
                            resultMessage = "上传成功" + result.getSuccessCount() + "个";
                        } else {
                            String errorMessagesText = result.getErrorMessages().size() > 0 ? 
                                ("：" + String.join("；", result.getErrorMessages())) : "";
                            resultMessage = "上传失败" + result.getErrorCount() + "个" + errorMessagesText;
                        }
                        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save resultMessage = " + resultMessage);
                        // 如果至少一个文件上传成功
                        if (result.getSuccessCount() > 0) {
                            if (isOpenCloud) {
                                openCloudAfterSave(DramelorReadActivity.this, isShare);
                            } else {
                                onCloudSaved(DramelorReadActivity.this, isShare);
                            }
                        } else {
                            LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save onNext 上传失败 = " + resultMessage);
                            // When sharing fails, the flow falls back to the appraise dialog with
                            // source "email". onError does the same.
                            if (isShare) {
                                showAppraiseDialogFrom(DramelorReadActivity.this, "email");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String errorMessage = e.getMessage() != null ? e.getMessage() : "未知错误";
                        LogUtil.logInfo("指南云盘v2", "--> DramelorReadActivity doCloudV2Save 上传失败 error = " + errorMessage);
                        if (isShare) {
                            showAppraiseDialogFrom(DramelorReadActivity.this, "email");
                        }
                    }
                });
    }

    static int getAppraiseScore(DramelorReadActivity activity) {
        return activity.appraiseScore;
    }

    static void downloadSdkFrom(DramelorReadActivity activity) {
        activity.downloadSdk();
    }

    /**
     * Requests the guide file info to deduct a download coupon. Busy progress is dismissed both
     * before the request and in each callback.
     */
    private void deductCoupon() {
        dismissBusyProgress();
        apiService.getGuideFileInfo(
                        AppApplication.getUserToken(),
                        guideId,
                        subType,
                        "guide_android",
                        "app"
                )
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDisposeTransformer.autoDispose(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissBusyProgress();
                        super.onError(e);
                        e.printStackTrace();
                    }
                    @Override
                    public void onSuccess(String s) {
                        dismissBusyProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String errMsg = jsonObject.optString("err_msg");
                            // A non-empty err_msg is only shown as a toast. onCouponDeducted runs
                            // only when err_msg is empty. If the server sends no success_msg, a
                            // default text is shown instead.
                            if (!TextUtils.isEmpty(errMsg)) {
                                ToastUtils.showShort(errMsg);
                            } else {
                                String success_msg = jsonObject.optString("success_msg", "下载券扣除成功");
                                ToastUtils.showShort(success_msg);
                                onCouponDeducted(DramelorReadActivity.this);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON only prints the stack trace. The raw
                            // response is still logged below.
                            e.printStackTrace();
                        }
                        LogUtil.logDebug("download", s);
                    }
                });
    }

    private void sendEmailDramelor(String emails) {
        LogUtil.logInfo("发送邮件", "-> sendEmailDramelor contact = " + emails);
        String[] split = emails.split(",");
        if (split.length > 1) {
            ToastUtils.showShort("本指南每次仅支持单个邮箱发送");
            return;
        }

        // The timer starts before the send. It is cancelled only in the success callback.
        countDownTimer.start();
        showDialog("正在发送", dialog -> DramelorReadActivity.dismissDialog(dialog));
        DramelorSDK.getDramelorApiInstance().toSendEmail(emails, content, new OnSendEmailListener() {
            @Override
            public void onSendEmailError(String msg) {
                hideDialog();
                ToastUtils.showShort(msg);
            }

            @Override
            public void onSendEmailSucceed() {
                hideDialog();
                ToastUtils.showWithDuration("邮件发送成功", 0);
                countDownTimer.cancel();
                // After a successful send, the appraise dialog opens with source "email".
                showAppraiseDialogFrom(DramelorReadActivity.this, "email");
            }
        });
    }

    static boolean canAppraise(DramelorReadActivity activity) {
        return activity.canAppraise;
    }

    static void openGuideFileFrom(DramelorReadActivity activity, long id, int type, String text) {
        activity.openGuideFile(id, type, text);
    }

    /**
     * Clears the SDK cache before the permission check, so every call downloads the content again
     * instead of reusing older files.
     */
    private void downloadSdk(){
        DramelorSDK.clearCache();


        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK -start- 即将toCheckPermission--");
        DramelorSDK.getDramelorApiInstance().toCheckPermission(content, new PermissionListener() {
            @Override
            public void onCheckPermission(int type, String errorMsg) {
                LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission type = " + type + " , errorMsg = " + errorMsg);
                // The permission type is stored on the content before the download listener is
                // registered. Both loadFile calls below pass content.getType(), so they depend on
                // this assignment.
                getContent(DramelorReadActivity.this).setType(type);
                DramelorSDK.getDramelorApiInstance().setOnDownLoadListen(getContent(DramelorReadActivity.this), new OnContentDownLoadListener() {
                    @Override
                    public void onDonnLoadStart() {
                        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDonnLoadStart 中华医学会指南数据开始下载");
                    }

                    @Override
                    public void onDownLoadError(String msg) {
                        LogUtil.logDebug("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadError 中华医学会指南下载失败，重新下载 msg = " + msg + " , isGotoDownload = " + canAppraise);

                        // 重试逻辑
                        if (isSoundEnabled(DramelorReadActivity.this)) {
                            setSoundEnabled(DramelorReadActivity.this, false); // 重置标志位
                            downloadSdk(); // 重新下载
                        }
                    }

                    @Override
                    public void onDownLoadSucceed() {
                        LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadSucceed 中华医学会指南数据下载成功，type = " + type);

                        // Type 2 shows the PDF view and every other type shows the HTML view. Only
                        // the view that is shown gets a load listener.
                        if (type == 2) {
                            htmlView.setVisibility(View.GONE);
                            getPdfView(DramelorReadActivity.this).loadFile(getContent(DramelorReadActivity.this), getContent(DramelorReadActivity.this).getType());
                            getPdfView(DramelorReadActivity.this).setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                                @Override
                                public void onLoadFailed() {
                                    LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadSucceed -if- onLoadFailed ZhPdfView 下载成功，加载失败，重新加载");
                                }

                                @Override
                                public void onLoadFinished() {
                                    LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadSucceed -if- onLoadFinished ZhPdfView 加载完成");
                                    // Progress is hidden, the catalogue is filled and listeners
                                    // are wired only after the view reports the file loaded. Until
                                    // then the catalogue has no chapters from this file.
                                    getProgressBar(DramelorReadActivity.this).setVisibility(View.GONE);

                                    onContentLoaded(DramelorReadActivity.this);
                                    setCatalogue(DramelorReadActivity.this, getPdfView(DramelorReadActivity.this).getCagegory());
                                    setupListenersFrom(DramelorReadActivity.this);
                                }
                            });
                        } else {
                            getPdfView(DramelorReadActivity.this).setVisibility(View.GONE);

                            htmlView.loadFile(getContent(DramelorReadActivity.this), getContent(DramelorReadActivity.this).getType());
                            htmlView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                                @Override
                                public void onLoadFailed() {
                                    LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadSucceed -else- onLoadFailed ZhHtmlView 下载成功，加载失败，重新加载 isGotoLoad = " + isReady(DramelorReadActivity.this));
                                    // HTML load failures reload only when isReady holds.
                                    // dialogShown is reset first, so the reload can show its
                                    // dialog again.
                                    if (isReady(DramelorReadActivity.this)) {
                                        setDialogShown(DramelorReadActivity.this, false);
                                        reloadData(DramelorReadActivity.this);
                                    }
                                }

                                @Override
                                public void onLoadFinished() {
                                    LogUtil.logInfo("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoadSucceed -else- onLoadFinished ZhHtmlView 加载完成");
                                    getProgressBar(DramelorReadActivity.this).setVisibility(View.GONE);

                                    onContentLoaded(DramelorReadActivity.this);
                                    setCatalogue(DramelorReadActivity.this, htmlView.getCagegory());
                                    setupListenersFrom(DramelorReadActivity.this);

                                    // 如果是夜间模式，设置背景色为黑色
                                    boolean isNightMode = ConfigPreferences.userSetting.getBoolean("user_content_night", false);
                                    if (isNightMode) {
                                      htmlView.setBgColor("#000000");
                                      htmlView.setTextStyle("#FFFFFF",0,0);
                                    }

                                    // The stored text size is truncated, not rounded. For example,
                                    // 17.8f becomes 17.
                                    float userTextSize = TextSizeUtils.getUserTextSize(mContext);
                                    int intUserTextSize = (int) userTextSize;
                                    htmlView.setTextSize(intUserTextSize);

                                    // The saved position is stored under "page" plus the title. It
                                    // is removed after the jump, so the position is restored only
                                    // once.
                                    String page = ConfigPreferences.pdfPage.getString("page" + getTitle(DramelorReadActivity.this), "");
                                    if (!TextUtils.isEmpty(page)) {
                                        htmlView.moveToId(page);
                                        ConfigPreferences.pdfPage.edit().remove("page" + getTitle(DramelorReadActivity.this)).apply();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownLoading(long total, long currentLength) {
                        LogUtil.logDebug("最近阅读", "--> ZhxyhReadActivity downloadDramelorSDK onCheckPermission onDownLoading 中华医学会指南下载进度：" + total  + ":" + currentLength);
                    }
                });
            }
        });
    }

}
