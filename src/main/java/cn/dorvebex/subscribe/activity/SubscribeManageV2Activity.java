/*
 * Shows the user's subscriptions in a list. From here the user can open one, add more through a
 * search screen, or pick several and delete them. onCreate sets up back handling and the views,
 * starts a background load, and then binds the listeners. The items list feeds the adapter:
 * LoadSubscribesTask refills it, the selection listener builds deleteList from it in edit mode,
 * and DeleteSubscribeTask removes those entries once the server confirms. editMode decides whether
 * a tap opens details or toggles a selection, and both back paths run one click handler.
 */
package cn.dorvebex.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsEvents;
import app.channel.OnSelectionChangedListener;
import channel.SubscribeAdapter;
import app.di.AppComponentHolder;
import app.util4.LogUtil;
import app.util4.ToastUtils;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.subscribe.model.AddSubscribeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 简要说明: 订阅管理 v2 */
public class SubscribeManageV2Activity extends BaseActivity {
    /**
     * 新增订阅按钮
     */
    private TextView addButton;
    /**
     * 删除订阅按钮
     */
    private TextView deleteButton;
    /**
     * rv_subscribe - 列表
     */
    private RecyclerView subscribeList;
    /**
     * ll_empty - 空提示
     */
    private LinearLayout emptyLayout;
    /**
     * progress_bar - 圆形加载动画
     */
    private ProgressBar progressBar;
    /**
     * tv_tips - 顶部提示文字
     */
    private TextView tipsView;
    /**
     * iv_back - 顶部返回按钮
     */
    private ImageView backButton;
    /**
     * ll_bottom - 底部布局
     */
    private LinearLayout bottomLayout;
    /**
     * tv_delete_confirm - 底部确认删除按钮
     */
    private TextView confirmDeleteButton;
    /**
     * 适配器数组总数据
     */
    private ArrayList<AddSubscribeBean> items;
    /**
     * 适配器
     */
    private SubscribeAdapter adapter;
    /**
     * 设置编辑模式
     */
    private boolean editMode = false;
    /**
     * 需要删除的数据集合
     */
    private ArrayList<AddSubscribeBean> deleteList;
    /**
     * 要删除的分类
     */
    private String categoryIds = "", speciesIds = "", publisherIds = "";
    private final String categoryKey = "category", speciesKey = "species", publisherKey = "publisher";
    /**
     * Only one load task and one delete task are kept. Starting a new one cancels the previous
     * reference, and onDestroy cancels whichever is still held.
     */
    private LoadSubscribesTask loadTask;
    private DeleteSubscribeTask deleteTask;
    private OnBackPressedCallback backCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 订阅管理 v2
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_manage_v2);
        AppComponentHolder.obtain().getAppComponent().inject(this);
        // The callback fires only on later back presses, so it can call backButton even though
        // initViews assigns that view afterwards.
        initOnBackPressedCallback();
        initViews();
        // The load can start before the listeners are bound because AsyncTask delivers
        // onPostExecute on the main thread, after onCreate has returned.
        loadSubscribes();
        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 matches the add button's startActivityForResult call. The list is
        // fetched again from the server only when the search screen returns a non-empty
        // selectList.
        if (requestCode == 12 & resultCode == Activity.RESULT_OK) {
            // 新增订阅返回结束后，需要重新获取订阅分类，刷新列表
            ArrayList<AddSubscribeBean> select = data.getParcelableArrayListExtra("selectList");
            LogUtil.logInfo("订阅管理v2", "--> onActivityResult - select = " + select);
            if (select != null && select.size() > 0) {
                loadSubscribes();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so no views are touched after the
        // screen is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        addButton = findViewById(R.id.tv_subscribe_add);
        deleteButton = findViewById(R.id.tv_subscribe_delete);
        subscribeList = findViewById(R.id.rv_subscribe);
        emptyLayout = findViewById(R.id.ll_empty);
        progressBar = findViewById(R.id.progress_bar);
        tipsView = findViewById(R.id.tv_tips);
        backButton = findViewById(R.id.iv_back);
        bottomLayout = findViewById(R.id.ll_bottom);
        confirmDeleteButton = findViewById(R.id.tv_delete_confirm);
        // items is given to the adapter here and again through setData after each load, so later
        // changes to it show once the adapter is notified.
        items = new ArrayList<>();
        deleteList = new ArrayList<>();
        subscribeList.setLayoutManager(new LinearLayoutManager(mContext));
        // Declares that the RecyclerView's own size does not depend on the adapter contents, which
        // lets it skip relayout when data changes.
        subscribeList.setHasFixedSize(true);
        adapter = new SubscribeAdapter(items);
        subscribeList.setAdapter(adapter);
    }

    /**
     * 获取已订阅的项目
     */
    private void loadSubscribes() {
        // A running load is cancelled first so that an older response cannot overwrite a newer
        // one.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadSubscribesTask();
        loadTask.execute();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, back acts as cancel. Every selection flag is cleared, the pending
                // delete set and id strings are emptied, and the bottom bar returns. Nothing is
                // sent to the server.
                if (editMode) {
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).selectState = 0;
                        }
                    }
                    if (deleteList != null) {
                        deleteList.clear();
                    }
                    categoryIds = "";
                    speciesIds = "";
                    publisherIds = "";
                    confirmDeleteButton.setEnabled(false);
                    confirmDeleteButton.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    // 退出编辑模式，取消选中状态
                    editMode = false;
                    adapter.setEditMode(false);
                } else {
                    // 点击返回按钮时，发送广播切换 tab
                    Intent intent = new Intent("action_update_tab");
                    intent.setPackage(AppApplication.instance.getPackageName());
                    intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    sendBroadcast(intent);
                    finish();
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.trackEvent(AnalyticsEvents.addSubscriptionClick,"添加订阅点击");
                // 点击新增订阅时，进入搜索订阅页面
                Intent intent = new Intent(SubscribeManageV2Activity.this, SearchSubscribeV2Activity.class);
                // The search screen gets an empty type, an empty selection list and classType 2.
                // Its result comes back in onActivityResult under request code 12.
                intent.putExtra("type", "");
                intent.putParcelableArrayListExtra("selectList", new ArrayList<AddSubscribeBean>());
                intent.putExtra("classType", 2);
                startActivityForResult(intent, 12);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换编辑模式，点击删除按钮后 显示确认删除 加载选择和取消选择
                AnalyticsEvents.trackEvent(AnalyticsEvents.deleteSubscriptionClick,"删除订阅点击");
                // Entering edit mode empties deleteList, so the confirm label is formatted with a
                // count of 0. This handler does not change whether confirm is enabled; the
                // selection listener enables it once deleteList has entries.
                bottomLayout.setVisibility(View.GONE);
                confirmDeleteButton.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                // 设置编辑模式，非编辑模式下点击 item 跳转至详情
                editMode = true;
                adapter.setEditMode(true);
                if (deleteList != null) {
                    deleteList.clear();
                }
                confirmDeleteButton.setText(String.format(mContext.getResources().getString(R.string.subscribe_manager_v2_delete), deleteList.size()));
            }
        });
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只拼接本次选中的订阅
                categoryIds = "";
                speciesIds = "";
                publisherIds = "";
                for (int i = 0; i < deleteList.size(); i++) {
                    if(deleteList.get(i).type.equals("category")){
                        categoryIds += deleteList.get(i).id + ",";
                    }else if (deleteList.get(i).type.equals("species")) {
                        speciesIds += deleteList.get(i).id + ",";
                    }else if(deleteList.get(i).type.equals("publisher")){
                        publisherIds += deleteList.get(i).id + ",";
                    }
                }
                LogUtil.logInfo("订阅管理v2", "--> item点击 删除选中"+ " -2- category = "+  categoryIds
                        + " , species = "+  speciesIds
                        + " , publisher = "+  publisherIds);

                // Cutting at the last comma removes the trailing one, so "5,9," becomes "5,9". A
                // type with no entries stays an empty string and is sent that way.
                if (categoryIds.contains(",")) {
                    categoryIds = categoryIds.substring(0, categoryIds.lastIndexOf(","));
                }
                if (speciesIds.contains(",")) {
                    speciesIds = speciesIds.substring(0, speciesIds.lastIndexOf(","));
                }
                if (publisherIds.contains(",")) {
                    publisherIds = publisherIds.substring(0, publisherIds.lastIndexOf(","));
                }

                LogUtil.logInfo("订阅管理v2", "--> 确认删除选中订阅点击"
                        + " - category = "+  categoryIds
                        + " , species = "+  speciesIds
                        + " , publisher = "+  publisherIds);

                // 取消正在执行的删除任务后重新发起删除
                if (deleteTask != null) {
                    deleteTask.cancel(true);
                }
                // The task stores step -1 and from "open". The request itself uses type "del", the
                // three id lists and the user token.
                deleteTask = new DeleteSubscribeTask(-1, "del", categoryIds, speciesIds, publisherIds, "open");
                deleteTask.execute();
            }
        });
        adapter.setOnSelectionChangedListener(new OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position, boolean isSelected) {
                // position indexes items directly, so the adapter must report positions that are
                // valid in the current items list.
                if (!editMode) {
                    // 非编辑模式下点击 item 进入订阅详情
                    Intent intent2 = new Intent(SubscribeManageV2Activity.this, SubscribeGuidelineV2Activity.class);
                    intent2.putExtra("type", items.get(position).type);
                    intent2.putExtra("contentId", items.get(position).id);
                    intent2.putExtra("contentName", items.get(position).name);
                    startActivity(intent2);
                } else {
                    // The bean's selectState follows the selection: 1 for selected, 0 for not.
                    // remove finds the entry through the bean's equals.
                    if (isSelected) {
                        items.get(position).selectState = 1;
                        deleteList.add(items.get(position));
                    } else {
                        items.get(position).selectState = 0;
                        deleteList.remove(items.get(position));
                    }

                    // Example: selecting two items and then deselecting one leaves a size of 1, so
                    // the label shows 1 and confirm stays enabled. Deselecting the last one
                    // disables it.
                    confirmDeleteButton.setText(String.format(mContext.getResources().getString(R.string.subscribe_manager_v2_delete), deleteList.size()));
                    LogUtil.logInfo("订阅管理v2", "--> item点击 删除选中"+ " - deleteList = "+  deleteList);
                    // 如果选中的为0，说明当前没有需要删除的分类，置灰删除按钮
                    if (deleteList.size() == 0) {
                        confirmDeleteButton.setEnabled(false);
                    } else {
                        confirmDeleteButton.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * 获取已订阅的项目
     */
    class LoadSubscribesTask extends AsyncTask<String, Integer, String> {
        /**
         * Holds any exception from the background call so that onPostExecute, which runs on the
         * main thread, can report it.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request sends the user token between two empty strings. Any exception leaves
            // jsonStr null and is recorded in error.
            String jsonStr = null;
            try {
                jsonStr = ApiClient.getSubscribeV2(
                        "",
                        AppApplication.getUserToken(),
                        ""
                );
            } catch (Exception e) {
                error = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            LogUtil.logInfo("订阅管理v2", "--> 获取订阅 - jsonStr = " + jsonStr);

            // A thrown error shows its message along with the empty view. A null or empty body
            // with no error returns quietly and leaves the current list as it was.
            if (error != null) {
                showToast(error.getMessage());
                emptyLayout.setVisibility(View.VISIBLE);
                subscribeList.setVisibility(View.GONE);
                return;
            }

            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(jsonStr);
                String err = json.optString("err_msg");
                // A response counts as success when err_msg is missing or empty.
                // parseSubscribeList then parses the same string again to read data_list. A
                // non-empty result replaces items completely; otherwise items is cleared and the
                // empty view is shown.
                if (TextUtils.isEmpty(err)) {
                    List<AddSubscribeBean> list = parseSubscribeList(jsonStr);
                    if (list.size() > 0) {
                        subscribeList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        items.clear();
                        items.addAll(list);
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        subscribeList.setVisibility(View.GONE);
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(err);
                }
            } catch (Exception e) {
                showToast("网络错误");
                LogUtil.logDebug("订阅管理v2", "--> 网络错误?? 获取已订阅的项目 getSubscribeV2 - e = " + e);
            }
        }
    } // end LoadSubscribesTask

    /**
     * 删除已订阅
     */
    class DeleteSubscribeTask extends AsyncTask<String, Integer, String> {
        /**
         * The constructor copies the activity's id strings into these fields, which hide the
         * activity fields of the same names inside this class.
         */
        private int step;
        private String type, categoryIds, speciesIds, publisherIds, from;
        private Exception error;

        public DeleteSubscribeTask(int step, String type, String category, String species,String publisher, String from) {
            this.step = step;
            this.type = type;
            this.categoryIds = category;
            this.speciesIds = species;
            this.publisherIds = publisher;
            this.from = from;
            LogUtil.logInfo("订阅管理v2", "--> 删除订阅 DeleteSubScribeTask step = "
                    + step + " , type = "
                    + type + " , category = "
                    + categoryIds + " , species = "
                    + speciesIds + " , publisher = "
                    + publisherIds + " , from = "
                    + from);
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonStr = null;
            try {
                // deleteSubscribe receives the type, the three comma-joined id lists and the
                // token. An exception leaves jsonStr null and is stored in error.
                jsonStr = ApiClient.deleteSubscribe(
                        type,
                        categoryIds,
                        speciesIds,
                        publisherIds,
                        AppApplication.getUserToken()
                );
            } catch (Exception e) {
                error = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            LogUtil.logInfo("订阅管理v2", "--> 删除订阅 DeleteSubScribeTask - jsonStr = " + jsonStr);

            // After a thrown error, an empty body or a non-empty err_msg, the screen stays in edit
            // mode with the selection kept, so confirm can be pressed again.
            if (error != null) {
                showToast(error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(jsonStr);
                String err = json.optString("err_msg");
                if (TextUtils.isEmpty(err)) {
                    // 删除成功 ，切换UI
                    bottomLayout.setVisibility(View.VISIBLE);
                    confirmDeleteButton.setEnabled(false);
                    confirmDeleteButton.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                    items.removeAll(deleteList);
                    if (items.size() == 0) {
                        subscribeList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        subscribeList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // 退出编辑模式，取消选中状态
                    editMode = false;
                    adapter.setEditMode(false);
                    if (deleteList != null) {
                        deleteList.clear();
                    }
                    // These assignments reset the task's own copies, not the activity's fields.
                    // The activity's strings are rebuilt on the next confirm press.
                    categoryIds = "";
                    speciesIds = "";
                    publisherIds = "";
                    ToastUtils.showShort("删除成功");
                } else {
                    showToast(err);
                }
            } catch (Exception e) {
                showToast("网络错误");
                LogUtil.logDebug("订阅管理v2", "--> 新增订阅 -网络错误- e = " + e);
            }
        }
    } // end DeleteSubscribeTask


    /**
     * JSON 字符串解析，获取已订阅列表
     */
    private List<AddSubscribeBean> parseSubscribeList(String jsonStr) {
        // Every failure path returns an empty list rather than null, so callers can call size()
        // directly. This covers empty input, a non-empty err_msg, a missing or empty data_list,
        // and a JSONException.
        if (TextUtils.isEmpty(jsonStr)) {
            return Collections.emptyList();
        }

        try {
            JSONObject json = new JSONObject(jsonStr);
            String err = json.optString("err_msg");
            if (!TextUtils.isEmpty(err)) {
                return Collections.emptyList();
            }

            JSONArray listData = json.optJSONArray("data_list");
            if (listData == null || listData.length() == 0) {
                return Collections.emptyList();
            }

            List<AddSubscribeBean> list = new ArrayList<>();
            for (int i = 0; i < listData.length(); i++) {
                // Each array element becomes one AddSubscribeBean built from its JSON object.
                // getJSONObject throws if an element is not an object, and the catch then returns
                // an empty list for the whole response.
                list.add(new AddSubscribeBean(listData.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    /**
     * The callback is enabled from the start, so every system back press is taken here and sent
     * through the back button's click handler. That gives the same leave-edit-mode or close
     * behavior as the on-screen button.
     */
    private void initOnBackPressedCallback(){
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backButton.performClick();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

}
