/*
 * Shows a paged list of guideline items for one disease, fetched over the network by the disease
 * id, and lets the user subscribe to or unsubscribe from that disease from a header row.
 * onCreateView reads the "disease" and "disease_id" arguments and finds the views.
 * onActivityCreated then opens the two local databases, wires the listeners and attaches the
 * adapter. It also inflates the header, which starts a subscription-status lookup, and starts the
 * first page load. Page loads, status lookups and subscription changes run as AsyncTasks whose
 * results land on the main thread in shared fields: contents, currentPage and subscribed. Each
 * kind of task is held in one field, and the previous task is cancelled before a new one starts;
 * onDestroy cancels all three and dismisses any open dialog.
 */
package cn.dorvebex.guideline.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.adapter4.SubscribeListAdapter;
import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import app.storage.LocalDataStore;
import app.util2.DialogHelper;
import app.util4.LogUtil;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.SubscribeTabContent;
import cn.dorvebex.subscribe.model.AddSubscribeBean;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指南列表 Fragment
 *
 */
@SensorsDataFragmentTitle(title = "按科室/主题筛选-疾病列表页")
public class GuidelineListByDiseaseFragment extends BaseFragment {

    /**
     * Captured in onCreateView and used afterwards for inflation, the adapter, dialogs and colour
     * lookups.
     */
    private Context context;

    /**
     * Visible only while a "load_first" request runs; hidden again in onPostExecute before any
     * result check.
     */
    private View progressBar;
    private PullToRefreshListView listView;
    /**
     * Inflated in initViews but not attached there; GuidelineListTask attaches it when a full page
     * of 20 arrives and removes it when fewer arrive, so its presence marks that more pages may
     * exist.
     */
    private LinearLayout footerView;
    //动态添加列表头部
    private View headerView;
    //订阅按钮
    private TextView subscribeButton;
    //空布局
    private LinearLayout emptyView;

