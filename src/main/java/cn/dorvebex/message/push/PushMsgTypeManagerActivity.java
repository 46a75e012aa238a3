/*
 * Screen that lists push-notification switches fetched from a server and lets the user turn each
 * one on or off, or turn all of them on at once. loadPushTypeList fills switchList from the server
 * reply and hands it to PushTypeAdapter. Toggles from the adapter and from the check-all button go
 * to switchPushType, which sends the change and updates switchList and the adapter only when the
 * request succeeds. switchList is the shared state: the positions used by the adapter, the dialog
 * and switchPushType all index into it. Turning off the sub_guide or sub_sign switch first flips
 * it back on and asks for confirmation in a TipDialog before any request is sent.
 */
package cn.dorvebex.message.push;

import android.os.Bundle;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.analytics.AnalyticsEvents;
import app.di.AppComponentHolder;
import app.network.gson.ApiObserver;
import app.push.ui.PushTypeAdapter;
import app.ui.TipDialog;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;

import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.api.SwitchRepository;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.message.bean.PushTypeSwitchBean;
import cn.dorvebex.view.AppRecyclerView;

import com.google.gson.Gson;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.uber.autodispose.AutoDispose;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgTypeManagerActivity extends BaseActivity {

    /**
     * Starts as "N" and is replaced by the server's "initial" value. It is stamped on each item
     * and logged by switchPushType.
     */
    private String initialFlag = "N";
    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still open.
     */
    private TipDialog dialog = null;
    private PushTypeAdapter adapter = null;
    /**
     * Backing list for the adapter. Items are mutated in place and then rebound with setData.
     */
    private ArrayList<PushTypeSwitchBean> switchList = new ArrayList<>();

    private TextView checkAllButton;
    private AppRecyclerView recyclerView;
    private AppCompatTextView emptyView;

    /**
     * Set by PushMsgTypeManagerActivityMembersInjector during the inject call in onCreate. It must
     * be set before loadPushTypeList or switchPushType runs.
     */
    SwitchRepository apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg_type_manager);
        // Injection runs here, before any request, so apiService is already set when
        // loadPushTypeList is called below.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        // 设置title
        setHeaderTitle("消息类型管理");
        setHeaderBack();
        // 初始化View
        initView();
        // 初始化数据
        adapter = new PushTypeAdapter(mContext, switchList);
        // recyclerView is only assigned in initView, so this setup must come after it.
        // initListeners needs the adapter, so it must come after this block.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setItemDecoration(null);
        recyclerView.setAdapter(adapter);
        // 监听事件
        initListeners();
        // 加载数据
        loadPushTypeList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a confirmation dialog left open when the screen is destroyed, so it does not
        // outlive the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void initView() {
        checkAllButton = findViewById(R.id.btn_check_all);
        recyclerView = findViewById(R.id.arvPushTypeSwitch);
        emptyView = findViewById(R.id.atvEmpty);
    }

    private void initListeners() {
        // Position -1 together with isAll=true asks switchPushType to turn every switch on.
        checkAllButton.setOnClickListener(v -> switchPushType(-1, true, true));

        adapter.setItemCheckedChangeListener((position, isChecked) -> {
            LogUtil.logDebug("PushMsgTypeManagerActivity", "--> onItemCheckedChanged - position = " + position + " , isChecked = " + isChecked);
            // Only switching sub_guide or sub_sign off takes this path; switching either one on
            // falls through to the generic branch. Here isChecked is false, so "detail" is always
            // "close".
            if (!isChecked && "sub_guide".equals(switchList.get(position).getSwitchKey())) {// 订阅指南更新开关
                Map<String, Object> params = new HashMap<>();
                params.put("detail", isChecked ? "open" : "close");
                AnalyticsEvents.trackEventWithParams("myset_messagetype_guideupdate_click", "我的-设置-消息类型管理-订阅指南更新开关点击", params);
                // 设置开关默认为开启状态
                PushTypeSwitchBean tmpBean = switchList.get(position);
                // 1 --> 开启 0 --> 关闭
                tmpBean.setSwitchFlg(1);
                // The flag is forced back to 1 and rebound, so the switch shows as on until the
                // user confirms closing in the dialog.
                switchList.set(position, tmpBean);
                adapter.setData(switchList);
                showCloseDialog(position, getString(R.string.msg_type_notice_content_close_subscribe_guide));
            } else if (!isChecked && "sub_sign".equals(switchList.get(position).getSwitchKey())) {// 每日签到提醒
                Map<String, Object> params = new HashMap<>();
                params.put("detail", isChecked ? "open" : "close");
                AnalyticsEvents.trackEventWithParams("myset_messagetype_checkin_click", "我的-设置-消息类型管理-每日签到提醒开关点击", params);
                // 设置开关默认为开启状态
                PushTypeSwitchBean tmpBean = switchList.get(position);
                // 1 --> 开启 0 --> 关闭
                tmpBean.setSwitchFlg(1);
                switchList.set(position, tmpBean);
                adapter.setData(switchList);
                showCloseDialog(position, getString(R.string.msg_type_notice_content_close_sign));
            } else {
                // Covers every switch turned on, and every other key turned off. Keys outside the
                // listed ones send no analytics event but are still sent to the server.
                Map<String, Object> params = new HashMap<>();
                params.put("detail", isChecked ? "open" : "close");
                if ("sub_maili".equals(switchList.get(position).getSwitchKey())) {// 麦粒账单
                    AnalyticsEvents.trackEventWithParams("myset_messagetype_mailibill_click","我的-设置-消息类型管理-麦粒账单开关点击",params);
                } else if ("content_recom".equals(switchList.get(position).getSwitchKey())) {// 内容推荐
                    AnalyticsEvents.trackEventWithParams("myset_messagetype_recommend_click","我的-设置-消息类型管理-内容推荐开关点击",params);
                }else if ("operate".equals(switchList.get(position).getSwitchKey())) {// 运营活动
                    AnalyticsEvents.trackEventWithParams("myset_messagetype_activity_click","我的-设置-消息类型管理-运营活动开关点击",params);
                }
                else if ("transaction_order".equals(switchList.get(position).getSwitchKey())) {// 交易订单
                    AnalyticsEvents.trackEventWithParams("myset_messagetype_order_click","我的-设置-消息类型管理-交易订单开关点击",params);
                }
                else if ("vip_status".equals(switchList.get(position).getSwitchKey())) {// 会员状态
                    AnalyticsEvents.trackEventWithParams("myset_messagetype_membership_status_click","我的-设置-消息类型管理-会员状态提醒开关点击",params);
                }
                else if ("industry_news".equals(switchList.get(position).getSwitchKey())) {// 业内资讯
                    AnalyticsEvents.trackEventWithParams("myset_messagetype_news_click","我的-设置-消息类型管理-业内资讯开关点击",params);
                }
                // The request is sent with the new state. switchList changes only if the server
                // accepts it.
                switchPushType(position, isChecked, false);
            }
        });
    }

    /**
     * 消息推送提醒设置列表 (拉取消息提醒设置项列表)
     */
    private void loadPushTypeList() {
        // The second argument is the current Unix time in seconds.
        apiService.fetchSwitchList(AppApplication.getUserId(), String.valueOf(System.currentTimeMillis() / 1000L))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logDebug("PushMsgTypeManagerActivity", "--> pushTypeSwitchList 列表 onSuccess - s = " + result);
                        try {
                            // An empty body shows the empty view and hides the check-all button.
                            // The list is not touched.
                            if (TextUtils.isEmpty(result)) {
                                emptyView.setVisibility(View.VISIBLE);
                                checkAllButton.setVisibility(View.GONE);
                                return;
                            }

                            emptyView.setVisibility(View.GONE);
                            checkAllButton.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(result);
                            // optString gives "" for a missing key, so the reply counts as a
                            // success when err_msg is absent or empty.
                            if ("".equals(jsonObject.optString("err_msg"))) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                initialFlag = dataObject.getString("initial");
                                // data_list maps each group name to an array of switch objects.
                                // The group name becomes each item's switch type.
                                JSONObject dataListObject = jsonObject.getJSONObject("data_list");
                                if (null != dataListObject) {
                                    Iterator<String> items = dataListObject.keys();
                                    while (items.hasNext()) {
                                        String itemKey = items.next().toString();
                                        JSONArray itemJsonArray = dataListObject.optJSONArray(itemKey);
                                        for (int i = 0; i < itemJsonArray.length(); i++) {
                                            JSONObject itemObject = itemJsonArray.optJSONObject(i);
                                            PushTypeSwitchBean itemBean = new Gson().fromJson(itemObject.toString(), PushTypeSwitchBean.class);
                                            itemBean.setSwitchType(itemKey);
                                            itemBean.setInitial(initialFlag);
                                            // On a first load (initial "N") while the network is
                                            // up, items whose group name contains "订阅" are shown
                                            // as off, whatever flag the server sent.
                                            if (NetworkUtils.isNetworkAvailable() && initialFlag.equals("N") && itemBean.getSwitchType().contains("订阅")) {
                                                itemBean.setSwitchFlg(0);
                                            }
                                            // Items are appended, so each call adds to whatever
                                            // switchList already holds.
                                            switchList.add(itemBean);
                                        }
                                        // The adapter is rebound once per group, after all of that
                                        // group's items have been added.
                                        adapter.setData(switchList);
                                    }
                                }
                            } else {
                                LogUtil.logDebug("PushMsgTypeManagerActivity", "--> pushTypeSwitchList 列表 onSuccess - err_msg = " + jsonObject.optString("err_msg"));
                                ToastUtils.showShort(jsonObject.optString("err_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 消息推送设置项 （开启/关闭接口）
     *
     * @param key    设置项位置，-1 表示全部
     * @param isFlag 是否开启
     * @param isAll  是否全部开启
     */
    private void switchPushType(int key, boolean isFlag, boolean isAll) {
        // key is a switchList position, or -1 for all. isFlag is the state to send, and isAll
        // selects the bulk path.
        LogUtil.logDebug("PushMsgTypeManagerActivity", "--> doPushTypeSwitch - position = " + key + " , isChecked = " + isFlag + " , initial = " + initialFlag);
        String switchKey;

        if (isAll) {
            // 全部开启时，若已全部处于开启状态则不做操作
            int switchAllCount = 0;
            StringBuilder stringBuilder = new StringBuilder();
            // Counts the switches that are already on (flag 1) and builds a comma-joined list of
            // every key.
            for (int k = 0; k < switchList.size(); k++) {
                if (switchList.get(k).getSwitchFlg() == 1) {
                    switchAllCount++;
                }
                stringBuilder.append(switchList.get(k).getSwitchKey()).append(",");
            }
            // If every switch is already on, no request is sent. An empty list also returns here,
            // since 0 equals a size of 0.
            if (switchAllCount == switchList.size()) {
                return;
            }

            // Drops the trailing comma: keys "a" and "b" give "a,b," and then "a,b".
            switchKey = stringBuilder.substring(0, stringBuilder.toString().length() - 1);
        } else {
            // On the single-switch path, key must be a valid index into switchList.
            switchKey = switchList.get(key).getSwitchKey();
        }

        LogUtil.logDebug("PushMsgTypeManagerActivity", "--> doPushTypeSwitch - 请求前传参 switchKey = " + switchKey);

        // isFlag is sent as 1 for on and 0 for off. In the bulk path the same value applies to
        // every joined key.
        apiService.fetchSwitch(AppApplication.getUserId(), String.valueOf(System.currentTimeMillis() / 1000L), switchKey, isFlag ? 1 : 0)
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logDebug("PushMsgTypeManagerActivity", "--> doPushTypeSwitch 开启关闭 onSuccess - s = " + result);
                        try {
                            // A non-empty err_msg is turned into an exception, so a server error
                            // and a JSON parse error share the one catch below.
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                String errMsg = jsonObject.optString("err_msg");
                                if (!TextUtils.isEmpty(errMsg))
                                    throw new Exception(errMsg);
                            } else {
                                // An empty reply ends here without updating switchList or
                                // rebinding the adapter.
                                return;
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(e.getMessage());
                            // Rebinds the switches to switchList, which this failed call left as it was.
                            adapter.setData(switchList);
                            return;
                        }

                        // In the bulk path every flag is set to 1 whatever isFlag was; the
                        // check-all button always passes true.
                        if (key == -1) {
                            for (int j = 0; j < switchList.size(); j++) {
                                PushTypeSwitchBean tmpBean = switchList.get(j);
                                // 1 --> 开启 0--> 关闭
                                tmpBean.setSwitchFlg(1);
                                switchList.set(j, tmpBean);
                                adapter.setData(switchList);
                            }
                        } else {
                            // Only the toggled item takes the new state, and only after the server
                            // accepted it.
                            PushTypeSwitchBean tempBean = switchList.get(key);
                            // 1 --> 开启 0--> 关闭
                            tempBean.setSwitchFlg(isFlag ? 1 : 0);
                            switchList.set(key, tempBean);
                            adapter.setData(switchList);
                        }
                    }
                });
    }

    /**
     * Confirmation shown before turning off sub_guide or sub_sign. The left (negative) button
     * confirms closing; the right (positive) button keeps the switch on.
     */
    private void showCloseDialog(int position, String messageContent) {
        SpannedString message = new SpannedString(messageContent);

        dialog = new TipDialog(this)
                .setTitleText(getString(R.string.msg_type_notice_title_close))
                .setMessage(message)
                .setSingleButton(false)
                .setLeftText(getString(R.string.msg_type_notice_sure_close))
                .setRightText(getString(R.string.msg_type_notice_sure_open))
                .setListener(new TipDialog.TipDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("detail", "close");
                        if ("sub_guide".equals(switchList.get(position).getSwitchKey())) {
                            AnalyticsEvents.trackEventWithParams("myset_messagetype_guideupdate_click", "我的-设置-消息类型管理-订阅指南更新开关点击", params);
                        } else if ("sub_sign".equals(switchList.get(position).getSwitchKey())) {
                            AnalyticsEvents.trackEventWithParams("myset_messagetype_checkin_click", "我的-设置-消息类型管理-每日签到提醒开关点击", params);
                        }
                        dialog.dismiss();
                        // The flag was forced to 1 before this dialog opened, so getSwitchFlg() ==
                        // 0 is false and the switch is sent as off. For example, flag 1 becomes
                        // isFlag=false, and the request sends 0.
                        switchPushType(position, switchList.get(position).getSwitchFlg() == 0, false);
                    }

                    @Override
                    public void onPositiveClick() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("detail", "open");
                        if ("sub_guide".equals(switchList.get(position).getSwitchKey())) {
                            AnalyticsEvents.trackEventWithParams("myset_messagetype_guideupdate_click", "我的-设置-消息类型管理-订阅指南更新开关点击", params);
                        } else if ("sub_sign".equals(switchList.get(position).getSwitchKey())) {
                            AnalyticsEvents.trackEventWithParams("myset_messagetype_checkin_click", "我的-设置-消息类型管理-每日签到提醒开关点击", params);
                        }
                        // Nothing is sent; the switch stays on, as it was restored before the
                        // dialog opened.
                        dialog.dismiss();
                    }
                });
        // The dialog is built just above, so it is shown unless it is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


}
