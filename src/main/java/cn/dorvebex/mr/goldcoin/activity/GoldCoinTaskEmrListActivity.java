/*
 * Shows a list of gold coin tasks fetched in the background. When a load leaves that list empty,
 * it asks the server whether the user's profile is complete, which decides between a plain empty
 * panel and a prompt to complete the profile. onCreate reads the stored token and user id, sends
 * the user to login when there is no token, and otherwise builds the views and binds listeners.
 * onResume then starts a LoadTask, which checks connectivity on the UI thread, fetches off it,
 * parses into the shared items list and hands that list to the adapter. Pull-to-refresh and taps
 * on the no-network panel cancel the current load before starting a new one, and onDestroy cancels
 * both tasks.
 */
package cn.dorvebex.mr.goldcoin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import adapter2.GoldCoinTaskAdapter;
import app.ad.stats.AdStatisticsApi;
import app.common.prefs.ConfigPreferences;
import app.gift.util.GiftJsonParser;
import app.util2.NetworkUtils;
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.android.R;

import com.listview.PagingListView;
import com.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cn.dorvebex.mr.model.GoldCoinTask;

public class GoldCoinTaskEmrListActivity extends BaseActivity {

    /**
     * Used as the context for inflating views, connectivity checks and intents, so it is set in
     * onCreate before any of them run.
     */
    private Activity activity;

    private PullToRefreshPagingListView listView;

    private ProgressBar progressBar;

    private LinearLayout noDataLayout;

    private LinearLayout noNetLayout;

    private LinearLayout noCompleteLayout;

    private Button completeButton;

    /**
     * The latest load. Triggers cancel it before replacing it, and onDestroy cancels it.
     */
    private LoadTask loadTask;

    /**
     * Only created after a load leaves the list empty.
     */
    private CheckCompleteTask checkTask;

    private GoldCoinTaskAdapter adapter;

    /**
     * Shared by the load task and the adapter. The first load that gets a non-empty response
     * creates it, and later loads clear and refill the same list.
     */
    private List<GoldCoinTask> items;

    //标识翻页
    private boolean hasMore = false;

    /**
     * Read from the user_token preference and refreshed when request code 1 returns OK.
     */
    private String token;
    /**
     * Parsed from the user_id preference, defaulting to "0", and sent with every fetch.
     */
    private long userId;


    /**
     * Must run after initViews, because every view used here is assigned there.
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //判断header
                if (position < listView.getHeaderViewsCount()) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }

                // Positions count header rows, so the header count is subtracted to index items;
                // with one header, position 1 maps to items[0].
                GoldCoinTask review = items.get(position - listView.getHeaderViewsCount());
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Reports no further items immediately, so scrolling never fetches another page.
                listView.onFinishLoading(false, null);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a slower
                // earlier load cannot overwrite the fresh result.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_pull_refresh");
                loadTask.execute();
            }
        });
        // Opens the profile screen offered when the completeness check says the profile is
        // incomplete.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //user info
                Intent intent = new Intent(activity, UserInfoActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retries the load in the same way as a pull refresh.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_pull_refresh");
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initViews() {
        setHeaderTitle(getResources().getString(R.string.gold_coin_task_list_title));
        setHeaderBack();
        // Inflated without attaching, and added to the list below so it scrolls with the rows.
        LinearLayout header = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.gold_coin_task_emr_list_header, listView, false);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        noCompleteLayout = (LinearLayout) findViewById(R.id.layout_no_user_complete);
        completeButton = (Button) findViewById(R.id.btn_user_complete);

        listView = (PullToRefreshPagingListView) findViewById(R.id.gold_coin_eclass_paging_list_view);
        // The paging footer starts off and stays off, because every load also sets it to false.
        listView.setHasMoreItems(false);
        // The adapter receives the refreshed list through setItems after each load.
        adapter = new GoldCoinTaskAdapter(activity, items);
        // Adding the header before setAdapter keeps older ListView versions from rejecting it.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with an OK result re-reads the token; other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    token = ConfigPreferences.userConfig.getString("user_token", "");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_coin_task_emr_list);
        activity = this;
        token = ConfigPreferences.userConfig.getString("user_token", "");
        // Without a token the user is sent to login and this screen closes. The return skips view
        // setup, and a finish() inside onCreate also stops onResume from running.
        if (TextUtils.isEmpty(token)) {
            login();
            finish();
            return;
        }
        // Long.valueOf throws if the stored id is not a decimal number.
        userId = Long.valueOf(ConfigPreferences.userConfig.getString("user_id", "0"));
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads again on every resume, so coming back from the profile screen refreshes the list.
        loadTask = new LoadTask("load_pull_refresh");
        loadTask.execute();
    }

    /**
     * Fetches and shows the task list. loadType decides the indicators, and only "load_first" and
     * "load_pull_refresh" are handled; every caller here passes "load_pull_refresh".
     */
    class LoadTask extends AsyncTask<Object, Integer, String> {

