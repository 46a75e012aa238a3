/*
 * Runs the splash screen as a chain of asynchronous steps that ends by opening another screen and
 * finishing this one. onCreate either checks for an app update or goes straight to the
 * privacy-policy fetch, and the update check falls through to that fetch unless it shows an update
 * dialog. After the policy step, initSdksAndRoute starts the statistics, sharing,
 * install-attribution and push SDKs, then routes by launch source. A push extra sends a delayed
 * message to RouteHandler, install wake-up data is handled by wakeUpAdapter, and otherwise a
 * cached promotion cover decides between the ad screen and the main screen. The push, normal and
 * guideline-detail routes report the launch through AppStartTask.
 */
package cn.dorvebex.guideline.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import repository.GuidelineRepository;

import cn.dorvebex.android.activity.PolicyDialogActivity;
import cn.dorvebex.android.api.AdLoader;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.CutoutModeHelper;
import cn.dorvebex.group.activity.TopicPostListActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UpdateVersionInfo;
import cn.dorvebex.news.activity.NewsDetailActivity;
import cn.dorvebex.vip.ui.VipCenterActivity;

import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.PermissionUtil;
import app.di.AppComponentHolder;
import app.network.gson.ApiObserver;
import app.push.JPushInitializer;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util2.AccountValidator;
import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;
import app.util4.LogUtil;

