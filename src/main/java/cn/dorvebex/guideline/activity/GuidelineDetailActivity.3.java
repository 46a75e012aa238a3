package cn.dorvebex.guideline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.model.GuideInterSpecialInfoBean;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.model.GuidelineAttachment;
import cn.dorvebex.guideline.model.GuidelineOffline;
import cn.dorvebex.view.RecentReadPdfView;
import cn.dorvebex.vip.bean.Ad;
import cn.dorvebex.vip.view.promotion.PromotionTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.admin.OnContentDownLoadListener;
import com.dramelor.sdk.admin.PermissionListener;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.GuidelineUtil;
import app.fennenor.FenneNorApi;
import app.util4.LogUtil;
import app.login.SearchResultUtils;
import app.network.gson.ApiObserver;
import app.pdfdownload.PdfDownloadHelper;
import app.find.model.GuidelineRepo;
import rx.AutoDisposeTransformer;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.util2.AppUtils;
import app.util2.DialogHelper;

public class GuidelineDetailActivity extends BaseActivity {

    private String channel;

    private int chapterIndex;

    String guidelineSubtitle = null;
    private static final int REQUEST_CODE_WEB = 1001;
    private GuideInterSpecialInfoBean specialInfo = null;
    private Dialog appraiseDialog;
    private Handler delayHandler;
    private Content dramelorContent;
    private Activity hostActivity;
    GuidelineRepo guidelineApi;
    FenneNorApi drugApi;
    private Guideline guideline;
    private long guidelineId;
    private int subType = 1;
    private GuidelineOfflineDb offlineStore;
    private boolean firstLoad = true;
    private PdfDownloadHelper downloadManager;
    private LocalDataStore shareHelper;
    private String shareUrl;
    private String shareImagePath;
    private String categoryName;
    private String lastQuery = "";
    private String fromSource;
    private boolean collected;
    private boolean collected2;
    private String userId;
    private String chunkPositionJson = "";
    private ImageView backButton;
    private PromotionTextView promotionTextView;
    private PayResultReceiver payReceiver;
    private Dialog emailAuthDialog;
    private Dialog progressDialog;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private LinearLayout historyLayout2;
    private LinearLayout commentLayout;
    private ListView attachmentListView;
    private boolean isVersionsShown = false;
    private String source;
    private boolean autoScroll = false;

    private boolean isFromExternal = false;
    private String appraiseLogId;
    private ImageView adImageView;
    private ImageView adCloseView;

    private void openAttachment(GuidelineAttachment arr, int newVal) {
        // A "scan" source survives only after openGuidelineWeb has stored
        // is_jump_to_guideline_web, or when isFromExternal is set. Otherwise it is blanked before
        // being passed to the file opener below.
        if (null != fromSource && fromSource.equals("scan") && !ConfigPreferences.userConfig.getBoolean("is_jump_to_guideline_web", false) && !isFromExternal) {
            fromSource = "";
        }

        // The opener below needs both the offline store and the share helper. If either is
        // missing, nothing happens, including the analytics event.
        if (null == offlineStore || null == shareHelper) {
            return;
        }

        // Reads guideline without a check, so guideline must already be loaded. A non-empty
        // web_file_url stores the subtitle under pdf_config and marks the guide as not dramelor, both
        // in preferences and in RecentReadPdfView.
        if (!TextUtils.isEmpty(guideline.web_file_url)) {
            SharedPreferences.Editor editor = ConfigPreferences.pdfConfig.edit();
            editor.remove("pdf_config");
            editor.putString("pdf_config", guidelineSubtitle);
            editor.apply();

            SharedPreferences.Editor aEditor = ConfigPreferences.dramelorGuideConfig.edit();
            aEditor.remove("dramelor_guide_config");
            aEditor.putBoolean("isDramelorGuide", false);
            aEditor.apply();
            LogUtil.logInfo("最近阅读", "--> 指南详情页 openPdf isDramelorGuide = " + false);
            RecentReadPdfView.updateDramelorGuide(getApplicationContext(), false);
        }

        // The offline record is matched by the attachment's file_url. The opener also gets a
        // callback to downloadPdf, plus the chapter, page value and chunk position to open at.
        GuidelineOffline guidelineOffline = offlineStore.findByUrl(arr.file_url);
        GuidelineUtil.openGuidelineFileAtPageWithChunk(hostActivity, chapterIndex, "guideline", shareHelper, guidelineOffline, fromSource, () -> downloadPdf(), newVal, chunkPositionJson);
        AnalyticsEvents.trackEvent(AnalyticsEvents.pdfOpenClick, "PDF查看");
        // From the AI entry point this screen closes after handing off, so Back does not return to
        // it.
        if ("guide_ai".equals(fromSource)) {
            finish();
        }
    }