    private int firstPage = PrefKeys.FIRST_PAGE;
    private int type=0;
    /**
     * Zero-based page index sent with each list request. It is reset to 0 in onPreExecute for a
     * first load or pull refresh and incremented only after a non-empty page is appended. Example:
     * two loads returning 20 items each leave it at 2, so the next load-more asks for page 2.
     */
    private int currentPage = 0;
    /**
     * Display name: shown in the header text and in analytics, and passed to each list task.
     */
    private String disease;
    /**
     * The id actually sent in list, status and subscription requests; stays null when no arguments
     * bundle was supplied.
     */
    private String diseaseId;
    /**
     * Raw ListView position of the last tapped item, header rows included.
     */
    private int clickedPosition;
    private GuidelineListTask listTask;
    /**
     * Null until the first successful parse, then the same instance is cleared and refilled on
     * reload. The adapter is constructed while this is still null and receives the list later
     * through updateItems.
     */
    private ArrayList<SubscribeTabContent> contents;
    private SubscribeListAdapter adapter;
    private String token;
    private LocalDataStore userInfo;
    private GuidelineOfflineDb subscribeInfo;
    /**
     * Mirrors the header button's state. The status and change tasks write it, and the button's
     * click handler reads it to choose between the unsubscribe dialog and an "add" request.
     */
    private boolean subscribed = false;
    private SubscribeStatusTask subscribeStatusTask;
    private SubscribeChangeTask subscribeChangeTask;
    /**
     * Kept as fields so their own button listeners can dismiss them and onDestroy can dismiss them
     * if still showing.
     */
    private Dialog unsubscribeDialog =null,permissionDialog =null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guideline_list_by_disease, container, false);
        context = getContext();
        // Arguments are read before the views are set up, so disease and diseaseId are ready when
        // onActivityCreated builds the header and starts loading.
        readArguments();
        initViews(view);
        return view;
    }

    /**
     * With no arguments bundle, disease and diseaseId stay null, and those nulls reach the header
     * text and the API requests.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            disease = args.getString("disease");
            diseaseId = args.getString("disease_id");
            LogUtil.logInfo(logTag,"--> getData disease = "+disease+" , diseaseId = "+diseaseId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        token = AppApplication.getUserToken();
        // If opening either database throws, the message is shown as a toast and the field stays
        // null. The adapter below is still created with whatever was obtained.
        try{
            userInfo = DbManager.getGuidelineDatabase(context.getApplicationContext());
            subscribeInfo = DbManager.getUserGuidelineDatabase(context.getApplicationContext());
        }catch (Exception e){
            showToast(e.getMessage());
        }
        // Must follow initViews because the listeners are attached to listView and emptyView found
        // there.
        bindListeners();
        adapter = new SubscribeListAdapter(context,userInfo,subscribeInfo,contents, SubscribeListAdapter.illListType);
        listView.setAdapter(adapter);
        // The header is added before the first page is requested. The status lookup it starts runs
        // in parallel with the list load.
        addHeader(disease);
        loadDiseaseList(disease);
    }

    /**
     * 初始化控件
     */
    private void initViews(View v) {
        progressBar = v.findViewById(R.id.progress);
        listView = v.findViewById(R.id.plv_data_list);
        emptyView = v.findViewById(R.id.llEmpty);

        // Inflated with listView as parent only for layout parameters (attachToRoot false). It is
        // disabled and not clickable so tapping the loading row does nothing beyond analytics.
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_footer, listView, false);
        footerView.setEnabled(false);
        footerView.setClickable(false);

    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the footer is only tracked and otherwise ignored.
                if (view == footerView) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                clickedPosition = position;
                // The position counts header rows, so the header count is subtracted to reach the
                // contents index. Example: with one header, position 1 maps to contents index 0.
                SubscribeTabContent contentItem = contents.get(position - listView.getHeaderViewsCount());

                // Opens the detail screen for the tapped item with sub id 0 and source
                // "departments". Request code 1 is the one onActivityResult checks for.
                Bundle mBundle = new Bundle();
                mBundle.putLong("guideline_id", contentItem.id);
                mBundle.putLong("guideline_sub_id",0L);
                mBundle.putInt("sub_type", contentItem.subType);
                mBundle.putString("from", "departments");
                Intent intent = new Intent(context, GuidelineDetailActivity.class);
                intent.putExtras(mBundle);
                startActivityForResult(intent,1);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Pull-to-refresh always cancels whatever list task is running, even a first load or
        // load-more, and starts a refresh whose onPreExecute resets currentPage to 0.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {

            if (listTask != null) {
                listTask.cancel(true);
            }
                listTask = new GuidelineListTask("load_pull_refresh",firstPage,disease,null,null,null,null);
            listTask.execute();
            }
        });

        listView.setOnLoadListener(new PullToRefreshListView.OnLoadListener2() {

            @Override

            public void onLoad() {

            // Load-more is skipped while a first load or refresh is in flight, and otherwise
            // cancels the previous load-more. Because currentPage was not reset,
            // this keeps paging from where the last success left off.
            if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED
                    && !"load_more".equals(listTask.type)) {
                listView.setLoading(false);
                return;
            }
            if (listTask != null) {
                listTask.cancel(true);
            }
                // Starts the next page; the task's onPreExecute leaves currentPage unchanged and
                // shows the footer.
                listTask = new GuidelineListTask("load_more",firstPage,disease,null,null,null,null);
            listTask.execute();

            }

        });

        //空布局的点击事件
        emptyView.setOnClickListener(view -> {
            // Tapping the empty layout only records an analytics click; it does not retry the
            // load.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // Reacts only when the detail screen returned result code 1 for request code 1 and the
        // list is non-empty; the adapter is then handed the current contents and redrawn.
        if(requestCode == 1 && resultCode == 1 && contents != null && contents.size()>0){
            List<SubscribeTabContent> items = new ArrayList<>();
              items.add(contents.get(clickedPosition-1));
            adapter.updateItems(contents);
                adapter.notifyDataSetChanged();
                // Clears any load-more state the list may still show.
                listView.setLoading(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Menu handling is left to the base class; the click is recorded for analytics and the
        // base class's result returned.
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    /**
     * 获取新的指南数据
     *
     * @param search 疾病名称
     */
    protected void loadDiseaseList(String search) {
        // Scrolls back to the top before the list is replaced.
        if (listView != null) {
            listView.setSelection(0);
        }
        // Stores the name so later refresh and load-more tasks reuse it.
        disease = search;
        listTask = new GuidelineListTask("load_first",firstPage,search,null,null,null,null);
        listTask.execute();
    }

    /**
     *  指南列表加载任务
     */
    class GuidelineListTask extends AsyncTask<Object, Integer, String> {
        /**
         * One of "load_first", "load_pull_refresh" or "load_more". It selects the behaviour in
         * onPreExecute and onPostExecute and is also read by the onLoad listener to decide whether
         * to skip.
         */
        private String type;
        private String diseaseName;
        private String category;
        private String publisher;
        private Integer sortField;
        private Integer sortOrder;
        /**
         * Set in doInBackground when the request throws; onPostExecute checks it before looking at
         * the response.
         */
        private Exception error;
        GuidelineListTask(String type, int page, String diseaseName, String category, String publisher, Integer sortField, Integer sortOrder) {
            this.type = type;
            this.diseaseName = diseaseName;
            this.category = category;
            this.publisher = publisher;
            this.sortField = sortField;
            this.sortOrder = sortOrder;
        }

        @Override
        protected void onPreExecute() {
            // First load and refresh reset currentPage here, on the main thread before
            // doInBackground reads it. Only the first load shows the spinner.
            if ("load_first".equals(type)) {
                progressBar.setVisibility(View.VISIBLE);
                currentPage = 0;
            } else if ("load_pull_refresh".equals(type)) {
                progressBar.setVisibility(View.GONE);
                currentPage = 0;
            } else if ("load_more".equals(type)) {
                progressBar.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                String token = AppApplication.getUserToken();
                // Display flag read from app config, defaulting to "N" when unset.
                String is_show_blend = ConfigPreferences.appConfig.getString(PrefKeys.IS_SHOW_BLEND,"N");
                // Requests channel "species" for the fragment's diseaseId at currentPage with a
                // page size of 20; that size must match the full-page test in onPostExecute.
                return ApiClient.getSubscribeContentList(token,is_show_blend,"species", diseaseId,currentPage,20);
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override

        protected void onPostExecute(String jsonStr) {
            // Per-mode UI cleanup runs before any result check, so the spinner, footer or refresh
            // indicator is cleared even when the request failed.
            if ("load_first".equals(type)) {
                progressBar.setVisibility(View.GONE);
            } else if ("load_more".equals(type)) {
                listView.removeFooterView(footerView);
            } else if ("load_pull_refresh".equals(type)) {
                listView.onRefreshComplete();
                listView.setSelection(0);
            }
            // A request exception shows the empty layout even if earlier pages are already listed.
            if (error != null) {
                showToast(error.getMessage());
                listView.setLoading(false);
                emptyView.setVisibility(View.VISIBLE);
                LogUtil.logInfo(logTag,"--> GuidelineListTask onPostExecute mException = "+error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(jsonStr)) {
                listView.setLoading(false);
                emptyView.setVisibility(View.VISIBLE);
                LogUtil.logInfo(logTag,"--> GuidelineListTask onPostExecute jsonStr is null 显示空布局");
                return;
            }
            ArrayList<SubscribeTabContent> data;
            try {
                // parseContents throws when the response carries an err_msg, with that text as the
                // message, or when the JSON is malformed.
                data = parseContents(jsonStr);
            } catch (Exception e) {
                LogUtil.logInfo(logTag,"--> GuidelineListTask onPostExecute catch e = "+e.getMessage());
                listView.setLoading(false);
                // The empty layout is shown only when the server message is exactly "指南内容为空" and
                // nothing is listed yet; any other parse failure leaves the current list as it
                // was.
                if(e.getMessage().equals("指南内容为空")&&(contents == null||contents.size() == 0)){
                    emptyView.setVisibility(View.VISIBLE);
                }
                return;
            }
            // First load and refresh replace the list; load-more appends to it.
            if ("load_first".equals(type) || "load_pull_refresh".equals(type)) {
                if (contents == null) {
                    contents = new ArrayList<>();
                } else {
                    contents.clear();
                }
            }
            emptyView.setVisibility(View.GONE);
            // A full page of 20 keeps the footer, adding it only if no footer is present so it is
            // never added twice; a shorter page removes it. Example: 20 items add the footer and
            // move currentPage from 0 to 1; a following page of 7 removes it and moves it to 2.
            if (data != null && data.size() > 0) {
                if (data.size() < 20) {
                    listView.removeFooterView(footerView);
                } else if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView, null, false);
                }
                contents.addAll(data);
                currentPage++;
            } else {
                // An empty page removes the footer and leaves currentPage unchanged.
                listView.removeFooterView(footerView);
            }
            // The adapter gets the same contents instance after every successful parse.
            adapter.updateItems(contents);
            adapter.notifyDataSetChanged();
            listView.setLoading(false);

        }
    }

    /**
     * 解析数据
     *
     * @param jsonStr jsonStr
     * @return list
     */
    private ArrayList<SubscribeTabContent> parseContents(String jsonStr) throws Exception {
        // An empty string gives an empty list, and a non-empty err_msg is thrown as an Exception
        // carrying that text. "data_list" must be an object (getJSONObject throws otherwise). The
        // items array is taken from the first key present, in the order "publisher", "category",
        // "species", and each element becomes one SubscribeTabContent.
        ArrayList<SubscribeTabContent> list;
        if (TextUtils.isEmpty(jsonStr)) {
            return new ArrayList<>();
        }
        JSONObject jsonObj = new JSONObject(jsonStr);
        String err_msg = jsonObj.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        JSONObject data = jsonObj.getJSONObject("data_list");
        JSONArray ja;
        if (data.has("publisher")) {
            ja = data.optJSONArray("publisher");
        } else if (data.has("category")) {
            ja = data.optJSONArray("category");
        } else {
            ja = data.optJSONArray("species");
        }
        list = new ArrayList<>();
        for (int i = 0; i < ja.length(); i++) {
            list.add(new SubscribeTabContent(ja.getJSONObject(i)));
        }
        return list;
    }

    @Override
    public void onDestroy() {
        // Each running task is cancelled with interruption and its field cleared; dialogs are
        // dismissed only if they are showing.
        super.onDestroy();
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        if(subscribeStatusTask != null){
            subscribeStatusTask.cancel(true);
            subscribeStatusTask = null;
        }
        if (subscribeChangeTask != null) {
            subscribeChangeTask.cancel(true);
            subscribeChangeTask = null;
        }
        if (unsubscribeDialog != null && unsubscribeDialog.isShowing()) {
            unsubscribeDialog.dismiss();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * Builds the disease header row and its subscribe button and adds it to the list. Taps on the
     * header itself are only tracked. The button starts in the unsubscribed style, because
     * subscribed is still false, until SubscribeStatusTask reports.
     */
    private void addHeader(String diseaseName) {
        headerView = LayoutInflater.from(context).inflate(R.layout.header_guideline_list_disease, null);
        headerView.setOnClickListener(view -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        final TextView tvDisease = headerView.findViewById(R.id.tvDiseaseName);
        tvDisease.setText(diseaseName);
        subscribeButton = headerView.findViewById(R.id.tvSubscribe);
        updateSubscribeButton(subscribeButton,subscribed);
        // Snapshot of diseaseId taken when the header is built; both subscribe paths send it as
        // the species id.
        final String sId = diseaseId;
        subscribeButton.setOnClickListener(view -> {
            // Decides by subscribed at click time. When subscribed, the click records analytics
            // and asks for confirmation. Otherwise it records analytics, cancels any pending
            // change and sends "add" at once.
            if (subscribed) {
                Map<String,Object> params = new HashMap<>();
                params.put("detail",diseaseName);
                params.put("road","取消订阅");
                params.put("type","主题");
                AnalyticsEvents.trackEventWithParams("topic_detail_subscribe_click","主题详情页-去订阅点击",params);
                // Only the species argument is filled; category and publisher are sent as empty
                // strings.
                showUnsubscribeDialog(subscribeButton, "", sId, "");
            }else {
                Map<String,Object> params = new HashMap<>();
                params.put("detail",diseaseName);
                params.put("road","订阅");
                params.put("type","主题");
                AnalyticsEvents.trackEventWithParams("topic_detail_subscribe_click","主题详情页-去订阅点击",params);
                if (subscribeChangeTask != null) {
                    subscribeChangeTask.cancel(true);
                }
                subscribeChangeTask = new SubscribeChangeTask("add", "", sId, "");
                subscribeChangeTask.execute();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        listView.addHeaderView(headerView);
        // Looks up the current subscription for channel "species" and the disease id, which
        // updates the button when done.
        loadSubscribeStatus("species", diseaseId);
    }

    /**
     * 获取是否订阅状态
     */
    private void loadSubscribeStatus(String channel, String contentId) {
        // A lookup already running is cancelled so only the latest result updates the button.
        if (subscribeStatusTask != null) {
            subscribeStatusTask.cancel(true);
        }
        subscribeStatusTask = new SubscribeStatusTask(channel, contentId);
        subscribeStatusTask.execute();
    }

    /**
     * 获取订阅状态任务
     */

    class SubscribeStatusTask extends AsyncTask<String, Integer, String> {
        /**
         * Channel name passed to getSubscribe; this fragment uses "species".
         */
        private String type;
        private String contentId;
        private Exception e;

        public SubscribeStatusTask(String type, String contentId) {
            this.type = type;
            this.contentId = contentId;
            LogUtil.logInfo(logTag,"--> 获取订阅 GetSubScribeTask type = "+type+" , contentId = "+contentId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                return ApiClient.getSubscribe(type, AppApplication.getUserToken(), contentId);
            } catch (Exception e) {
                this.e = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // A request exception or an empty body is treated as not subscribed and the button is
            // reset.
            if (e != null) {
                LogUtil.logInfo(logTag,"--> 获取订阅 - mException.getMessage() = "+e.getMessage());
                subscribed = false;
                updateSubscribeButton(subscribeButton,subscribed);
                return;
            }
            if (TextUtils.isEmpty(jsonStr)) {
                subscribed = false;
                updateSubscribeButton(subscribeButton,subscribed);
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String err_msg = jsonObj.optString("err_msg");
                if (TextUtils.isEmpty(err_msg)) {
                    // Subscribed exactly when the response has no err_msg and parseSubscribes
                    // returns at least one entry.
                    List<AddSubscribeBean> beans = parseSubscribes(jsonStr);
                    if (beans.size() > 0) {
                        subscribed = true;
                    } else {
                        subscribed = false;
                    }
                } else {
                    LogUtil.logInfo(logTag,"--> 获取订阅 - err_msg = "+err_msg);
                    subscribed = false;
                }
            } catch (Exception e) {
                LogUtil.logDebug(logTag,"--> 网络错误?? 获取已订阅的项目 getSubscribeV2 - e = "+e);
                subscribed = false;
            } finally {
                // Runs on every path through the try, parse errors included, so the button always
                // reflects the final subscribed value.
                updateSubscribeButton(subscribeButton,subscribed);
            }
        }
    }
    /**
     * 更新订阅按钮
     */
    private void updateSubscribeButton(TextView tvSubscribe, boolean subscribed) {
        // Returns without change when no button is given.
        if(tvSubscribe == null){
            return;
        }
        // Subscribed shows "已订阅" with the subscribed background; otherwise "去订阅" in white on the
        // subscribe background.
        if (subscribed) {
            tvSubscribe.setText("已订阅");
            tvSubscribe.setTextColor(ContextCompat.getColor(context,R.color.col_btn_new));
            tvSubscribe.setBackgroundResource(R.drawable.btn_subscribed_bg);
        } else {
            tvSubscribe.setText("去订阅");
            tvSubscribe.setTextColor(ContextCompat.getColor(context,R.color.white));
            tvSubscribe.setBackgroundResource(R.drawable.btn_subscribe_bg);
        }
    }

    /**
     * 新增/取消订阅任务
     */
    class SubscribeChangeTask extends AsyncTask<String, Integer, String> {

        /**
         * "add" or "del"; it decides how onPostExecute updates subscribed after the request.
         */
        private String type;
        private String category;
        /**
         * This fragment always passes the disease id here, with category and publisher empty.
         */
        private String species;
        private String publisher;

        private Exception e;

        public SubscribeChangeTask(String type, String category, String species, String publisher) {
            this.type = type;
            this.category = category;
            this.species = species;
            this.publisher = publisher;
            LogUtil.logInfo(logTag,"--> 新增订阅 addSubScribeTask type = "+type+" , category = "+category+" , species = "+species+" , publisher = "+publisher);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                return ApiClient.editSubscribe(type, category, species, publisher, AppApplication.getUserToken());
            } catch (Exception e) {
                this.e = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Failures differ by type: for "add", every failure path resets the button to
            // unsubscribed; for "del", a request exception, empty body or err_msg only logs, so
            // the button stays subscribed.
            if (e != null) {
                showToast(e.getMessage());
                if (type.equals("add")) {
                    LogUtil.logInfo(logTag,"--> 新增订阅 - mException.getMessage() = "+e.getMessage());
                    subscribed = false;
                    updateSubscribeButton(subscribeButton,subscribed);
                } else if (type.equals("del")) {
                    LogUtil.logInfo(logTag,"--> 取消订阅 - mException.getMessage() = "+e.getMessage());
                }
                return;
            }
            if (TextUtils.isEmpty(jsonStr)) {
                if (type.equals("add")) {
                    LogUtil.logInfo(logTag,"--> 新增订阅 - jsonStr is null");
                    subscribed = false;
                    updateSubscribeButton(subscribeButton,subscribed);
                } else if (type.equals("del")) {
                    LogUtil.logInfo(logTag,"--> 取消订阅 - jsonStr is null");
                }

                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String err_msg = jsonObj.optString("err_msg");
                if (TextUtils.isEmpty(err_msg)) {
                    // On success "add" marks the item subscribed. If notifications are off, the
                    // permission dialog opens with empty text when species is set, or with a
                    // prompt when only publisher is set; with neither set no dialog is shown.
                    if (type.equals("add")) {
                        subscribed = true;
                        updateSubscribeButton(subscribeButton,subscribed);
                        //订阅成功后，若通知权限关闭则弹框提示打开
                        if(!areNotificationsEnabled()){
                            if(!TextUtils.isEmpty(species)){
                                showPermissionDialog("");
                            }else if (!TextUtils.isEmpty(publisher)){
                                showPermissionDialog("别错过指南更新！");
                            }
                        }
                    } else if (type.equals("del")) {
                        subscribed = false;
                        updateSubscribeButton(subscribeButton,subscribed);
                    }

                } else {
                    // For "add", a server error message is shown as a toast and the button
                    // reverts.
                    if (type.equals("add")) {
                        LogUtil.logInfo(logTag,"--> 新增订阅 - err_msg = "+err_msg);
                        showToast(err_msg);
                        subscribed = false;
                        updateSubscribeButton(subscribeButton,subscribed);
                    } else if (type.equals("del")) {
                        LogUtil.logInfo(logTag,"--> 取消订阅 - err_msg = "+err_msg);
                    }
                }
            } catch (Exception e) {
                // A malformed response shows a generic network-error toast for either type.
                showToast("网络错误");
                LogUtil.logDebug(logTag,"--> 新增订阅 -网络错误- e = "+e);
                if (type.equals("add")) {
                    subscribed = false;
                    updateSubscribeButton(subscribeButton,subscribed);
                }else if (type.equals("del")) {
                    LogUtil.logDebug(logTag,"--> 取消订阅 -网络错误- e = "+e);
                }
            }
        }
    }

    /**
     * 取消订阅确认弹框
     */
    private void showUnsubscribeDialog(TextView tvSubscribe, String category, String species, String publisher) {
        // The confirm button dismisses the dialog, cancels any pending change and sends "del". The
        // other button only dismisses. The listeners read the unsubscribeDialog field, which is
        // assigned before show, so it is set by the time either is tapped.
        unsubscribeDialog = DialogHelper.createNoticeDialog(context, "", "取消订阅将无法接收消息通知，是否确认操作", "我再想想", "确定",view -> {
            unsubscribeDialog.dismiss();
            if (subscribeChangeTask != null) {
                subscribeChangeTask.cancel(true);
            }
            subscribeChangeTask = new SubscribeChangeTask("del", category, species, publisher);
            subscribeChangeTask.execute();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }, view -> {unsubscribeDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        unsubscribeDialog.show();

    }

    /**
     * 解析订阅内容
     *
     * @param jsonString 数据
     */
    private List<AddSubscribeBean> parseSubscribes(String jsonString) {
        // Gives an empty list for an empty string, a non-empty err_msg, a missing or empty
        // "data_list" array, or a JSONException; otherwise one bean per array element. The status
        // task uses only the size.
        List<AddSubscribeBean> beans;
        if (TextUtils.isEmpty(jsonString)) {
            return Collections.emptyList();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            String err_msg = jsonObj.optString("err_msg");
            if (!TextUtils.isEmpty(err_msg)) {
                return Collections.emptyList();
            }
            JSONArray jsonArray = jsonObj.optJSONArray("data_list");
            if (jsonArray == null || jsonArray.length() == 0) {
                return Collections.emptyList();
            }
            beans = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                beans.add(new AddSubscribeBean(jsonArray.getJSONObject(i)));
            }
            return beans;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }


    /**
     * 显示开启通知权限弹框
     */
    private void showPermissionDialog(String text){
        // The dialog's action dismisses it and opens this app's system details page, built from an
        // ACTION_APPLICATION_DETAILS_SETTINGS intent with a "package:" URI of the app's package
        // name.
        View.OnClickListener listener = view -> {
            permissionDialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };
        // The text may be empty, as passed for species subscriptions.
        permissionDialog = DialogHelper.createOpenNoticeDialog(context,text,listener);
        permissionDialog.show();
    }

    /**
     *判断通知权限是否打开
     */
    private boolean areNotificationsEnabled(){
        // Reports whether the user has allowed notifications for this app, through
        // NotificationManagerCompat on the fragment's current context.
        NotificationManagerCompat manager = NotificationManagerCompat.from(getContext());
        return manager.areNotificationsEnabled();
    }

}
