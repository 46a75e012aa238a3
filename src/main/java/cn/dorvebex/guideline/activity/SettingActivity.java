/*
 * A settings screen that loads per-user toggles from shared preferences into CheckBoxes and writes
 * each later toggle change back. It also routes taps to version checking, web pages, logout and
 * cache clearing. onCreate reads the preferences into int fields, builds the views in initViews,
 * attaches the change listeners in bindListeners, and then asks for VIP status. For VIP users the
 * popup-message toggle is read from and posted to a server through the injected repository, and
 * AutoDispose ties each request to this activity's lifecycle. The notification switch is not
 * stored: it opens the system app-details page and is re-synced from the real notification state
 * in every onResume.
 */
package cn.dorvebex.guideline.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.di.AppComponentHolder;
import repository.GuidelineRepository;
import presenter.ContentPresenter;
import app.login.SearchResultUtils;
import app.network.gson.ApiObserver;
import app.task2.VersionCheckTask;
import app.util4.CacheUtil;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import vipstatus.VipManager;

import cn.dorvebex.android.account.activity.ViewWebActivity;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.AboutActivity;
import cn.dorvebex.message.push.PushMsgTypeManagerActivity;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

import com.uber.autodispose.AutoDispose;

public class SettingActivity extends BaseActivity {
    /**
     * 当前activity对象
     */
    private Activity activity;

    /**
     * Its checked state comes only from onResume, which reads the system notification setting; a
     * tap opens system settings and never stores anything.
     */
    private CheckBox pushSwitchBox;
    private RelativeLayout msgManagerLayout;
    private LinearLayout pushMsgTypeLayout;
    private CheckBox recommendationBox;

    /**
     * Row holding dialogMsgBox. initViews hides it while isVipUser is false, and the ad-switch
     * query shows it again.
     */
    private LinearLayout dialogMsgLayout;
    private CheckBox dialogMsgBox;

    private CheckBox newsNoImageBox;
    private CheckBox licenseBox;

    /**
     * Kept so that a new tap or onDestroy can cancel the running check; a new task is built on
     * every tap.
     */
    private VersionCheckTask versionCheckTask;

    /**
     * 推荐设置，0关闭，1开启
     */
    private int recommendationSetting = 1;

    /**
     * 弹窗消息设置，0关闭，1开启
     */
    private int dialogMsgSetting = 1;

    /**
     * Filled by the injection call in onCreate, which has to run before checkVipStatus because the
     * VIP path uses this field for both the query and the update.
     */
    @Inject
    GuidelineRepository adSwitchApi;

    /**
     * Starts as "Y" and is replaced by the ad_status string of a successful query that carries a
     * data object.
     */
    private String adStatus = "Y";

    /**
     * 无图模式开关，仅wifi流量，0关闭，1开启
     */
    private int newsNoImageSetting = 0;

    /**
     * 许可设置，0关闭，1开启
     */
    private int licenseSetting = 0;

    /**
     * Stays false until the VipManager callback sets it, so initViews always sees false when
     * onCreate calls it.
     */
    private Boolean isVipUser = false;

    /**
     * 缓存大小文本
     */
    private TextView cacheTextView;