import com.baidu.mobstat.StatService;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.mob.MobSDK;
import com.quick.jsbridge.bean.QuickBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import com.uber.autodispose.AutoDispose;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends AppCompatActivity{

    @Inject
    AdLoader wikiApi;

    /**
     * Injected in onCreate by the app component; serves the update check and the share-back log
     * request.
     */
    @Inject
    GuidelineRepository apiService;

    private LocalDataStore adCache;// 启动页面广告图本地缓存
    /**
     * Launch intent extras, read in initSdksAndRoute and passed unchanged to most push target
     * screens by RouteHandler.
     */
    private Bundle bundleExtras;
    /**
     * Set only when the launch extras carry from = app_push; pushId stays 0 when the id extra is
     * absent.
     */
    private String pushType;
    private long pushId = 0;

    /**
     * Promotion cover fields are filled by parseAdConfig from the cached response and handed to
     * LoadingAdActivity. coverImageUrl alone decides whether the ad route is taken.
     */
    private int coverId;
    private String coverTitle;
    private String coverLink;
    private String coverImageUrl;
    /**
     * The launch report in flight. Each new report cancels the previous one first, and
     * RouteHandler replaces it the same way when it routes a push.
     */
    public AppStartTask startTask;

    /**
     * Update dialog built by checkAppVersion; onResume shows it again whenever it exists, and
     * onDestroy dismisses it if showing.
     */
    private Dialog dialog;
    /**
     * Kept so that a repeated fetch or onDestroy can cancel the running request.
     */
    private PrivacyPolicyTask policyTask;
    /**
     * RouteHandler and LoadAdTask reach the activity only through this weak reference. A delayed
     * message or a finished request therefore does nothing once the activity has been collected.
     */
    private WeakReference<LoadingActivity> activityRef;
    private RouteHandler handler;
    private String openType;
    private String miniProgram;

    /**
     * Message codes for RouteHandler: ROUTE_MAIN and ROUTE_AD come from scheduleNextScreen, and
     * ROUTE_INIT_SDK comes from a push launch in initSdksAndRoute.
     */
    private static final int ROUTE_MAIN = 1;
    private static final int ROUTE_INIT_SDK = 2;
    private static final int ROUTE_AD = 3;

    /**
     * Request code for PolicyDialogActivity. onActivityResult continues startup on RESULT_OK and
     * finishes the splash for any other result.
     */
    private static final int REQUEST_PRIVACY_POLICY_CODE = 2001;

    /**
     * Starts as the stored version and is sent with the policy request. It is then replaced by the
     * server's version before being stored back.
     */
    private String privacyVersion;

    //openinstall
    private String wakeUpData;
    /**
     * Matched in onRequestPermissionsResult for the notification permission prompt shown on OPPO
     * devices.
     */
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 22;
    /**
     * Receives install-attribution wake-up data from OpenInstall. The payload is stored in
     * wakeUpData before parsing, so even a payload that fails to parse stops startMainScreen and
     * startAdScreen from navigating. Every branch below then opens a screen itself.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            LogUtil.logInfo("启动配置", "--> AppWakeUpAdapter onWakeUp appData = " + appData.toString());
            appData.getChannel();
            String data = appData.getData();
            // 获取渠道安装携带的自定义数据（如果自定义了渠道参数）
            wakeUpData = data;
            try {
                JSONObject bindData = new JSONObject(wakeUpData);
                LogUtil.logInfo("启动配置", "--> AppWakeUpAdapter onWakeUp bindData = " + bindData);
                // A type of checkin opens the task center and wiki_detail opens main tab 3 with a
                // web page. Any other type, or no type, is routed by id.
                if (bindData.has("type") && "checkin".equals(bindData.optString("type"))) {
                    Intent intent = new Intent(LoadingActivity.this, GuidelineTaskCenterActivity.class);
                    startActivity(intent);
                    finish();
                } else if(bindData.has("type") && "wiki_detail".equals(bindData.optString("type"))){
                    // The wiki page URL carries the payload id, the current login token and the
                    // app version name.
                    String url = "https://wiki.example/h5/wiki-detail?wiki_id=" + bindData.optString("id")
                            + "&token=" + AppApplication.getToken()
                            + "&scene=lczn_app&app_version="
                            + AppUtils.getVersionName(LoadingActivity.this)
                            + "&app_name=guide_android";
                    QuickBean quickBean = new QuickBean(url);

                    Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                    intent.putExtra("selectIndex", 3);
                    intent.putExtra("bean", quickBean);
                    startActivity(intent);
                    finish();
                }else {
                    // An id of "0", "" or one that is not all digits opens main tab 1. A payload
                    // with no "id" at all falls to the else branch, where getString throws. The
                    // catch then also opens main tab 1.
                    if (bindData.has("id") &&  ("0".equals(bindData.optString("id")) || !TextUtils.isDigitsOnly(bindData.optString("id")) || bindData.optString("id").isEmpty())) {
                        Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                        intent.putExtra("selectIndex", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        // Reaching here needs a non-zero, digits-only id. Example: id "123" with a
                        // title logs the share-back and then opens guideline 123. A missing title
                        // makes getString throw, and the catch below opens main tab 1.
                        handleWakeUpRoute(bindData.getString("id"), bindData.getString("title"), bindData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.logInfo("启动配置", "--> AppWakeUpAdapter onWakeUp catch e = " + e);
                Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                intent.putExtra("selectIndex", 1);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        // Injection has to happen before the update check below uses apiService.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        hideStatusBar();

        // Created once here and shared by the handler and the ad task.
        activityRef = new WeakReference<>(this);
        handler = new RouteHandler(activityRef);

        // The default is an empty string when no policy version has been stored yet.
        privacyVersion = ConfigPreferences.appConfig.getString(PrefKeys.PRIVACY_VERSION, "");

        /** 检查网络 */
        if (NetworkUtils.getNetworkType(this) == 0) {
            fetchPrivacyPolicy();
        } else {
            checkAppVersion();
        }
    }

    private void fetchPrivacyPolicy() {
        // Cancelling the earlier task keeps a single policy request live. A cancelled AsyncTask
        // does not run onPostExecute, so its prompt or SDK init cannot fire twice.
        if (policyTask != null) {
            policyTask.cancel(true);
        }
        policyTask = new PrivacyPolicyTask();
        policyTask.execute();
    }

    /**
     * Fetches the privacy policy off the main thread, then decides on the main thread whether to
     * prompt. Thrown errors, empty replies, replies with err_msg and parse failures all continue
     * startup without a prompt.
     */
    class PrivacyPolicyTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        public PrivacyPolicyTask() {}
        @Override
        protected String doInBackground(Object... params) {
            String jsonStr = null;
            try {
                // Sends the stored policy version and the app version name.
                jsonStr = DorvebexApi.getPrivacyPolicyUrl(getPrivacyVersionForTask(), AppUtils.getVersionName(LoadingActivity.this));
            } catch (Exception e) {
                exception = e;
            }
            return jsonStr;
        }
        @Override
        protected void onPostExecute(String jsonStr) {
            if (exception != null) {
                proceedAfterPolicy();
                return;
            }
            if (TextUtils.isEmpty(jsonStr)) {
                proceedAfterPolicy();
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String errMsg = jsonObj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    LogUtil.logDebug("启动配置", "--> 隐私政策 PrivacyPolicyTask onPostExecute - err_msg = " + errMsg);
                    proceedAfterPolicy();
                } else {
                    // With no data object, neither a prompt nor proceedAfterPolicy runs from this
                    // branch.
                    JSONObject dataObj = jsonObj.optJSONObject("data");
                    if (dataObj != null) {
                        // privacyVersion is overwritten first, so getPrivacyVersionForTask below
                        // stores the version just received, not the old one.
                        privacyVersion = dataObj.optString("version");
                        String privacyDesc = dataObj.optString("popup_desc");
                        int showAgain = dataObj.optInt("is_show_again");
                        String privacyUrl = dataObj.optString("url");
                        ConfigPreferences.appConfig.edit().putString(PrefKeys.PRIVACY_VERSION, getPrivacyVersionForTask())
                        .apply();
                        ConfigPreferences.appConfig.edit().putString(PrefKeys.PRIVACY_URL, privacyUrl)
                        .apply();
                        String agreePrivacy = ConfigPreferences.appConfig.getString(PrefKeys.AGREE_PRIVACY, "");
                        // A user with no stored agreement, or with N, gets the first-time prompt.
                        // A user who agreed is prompted again only when is_show_again is 1, and
                        // then with the popup text.
                        if (TextUtils.isEmpty(agreePrivacy) || agreePrivacy.equals("N")) {
                            Intent intent = new Intent(LoadingActivity.this, PolicyDialogActivity.class);
                            intent.putExtra("is_frist_show", "Y");
                            intent.putExtra("privacy_url", privacyUrl);
                            // The answer comes back in onActivityResult, which either continues
                            // startup or finishes.
                            startActivityForResult(intent, REQUEST_PRIVACY_POLICY_CODE);
                        } else if (showAgain == 1) {
                            Intent intent = new Intent(LoadingActivity.this, PolicyDialogActivity.class);
                            intent.putExtra("is_frist_show", "N");
                            intent.putExtra("privacy_url", privacyUrl);
                            intent.putExtra("privacy_desc", privacyDesc);
                            startActivityForResult(intent, REQUEST_PRIVACY_POLICY_CODE);
                        } else {
                            proceedAfterPolicy();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logDebug("启动配置", "--> 隐私政策 PrivacyPolicyTask onPostExecute - Exception = " + e.toString());
                proceedAfterPolicy();
            }
        }
    }

    /**
     * 检测新版本
     */
    private void checkAppVersion() {
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        params.put("source", "app");
        params.put("app_name", "guide_android");
        String verCode = AppUtils.getVersionName(AppApplication.instance);
        params.put("version", verCode);
        // The request is bound to this activity's lifecycle through AutoDispose, so its callbacks
        // stop once the activity is destroyed.
        apiService.queryByParams(params)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed check does not block startup; it moves on to the policy fetch.
                        super.onError(e);
                        LogUtil.logInfo("启动配置", "--> getAppVersionUpdate onError e = " + e);
                        fetchPrivacyPolicy();
                    }
                    @Override
                    public void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                                    // An err_msg is turned into an exception so that the catch
                                    // below sends it to the policy fetch like any other failure.
                                    throw new Exception(jsonObject.getString("err_msg"));
                                }
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                UpdateVersionInfo versionInfo = new UpdateVersionInfo(dataObj);

                                LogUtil.logInfo("启动配置", "--> getAppVersionUpdate(cdn) 获取到的版本更新数据 = " + versionInfo);

                                // 是否弹框
                                if (versionInfo.getIsPop() == 1) {
                                    if (versionInfo.getVersionStatus() == 1 ||
                                        versionInfo.getVersionStatus() == 3) {
                                        //create 创建当前版本更新弹框
                                        View.OnClickListener updateClickListener = new View.OnClickListener() {
                                            @SensorsDataInstrumented
                                            @Override
                                            public void onClick(View v) {
                                                // Opens the update URL in another app as a new task
                                                // and dismisses the dialog; the splash itself stays
                                                // open.
                                                Uri uri = Uri.parse(versionInfo.getUrl());
                                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);

                                                if (getDialog() != null) {
                                                    getDialog().dismiss();
                                                }
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        };
                                        // 创建更新弹框
                                        if (getDialog() == null) {
                                            setDialog(DialogHelper.createUpdateVersionDialog(LoadingActivity.this,
                                                    versionInfo.getTitle(),
                                                    versionInfo.getDescription(),
                                                    "马上更新",
                                                    updateClickListener));
                                        }
                                        getDialog().show();
                                    }else{
                                        fetchPrivacyPolicy();
                                    }
                                }else{
                                    fetchPrivacyPolicy();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                fetchPrivacyPolicy();
                            } catch (Exception e) {
                                e.printStackTrace();
                                fetchPrivacyPolicy();
                            }
                        } else {
                            fetchPrivacyPolicy();
                        }
                    }
                });
    }

    /**
     * Reads the cached cover response and always ends by scheduling a route, whether the JSON is
     * empty, carries err_msg, lacks data or fails to parse.
     */
    private void parseAdConfig(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)){
            scheduleNextScreen();
            return;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            String errMsg = jsonObj.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                LogUtil.logDebug("启动配置", "--> 取得启动推广图url  Exception err_msg = " + errMsg);
                scheduleNextScreen();
                return;
            }
            JSONObject dataObj = jsonObj.optJSONObject("data");
            if(dataObj != null) {
                coverId = dataObj.optInt("cover_id");
                coverTitle = dataObj.optString("cover_title");
                // The image URL comes from the huaweip20 field; scheduleNextScreen tests this
                // value to choose between the ad route and the main route.
                coverImageUrl = dataObj.optString("huaweip20");
                coverLink = dataObj.optString("url");
                openType = dataObj.optString("open_type");
                // optString yields an empty string for a missing open_type, so this equals call
                // never sees null.
                if(openType.equals("miniprogram")){
                    miniProgram = dataObj.optString("miniprogram");
                }
            }
            scheduleNextScreen();
        } catch (Exception e) {
            e.printStackTrace();
            scheduleNextScreen();
        }
    }

    /**
     * 广告图
     */
    private String adKey;
    /**
     * The current launch routes on the response cached by an earlier launch. The LoadAdTask
     * started at the end only refreshes that cache for the next launch, and its result does not
     * change this launch's route.
     */
    private void loadAd(){

        adKey = "app_loading_ad";
        try {
            adCache = DbManager.getGuidelineDatabase(this);
            String jsonStr = adCache.getCache(adKey);
            parseAdConfig(jsonStr);
        } catch (Exception e) {
            LogUtil.logDebug("启动配置", "--> initAd Exception e = " + e.getMessage());
        }
        // 请求接口
        new LoadAdTask(activityRef, "guide" , AppUtils.getVersionName(AppApplication.instance)).execute();
    }

    /**
     * 静态内部类，通过弱引用持有 Activity
     */
    static class LoadAdTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        // 广告入口
        private String guideType;
        // 版本号
        private String appVersion ;
        private WeakReference<LoadingActivity> activityRef;
        LoadAdTask(WeakReference<LoadingActivity> activityRef, String guideType, String appVersion){
            this.guideType = guideType;
            this.appVersion = appVersion;
            this.activityRef = activityRef;
        }
        @Override
        protected String doInBackground(Object... params) {
            String jsonStr = null;

            try {
                // The first argument is passed as null. guideType is "guide" and appVersion is the
                // version name supplied by loadAd.
                jsonStr = PromotionApi.getCover(null, guideType, appVersion);
            } catch (Exception e) {
                exception = e;
            }
            return jsonStr;
        }
        @Override
        protected void onPostExecute(String jsonStr) {
            // Nothing is written if the activity has been collected or the request threw, so the
            // old cache entry stays.
            if (activityRef.get() == null) {
                return;
            }
            if (exception != null) {
                return;
            }

            // An empty reply, or one whose text contains "error", removes the cached cover, so the
            // next launch finds nothing to parse. Any other reply replaces the cached cover.
            if (getAdCache(activityRef.get()) != null) {
                if (TextUtils.isEmpty(jsonStr)) {
                    getAdCache(activityRef.get()).deleteCache(getAdKey(activityRef.get()));
                } else if (jsonStr.contains("error")) {
                    getAdCache(activityRef.get()).deleteCache(getAdKey(activityRef.get()));
                } else {
                    getAdCache(activityRef.get()).saveCache(getAdKey(activityRef.get()), jsonStr);
                }
                // 保存广告请求时间
                ConfigPreferences.appConfig.edit().putLong("last_get_loading_ad_time", System.currentTimeMillis()).apply();
            }
        }
    }

    /**
     * 初始化神策统计
     */
    private void initSensorsData() {
        final SAConfigOptions saConfigOptions;

        StringBuilder saServerUrl = new StringBuilder();
        saServerUrl.append("http://analytics.example/sa?project=").append("production");

        String anaUrl = saServerUrl.toString();
        saConfigOptions = new SAConfigOptions(anaUrl);
        // Auto-tracks only app start and app end, adds page-leave tracking, turns SDK logging off
        // and lets web pages send events through the JavaScript bridge.
        saConfigOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START
                        | SensorsAnalyticsAutoTrackEventType.APP_END)
                        .enableTrackPageLeave(true, true)
                        .enableLog(false)
                        .enableJavaScriptBridge(true)
                        .setRemoteConfigUrl(new StringBuilder().append("http://analytics.example/config/?project=")
                                .append("production").toString());
        SensorsDataAPI.startWithConfigOptions(this, saConfigOptions);
        long userId = 0;
        try {
            // A missing id reads as "0". A value that does not parse is swallowed and leaves 0;
            // example: "abc" ends with login("0").
            userId = Long.parseLong(ConfigPreferences.userConfig.getString("user_id", "0"));
        } catch (Exception e) {
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("platform_type", "android");
            properties.put("app_name", "guide_android");
            properties.put("dorvebex_userid", userId);
            properties.put("app_version", AppUtils.getVersionName(AppApplication.instance));
            // The user id is logged in as text, and the super properties registered next are
            // attached to later events from this instance.
            SensorsDataAPI.sharedInstance().login(userId + "");
            SensorsDataAPI.sharedInstance(this).registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示广告图，带倒计时跳过页
     */
    private void startAdScreen() {
        // Does nothing when wake-up data has arrived, leaving navigation to the wake-up callback.
        // Otherwise it reports a self launch and passes every cover field to LoadingAdActivity.
        if (TextUtils.isEmpty(wakeUpData)) {
            if (startTask != null) {
                startTask.cancel(true);
            }
            startTask = new AppStartTask();
            startTask.execute("self", "", "");
            LogUtil.logInfo("启动配置", "--> startAd - 自启动self");

            Intent intent = new Intent(LoadingActivity.this, LoadingAdActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("cover_id", coverId);
            bundle.putString("cover_title", coverTitle);
            bundle.putString("url_loading_ad_img", coverImageUrl);
            bundle.putString("url_loading_ad_link", coverLink);
            bundle.putString("open_type",openType);
            // miniProgram stays null unless the cached open_type was miniprogram.
            bundle.putString("miniprogram",miniProgram);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return;
        }
    }

    private void scheduleNextScreen() {
        // A delay of 0 still posts the route to the message queue, so it runs after the current
        // call returns rather than inside it.
        if (!AccountValidator.hasValue(coverImageUrl)) {
            handler.sendEmptyMessageDelayed(ROUTE_MAIN, 0);
        } else {
            handler.sendEmptyMessageDelayed(ROUTE_AD, 0);
        }
    }

    /**
     * 启动 MainActivity 主页面逻辑
     */
    private void startMainScreen() {
        // Uses the same guard as startAdScreen: when wake-up data is present, this returns without
        // navigating.
        if (TextUtils.isEmpty(wakeUpData)) {
            if (startTask != null) {
                startTask.cancel(true);
            }
            startTask = new AppStartTask();
            startTask.execute("self", "", "");
            LogUtil.logInfo("启动配置", "--> startApp - 自启动self");
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
    }

    /**
     * 按消息分发启动路由
     */
    private static class RouteHandler extends Handler {

        private WeakReference<LoadingActivity> activityRef;
        RouteHandler(WeakReference<LoadingActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {

            // A message delivered after the activity has been collected is dropped.
            if (activityRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case ROUTE_MAIN:
                    // 没有广告时直接走主页面逻辑
                    launchMainScreen(activityRef.get());
                    break;
                case ROUTE_AD:
                    launchAdScreen(activityRef.get());
                    break;
                // Sent only for a push launch, 2000 ms after the SDKs start.
                case ROUTE_INIT_SDK:
                    // 接收到推送，按推送类型跳转
                    LogUtil.logInfo("启动配置", "--> 启动页 - 启动来源传参 push ，type = " + getPushType(activityRef.get())
                            + " , id = " + getPushId(activityRef.get()));
                    if (activityRef.get().startTask != null) {
                        activityRef.get().startTask.cancel(true);
                    }
                    activityRef.get().startTask = new AppStartTask();
                    // The push id is reported as text and is 0 when the launch extras had no id.
                    activityRef.get().startTask.execute("push", getPushType(activityRef.get()), String.valueOf(getPushId(activityRef.get())));

                    Intent intent = new Intent();
                    // Every target except vip_pay receives the original launch extras, and emr_msg
                    // only closes the splash. An unknown type falls back to startMainScreen, which
                    // still defers to any wake-up data.
                    switch (getPushType(activityRef.get())) {
                        case "group_topic":
                            intent.setClass(activityRef.get(), TopicPostListActivity.class);
                            intent.putExtras(getBundleExtras(activityRef.get()));
                            activityRef.get().startActivity(intent);
                            activityRef.get().finish();
                            break;
                        case "guide_guide":
                        case "guide_subguide":
                        case "guide_subguide_trans":
                            intent.setClass(activityRef.get(), GuidelineDetailActivity.class);
                            intent.putExtras(getBundleExtras(activityRef.get()));
                            activityRef.get().startActivity(intent);
                            activityRef.get().finish();
                            break;
                        case "news_research":
                        case "info":
                        case "case_classical":
                            intent.setClass(activityRef.get(), NewsDetailActivity.class);
                            intent.putExtras(getBundleExtras(activityRef.get()));
                            activityRef.get().startActivity(intent);
                            activityRef.get().finish();
                            break;
                        case "vip_pay":
                            intent.setClass(activityRef.get(), VipCenterActivity.class);
                            activityRef.get().startActivity(intent);
                            activityRef.get().finish();
                            break;
                        case "guide_sign":
                            intent.setClass(activityRef.get(), MainActivity.class);
                            intent.putExtras(getBundleExtras(activityRef.get()));
                            activityRef.get().startActivity(intent);
                            activityRef.get().finish();
                            break;
                        case "emr_msg":
                            // 销毁当前页面
                            activityRef.get().finish();
                            break;
                        default:
                            launchMainScreen(activityRef.get());
                            break;
                    }
                    break;
            }
        }
    }

    private Dialog getDialog() {
        return dialog;
    }

    private void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 启动统计task
     */
    public static class AppStartTask extends AsyncTask<String, Integer, String> {
        private Exception exception;
        public AppStartTask() {

        }

        @Override
        protected String doInBackground(String... params) {
            String jsonStr = null;
            try {
                /** 启动页日志统计 */
                LogUtil.logInfo("启动统计", "--> 启动页 AppStartTask doInBackground ：" +
                        "utm_medium = " + params[0] + " , utm_term = " + params[1] + " , utm_content = " + params[2]);
                jsonStr = DorvebexApi.reportAppStart(params[0], params[1], params[2]);
            } catch (Exception e) {
                exception = e;
                LogUtil.logInfo("启动统计", "--> 启动页 AppStartTask doInBackground ：mException = " + exception);
            }
            return jsonStr;
        }
        @Override
        protected void onPostExecute(String jsonStr) {
            // The reply is only logged.
            LogUtil.logInfo("启动统计", "--> 启动页 AppStartTask onPostExecute - jsonStr = " + jsonStr);
        }
    }

    /**
     * Reports the launch as wap, with a term chosen by sub_type. It then opens the guideline
     * detail screen in a new task with the share extras and finishes the splash.
     */
    private void openGuidelineDetail(JSONObject bindData) throws JSONException {
        /** 指南 id  */
        String id;
        if (bindData.has("id")) {
            id = bindData.optString("id");
        } else {
            id = "";
        }
        /** 指南 sub_type  */
        int subType;
        if (bindData.has("sub_type")) {
            // sub_type defaults to 1 when absent. optInt gives 0 for a non-numeric value, which
            // maps to guide_guide just like 1.
            subType = bindData.optInt("sub_type");
        } else {
            subType = 1;
        }
        /** 埋点类型 */
        String utm_term;
        // Example: sub_type 2 gives guide_subguide, 3 gives guide_subguide_trans, and 1 or any
        // other value gives guide_guide.
        if (subType == 2) {
            utm_term = "guide_subguide";
        } else if (subType == 3) {
            utm_term = "guide_subguide_trans";
        } else {
            utm_term = "guide_guide";
        }
        LogUtil.logInfo("启动配置", "--> intentToGuidelineDetail - m站文章启动页wap" + activityRef.get().pushType
                + " utm_term = " + utm_term + " , utm_content = " + id);
        if (startTask != null) {
            startTask.cancel(true);
        }
        startTask = new AppStartTask();
        startTask.execute("wap", utm_term, id);

        Intent intent = new Intent(LoadingActivity.this, GuidelineDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Expects a digit string; the wake-up callback checks this before starting the request
        // that leads here.
        intent.putExtra("guideline_id", Long.parseLong(bindData.getString("id")));
        intent.putExtra("sub_type", subType);
        intent.putExtra("mlink", true);
        // Copied only when present, because getString throws for a missing key.
        if (bindData.has("user_id")) {
            // m站 分享
            intent.putExtra("third_id", bindData.getString("user_id"));
        }
        if (bindData.has("source")) {
            // m站 分享
            intent.putExtra("third_source", bindData.getString("source"));
        }
        startActivity(intent);
        finish();
    }

    /**
     * 同意隐私政策后初始化各 SDK 并分发启动路由
     */
    private void initSdksAndRoute() {
        /*
         * 百度统计
         * 判断授权结果
         * */
        if ("Y".equals(ConfigPreferences.appConfig.getString(PrefKeys.AGREE_PRIVACY, ""))) {
            StatService.setAuthorizedState(LoadingActivity.this, true);
            StatService.start(LoadingActivity.this);
        } else {
            StatService.setAuthorizedState(LoadingActivity.this, false);
        }

        /*
         * 神策数据
         * */
        initSensorsData();

        /** OPPO推送 适配系统权限SDK版本以及厂商推送SDK*/
        try {
            // URL-encoding leaves letters unchanged, so this matches only a manufacturer string
            // exactly equal to OPPO, case included.
            if ("OPPO".equals(URLEncoder.encode(Build.MANUFACTURER, "UTF-8"))
            ) {
                String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
                // On Android 13 and later, the channels are created only after the permission is
                // granted, in onRequestPermissionsResult. Earlier versions create them at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermissions(permissions, REQUEST_CODE_POST_NOTIFICATIONS);
                } else {
                    // 沒有此權限的情況下在代碼里創建所有通道
                    createNotificationChannels();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 启动页面时初始化分享组件
        MobSDK.submitPolicyGrantResult(true, null);
        // The grant above is submitted as true whatever the stored agreement, and only then is the
        // sharing SDK initialised.
        MobSDK.init(LoadingActivity.this);
        OpenInstall.init(LoadingActivity.this);
        // Any wake-up data on the launch intent is delivered to wakeUpAdapter.
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

        bundleExtras = getIntent().getExtras();
        if (bundleExtras != null) {
            // A push launch waits 2000 ms, then routes by push type, and returns before JPush init
            // and the cover load.
            if ("app_push".equals(bundleExtras.getString("from"))) {
                pushType = bundleExtras.getString("type");
                pushId = bundleExtras.getLong("id", 0);
                handler.sendEmptyMessageDelayed(ROUTE_INIT_SDK, 2000);
                return;
            }
        }
        // JPush is initialised only for launches that did not come from a push.
        JPushInitializer.init();

        /*
         * 来走正常启动流程逻辑
         * */
        loadAd();
    }

    /**
     * These static accessors let the static nested task and handler read fields of the activity
     * obtained from the weak reference.
     */
    private static String getAdKey(LoadingActivity activity) {
        return activity.adKey;
    }

    private static LocalDataStore getAdCache(LoadingActivity activity) {
        return activity.adCache;
    }

    private static Bundle getBundleExtras(LoadingActivity activity) {
        return activity.bundleExtras;
    }

    private static long getPushId(LoadingActivity activity) {
        return activity.pushId;
    }

    private static String getPushType(LoadingActivity activity) {
        return activity.pushType;
    }

    /**
     * 隐藏状态栏
     */
    private void hideStatusBar() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        WindowManager.LayoutParams lp = window.getAttributes();
        // On Android 15 and later, the layout extends into cutouts on every edge. On Android 9 to
        // 14 it extends only into short-edge cutouts, and below 9 no cutout mode is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            CutoutModeHelper.setDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CutoutModeHelper.setDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        window.setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled task skips onPostExecute, so no prompt or SDK init starts on a destroyed
        // activity.
        if (policyTask != null) {
            policyTask.cancel(true);
            policyTask = null;
        }
        // 释放回调
        wakeUpAdapter = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this activity is checked for wake-up data the same way as the
        // launch intent.
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // apply for OPPO push authority
        if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS) {
            // Channels are created only if every requested permission was granted; a denial is
            // logged and no channel is created.
            if (PermissionUtil.isAllGranted(grantResults)
            ) {
                createNotificationChannels();
            } else {
                LogUtil.logDebug("启动配置", "POST_NOTIFICATIONS Permission Denied");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the update dialog again each time the activity resumes while one exists.
        if (dialog != null) {
            dialog.show();
        }
    }

    @SuppressLint("NewApi")
    private void createNotificationChannels() {
        // Creates five channels only from Android 8.0. Guide, sign, VIP status and order use high
        // importance, and mail uses default importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channels = new ArrayList<>();

            // 创建后台通知通道
            String name = getString(R.string.notification_guide);
            channels.add(new NotificationChannel(getString(R.string.notification_guide_channel_id),
                    name,
                    NotificationManager.IMPORTANCE_HIGH));

            // 打卡推送通知
            String nameSign = getString(R.string.notification_sign);
            channels.add(new NotificationChannel(getString(R.string.notification_sign_channel_id),
                    nameSign,
                    NotificationManager.IMPORTANCE_HIGH));

            // 创建站内信通知通道
            String nameMail = getString(R.string.notification_mail);
            channels.add(new NotificationChannel(getString(R.string.notification_mail_channel_id),
                    nameMail,
                    NotificationManager.IMPORTANCE_DEFAULT));

            // 创建会员状态通知通道
            String nameVipStatus = getString(R.string.notification_vip_status);
            channels.add(new NotificationChannel(getString(R.string.notification_vip_status_channel_id),
                    nameVipStatus,
                    NotificationManager.IMPORTANCE_HIGH));

            // 创建支付购买通知通道
            String nameOrder = getString(R.string.notification_order);
            channels.add(new NotificationChannel(getString(R.string.notification_order_channel_id),
                    nameOrder,
                    NotificationManager.IMPORTANCE_HIGH));

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannels(channels);
        }
    }

    private String getPrivacyVersionForTask() {
        return privacyVersion;
    }

    /**
     * Continues to SDK init and routing without showing the policy prompt.
     */
    private void proceedAfterPolicy() {
        initSdksAndRoute();
    }

    /**
     * A wake-up payload with an id first logs the share-back and then opens the guideline detail.
     */
    private void handleWakeUpRoute(String id, String title, JSONObject bindData) {
        addShareBackLog(id, title, bindData);
    }

    private void openGuidelineFromWakeUp(JSONObject bindData) throws JSONException {
        openGuidelineDetail(bindData);
    }

    /**
     * Static bridges through which RouteHandler reaches the instance methods.
     */
    private static void launchAdScreen(LoadingActivity activity) {
        activity.startAdScreen();
    }

    private static void launchMainScreen(LoadingActivity activity) {
        activity.startMainScreen();
    }

    /**
     * 记录分享回流后打开指南详情
     * */
    private void addShareBackLog(final String guidelineId, String title, final JSONObject bindData) {
        // Logs the share-back as type guideline, using the app id from AppApplication parsed as an
        // Integer. The request is bound to this activity's lifecycle, like the update check.
        apiService.addShareBackLog("guideline",
                guidelineId,
                1,
                title,
                Integer.valueOf(AppApplication.getAppId()))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoadingActivity.this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // The detail screen opens whether the log succeeds or fails. A
                        // JSONException while opening it is rethrown as a RuntimeException.
                        LogUtil.logInfo("启动配置", "--> addGuideShareBackLog 分享回流统计 onError - e = " + e);
                        try {
                            openGuidelineFromWakeUp(bindData);
                        } catch (JSONException ex) {
                            LogUtil.logInfo("启动配置", "--> addGuideShareBackLog 分享回流统计 onError catch ex = " + ex);
                            throw new RuntimeException(ex);
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo("启动配置", "--> addGuideShareBackLog 分享回流统计 onSuccess - s = " + s);
                        try {
                            //直接打开详情页
                            openGuidelineFromWakeUp(bindData);
                        }catch (JSONException e) {
                            LogUtil.logInfo("启动配置", "--> addGuideShareBackLog 分享回流统计 onSuccess catch e = " + e);
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * 处理启动页响应结果
     * @param requestCode 请求码
     * @param resultCode 响应码
     * @param data 响应数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the policy prompt's result is handled. RESULT_OK continues to SDK init and
            // routing, and any other result finishes the splash.
            case REQUEST_PRIVACY_POLICY_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    initSdksAndRoute();
                } else {
                    finish();
                }
                break;
            default:
                break;

        }
    }
}
