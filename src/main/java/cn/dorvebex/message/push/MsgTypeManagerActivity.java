/*
 * Lets the user turn seven push message types on or off. Each type is a CheckBox with an int flag
 * (1 on, 0 off), and the flag is copied into ConfigPreferences.userSetting. On create it fetches
 * the server's switch list. Depending on the list's initial marker it applies defaults, which vary
 * with DeviceUtil.isHuaWei(), or the server's flags, and it falls back to the stored values on an
 * empty, error or failed response. A checked-state change, programmatic or by hand, runs that
 * box's handler, which normally updates the flag, stores it and asks the server to save it; the
 * request is skipped while initial is "N". After loading, unchecking the guide or sign box is
 * confirmed in a dialog first, and a successful enable can show a notice.
 */
package cn.dorvebex.message.push;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.analytics.AnalyticsEvents;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.message.bean.PushTypeSwitchListBean;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import device.DeviceUtil;

import app.di.AppComponentHolder;

import app.ui.TipDialog;

import java.util.HashMap;

import cn.dorvebex.android.api.SwitchRepository;
import cn.dorvebex.android.api.ResultTransformers;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;

import app.network.gson.ApiObserver;

import com.uber.autodispose.AutoDispose;

import app.util4.LogUtil;
import app.util4.ToastUtils;

/**
 * <p>
 * 消息管理 -> 消息类型管理
 */
public class MsgTypeManagerActivity extends BaseActivity {

    private static final String LOG_TAG = "MsgTypeManagerActivity";

    // 消息类型
    // 订阅指南更新
    private CheckBox guideCheckBox;
    // 每日签到提醒
    private CheckBox signCheckBox;
    // 麦粒账单
    private CheckBox mailiCheckBox;
    // 运营活动
    private CheckBox operateCheckBox;
    // 交易订单
    private CheckBox orderCheckBox;
    // 会员状态提醒
    private CheckBox vipCheckBox;
    // 内容推荐
    private CheckBox medicalInfoCheckBox;

    // 消息类型开关
    // 订阅指南更新
    private int guideFlag = 1;
    // 每日签到提醒
    private int signFlag = 1;
    // 麦粒账单
    private int mailiFlag = 1;
    // 内容推荐
    private int medicalInfoFlag = 1;
    // 运营活动
    private int operateFlag = 1;
    // 交易订单
    private int orderFlag = 1;
    // 会员状态提醒
    private int vipFlag = 1;

    // 推送开关接口
    SwitchRepository pushApi;

    // 推送类型开关列表
    private PushTypeSwitchListBean switchListBean = null;

    // 接口返回的 initial 标记
    private String initial = "N";

    // 关闭确认弹窗
    private TipDialog dialog = null;

    // 开启成功弹窗
    private TipDialog openSuccessDialog = null;

    // 关闭订阅类开关时是否需要弹窗确认
    // 订阅指南更新
    private boolean guideToggled = false;
    // 每日签到提醒
    private boolean signToggled = false;