    /**
     * Dispatches on the view id for all rows wired in initViews except clear-cache. An id that
     * matches no branch only reaches the tracking call at the end.
     */
    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_check_version) {
                //版本检测
                if (null != versionCheckTask) {
                    // Cancels any earlier check before starting a new one, so repeated taps leave
                    // only the latest task running.
                    versionCheckTask.cancel(true);
                }
                versionCheckTask = new VersionCheckTask(SettingActivity.this);
                versionCheckTask.execute(new String[0]);
            } else if (id == R.id.ll_about_me) {
                //关于我们
                Intent intent = new Intent(activity, AboutActivity.class);
                startActivity(intent);
            } else if (id == R.id.ll_menu_help) {
                //帮助与反馈
                QuickBean bean = new QuickBean(getResources().getString(R.string.more_help_url));
                Intent intent = new Intent(SettingActivity.this, QuickWebLoader.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            } else if (id == R.id.ll_exit_logout) {
                // 退出登入
                try {
                    // 统计点击退出登录
                    AnalyticsEvents.trackEvent(AnalyticsEvents.loginLogoutClick, "我的-注销登陆");
                    // Logout order: local search data, the banner-ad show counter, the analytics
                    // identity, a broadcast, presenter state, then finish. An exception at any
                    // step skips the rest and shows its message instead of the success toast.
                    SearchResultUtils.clearLocalData();
                    ConfigPreferences.clearBannerAdShowCount();
                    // 清除数据
                    SensorsDataAPI.sharedInstance(activity).logout();

                    // Diagnostic reads only; they do not change the stored values.
                    LogUtil.logInfo(TAG, "--> 注销登录- isVipUser = " + ConfigPreferences.userConfig.getBoolean("is_guideline_vip_user", false));
                    LogUtil.logInfo(TAG, "--> 注销登录- setting_dialog_msg = " + ConfigPreferences.userConfig.getInt("setting_dialog_msg", 1));

                    Intent intent = new Intent("android.action.LOGIN.OUT");
                    intent.setPackage(AppApplication.instance.getPackageName());
                    // setPackage plus FLAG_RECEIVER_REGISTERED_ONLY limit delivery to receivers
                    // registered at runtime inside this app, so receivers declared in the manifest
                    // do not get the logout broadcast.
                    intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    activity.sendBroadcast(intent);
                    ContentPresenter.clear();
                    // finish only schedules the close, so the toast below and the click tracking
                    // after the if-chain still run.
                    finish();
                    ToastUtils.showWithDuration("注销成功", Toast.LENGTH_SHORT);
                } catch (Exception ex) {
                    ToastUtils.showWithDuration(ex.getMessage(), Toast.LENGTH_SHORT);
                }
            } else if (id == R.id.ll_agreement) {
                // 用户服务协议
                Intent intent = new Intent(SettingActivity.this, ViewWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "示例应用用户服务协议");
                bundle.putString("url", getString(R.string.register_user_protocol));
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (id == R.id.ll_policy) {
                // 隐私政策
                String policyUrl = ConfigPreferences.appConfig.getString(PrefKeys.privacyPolicyUrl, "");
                LogUtil.logDebug(TAG, "隐私政策地址" + policyUrl);
                Intent intent = new Intent(SettingActivity.this, ViewWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("url", policyUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (id == R.id.layout_cancel_account) {
                // 注销账号
                Intent intent = new Intent(SettingActivity.this, ViewWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "注销账号");
                // The current user token is appended as a query parameter, e.g. base ".../cancel"
                // and token "abc" give ".../cancel?token=abc".
                bundle.putString("url", getString(R.string.cancel_account_url) + "?token=" + AppApplication.getUserToken());
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (id == R.id.ll_permission) {
                // 权限管理
                Intent intent = new Intent(SettingActivity.this, PermissionManagerActivity.class);
                startActivity(intent);
            } else if (id == R.id.rl_msg_manager) {
                // 应用内消息推送管理
                Intent intent = new Intent(SettingActivity.this, PushMsgTypeManagerActivity.class);
                startActivity(intent);
            }
            // Runs after every branch, including ids that match nothing and the logout path after
            // finish.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Shared by the clear-cache row and the ClearCachePopup constructor. Only the ll_clear_cache
     * id opens the popup; any other view that reaches this listener is only reported to tracking.
     */
    private View.OnClickListener clearCacheClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v.getId() == R.id.ll_clear_cache) {
                //清理缓存
                showClearCachePopup();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 修改广告开关的状态
     */
    private void editAdSwitchStatus(String adStatus) {
        // Posts the new status with the user token and only logs the result. The caller has
        // already written setting_dialog_msg locally, and nothing here rolls that back on error.
        adSwitchApi.postSwitchStatus(adStatus, AppApplication.getUserToken())
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Calls the ApiObserver error handling first, then logs.
                        super.onError(e);
                        LogUtil.logInfo(TAG, "--> editAdSwitchStatus 修改广告开关状态 onError - e = " + e);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo(TAG, "--> editAdSwitchStatus 修改广告开关状态 onSuccess - s = " + s);
                    }
                });
    }

    /**
     * 查询广告开关的状态
     */
    private void getAdSwitchStatus() {
        // Queries the server value for the popup-message toggle; it is called only after the VIP
        // check reports a VIP user. By then bindListeners has attached dialogMsgBox's listener, so
        // any setChecked below that changes the state also stores the setting and posts the status
        // back.
        adSwitchApi.getAdSwitchStatus(AppApplication.getUserToken())
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logInfo(TAG, "--> getAdSwitchStatus 查询广告开关状态 onError - e = " + e);

                        // On a failed request the row is still shown and defaults to checked.
                        dialogMsgLayout.setVisibility(View.VISIBLE);
                        dialogMsgBox.setChecked(true);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.logInfo(TAG, "--> getAdSwitchStatus 查询广告开关状态 onSuccess - s = " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            // Trace: {"err_msg":"x"} shows the row checked.
                            // {"err_msg":"","data":{"ad_status":"N"}} stores "N" and shows the row
                            // unchecked. A response with neither err_msg nor data leaves the row
                            // as it was.
                            if(!TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                                LogUtil.logDebug(TAG, "--> getAdSwitchStatus 查询广告开关状态 onSuccess - err_msg = " + jsonObject.optString("err_msg"));
                                dialogMsgLayout.setVisibility(View.VISIBLE);
                                dialogMsgBox.setChecked(true);
                            } else {
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                if (jsonData != null) {
                                    // getString throws when ad_status is absent; the catch below
                                    // only prints the trace, so the row stays unchanged.
                                    adStatus = jsonData.getString("ad_status");

                                    if ("Y".equals(adStatus)) {
                                        dialogMsgLayout.setVisibility(View.VISIBLE);
                                        dialogMsgBox.setChecked(true);
                                    } else {
                                        dialogMsgLayout.setVisibility(View.VISIBLE);
                                        dialogMsgBox.setChecked(false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 获取用户VIP状态
     */
    private void checkVipStatus() {
        // The result arrives asynchronously in onVipStatusResult, after initViews and
        // bindListeners have already run.
        VipManager.getInstance().checkVip((isVip, expireDate) -> onVipStatusResult(isVip, expireDate), this);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // The click only opens this app's system details page. Whatever state the CheckBox toggled
        // to is overwritten in onResume when the user returns.
        pushSwitchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsEvents.trackEvent("myset_messagepush_click", "我的-设置-消息推送按钮开关点击" );
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", SettingActivity.this.getPackageName(), null));
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Mirrors the box into setting_recommendation (1 on, 0 off) and the field. apply writes to
        // disk asynchronously.
        recommendationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SharedPreferences.Editor editor = ConfigPreferences.userSetting.edit();
                if (isChecked) {
                    editor.putInt("setting_recommendation", 1);
                    recommendationSetting = 1;
                } else {
                    editor.putInt("setting_recommendation", 0);
                    recommendationSetting = 0;
                }
                editor.apply();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        // Unlike the other toggles, this one writes to userConfig, records an analytics event with
        // detail open/close, and posts "Y" or "N" to the server.
        dialogMsgBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                Map<String, Object> map = new HashMap<>();
                if (isChecked) {
                    map.put("detail", "open");
                    AnalyticsEvents.trackEventWithParams(AnalyticsEvents.mysetTanchuangClick, "我的-设置-弹窗消息按钮开关点击", map );
                    editor.putInt("setting_dialog_msg", 1);
                    dialogMsgSetting = 1;

                    editAdSwitchStatus("Y");
                } else {
                    map.put("detail", "close");
                    AnalyticsEvents.trackEventWithParams(AnalyticsEvents.mysetTanchuangClick, "我的-设置-弹窗消息按钮开关点击", map);
                    editor.putInt("setting_dialog_msg", 0);
                    dialogMsgSetting = 0;

                    editAdSwitchStatus("N");
                }
                // commit writes synchronously, so the value is on disk before the handler returns.
                editor.commit();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        // Same 1/0 pattern as recommendation, stored under setting_news_no_image_no_wifi.
        newsNoImageBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = ConfigPreferences.userSetting.edit();
                if (isChecked) {
                    editor.putInt("setting_news_no_image_no_wifi", 1);
                    newsNoImageSetting = 1;
                } else {
                    editor.putInt("setting_news_no_image_no_wifi", 0);
                    newsNoImageSetting = 0;
                }
                editor.apply();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        // Same 1/0 pattern, stored under setting_compdf_license.
        licenseBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = ConfigPreferences.userSetting.edit();
                if (isChecked) {
                    editor.putInt("setting_compdf_license", 1);
                    licenseSetting = 1;
                } else {
                    editor.putInt("setting_compdf_license", 0);
                    licenseSetting = 0;
                }
                editor.apply();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Needs setContentView and the preference fields from onCreate. It runs before bindListeners,
     * so the setChecked calls here restore state without firing the change listeners.
     */
    private void initViews() {
        setHeaderTitle("设置");

        cacheTextView = (TextView) findViewById(R.id.app_cache_tv);
        try {
            // The size text comes from CacheUtil; if it throws, the trace is printed and the text
            // view keeps its layout text.
            cacheTextView.setText(CacheUtil.getTotalCacheSize(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }

        pushSwitchBox = (CheckBox) findViewById(R.id.cb_pushswitch);
        recommendationBox = (CheckBox) findViewById(R.id.cb_setting_recommendation);
        newsNoImageBox = (CheckBox) findViewById(R.id.cb_news_no_image_no_wifi);
        licenseBox = (CheckBox) findViewById(R.id.cb_license);

        dialogMsgBox = (CheckBox) findViewById(R.id.cb_setting_dialog_msg);
        dialogMsgLayout = (LinearLayout) findViewById(R.id.ll_setting_dialog_msg);

        pushMsgTypeLayout = (LinearLayout) findViewById(R.id.ll_push_msg_type_manager);
        msgManagerLayout = (RelativeLayout) findViewById(R.id.rl_msg_manager);

        // Called from onCreate, isVipUser is still false, so the third branch runs: the row is
        // hidden and setting_dialog_msg is stored as 0 until the VIP query shows the row again.
        if (isVipUser && dialogMsgSetting == 1) {
            dialogMsgLayout.setVisibility(View.VISIBLE);
            dialogMsgBox.setChecked(true);
        } else if (isVipUser && dialogMsgSetting == 0) {
            dialogMsgLayout.setVisibility(View.VISIBLE);
            dialogMsgBox.setChecked(false);
        } else {
            dialogMsgLayout.setVisibility(View.GONE);
            dialogMsgBox.setChecked(false);

            SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
            editor.putInt("setting_dialog_msg", 0);
            dialogMsgSetting = 0;
            editor.commit();
        }

        //检测版本更新
        RelativeLayout checkVersion = (RelativeLayout) findViewById(R.id.layout_check_version);
        //注销账号
        RelativeLayout cancelAccount = (RelativeLayout) findViewById(R.id.layout_cancel_account);
        //关于本应用
        RelativeLayout aboutMe = (RelativeLayout) findViewById(R.id.ll_about_me);
        //帮助与反馈
        RelativeLayout help = (RelativeLayout) findViewById(R.id.ll_menu_help);
        //退出登录
        RelativeLayout exit = (RelativeLayout) findViewById(R.id.ll_exit_logout);
        //清理缓存
        RelativeLayout clearCache = (RelativeLayout) findViewById(R.id.ll_clear_cache);

        // Clear-cache gets its own listener, and every other row shares mainClickListener.
        help.setOnClickListener(mainClickListener);
        checkVersion.setOnClickListener(mainClickListener);
        cancelAccount.setOnClickListener(mainClickListener);
        aboutMe.setOnClickListener(mainClickListener);
        clearCache.setOnClickListener(clearCacheClickListener);
        exit.setOnClickListener(mainClickListener);
        findViewById(R.id.ll_agreement).setOnClickListener(mainClickListener);
        findViewById(R.id.ll_policy).setOnClickListener(mainClickListener);
        msgManagerLayout.setOnClickListener(mainClickListener);
        findViewById(R.id.ll_permission).setOnClickListener(mainClickListener);

        // Any value other than 1 counts as off, so a stray stored value like 2 shows unchecked.
        if (recommendationSetting == 1) {
            recommendationBox.setChecked(true);
        } else {
            recommendationBox.setChecked(false);
        }

        if (newsNoImageSetting == 1) {
            newsNoImageBox.setChecked(true);
        } else {
            newsNoImageBox.setChecked(false);
        }

        if (licenseSetting == 1) {
            licenseBox.setChecked(true);
        } else {
            licenseBox.setChecked(false);
        }
    }


    /**
     * Stores the flag and, for VIP users only, queries the ad switch. Non-VIP users keep the row
     * hidden as initViews left it.
     */
    private void onVipStatusResult(Boolean isVip, String expire_date) throws Exception {
        isVipUser = isVip;

        LogUtil.logInfo(TAG, "--> 设置页 getVipStatus - isVipUser = " + isVipUser);

        if(isVipUser) {
            getAdSwitchStatus();
        }
    }

    /**
     * 显示清除缓存popup
     */
    public void showClearCachePopup() {
        // The popup is anchored at the bottom of the clear-cache row. Only a positive click clears
        // anything; cancel does nothing.
        ClearCachePopup popup = new ClearCachePopup(this, clearCacheClickListener);
        popup.showAtLocation((View) findViewById(R.id.ll_clear_cache), Gravity.BOTTOM, 0, 0);
        popup.setListener(new ClearCachePopup.ClearCachePopupListener() {
            @Override
            public void onPositiveClick() {
                // Clears first, then recomputes the size so the label shows what is left. The
                // popup is dismissed even if the recompute throws.
                CacheUtil.clearCache(activity);
                try {
                    cacheTextView.setText(CacheUtil.getTotalCacheSize(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popup.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_center);
        // Injection has to come before checkVipStatus, which can use adSwitchApi.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        activity = this;

        // Defaults when unset: recommendation on, no-image off, license off, popup messages on.
        recommendationSetting = ConfigPreferences.userSetting.getInt("setting_recommendation", 1);
        newsNoImageSetting = ConfigPreferences.userSetting.getInt("setting_news_no_image_no_wifi", 0);
        licenseSetting = ConfigPreferences.userSetting.getInt("setting_compdf_license", 0);
        dialogMsgSetting = ConfigPreferences.userConfig.getInt("setting_dialog_msg", 1);

        LogUtil.logInfo(TAG, "--> 设置页 onCreate - setting_dialog_msg = " + dialogMsgSetting);

        // Listeners are bound after the views are set from the stored values, and the VIP query
        // runs last because its callback may change dialogMsgBox.
        initViews();
        bindListeners();

        // 查询是否是VIP用户
        checkVipStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running version check so it does not outlive this activity, and clears the
        // reference.
        if (null != versionCheckTask) {
            versionCheckTask.cancel(true);
            versionCheckTask = null;
        }
    }

    @Override
    protected void onResume() {
        // Re-read on every resume so the switch and the push-type row match the system setting
        // after the user returns from the settings page opened by the switch.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            pushSwitchBox.setChecked(true);
            pushMsgTypeLayout.setVisibility(View.VISIBLE);
        } else {
            pushSwitchBox.setChecked(false);
            pushMsgTypeLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }
}
