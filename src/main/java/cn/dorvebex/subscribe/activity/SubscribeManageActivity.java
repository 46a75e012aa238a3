/*
 * Lets the user review and edit their subscribed channels, then save the new order to the server.
 * onCreate injects dependencies, builds two three-column grids and starts two AsyncTasks. One task
 * loads the subscribed items into subscribeList and a snapshot copy, originalList. The other loads
 * searchable channels and puts the not-yet-subscribed ones into channelList. The edit button's
 * label is the mode flag read by the item click listeners: in edit mode, taps move items between
 * the two lists and dragging reorders them; outside it, a tap opens that tab. Confirm posts the
 * adapter's list as JSON, and back compares that list with originalList first.
 */
package cn.dorvebex.subscribe.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsEvents;
import app.channel.ChannelListAdapter;
import app.channel.ChannelSelectAdapter;
import app.di.AppComponentHolder;
import app.login.SearchResultUtils;
import app.network.gson.ApiObserver;
import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.WechatBind;
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity;
import cn.dorvebex.network.Result;
import cn.dorvebex.subscribe.model.AddSubscribeBean;
import cn.dorvebex.subscribe.model.SubscribeSearchBean;
import drag.ItemDragCallback;
import app.utils.ListUtils;
import com.uber.autodispose.AutoDispose;
import repository.GuidelineRepository;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅频道管理
 */
public class SubscribeManageActivity extends BaseActivity{
    // 推荐栏目
    private RecyclerView channelRecycler;
    // 点击编辑
    private TextView editButton;
    // 无订阅列表
    private TextView noSubscribeView;
    // 栏目标题
    private TextView channelTitleView;
    // 无推荐栏目
    private TextView noChannelView;
    /**
     * Hint line above the subscribed grid; its text is swapped each time edit mode is toggled.
     */
    private TextView messageView;
    // 确认按钮
    private TextView confirmButton;
    // 搜索订阅
    private TextView searchButton;
    // 返回
    private ImageView backButton;
    // 频道管理
    private RecyclerView selectChannelRecycler;

    // 订阅频道的数据源
    private ArrayList<AddSubscribeBean> subscribeList;
    /**
     * Copy of the list as loaded from the server; the back handler compares it with the adapter's
     * current list to decide whether to ask about saving.
     */
    private ArrayList<AddSubscribeBean> originalList;
    // 推荐频道的数据源
    private ArrayList<AddSubscribeBean> channelList;
    // 订阅频道的适配器
    private ChannelSelectAdapter subscribeAdapter;
    // 推荐频道的适配器
    private ChannelListAdapter channelAdapter;
    // 删除和拖动的回调
    private ItemDragCallback dragCallback;

    /**
     * Each task is kept so that a new run can cancel the previous one and onDestroy can cancel any
     * that are still pending.
     */
    private SubscribeLoadTask loadTask;
    private ChannelLoadTask channelTask;
    private SubscribeSaveTask saveTask;
    /**
     * Not private, so SubscribeManageActivityInjector in the same package can write it.
     */
    GuidelineRepository subscribeHelper;