        private final String loadType;

        /**
         * Set on the UI thread in onPreExecute and read later in both doInBackground and
         * onPostExecute.
         */
        private boolean isNetworkAvailable = false;
        private Exception error;

        LoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(Object... object) {
            String response = null;
            try {
                // When offline, no request is made and null is returned.
                if (isNetworkAvailable) {
                    response = AdStatisticsApi.reportStatistics(userId, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            // A call that succeeds but returns an empty body is turned into an error, so
            // onPostExecute logs it instead of treating it as an empty list.
            if (isNetworkAvailable && error == null && TextUtils.isEmpty(response)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Only a pull refresh stops the refresh indicator, whatever the outcome.
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            // Offline shows the no-network panel and leaves the current items on screen.
            if (!isNetworkAvailable) {
                noNetLayout.setVisibility(View.VISIBLE);
                Log.e(TAG, "当前网络不可用，请检查网络设置");
                return;
            }
            // On error the message is logged and the existing list stays as it is.
            if (error != null) {
                Log.e(TAG, String.valueOf(error.getMessage()));
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            // Only a pull refresh scrolls back to the top.
            if (!"load_first".equals(loadType) && "load_pull_refresh".equals(loadType)) {
                // 刷新内容，返回顶部
                listView.setSelection(0);
            }
            List<GoldCoinTask> list;
            try {
                // A parse failure makes list null, which is then handled like an empty page, so
                // the items are still cleared.
                list = GiftJsonParser.parseReviewList(response);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                list = null;
            }
            // First and refresh loads replace the list instead of appending to it, and the list is
            // created on first use.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (items == null) {
                    items = new ArrayList<>();
                } else {
                    items.clear();
                }
            }
            // Both branches end with hasMore false, so a non-empty page only adds rows and never
            // enables paging.
            if (list != null && list.size() > 0) {
                hasMore = false;
                items.addAll(list);
                listView.setHasMoreItems(hasMore);
                // 当前页的有数据则显示回调处理
                listView.onFinishLoading(hasMore, list);
            } else {
                hasMore = false;
                listView.setHasMoreItems(false);
            }

            // Whatever happened above, the footer is turned off and the adapter is given the whole
            // list.
            listView.setHasMoreItems(false);
            listView.onFinishLoading(false, items);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // An empty list starts the completeness check, which picks the empty-state panel to
            // show. Any earlier check is cancelled first.
            if (items.size() == 0) {
                if (checkTask != null) {
                    checkTask.cancel(true);
                }
                checkTask = new CheckCompleteTask();
                checkTask.execute(true);
            }
        }

        @Override
        protected void onPreExecute() {
            // Connectivity is decided here, before the background work. All three panels are
            // hidden so that only this load's outcome can show one.
            isNetworkAvailable = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
            noNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            noCompleteLayout.setVisibility(View.GONE);
            if (isNetworkAvailable) {
                if ("load_first".equals(loadType)) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Asks the server whether the profile is complete and shows either the plain empty panel or
     * the completion prompt.
     */
    class CheckCompleteTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                response = DorvebexApi.checkUserInfoComplete();
            } catch (Exception e) {
                error = e;
            }
            return response;
        }
        @Override
        protected void onPostExecute(String response) {
            // On a request error only a log line is written, so every panel stays hidden.
            if (error != null) {
                Log.e(TAG, String.valueOf(error.getMessage()));
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(response);
                // A non-empty err_msg falls back to the plain empty panel.
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    JSONObject data = json.getJSONObject("data");
                    String isComplete = data.optString("is_complete");
                    // "Y" shows the plain empty panel; any other value, including a missing one,
                    // shows the prompt with its button to the profile screen.
                    if ("Y".equals(isComplete)) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noCompleteLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        noCompleteLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // JSON errors are logged, leaving every panel hidden.
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }
    }
}