    // 恢复订阅类开关时，暂不处理其变化
    private boolean suppressCallbacks = false;
    // 是否显示开启成功弹窗（手动点击开关后为 true）
    private boolean showOpenDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_type_manager);
        // pushApi is not assigned anywhere in this class, and loadSwitchList and updatePushSwitch
        // call it, so the injection has to run before loadSwitchList.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        setHeaderTitle("消息类型管理");
        setHeaderBack();
        // initView must run before bindListeners, which dereferences the views. bindListeners must
        // run before loadSwitchList, so the setChecked calls made while loading pass through the
        // checked-change handlers and get stored locally.
        initView();
        bindListeners();
        loadSwitchList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close-confirm dialog and the latest open-success dialog are dismissed here.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        // openSuccessDialog holds only the most recently shown success dialog, because
        // showOpenSuccessDialog overwrites it each time it shows one.
        if (null != openSuccessDialog) {
            openSuccessDialog.dismiss();
            openSuccessDialog = null;
        }
    }

    /**
     * Looks up the seven switch boxes and the check-all button in activity_msg_type_manager, so it
     * has to follow setContentView.
     */
    private void initView() {
        guideCheckBox = findViewById(R.id.cb_push_guide);
        signCheckBox = findViewById(R.id.cb_push_sign);
        mailiCheckBox = findViewById(R.id.cb_push_maili);
        operateCheckBox = findViewById(R.id.cb_push_operate);
        orderCheckBox = findViewById(R.id.cb_push_order);
        vipCheckBox = findViewById(R.id.cb_push_vip);
        medicalInfoCheckBox = findViewById(R.id.cb_push_medical_info);
        checkAllButton = findViewById(R.id.btn_check_all);
    }

    /**
     * Declared after initView, which assigns it from R.id.btn_check_all. bindListeners then
     * attaches the check-all handler, so initView must run first.
     */
    private TextView checkAllButton;

    /**
     * Each box gets two listeners. The click listener only marks that the user acted
     * (showOpenDialog) and tracks the click. The checked-change listener does the real work, and
     * it also fires for the programmatic setChecked calls made by the load methods, the confirm
     * dialog and the check-all button.
     */
    private void bindListeners() {
        // 一键打开按钮
        checkAllButton.setOnClickListener(view -> {
            // 一键打开时不显示开启成功弹窗
            showOpenDialog = false;
            // 消息类型全开
            guideCheckBox.setChecked(true);
            // Each setChecked(true) runs the box's checked-change handler only when the box was
            // unchecked, so types that are already on send no request. The success responses that
            // follow show no notice unless a manual click sets showOpenDialog again before they
            // arrive.
            signCheckBox.setChecked(true);
            mailiCheckBox.setChecked(true);
            medicalInfoCheckBox.setChecked(true);
            operateCheckBox.setChecked(true);
            orderCheckBox.setChecked(true);
            vipCheckBox.setChecked(true);
            // Tracks the check-all press itself; the per-box handlers triggered above track their
            // own views.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // 设置CheckBox点击监听
        guideCheckBox.setOnClickListener(this::onGuideClicked);
        signCheckBox.setOnClickListener(this::onSignClicked);
        mailiCheckBox.setOnClickListener(this::onMailiClicked);
        medicalInfoCheckBox.setOnClickListener(this::onMedicalInfoClicked);
        operateCheckBox.setOnClickListener(this::onOperateClicked);
        orderCheckBox.setOnClickListener(this::onOrderClicked);
        vipCheckBox.setOnClickListener(this::onVipClicked);

        // 设置CheckBox状态监听
        guideCheckBox.setOnCheckedChangeListener(this::onGuideChecked);
        signCheckBox.setOnCheckedChangeListener(this::onSignChecked);
        mailiCheckBox.setOnCheckedChangeListener(this::onMailiChecked);
        medicalInfoCheckBox.setOnCheckedChangeListener(this::onMedicalInfoChecked);
        operateCheckBox.setOnCheckedChangeListener(this::onOperateChecked);
        orderCheckBox.setOnCheckedChangeListener(this::onOrderChecked);
        vipCheckBox.setOnCheckedChangeListener(this::onVipChecked);
    }

    /**
     * 手动点击CheckBox触发的行为
     *
     * @param view 被点击的View
     */
    private void onGuideClicked(View view) {
        // The flag stays true until the check-all button resets it. Success responses for any type
        // that arrive later, including ones caused by programmatic changes, can therefore show the
        // open notice.
        showOpenDialog = true;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * CheckBox状态变化处理
     *
     * @param buttonView 发生变化的CheckBox
     * @param isChecked 新的选中状态
     */
    private void onGuideChecked(CompoundButton buttonView, boolean isChecked) {
        // Handles the subscribe-guide box. An uncheck while guideToggled is true is undone and
        // routed to the confirm dialog. Otherwise, unless suppressCallbacks is set, the new state
        // is committed: guideFlag and setting_push_guide are updated and the server is asked to
        // save it.
        LogUtil.logDebug(LOG_TAG, "--> cb_push_guide 订阅指南更新 setOnCheckedChangeListener - isChecked = " + isChecked);
        // 判断是否需要二次确认操作
        if (!isChecked && guideToggled) {
            // 恢复开关
            suppressCallbacks = true;
            // Re-checking re-enters this handler with isChecked true. Because suppressCallbacks is
            // true, that nested call skips both branches and only tracks the view, so nothing is
            // saved or sent.
            guideCheckBox.setChecked(true);
            // Reset at once so the next real change is handled; the dialog callbacks reset it
            // again.
            suppressCallbacks = false;
            // 弹窗
            showCloseConfirmDialog("sub_guide", guideCheckBox, getString(R.string.msg_type_notice_content_close_subscribe_guide));
        } else if (!suppressCallbacks) {
            // This commit branch also sets guideToggled, so after any committed change, even one
            // made by a load method, a later uncheck needs confirmation. Example: the dialog's
            // close button flips guideToggled from true to false and unchecks the box. This branch
            // then runs with isChecked false, stores 0, sends sub_guide with 0 and sets
            // guideToggled back to true.
            HashMap<String, Object> map = new HashMap<>();
            map.put("detail", true);
            AnalyticsEvents.trackEventWithParams("myset_messagetype_guideupdate_click", "我的-设置-消息类型管理-订阅指南更新开关点击", map);
            // 真实开启
            guideToggled = true;
            guideFlag = isChecked ? 1 : 0;
            saveSwitchLocally("setting_push_guide", isChecked ? 1 : 0);
            String switchKey = "sub_guide";
            // Entry 0 of the subscriptions list carries the guide switch. Its server key is used
            // when non-empty, otherwise sub_guide.
            if (null != switchListBean && null != switchListBean.getDataList()
                    && null != switchListBean.getDataList().getSubscriptions()
                    && null != switchListBean.getDataList().getSubscriptions().get(0)) {
                switchKey = !TextUtils.isEmpty(switchListBean.getDataList().getSubscriptions().get(0).getSwitchKey())
                        ? switchListBean.getDataList().getSubscriptions().get(0).getSwitchKey() : switchKey;
                updatePushSwitch(switchKey, guideFlag);
            } else {
                // 数据为空，使用默认开关标识
                updatePushSwitch("sub_guide", guideFlag);
            }
        }
        // Runs on every call, including the nested call made by the re-check above.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 手动点击CheckBox触发的行为
     *
     * @param view 被点击的View
     */
    private void onSignClicked(View view) {
        // Only marks a manual action; the sign box's real work happens in onSignChecked.
        showOpenDialog = true;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * CheckBox状态变化处理
     *
     * @param buttonView 发生变化的CheckBox
     * @param isChecked 新的选中状态
     */
    private void onSignChecked(CompoundButton buttonView, boolean isChecked) {
        // Same flow as the guide handler, but for the daily sign reminder: signToggled gates the
        // confirm dialog, setting_push_sign is stored and the key comes from subscriptions entry
        // 1, defaulting to sub_sign.
        LogUtil.logDebug(LOG_TAG, "--> cb_push_sign 订阅签到提醒 setOnCheckedChangeListener - isChecked = " + isChecked);
        // 判断是否需要二次确认操作
        if (!isChecked && signToggled) {
            // 恢复开关
            suppressCallbacks = true;
            // The nested handler call this causes is skipped because suppressCallbacks is true, so
            // the box only looks re-checked until the user decides.
            signCheckBox.setChecked(true);
            suppressCallbacks = false;
            // 弹窗
            showCloseConfirmDialog("sub_sign", signCheckBox, getString(R.string.msg_type_notice_content_close_sign));
        } else if (!suppressCallbacks) {
            // The sign event is sent with detail true only on the commit path; the confirm dialog
            // sends it with detail false when closing is confirmed.
            HashMap<String, Object> map = new HashMap<>();
            map.put("detail", true);
            AnalyticsEvents.trackEventWithParams("myset_messagetype_checkin_click", "我的-设置-消息类型管理-每日签到提醒开关点击", map);
            // 真实开启
            signToggled = true;
            signFlag = isChecked ? 1 : 0;
            saveSwitchLocally("setting_push_sign", isChecked ? 1 : 0);
            String switchKey = "sub_sign";
            // Index 1 is fixed; the sign switch is taken to be the second subscriptions entry.
            if (null != switchListBean && null != switchListBean.getDataList()
                    && null != switchListBean.getDataList().getSubscriptions()
                    && null != switchListBean.getDataList().getSubscriptions().get(1)) {
                switchKey = !TextUtils.isEmpty(switchListBean.getDataList().getSubscriptions().get(1).getSwitchKey())
                        ? switchListBean.getDataList().getSubscriptions().get(1).getSwitchKey() : switchKey;
                updatePushSwitch(switchKey, signFlag);
            } else {
                // 数据为空，使用默认开关标识
                updatePushSwitch("sub_sign", signFlag);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 手动点击CheckBox触发的行为
     *
     * @param view 被点击的View
     */
    private void onMailiClicked(View view) {
        showOpenDialog = true;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * CheckBox状态变化处理
     *
     * @param buttonView 发生变化的CheckBox
     * @param isChecked 新的选中状态
     */
    private void onMailiChecked(CompoundButton buttonView, boolean isChecked) {
        // The bill box has no confirm step and no suppressCallbacks check, so every change updates
        // mailiFlag, stores it under setting_push_mail and calls updatePushSwitch. The analytics
        // event is sent after that call.
        LogUtil.logDebug(LOG_TAG, "--> cb_push_maili 麦粒账单 setOnCheckedChangeListener - isChecked = " + isChecked);
        HashMap<String, Object> map = new HashMap<>();
        // 真实开启
        mailiFlag = isChecked ? 1 : 0;
        saveSwitchLocally("setting_push_mail", isChecked ? 1 : 0);
        String switchKey = "sub_maili";
        // Subscriptions entry 2 holds the bill switch; the fallback key is sub_maili.
        if (null != switchListBean && null != switchListBean.getDataList()
                && null != switchListBean.getDataList().getSubscriptions()
                && null != switchListBean.getDataList().getSubscriptions().get(2)) {
            // detail records whether the server list was available: true here, false on the
            // fallback path.
            map.put("detail", true);
            switchKey = !TextUtils.isEmpty(switchListBean.getDataList().getSubscriptions().get(2).getSwitchKey())
                    ? switchListBean.getDataList().getSubscriptions().get(2).getSwitchKey() : switchKey;
            updatePushSwitch(switchKey, mailiFlag);
        } else {
            // 数据为空，使用默认开关标识
            map.put("detail", false);
            updatePushSwitch("sub_maili", mailiFlag);
        }
        AnalyticsEvents.trackEventWithParams("myset_messagetype_mailibill_click", "我的-设置-消息类型管理-麦粒账单开关点击", map);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 手动点击CheckBox触发的行为
     *
     * @param view 被点击的View
     */
    private void onMedicalInfoClicked(View view) {
        showOpenDialog = true;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * CheckBox状态变化处理
     *
     * @param buttonView 发生变化的CheckBox
     * @param isChecked 新的选中状态
     */
    private void onMedicalInfoChecked(CompoundButton buttonView, boolean isChecked) {
        // Content recommendation works like the bill handler. The flag is stored under
        // setting_push_medical_info, and the key comes from entry 0 of the medicalInfo list,
        // defaulting to content_recom.
        LogUtil.logDebug(LOG_TAG, "--> cb_push_medical_info 内容推荐 setOnCheckedChangeListener - isChecked = " + isChecked);
        HashMap<String, Object> map = new HashMap<>();
        // 真实开启
        medicalInfoFlag = isChecked ? 1 : 0;
        saveSwitchLocally("setting_push_medical_info", isChecked ? 1 : 0);
        String switchKey = "content_recom";
        if (null != switchListBean && null != switchListBean.getDataList()
                && null != switchListBean.getDataList().getMedicalInfo()
                && null != switchListBean.getDataList().getMedicalInfo().get(0)) {
            map.put("detail", true);
            switchKey = !TextUtils.isEmpty(switchListBean.getDataList().getMedicalInfo().get(0).getSwitchKey())
                    ? switchListBean.getDataList().getMedicalInfo().get(0).getSwitchKey() : switchKey;
            updatePushSwitch(switchKey, medicalInfoFlag);
        } else {
            // 数据为空，使用默认开关标识
            map.put("detail", false);
            updatePushSwitch("content_recom", medicalInfoFlag);
        }
        AnalyticsEvents.trackEventWithParams("myset_messagetype_recommend_click", "我的-设置-消息类型管理-内容推荐开关点击", map);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 手动点击CheckBox触发的行为
     *
     * @param view 被点击的View
     */
    private void onOperateClicked(View view) {
        showOpenDialog = true;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * CheckBox状态变化处理
     *
     * @param buttonView 发生变化的CheckBox
     * @param isChecked 新的选中状态
     */
    private void onOperateChecked(CompoundButton buttonView, boolean isChecked) {
        // Operations-activity handler: the flag is stored under setting_push_operate, and the key
        // comes from entry 0 of the operate list, defaulting to operate.
        LogUtil.logDebug(LOG_TAG, "--> cb_push_operate 运营活动 setOnCheckedChangeListener - isChecked = " + isChecked);
        HashMap<String, Object> map = new HashMap<>();
        // 真实开启
        operateFlag = isChecked ? 1 : 0;
        saveSwitchLocally("setting_push_operate", isChecked ? 1 : 0);
        String switchKey = "operate";
        if (null != switchListBean && null != switchListBean.getDataList()
                && null != switchListBean.getDataList().getOperate()
                && null != switchListBean.getDataList().getOperate().get(0)) {
            map.put("detail", true);
            switchKey = !TextUtils.isEmpty(switchListBean.getDataList().getOperate().get(0).getSwitchKey())
                    ? switchListBean.getDataList().getOperate().get(0).getSwitchKey() : switchKey;
            updatePushSwitch(switchKey, operateFlag);
        } else {
            // 数据为空，使用默认开关标识
            map.put("detail", false);
            updatePushSwitch("operate", operateFlag);
        }
        AnalyticsEvents.trackEventWithParams("myset_messagetype_activity_click", "我的-设置-消息类型管理-运营活动开关点击", map);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 手动点击CheckBox触发的行为
     *
     * @param view 被点击的View
     */
    private void onOrderClicked(View view) {
        showOpenDialog = true;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * CheckBox状态变化处理
     *
     * @param buttonView 发生变化的CheckBox
     * @param isChecked 新的选中状态
     */
    private void onOrderChecked(CompoundButton buttonView, boolean isChecked) {
        // Trade-order handler: the flag is stored under setting_push_order, and the key comes from
        // entry 0 of the orderNotification list, defaulting to transaction_order.
        LogUtil.logDebug(LOG_TAG, "--> cb_push_order 交易订单 setOnCheckedChangeListener - isChecked = " + isChecked);
        HashMap<String, Object> map = new HashMap<>();
        // 真实开启
        orderFlag = isChecked ? 1 : 0;
        saveSwitchLocally("setting_push_order", isChecked ? 1 : 0);
        String switchKey = "transaction_order";
        if (null != switchListBean && null != switchListBean.getDataList()
                && null != switchListBean.getDataList().getOrderNotification()
                && null != switchListBean.getDataList().getOrderNotification().get(0)) {
            map.put("detail", true);
            switchKey = !TextUtils.isEmpty(switchListBean.getDataList().getOrderNotification().get(0).getSwitchKey())
                    ? switchListBean.getDataList().getOrderNotification().get(0).getSwitchKey() : switchKey;
            updatePushSwitch(switchKey, orderFlag);
        } else {
            // 数据为空，使用默认开关标识
            map.put("detail", false);
            updatePushSwitch("transaction_order", orderFlag);
        }
        AnalyticsEvents.trackEventWithParams("myset_messagetype_order_click", "我的-设置-消息类型管理-交易订单开关点击", map);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 手动点击CheckBox触发的行为
     *
     * @param view 被点击的View
     */
    private void onVipClicked(View view) {
        // As with the other types, this flag later decides whether the enable notice for a vip
        // change appears.
        showOpenDialog = true;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * CheckBox状态变化处理
     *
     * @param buttonView 发生变化的CheckBox
     * @param isChecked 新的选中状态
     */
    private void onVipChecked(CompoundButton buttonView, boolean isChecked) {
        // Membership handler: the flag is stored under setting_push_vip, and the key comes from
        // entry 0 of the vipStatus list, defaulting to vip_status. The log line also prints
        // showOpenDialog.
        LogUtil.logDebug(LOG_TAG, "--> cb_push_vip 会员状态提醒 setOnCheckedChangeListener - isChecked = " + isChecked + " , isShowOpenDialog = " + showOpenDialog);
        HashMap<String, Object> map = new HashMap<>();
        // 真实开启
        vipFlag = isChecked ? 1 : 0;
        saveSwitchLocally("setting_push_vip", isChecked ? 1 : 0);
        String switchKey = "vip_status";
        if (null != switchListBean && null != switchListBean.getDataList()
                && null != switchListBean.getDataList().getVipStatus()
                && null != switchListBean.getDataList().getVipStatus().get(0)) {
            map.put("detail", true);
            switchKey = !TextUtils.isEmpty(switchListBean.getDataList().getVipStatus().get(0).getSwitchKey())
                    ? switchListBean.getDataList().getVipStatus().get(0).getSwitchKey() : switchKey;
            updatePushSwitch(switchKey, vipFlag);
        } else {
            // 数据为空，使用默认开关标识
            map.put("detail", false);
            updatePushSwitch("vip_status", vipFlag);
        }
        AnalyticsEvents.trackEventWithParams("myset_messagetype_membership_status_click", "我的-设置-消息类型管理-会员状态提醒开关点击", map);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Fetches the server switch list and picks where the starting state comes from. The second
     * argument is the current time in whole seconds; for example, 12345678 ms becomes "12345".
     * AutoDispose ties the subscription to the activity lifecycle, so it is disposed at the
     * matching end event and its callbacks no longer run afterwards.
     */
    private void loadSwitchList() {
        /**
         * 请求远程接口，加载消息类型列表
         */
        pushApi.fetchSwitchList(AppApplication.getUserId(), String.valueOf(System.currentTimeMillis() / 1000)) // 秒级时间戳
                .compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MsgTypeManagerActivity.this)))
                .subscribe(new ApiObserver<String>() {

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.logDebug(LOG_TAG, "--> pushTypeSwitchList 列表 onSuccess - s = " + response);
                        try {
                            // An empty body is treated like a failure: the stored values are shown
                            // and initial stays "N".
                            if (TextUtils.isEmpty(response)) {
                                // 返回为空，恢复本地缓存
                                restoreLocalSwitches();
                                return;
                            }
                            JSONObject json = new JSONObject(response);
                            // optString returns "" when err_msg is absent, so a missing or empty
                            // err_msg counts as success. The whole response is then parsed with
                            // Gson and kept in switchListBean for the handlers and
                            // updatePushSwitch.
                            if (TextUtils.isEmpty(json.optString("err_msg"))) {
                                switchListBean = new Gson().fromJson(response, PushTypeSwitchListBean.class);
                                LogUtil.logDebug(LOG_TAG, "--> pushTypeSwitchList 列表 onSuccess - pushTypeSwitchListBean = " + switchListBean);

                                // Any value other than "N" enables server requests in
                                // updatePushSwitch. That includes the requests triggered by
                                // applyRemoteSwitches' own setChecked calls for boxes whose state
                                // changes.
                                initial = switchListBean.getData().getInitial();
                                if ("N".equals(initial)) {
                                    // 使用默认开关状态
                                    initSwitchStatus();
                                } else {
                                    // 使用远程返回的开关状态
                                    applyRemoteSwitches(switchListBean);
                                }
                            } else {
                                // 错误
                                ToastUtils.showShort(json.optString("err_msg"));
                                // 接口返回错误，恢复本地缓存
                                restoreLocalSwitches();
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged. The boxes keep whatever state they
                            // had and initial is left unchanged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // 之后关闭订阅类开关需要弹窗确认
                        guideToggled = true;
                        signToggled = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // 远程接口错误（离线缓存）
                        restoreLocalSwitches();
                        // 之后关闭订阅类开关需要弹窗确认
                        guideToggled = true;
                        signToggled = true;
                    }
                });
    }

    /**
     * 初始化默认开关状态（华为手机订阅类消息默认关闭，其余默认开启）
     */
    private void initSwitchStatus() {
        // Applies defaults when the server reports initial "N". Guide, sign and bill are off when
        // DeviceUtil.isHuaWei() is true and on otherwise; the other four are always on. Each
        // setChecked that changes a box runs its handler, which stores the value, and the
        // handler's server request is skipped because initial is "N". The saves at the end write
        // the final values again.
        LogUtil.logDebug(LOG_TAG, "--> initSwitchStatus - DeviceUtil.isHuaWei() = " + DeviceUtil.isHuaWei());
        if (DeviceUtil.isHuaWei()) {
            // 华为手机，订阅类消息默认关闭
            guideFlag = 0;
            signFlag = 0;
            mailiFlag = 0;
            guideCheckBox.setChecked(false);
            signCheckBox.setChecked(false);
            mailiCheckBox.setChecked(false);
        } else {
            // 其他手机，订阅类消息默认开启
            guideFlag = 1;
            signFlag = 1;
            mailiFlag = 1;
            guideCheckBox.setChecked(true);
            signCheckBox.setChecked(true);
            mailiCheckBox.setChecked(true);
        }
        // These four types default to on regardless of device.
        medicalInfoFlag = 1;
        operateFlag = 1;
        orderFlag = 1;
        vipFlag = 1;

        medicalInfoCheckBox.setChecked(true);
        operateCheckBox.setChecked(true);
        orderCheckBox.setChecked(true);
        vipCheckBox.setChecked(true);
        // 本地保存
        saveSwitchLocally("setting_push_guide", guideFlag);
        saveSwitchLocally("setting_push_sign", signFlag);
        saveSwitchLocally("setting_push_mail", mailiFlag);
        saveSwitchLocally("setting_push_medical_info", medicalInfoFlag);
        saveSwitchLocally("setting_push_operate", operateFlag);
        saveSwitchLocally("setting_push_order", orderFlag);
        saveSwitchLocally("setting_push_vip", vipFlag);
    }

    /**
     * 请求远程接口，成功后保存远程数据进行开关展示
     */
    private void applyRemoteSwitches(PushTypeSwitchListBean listBean) {
        // Reads each flag from a fixed position: subscriptions entries 0, 1 and 2 for guide, sign
        // and bill, and entry 0 of the other four lists. Boxes are checked only when the flag
        // equals 1, so any other value shows unchecked while the raw value is still stored.
        LogUtil.logDebug(LOG_TAG, "--> keepSwitchStatus - DeviceUtil.isHuaWei() = " + DeviceUtil.isHuaWei());
        if (null != listBean) {
            // 服务器返回数据处理
            guideFlag = listBean.getDataList().getSubscriptions().get(0).getSwitchFlg();
            signFlag = listBean.getDataList().getSubscriptions().get(1).getSwitchFlg();
            mailiFlag = listBean.getDataList().getSubscriptions().get(2).getSwitchFlg();
            medicalInfoFlag = listBean.getDataList().getMedicalInfo().get(0).getSwitchFlg();
            operateFlag = listBean.getDataList().getOperate().get(0).getSwitchFlg();
            orderFlag = listBean.getDataList().getOrderNotification().get(0).getSwitchFlg();
            vipFlag = listBean.getDataList().getVipStatus().get(0).getSwitchFlg();

            // 更新CheckBox
            guideCheckBox.setChecked(1 == guideFlag);
            signCheckBox.setChecked(1 == signFlag);
            mailiCheckBox.setChecked(1 == mailiFlag);
            medicalInfoCheckBox.setChecked(1 == medicalInfoFlag);
            operateCheckBox.setChecked(1 == operateFlag);
            orderCheckBox.setChecked(1 == orderFlag);
            vipCheckBox.setChecked(1 == vipFlag);
            // 本地保存
            saveSwitchLocally("setting_push_guide", guideFlag);
            saveSwitchLocally("setting_push_sign", signFlag);
            saveSwitchLocally("setting_push_mail", mailiFlag);
            saveSwitchLocally("setting_push_medical_info", medicalInfoFlag);
            saveSwitchLocally("setting_push_operate", operateFlag);
            saveSwitchLocally("setting_push_order", orderFlag);
            saveSwitchLocally("setting_push_vip", vipFlag);
        } else {
            // 无远程数据，恢复本地缓存
            restoreLocalSwitches();
        }
    }

    /**
     * 远程数据不可用时，恢复本地缓存数据
     */
    private void restoreLocalSwitches() {
        // Reads the stored flags and uses defaults for keys never written: 0 for guide, sign and
        // bill when DeviceUtil.isHuaWei() is true, else 1, and 1 for the rest. Example: on a
        // device where isHuaWei() is false and nothing has been stored yet, all seven boxes end up
        // checked.
        LogUtil.logDebug(LOG_TAG, "--> keepSwitchStatusFromSp - DeviceUtil.isHuaWei() = " + DeviceUtil.isHuaWei());
        if (DeviceUtil.isHuaWei()) {
            // 华为手机，订阅类消息默认关闭
            guideFlag = ConfigPreferences.userSetting.getInt("setting_push_guide", 0);
            signFlag = ConfigPreferences.userSetting.getInt("setting_push_sign", 0);
            mailiFlag = ConfigPreferences.userSetting.getInt("setting_push_mail", 0);
        } else {
            // 其他手机，订阅类消息默认开启
            guideFlag = ConfigPreferences.userSetting.getInt("setting_push_guide", 1);
            signFlag = ConfigPreferences.userSetting.getInt("setting_push_sign", 1);
            mailiFlag = ConfigPreferences.userSetting.getInt("setting_push_mail", 1);
        }

        medicalInfoFlag = ConfigPreferences.userSetting.getInt("setting_push_medical_info", 1);
        operateFlag = ConfigPreferences.userSetting.getInt("setting_push_operate", 1);
        orderFlag = ConfigPreferences.userSetting.getInt("setting_push_order", 1);
        vipFlag = ConfigPreferences.userSetting.getInt("setting_push_vip", 1);

        // 更新CheckBox
        guideCheckBox.setChecked(1 == guideFlag);
        signCheckBox.setChecked(1 == signFlag);
        mailiCheckBox.setChecked(1 == mailiFlag);
        medicalInfoCheckBox.setChecked(1 == medicalInfoFlag);
        operateCheckBox.setChecked(1 == operateFlag);
        orderCheckBox.setChecked(1 == orderFlag);
        vipCheckBox.setChecked(1 == vipFlag);
    }

    /**
     * 保存到本地
     */
    private void saveSwitchLocally(String key, int value) {
        // commit writes before returning, so the value is in place for restoreLocalSwitches on a
        // later load even if the activity is closed right after.
        SharedPreferences.Editor editor = ConfigPreferences.userSetting.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 关闭确认弹窗
     *
     * @param switchKey 开关类型标记
     * @param checkBox  确认关闭时取消勾选的CheckBox
     */
    private void showCloseConfirmDialog(final String switchKey, final CheckBox checkBox, String content) {
        // Asks before the guide or sign type is turned off. The caller has already re-checked the
        // box, so the type is turned off only if the user confirms here. The dialog field is
        // replaced on each call and is the instance onDestroy dismisses.
        SpannedString ss = new SpannedString(content);
        dialog = new TipDialog(this)
                .setTitleText(getString(R.string.msg_type_notice_title_close))
                .setMessage(ss)
                .setSingleButton(false)
                .setLeftText(getString(R.string.msg_type_notice_sure_close))
                .setRightText(getString(R.string.msg_type_notice_sure_open))
                .setListener(new TipDialog.TipDialogListener() {

                    @Override
                    public void onPositiveClick() {
                        // 保持开启
                        suppressCallbacks = false;
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        // 确认关闭
                        suppressCallbacks = false;
                        // 重置CheckBox处理状态
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("detail", false);
                        // switchKey is one of the two literals passed by the guide and sign
                        // handlers. The matching toggle flips from true to false, so the uncheck
                        // below commits instead of reopening this dialog.
                        if ("sub_guide" == switchKey) {
                            guideToggled = !guideToggled;
                            AnalyticsEvents.trackEventWithParams("myset_messagetype_guideupdate_click", "我的-设置-消息类型管理-订阅指南更新开关点击", map);
                        } else if ("sub_sign" == switchKey) {
                            signToggled = !signToggled;
                            AnalyticsEvents.trackEventWithParams("myset_messagetype_checkin_click", "我的-设置-消息类型管理-每日签到提醒开关点击", map);
                        }
                        // The dialog is dismissed before unchecking. The handler then stores 0,
                        // sends the change and sets the toggle back to true.
                        dialog.dismiss();
                        checkBox.setChecked(false);
                    }
                });
        // A freshly built dialog is not yet showing, so it is shown.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 开启成功的弹窗
     */
    private void showOpenSuccessDialog(String content) {
        // Builds the enable notice on every call but shows it only when showOpenDialog is true,
        // that is, after a manual click since the last check-all press. Both buttons only dismiss
        // it.
        LogUtil.logDebug(LOG_TAG, "--> showSuccessfullyOpenedDialog 弹窗：开启成功 - message = " + content + " , isShowOpenDialog = " + showOpenDialog);
        SpannedString ss = new SpannedString(content);
        final TipDialog openDialog = new TipDialog(this);
        openDialog.setTitleText(getString(R.string.msg_type_notice_title_open))
                .setMessage(ss)
                .setSingleButton(true)
                .setConfirmText(getString(R.string.msg_type_notice_know))
                .setListener(new TipDialog.TipDialogListener() {

                    @Override
                    public void onPositiveClick() {
                        openDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        openDialog.dismiss();
                    }
                });
        // 仅在手动点击开关后弹出
        if (!openDialog.isShowing() && showOpenDialog) {
            // Stored before showing so onDestroy can dismiss it.
            openSuccessDialog = openDialog;
            openDialog.show();
        }
    }

    /**
     * 更新消息类型开关
     * @param switchKey 开关类型标记
     * @param switchFlg 开启/关闭开关（1/0）
     */
    private void updatePushSwitch(final String switchKey, final int switchFlg) {
        // initial is "N" until a successful load reports another value. Changes made before that,
        // after a failed or empty load, or after defaults were applied therefore stay local only.
        if ("N".equals(initial)) {
            // initial 为 "N" 时不提交开关状态
            return;
        }
        // Sends the user id, the time in whole seconds, the resolved key and the 1/0 flag; like
        // the list request, it is disposed with the activity lifecycle.
        pushApi.fetchSwitch(AppApplication.getUserId(), String.valueOf(System.currentTimeMillis() / 1000), switchKey, switchFlg)
                .compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MsgTypeManagerActivity.this)))
                .subscribe(new ApiObserver<String>() {

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.logDebug(LOG_TAG, "--> doPushTypeSwitch 开启关闭 onSuccess - switchKey = " + switchKey + " , switchFlg = " + switchFlg + " , s = " + response);
                        // Only enabling gets a notice; a response for a 0 flag ends here.
                        if (switchFlg == 0) return;

                        // Resolves each type's current key the way the handlers do, using the
                        // server key when non-empty and otherwise the default, so switchKey can be
                        // mapped back to its notice text.
                        String guideKey = TextUtils.isEmpty(switchListBean.getDataList().getSubscriptions().get(0).getSwitchKey())
                                ? "sub_guide" : switchListBean.getDataList().getSubscriptions().get(0).getSwitchKey();
                        String signKey = TextUtils.isEmpty(switchListBean.getDataList().getSubscriptions().get(1).getSwitchKey())
                                ? "sub_sign" : switchListBean.getDataList().getSubscriptions().get(1).getSwitchKey();
                        String maiLiKey = TextUtils.isEmpty(switchListBean.getDataList().getSubscriptions().get(2).getSwitchKey())
                                ? "sub_maili" : switchListBean.getDataList().getSubscriptions().get(2).getSwitchKey();
                        String medicalInfoKey = TextUtils.isEmpty(switchListBean.getDataList().getMedicalInfo().get(0).getSwitchKey())
                                ? "content_recom" : switchListBean.getDataList().getMedicalInfo().get(0).getSwitchKey();
                        String operateKey = TextUtils.isEmpty(switchListBean.getDataList().getOperate().get(0).getSwitchKey())
                                ? "operate" : switchListBean.getDataList().getOperate().get(0).getSwitchKey();
                        String orderKey = TextUtils.isEmpty(switchListBean.getDataList().getOrderNotification().get(0).getSwitchKey())
                                ? "transaction_order" : switchListBean.getDataList().getOrderNotification().get(0).getSwitchKey();
                        String vipKey = TextUtils.isEmpty(switchListBean.getDataList().getVipStatus().get(0).getSwitchKey())
                                ? "vip_status" : switchListBean.getDataList().getVipStatus().get(0).getSwitchKey();

                        // The first matching key picks the notice string; if none matches, msg is
                        // empty.
                        String msg = switchKey            == (guideKey)      ? getString(R.string.msg_type_notice_subscribe_guide_update) :
                                     switchKey            == (signKey)       ? getString(R.string.msg_type_notice_sign) :
                                     switchKey            == (maiLiKey)      ? getString(R.string.msg_type_notice_maili) :
                                     switchKey            == (medicalInfoKey)? getString(R.string.msg_type_notice_content_recom) :
                                     switchKey            == (operateKey)    ? getString(R.string.msg_type_notice_operate) :
                                     switchKey            == (orderKey)      ? getString(R.string.msg_type_notice_transaction_order) :
                                     switchKey            == (vipKey)        ? getString(R.string.msg_type_notice_vip_status) : "";
                        // Whether this shows anything depends on showOpenDialog when the response
                        // arrives, not when the request was made.
                        showOpenSuccessDialog(msg);
                     }
                });
    }
}