    private void loadAdView() {
        // Requests the "guide_app_landingpage" slot for this user and app version. The
        // subscription is tied to this activity's lifecycle through AutoDispose.
        guidelineApi.getPlaceInfo("guide_app_landingpage", "N", AppApplication.getUserId(), "guide_android", AppUtils.getVersionName(AppApplication.instance), "Y").d(ResultTransformers.schedulerTransformer()).D(Ad.first()).b(AutoDisposeTransformer.bind(com.uber.autodispose.android.lifecycle.b_2.i(GuidelineDetailActivity.this))).a(new ApiObserver<Ad>() {
            @Override
            public void onSuccess(Ad ad) {
                // The promotion block is shown only when an ad arrived and the full-text view
                // exists. Title and description go into the collect and busy labels.
                if (ad != null && getFullTextView(GuidelineDetailActivity.this) != null) {
                    getFullTextView(GuidelineDetailActivity.this).setVisibility(View.VISIBLE);
                    getCollectLabel(GuidelineDetailActivity.this).setText(ad.getTitle());
                    getBusyLabel(GuidelineDetailActivity.this).setText(ad.getDescription());
                    getFullTextView(GuidelineDetailActivity.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view1) {
                            AnalyticsEvents.trackEvent("guide_detail_ad_click", "G-指南详细页-推广点击");
                            // The match is on getRealUrl(), but the suffix is appended to getUrl()
                            // with '&', so that URL is expected to carry a query string already.
                            if (ad.getRealUrl().contains("https://casebook.example")) {
                                startActivity(AdWebView2.createIntent(GuidelineDetailActivity.this, ad.getUrl() + "&from=guide_app", ad.getTitle()));
                            } else {
                                startActivity(AdWebView2.createIntent(GuidelineDetailActivity.this, ad.getUrl(), ad.getTitle()));
                            }
                            // Methods marked @SensorsDataInstrumented report the click themselves,
                            // so this call stays as the last step of onClick.
                            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.logDebug(GuidelineDetailActivity.this.TAG, "--> 广告 addADView - onError e = " + throwable);
            }
        });
    }

    /**
     * Static bridge for other classes. It returns footerLayout.
     */
    static LinearLayout getRecommendLayout(GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.footerLayout;
    }

    static void setSpecialInfo(GuidelineDetailActivity guidelineDetailActivity, GuideInterSpecialInfoBean guideInterSpecialInfoBean) {
        guidelineDetailActivity.specialInfo = guideInterSpecialInfoBean;
    }

    static void showRelatedGuidelines(GuidelineDetailActivity guidelineDetailActivity, List list) {
        guidelineDetailActivity.renderRelatedGuidelines(list);
    }

    private void checkShareState() {
        // Without a user token, no share action is posted and the appraise dialog cannot appear.
        if (TextUtils.isEmpty(AppApplication.getUserToken())) {
            return;
        }
        guidelineApi.postContentAction(AppApplication.getUserToken(), "share", "guide", String.valueOf(guidelineId), String.valueOf(subType), AppUtils.getVersionName(AppApplication.instance)).d(ResultTransformers.schedulerTransformer()).b(AutoDisposeTransformer.bind(com.uber.autodispose.android.lifecycle.b_2.i(GuidelineDetailActivity.this))).a(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    JSONObject jSONObject = new JSONObject(s);
                    // An empty err_msg means success. The dialog opens only when data.is_show is
                    // exactly "Y", and it receives data.log_id. Result code "20002" logs the user
                    // out instead.
                    if (TextUtils.isEmpty(jSONObject.optString("err_msg"))) {
                        String isShow = jSONObject.optJSONObject("data").optString("is_show");
                        String log_id = jSONObject.optJSONObject("data").optString("log_id");
                        if (isShow.equals("Y")) {
                            openAppraiseDialog(GuidelineDetailActivity.this, log_id);
                        }
                    } else if (jSONObject.optString("result_code").equals("20002")) {
                        SearchResultUtils.logout2(AppApplication.instance);
                    }
                } catch (JSONException e) {
                    // Only malformed JSON is caught here. Other exceptions propagate to the
                    // observer.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Not bound to the lifecycle, so leaving the screen does not dispose this request. The
     * response is only logged.
     */
    @SuppressLint({"AutoDispose"})
    private void addShareLog(String channelId) {
        guidelineApi.addShareLog("guideline", String.valueOf(guidelineId), subType, guideline.title, AppApplication.getUserId(), channelId).d(ResultTransformers.schedulerTransformer()).a(new ApiObserver<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfo("分享回流", GuidelineDetailActivity.this.TAG + "--> addGuideShareLog 分享统计 onSuccess - s = " + s);
            }
        });
    }

    private void handleNoop() {
    }

    static LinearLayout getHistoryLayout(GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.historyLayout2;
    }

    /**
     * Static bridge that writes firstLoad.
     */
    static void setLoading(GuidelineDetailActivity guidelineDetailActivity, boolean z) {
        guidelineDetailActivity.firstLoad = z;
    }

    static void showBackVersions(GuidelineDetailActivity guidelineDetailActivity, List list, LinearLayout linearLayout, String str) {
        guidelineDetailActivity.renderBackVersions(list, linearLayout, str);
    }

    private void downloadDramelorGuide() {
        LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload -start- 即将toCheckPermission--");
        if (dramelorContent == null) {
            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload -return- dramelorContent空 = " + dramelorContent);
            return;
        }
        // The permission check reports a type, which is stored on the content before loading so
        // loadFile receives it. Type 2 renders through ZhPdfView and any other value through
        // ZhHtmlView.
        DramelorSDK.getDramelorApiInstance().toCheckPermission(dramelorContent, new PermissionListener() {
            @Override
            public void onCheckPermission(int type, String errorMsg) {
                LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission type = " + type + " , errorMsg = " + errorMsg);
                getContent(GuidelineDetailActivity.this).setType(type);
                DramelorSDK.getDramelorApiInstance().setOnDownLoadListen(getContent(GuidelineDetailActivity.this), new OnContentDownLoadListener() {
                    @Override
                    public void onDonnLoadStart() {
                        LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDonnLoadStart 中华医学会指南数据开始下载");
                        // setBuyChecked stays false at start, during progress and on error. It
                        // becomes true only in onDownLoadSucceed.
                        setBuyChecked(GuidelineDetailActivity.this, false);
                    }

                    @Override
                    public void onDownLoadError(String msg) {
                        LogUtil.logDebug("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadError 中华医学会指南下载失败 msg = " + msg);
                        setBuyChecked(GuidelineDetailActivity.this, false);
                        // On error the progress is dismissed at once. On success it is dismissed
                        // only when the view reports load finished or failed.
                        dismissBusyProgress();
                    }

                    @Override
                    public void onDownLoadSucceed() {
                        setBuyChecked(GuidelineDetailActivity.this, true);
                        LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadSucceed 中华医学会指南数据下载成功，type = " + type + " , isDramelorDownloadSuccess = " + true);
                        if (type == 2) {
                            ZhPdfView zhPdfView = new ZhPdfView(GuidelineDetailActivity.this);
                            zhPdfView.loadFile(getContent(GuidelineDetailActivity.this), getContent(GuidelineDetailActivity.this).getType());
                            zhPdfView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                                @Override
                                public void onLoadFinished() {
                                    LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadSucceed -if- onLoadFinished ZhPdfView 加载完成");
                                    dismissBusyProgress();
                                    // The chapter category is taken from the view after loading,
                                    // and the download status is refreshed after that. A failed
                                    // load skips both.
                                    setChapterCategory(GuidelineDetailActivity.this, zhPdfView.getCagegory());
                                    callRefreshDownloadStatus(GuidelineDetailActivity.this);
                                }

                                @Override
                                public void onLoadFailed() {
                                    LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadSucceed -if- onLoadFailed ZhPdfView 加载失败");
                                    dismissBusyProgress();
                                }
                            });
                        } else {
                            ZhHtmlView zhHtmlView = new ZhHtmlView(GuidelineDetailActivity.this);
                            zhHtmlView.loadFile(getContent(GuidelineDetailActivity.this), getContent(GuidelineDetailActivity.this).getType());
                            zhHtmlView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                                @Override
                                public void onLoadFinished() {
                                    LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadSucceed -else- onLoadFinished ZhHtmlView 加载完成");
                                    dismissBusyProgress();
                                    setChapterCategory(GuidelineDetailActivity.this, zhHtmlView.getCagegory());
                                    callRefreshDownloadStatus(GuidelineDetailActivity.this);
                                }

                                @Override
                                public void onLoadFailed() {
                                    LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoadSucceed -else- onLoadFailed ZhHtmlView 加载失败 ");
                                    dismissBusyProgress();
                                }
                            });
                        }
                    }

                    @Override
                    public void onDownLoading(long progress, long total) {
                        LogUtil.logDebug("最近阅读", "--> 指南详情页 addGuideDirDramelorDownload onCheckPermission onDownLoading 中华医学会指南下载进度：" + progress + ":" + total);
                        setBuyChecked(GuidelineDetailActivity.this, false);
                    }
                });
            }
        });
    }

    /**
     * Joins up to the first three entries with commas, skipping null or empty ids, and caps the
     * result at 500 characters. Example: ["a", "", "b", "c"] gives "a,b", because only three slots
     * are examined and the empty one is dropped. A null or empty list gives "".
     */
    private String joinLimitedList(List<String> channelIds) {
        if (channelIds == null || channelIds.size() == 0)
            return "";
        int limit = 3;
        int count = Math.min(limit, channelIds.size());
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            String id = channelIds.get(i);
            if (id == null || id.isEmpty())
                continue;
            if (stringBuilder.length() > 0) {
                stringBuilder.append(',');
            }
            stringBuilder.append(id);

            // The cut at 500 can split the last id.
            if (stringBuilder.length() > 500) {
                stringBuilder.setLength(500);
                break;
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Does nothing without a guideline. If the guideline can be accessed, the download origin is
     * recorded before the download starts. Otherwise the purchase check runs.
     */
    private void downloadPdf() {
        if (guideline == null)
            return;
        if (canAccessGuideline()) {
            SharedPreferences.Editor editor = ConfigPreferences.pdfConfig.edit();
            editor.remove("pdf_download_from");
            editor.putString("pdf_download_from", "pdf_download_from_detail");
            editor.apply();
            downloadManager.downloadGuidelineChecked(guideline, 1);
            // The download analytics event is sent only when a source is known, with that source
            // as detail_from.
            if (!TextUtils.isEmpty(fromSource)) {
                Map<String, Object> params = new HashMap<>();
                params.put("detail_from", fromSource);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.pdfDownloadClick, "G-PDF下载", params);
            }
        } else {
            checkGuidelinePurchase();
        }
    }

    /**
     * Static bridge for other classes. It returns commentLayout.
     */
    static LinearLayout getRelatedLayout(GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.commentLayout;
    }

    static void setVersionsShown(GuidelineDetailActivity detailActivity, boolean z) {
        detailActivity.isVersionsShown = z;
    }

    static void showLocalVersions(GuidelineDetailActivity guidelineDetailActivity, List list, LinearLayout linearLayout, String str) {
        guidelineDetailActivity.renderLocalVersions(list, linearLayout, str);
    }

    /**
     * Same permission and view flow as downloadDramelorGuide, but it loads content already on the
     * device, with no download listener.
     */
    private void loadDramelorGuide() {
        if (dramelorContent == null) {
            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad 中华医学会指南数据未成功下载");
            return;
        }
        LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad -start- 即将toCheckPermission--");
        DramelorSDK.getDramelorApiInstance().toCheckPermission(dramelorContent, new PermissionListener() {
            @Override
            public void onCheckPermission(int type, String errorMsg) {
                LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission type = " + type + " , errorMsg = " + errorMsg);
                getContent(GuidelineDetailActivity.this).setType(type);
                if (type == 2) {
                    LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission -if- ");
                    ZhPdfView zhPdfView = new ZhPdfView(GuidelineDetailActivity.this);
                    zhPdfView.loadFile(getContent(GuidelineDetailActivity.this), getContent(GuidelineDetailActivity.this).getType());
                    zhPdfView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                        @Override
                        public void onLoadFinished() {
                            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission -if- onLoadFinished ZhPdfView 已下载数据加载完成");
                            dismissBusyProgress();
                            setChapterCategory(GuidelineDetailActivity.this, zhPdfView.getCagegory());
                            callRefreshDownloadStatus(GuidelineDetailActivity.this);
                        }

                        @Override
                        public void onLoadFailed() {
                            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission -if- onLoadFailed ZhPdfView 已下载数据加载失败");
                            dismissBusyProgress();
                        }
                    });
                } else {
                    ZhHtmlView zhHtmlView = new ZhHtmlView(GuidelineDetailActivity.this);
                    zhHtmlView.loadFile(getContent(GuidelineDetailActivity.this), getContent(GuidelineDetailActivity.this).getType());
                    zhHtmlView.setOnLoadFinishedListener(new ILoadHtmlFileInterface.OnLoadFinishedListener() {
                        @Override
                        public void onLoadFinished() {
                            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission -else- onLoadFinished ZhHtmlView 已下载数据加载完成");
                            dismissBusyProgress();
                            setChapterCategory(GuidelineDetailActivity.this, zhHtmlView.getCagegory());
                            callRefreshDownloadStatus(GuidelineDetailActivity.this);
                        }

                        @Override
                        public void onLoadFailed() {
                            LogUtil.logInfo("最近阅读", "--> 指南详情页 addGuideDirDramelorLoad onCheckPermission -else- onLoadFailed ZhHtmlView 已下载数据加载失败");
                            dismissBusyProgress();
                        }
                    });
                }
            }
        });
    }

    /**
     * Setting is_jump_to_guideline_web here is what later lets openAttachment keep a "scan"
     * source. The result returns under REQUEST_CODE_WEB.
     */
    private void openGuidelineWeb(String str, Guideline guideline2) {
        ConfigPreferences.userConfig.edit().putBoolean("is_jump_to_guideline_web", true).apply();
        Intent intent = new Intent(GuidelineDetailActivity.this, GuidelineWebActivity.class);
        intent.putExtra("url", str);
        intent.putExtra("data", guideline2);
        intent.putExtra("from", GuidelineDetailActivity.this.fromSource);
        startActivityForResult(intent, REQUEST_CODE_WEB);
    }

    private void requestEmailAuth() {
        // The flag defaults to "Y", so the consent dialog appears until another value is stored.
        // Any value other than "Y" sends the mail directly.
        String emailFLag = ConfigPreferences.appConfig.getString("IS_FRIST_GUIDE_AGREE_SEND_EMAIL", "Y");
        if (!"Y".equals(emailFLag)) {
            openSendMail();
        } else {
            // Only agreeing has a handler. Declining just closes the dialog.
            emailAuthDialog = DialogHelper.createConfirmDialog(hostActivity, "邮箱信息授权", "该功能需您将个人邮箱授权给中华医学会", "同意授权，继续", "拒绝", (view -> {
                onGuideEmailAgreed(view);
            }), null);
            emailAuthDialog.show();
        }
    }

    static LinearLayout getHeaderLayout(GuidelineDetailActivity guidelineDetailActivity) {
        return guidelineDetailActivity.headerLayout;
    }

    /**
     * Static bridge. Despite its name, it writes autoScroll.
     */
    static void setCategoryShown(GuidelineDetailActivity guidelineDetailActivity, boolean z) {
        guidelineDetailActivity.autoScroll = z;
    }

    static void showGuideTitle(GuidelineDetailActivity guidelineDetailActivity, String str) {
        guidelineDetailActivity.renderGuideTitle(str);
    }
}