    /**
     * Kept in a field so the dialog's own click listeners can dismiss it; it is recreated on each
     * back press that finds changes.
     */
    private Dialog confirmDialog;
    /**
     * Registered in initOnBackPressedCallback so that system back follows the same path as
     * backButton.
     */
    private OnBackPressedCallback backCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_manage);
        // Injection runs before initViews, so subscribeHelper is set before any click can reach
        // bindWechat.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        initOnBackPressedCallback();
        initViews();
        // Must follow initViews, because the load tasks' callbacks write into the lists, adapters
        // and views created there.
        initData();
    }

    private void initViews() {
        subscribeList = new ArrayList<>();
        originalList = new ArrayList<>();
        channelList = new ArrayList<>();

        TextView title = findViewById(R.id.app_header_title);
        selectChannelRecycler = findViewById(R.id.selectChannelRecycle);
        channelRecycler = findViewById(R.id.channelRecycle);
        editButton = findViewById(R.id.tvEdit);
        noSubscribeView = findViewById(R.id.tvNoSubscribe);
        channelTitleView = findViewById(R.id.tv_channel_title);
        noChannelView = findViewById(R.id.tvNoChannel);
        messageView = findViewById(R.id.tv_msg);
        confirmButton = findViewById(R.id.btn_sure);
        searchButton = findViewById(R.id.image_search);
        backButton = findViewById(R.id.iv_back);

        findViewById(R.id.btn_wx_subscribe).setOnClickListener((view) -> bindWechat());

        channelAdapter = new ChannelListAdapter();
        // Recommended channels in three columns; the adapter receives channelList through setData
        // whenever the list changes.
        channelRecycler.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        channelRecycler.setHasFixedSize(true);
        channelRecycler.setAdapter(channelAdapter);

        subscribeAdapter = new ChannelSelectAdapter(this);
        subscribeAdapter.setChannels(subscribeList);
        selectChannelRecycler.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        selectChannelRecycler.setAdapter(subscribeAdapter);

        // Drag starts disabled and is switched on only while edit mode is active.
        dragCallback = new ItemDragCallback(subscribeAdapter);
        dragCallback.setDragEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(selectChannelRecycler);

        editButton.setOnClickListener(view -> {
            // The label text is the only edit-mode flag, and both item click listeners below test
            // the same string, so a change to the label wording here must be made there too.
            if (editButton.getText().toString().equals("编辑")) {
                AnalyticsEvents.trackEvent("guide_subsmanage_edit_click", "G-订阅频道管理页-编辑点击");
                editButton.setText("完成");
                dragCallback.setDragEnabled(true);
                messageView.setText("拖拽可排序，点击将删除");
                confirmButton.setVisibility(View.GONE);
                subscribeAdapter.setEditMode(true);
            } else {
                AnalyticsEvents.trackEvent("guide_subsmanage_editcomple_click", "G-订阅频道管理页-编辑完成点击");
                editButton.setText("编辑");
                messageView.setText(" 点击进入订阅or频道");
                dragCallback.setDragEnabled(false);
                confirmButton.setVisibility(View.VISIBLE);
                subscribeAdapter.setEditMode(false);
            }
        });

        // Outside edit mode, a tap tells the registered tab view which position to show and closes
        // the screen. In edit mode, the tapped item is removed, and an item of type channel is
        // also appended to the recommended list so it can be added back.
        subscribeAdapter.setOnItemClickListener((position) -> {
            if (editButton.getText().toString().equals("编辑")) {
                Intent intent = new Intent("action_update_tab_view");
                intent.setPackage(AppApplication.instance.getPackageName());
                // setPackage together with FLAG_RECEIVER_REGISTERED_ONLY limits delivery to
                // receivers registered at runtime inside this app.
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                intent.putExtra("position", position);
                sendBroadcast(intent);
                finish();
            } else {
                AddSubscribeBean bean = subscribeList.get(position);
                if (bean.type.equals("channel")) {
                    noChannelView.setVisibility(View.GONE);
                    channelRecycler.setVisibility(View.VISIBLE);
                    channelTitleView.setVisibility(View.VISIBLE);
                    channelList.add(bean);
                    channelAdapter.setData(channelList);
                    channelAdapter.notifyDataSetChanged();
                }
                for (int i = 0; i < subscribeList.size(); i++) {
                    if (!subscribeList.get(i).type.equals("channel")) {
                        continue;
                    }
                }
                // The tapped item is removed from the subscribed list at this position.
                subscribeList.remove(position);
                subscribeAdapter.notifyItemRemoved(position);
            }
        });

        // Recommended channels react only in edit mode. The tapped item is appended to the end of
        // the subscribed list and removed from channelList, and the recommended section is hidden
        // once that list is empty.
        channelAdapter.setOnItemClickListener((position) -> {
            if (!editButton.getText().toString().equals("编辑")) {
                subscribeList.add(channelList.get(position));
                subscribeAdapter.setChannels(subscribeList);
                subscribeAdapter.notifyDataSetChanged();
                channelList.remove(position);
                if (channelList.size() != 0) {
                    noChannelView.setVisibility(View.GONE);
                    channelRecycler.setVisibility(View.VISIBLE);
                    channelTitleView.setVisibility(View.VISIBLE);
                    channelAdapter.setData(channelList);
                    channelAdapter.notifyDataSetChanged();
                } else {
                    noChannelView.setVisibility(View.GONE);
                    channelRecycler.setVisibility(View.GONE);
                    channelTitleView.setVisibility(View.GONE);
                }
            }
        });

        // Saves the adapter's current order. Any pending save is cancelled first, so only the
        // latest list is sent; the busy indicator shown here is dismissed in
        // SubscribeSaveTask.onPostExecute.
        confirmButton.setOnClickListener(view -> {
            AnalyticsEvents.trackEvent("guide_subsmanage_complete_click", "G-订阅频道管理页-确认订阅修改点击");
            ArrayList<AddSubscribeBean> subscribeBeans = subscribeAdapter.getChannels();
            if (saveTask != null) {
                saveTask.cancel(true);
            }
            saveTask = new SubscribeSaveTask(buildSaveJson(subscribeBeans));
            saveTask.execute();
            showBusyProgress();
        });

        // Opens the search screen with the current selection under request code 12; the edited
        // selection comes back in onActivityResult.
        searchButton.setOnClickListener(view -> {
            AnalyticsEvents.trackEvent("guide_subsmanage_search_click", "G-订阅频道管理页-搜索框点击");
            Intent intent = new Intent(this, SearchSubscribeActivity.class);
            intent.putParcelableArrayListExtra("selectList", subscribeAdapter.getChannels());
            intent.putExtra("classType", 2);
            startActivityForResult(intent, 12);
        });

        // Dialog action that dismisses the prompt and reuses the confirm button's save path by
        // clicking it programmatically.
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.trackEvent("guide_subsmanage_modify_confirm", "G-订阅频道管理页-订阅修改-确认修改点击");
                confirmDialog.dismiss();
                confirmButton.performClick();
            }
        };

        // Dialog action that discards the edits and closes the screen without saving.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.trackEvent("guide_subsmanage_modify_cancel", "G-订阅频道管理页-订阅修改-放弃修改点击");
                confirmDialog.dismiss();
                finish();
            }
        };

        // A prompt appears only when ListUtils.isEqual reports a difference from the loaded
        // snapshot; otherwise the screen closes at once.
        backButton.setOnClickListener(view -> {
            // 如果有改动，弹窗提示是否保存
            if (!ListUtils.isEqual(originalList, subscribeAdapter.getChannels())) {
                confirmDialog = DialogHelper.createNoticeDialog(
                        mContext,
                        "",
                        "是否保存本次订阅内容的修改？",
                        "放弃修改",
                        "确认修改",
                        confirmListener,
                        cancelListener
                );
                confirmDialog.show();
            } else {
                finish();
            }
        });
    }

    /**
     * Asks the repository whether the account is already bound to WeChat reminders, passing the
     * user token and the app version. The call runs through the shared scheduler transformer and
     * is auto-disposed with this activity's lifecycle, so its callback does not run after the
     * screen is destroyed.
     */
    private void bindWechat() {
        subscribeHelper.getWechatBind(AppApplication.getUserToken(), AppUtils.getVersionName(mContext))
                .compose(ResultTransformers.schedulerTransformer())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result<WechatBind>>() {

                    @Override
                    public void onSuccess(Result<WechatBind> result) {
                        // A result code of "20002" logs the user out; the bound check below is
                        // skipped then.
                        if (result.getResultCode().equals("20002")) {
                            SearchResultUtils.logout2(AppApplication.instance);
                            return;
                        }
                        // If the account is already bound, only a toast is shown. Otherwise the
                        // bind screen opens, tagged with this entry point as its source.
                        if (result.getData().isBinded()) {
                            ToastUtils.showShort("您此前已开启微信提醒，无需重复操作");
                        } else {
                            Intent intent = new Intent(mContext, WxOfficialBindActivity.class);
                            intent.putExtra("from", "subsmanage_wechat");
                            startActivity(intent);
                        }
                    }

                });
    }

    /**
     * Starts both loads in parallel, and either may finish first. Each task touches only its own
     * list and views, so their order does not matter.
     */
    private void initData() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new SubscribeLoadTask();
        loadTask.execute();

        if (channelTask != null) {
            channelTask.cancel(true);
        }
        channelTask = new ChannelLoadTask();
        channelTask.execute("channel");
    }

    /**
     * Routing system back through backButton gives both the same unsaved-changes check.
     * addCallback ties the callback to this activity's lifecycle.
     */
    private void initOnBackPressedCallback() {
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backButton.performClick();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    // 数据解析
    private List<SubscribeSearchBean> parseSearchList(String content) {
        if (TextUtils.isEmpty(content)) {
            return Collections.emptyList();
        }
        try {
            JSONObject obj = new JSONObject(content);
            String err_msg = obj.optString("err_msg");
            if (!TextUtils.isEmpty(err_msg)) {
                return Collections.emptyList();
            } else {
                JSONArray array = obj.optJSONArray("data_list");
                if (array == null || array.length() == 0) {
                    return Collections.emptyList();
                }
                List<SubscribeSearchBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    SubscribeSearchBean subscribeBean = new SubscribeSearchBean(array.getJSONObject(i));
                    list.add(subscribeBean);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Follows the same rules as parseSearchList but builds AddSubscribeBean items; its result
     * fills the subscribed list.
     */
    private List<AddSubscribeBean> parseSubscribeItems(String content) {
        if (TextUtils.isEmpty(content)) {
            return Collections.emptyList();
        }
        try {
            JSONObject obj = new JSONObject(content);
            String err_msg = obj.optString("err_msg");
            if (!TextUtils.isEmpty(err_msg)) {
                return Collections.emptyList();
            } else {
                JSONArray array = obj.optJSONArray("data_list");
                if (array == null || array.length() == 0) {
                    return Collections.emptyList();
                }
                List<AddSubscribeBean> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    AddSubscribeBean subscribeBean = new AddSubscribeBean(array.getJSONObject(i));
                    list.add(subscribeBean);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Keeps only entries whose isSubscribe equals 0 and appends them to channelList without
     * clearing it first. The order value comes from the entry's position in the full result: if
     * only entries 0 and 2 qualify, they get orders 1 and 3.
     */
    private void populateChannels(List<SubscribeSearchBean> channels) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isSubscribe == 0) {
                channelList.add(new AddSubscribeBean(channels.get(i).id, channels.get(i).type, channels.get(i).name, i + 1));
            }
        }
        // When there are no candidates, the grid and its title are hidden.
        if (channelList.size() > 0) {
            noChannelView.setVisibility(View.GONE);
            channelRecycler.setVisibility(View.VISIBLE);
            channelTitleView.setVisibility(View.VISIBLE);
            channelAdapter.setData(channelList);
            channelAdapter.notifyDataSetChanged();
        } else {
            channelRecycler.setVisibility(View.GONE);
            channelTitleView.setVisibility(View.GONE);
            noChannelView.setVisibility(View.GONE);
        }
    }

    /**
     * cancel(true) keeps the tasks' onPostExecute from running, so no callback touches the views
     * of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (channelTask != null) {
            channelTask.cancel(true);
            channelTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    /**
     * Turns the list into the save payload and numbers list_order from 1 by position: for [A, B],
     * A gets 1 and B gets 2. If a put throws, the objects added before it are still returned.
     */
    public JSONArray buildSaveJson(List<AddSubscribeBean> content) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < content.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("content_id", content.get(i).id);
                object.put("content_type", content.get(i).type);
                object.put("content_name", content.get(i).name);
                object.put("list_order", i + 1);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the search screen replaces subscribeList. originalList is left as
        // it was, so a changed selection makes the back check prompt.
        if (requestCode == 12 & resultCode == RESULT_OK) {
            subscribeList = data.getParcelableArrayListExtra("selectList");
            subscribeAdapter.setChannels(subscribeList);
            subscribeAdapter.notifyDataSetChanged();
        }
    }

    // region 异步任务，查询用户关注的频道内容列表
    class SubscribeLoadTask extends AsyncTask<String, Integer, String> {
        /**
         * Set on the background thread when the request throws, then read in onPostExecute, which
         * shows its message instead of parsing.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 执行异步任务
        @Override
        protected String doInBackground(String... params) {
            try {
                // params are not read; the request is made with the current user's token.
                return ApiClient.getUserSubscribe(AppApplication.getUserToken(), "subScribeManager");
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String value) {
            // A failed request shows the empty-subscription view in place of the grid.
            if (error != null) {
                showToast(error.getMessage());
                noSubscribeView.setVisibility(View.VISIBLE);
                selectChannelRecycler.setVisibility(View.GONE);
                return;
            }
            if (TextUtils.isEmpty(value)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(value);
                String error_msg = object.optString("err_msg");
                // err_msg is checked here and again inside parseSubscribeItems; parsing goes on
                // only when the value is absent or empty.
                if (TextUtils.isEmpty(error_msg)) {
                    List<AddSubscribeBean> temp = parseSubscribeItems(value);
                    // Both lists are filled from the same parsed items. subscribeList is the one
                    // the user edits, and originalList stays as the baseline for the back
                    // comparison.
                    if (temp.size() > 0) {
                        selectChannelRecycler.setVisibility(View.VISIBLE);
                        noSubscribeView.setVisibility(View.GONE);
                        subscribeList.clear();
                        originalList.clear();
                        originalList.addAll(temp);
                        subscribeList.addAll(temp);
                        subscribeAdapter.setChannels(subscribeList);
                        subscribeAdapter.notifyDataSetChanged();
                    } else {
                        // originalList is not touched here, so if it is still empty, any item
                        // added later counts as a change.
                        subscribeList.clear();
                        subscribeAdapter.notifyDataSetChanged();
                        noSubscribeView.setVisibility(View.VISIBLE);
                        selectChannelRecycler.setVisibility(View.GONE);
                    }
                } else {
                    showToast(error_msg);
                }
            } catch (Exception e) {
                showToast("网络错误");
            }
        }
    }
    // endregion

    // region 异步任务，搜索频道内容
    class ChannelLoadTask extends AsyncTask<String, Integer, String> {
        /**
         * Uses the same error handoff as SubscribeLoadTask; a failure only shows a toast and
         * leaves the recommended section as it was.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 执行异步任务
        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the search type, which initData passes as channel; the other
                // filters are sent as empty strings.
                return ApiClient.searchSubscribe(params[0], "", "", "", AppApplication.getUserToken());
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String value) {
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(value)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(value);
                String error_msg = object.optString("err_msg");
                if (TextUtils.isEmpty(error_msg)) {
                    List<SubscribeSearchBean> temp = parseSearchList(value);
                    // populateChannels appends, so each completed run adds its candidates to
                    // channelList.
                    populateChannels(temp);
                } else {
                    showToast(error_msg);
                }
            } catch (Exception e) {
                showToast("网络错误");
            }
        }
    }
    // endregion

    // region 修改订阅异步加载
    class SubscribeSaveTask extends AsyncTask<String, Integer, String> {
        private Exception error;
        /**
         * Built by buildSaveJson on the main thread before execute, so later edits in the adapter
         * do not change what this task sends.
         */
        private JSONArray payload;

        public SubscribeSaveTask(JSONArray value) {
            payload = value;
            LogUtil.logDebug("数据", value);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 执行异步任务
        @Override
        protected String doInBackground(String... params) {
            try {
                // Sends the whole ordered list in a single request, together with the user token.
                return ApiClient.updateSubscribe(payload, AppApplication.getUserToken());
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String value) {
            // Dismissed before any early return, so every outcome hides the busy indicator.
            dismissBusyProgress();
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(value)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(value);
                String error_msg = object.optString("err_msg");
                // On success, other screens are told through an in-app broadcast to refresh their
                // tabs, and then this screen closes.
                if (TextUtils.isEmpty(error_msg)) {
                    showToast("修改成功");
                    Intent intent = new Intent("action_update_tab");
                    intent.setPackage(AppApplication.instance.getPackageName());
                    intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    sendBroadcast(intent);
                    finish();
                } else {
                    showToast(error_msg);
                }
            } catch (Exception e) {
                showToast("网络错误");
            }
        }
    }
    // endregion
}
