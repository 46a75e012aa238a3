/*
 * Shows the shipping state, tracking code, courier and trace list for one gift order. onCreate
 * reads the stored user token and the "orderid" extra. With both present it builds the views and
 * starts a LogisticLoadTask; otherwise it opens the order list and closes. The task checks
 * connectivity on the UI thread, fetches the logistics JSON off it, then fills the header texts
 * and the shared items list behind the adapter. Pull-to-refresh and taps on the no-network panel
 * cancel any running task and start a fresh one, and onDestroy cancels the last one.
 */
package cn.dorvebex.mr.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.android.R;

import com.listview.PagingListView;
import com.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;
import app.gift.GiftApi;
import app.gift.adapter.GiftLogisticAdapter;
import app.gift.model.LogisticsInfo;
import app.gift.model.LogisticsTrace;
import app.util2.NetworkUtils;

public class GiftLogisticDetailActivity extends BaseActivity {
    private Activity activity;
    private String userToken;
    private long orderId;
    /**
     * Stays false because the logistics request returns every trace at once, so the paging list
     * never asks for more.
     */
    private boolean hasMore = false;
    private GiftLogisticAdapter adapter;
    private LogisticLoadTask loadTask;
    private LogisticsInfo logisticInfo;
    /**
     * Reused across loads: each successful parse refills this one list with the new traces, and
     * the adapter is given it again.
     */
    private List<LogisticsTrace> items;

    private PullToRefreshPagingListView listView;
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;

    private TextView stateText;
    private TextView codeText;
    private TextView companyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_order_logistic_detail);
        activity = this;
        // user login
        SharedPreferences settings = ConfigPreferences.userConfig;
        // A missing token yields an empty string, which the check below treats as logged out.
        userToken = settings.getString("user_token", "");
        // order id
        Intent intent = getIntent();
        if (intent!=null) {
            // An absent extra gives 0, which fails the orderId>0 check and sends the user to the
            // order list.
            orderId = intent.getLongExtra("orderid", 0);
        }
        if(!TextUtils.isEmpty(userToken) && orderId>0){
            initView();
            setListeners();
            loadTask = new LogisticLoadTask(orderId, "load_first");
            loadTask.execute();
        }else{
            Intent intent2 = new Intent(activity,GiftOrderListActivity.class);
            startActivity(intent2);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void setListeners() {
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Ends the footer loading at once with no new rows, since all traces arrive in the
                // single request.
                listView.onFinishLoading(false, null);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // The old task is cancelled before it is replaced, so its result cannot overwrite
                // the refreshed one. The pull-refresh type makes onPostExecute stop the refresh
                // indicator.
                loadTask = new LogisticLoadTask(orderId, "load_pull_refresh");
                loadTask.execute();
            }
        });

        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // The retry reuses the pull-refresh type, so the list is also scrolled back to the
                // top when the load finishes.
                loadTask = new LogisticLoadTask(orderId, "load_pull_refresh");
                loadTask.execute();
            }
        });
    }

    private void initView() {
        // top navigation bar
        setHeaderTitle(getResources().getString(R.string.gift_order_logistic_title));
        setHeaderBack();
        // top order info
        View headerLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.gift_order_logistic_detail_header,listView,false);
        stateText = (TextView)headerLayout.findViewById(R.id.tv_gift_order_logistic_header_state_str);
        codeText = (TextView)headerLayout.findViewById(R.id.tv_gift_order_logistic_header_logistic_code);
        companyText = (TextView)headerLayout.findViewById(R.id.tv_gift_order_logistic_header_express_company);
        // list view
        listView = findViewById(R.id.gift_order_detail_paging_list_view);
        noNetLayout = findViewById(R.id.layout_no_net);
        noDataLayout = findViewById(R.id.layout_no_data);
        adapter = new GiftLogisticAdapter(activity, items);
        listView.addHeaderView(headerLayout);
        listView.setAdapter(adapter);
    }

    private class LogisticLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set in onPreExecute on the UI thread before doInBackground reads it; without network no
         * request is made at all.
         */
        private boolean hasNetwork = false;
        private Exception error;
        private final long orderId;
        private final String loadType;

        LogisticLoadTask(long orderId, String loadType) {
            this.orderId = orderId;
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (hasNetwork) {
                    result = GiftApi.getOrderLogisticsDetail(userToken, orderId);
                }
            } catch (Exception e) {
                error = e;
            }
            // A request that neither threw nor returned text is turned into an error, so
            // onPostExecute shows a message instead of doing nothing.
            if (hasNetwork && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            hasNetwork = NetworkUtils.getNetworkType(activity) != NetworkUtils.NETWORK_NONE;
            if (hasNetwork) {
                listView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                noNetLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String resultStr) {
            // Only refresh loads stop the refresh animation and scroll to the first row; the first
            // load shows no refresh indicator.
            if ("load_pull_refresh".equals(loadType)) { // pull refresh data
                listView.onRefreshComplete();
                listView.setSelection(0);
            }
            // This is checked before the error, so the no-network panel takes priority. In that
            // case the request was skipped and resultStr is null.
            if (!hasNetwork) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(resultStr)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                // A non-empty err_msg from the server is shown as it is, and the previous header
                // and list are kept.
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // If parsing throws, a message is shown and the current data is left in place.
                logisticInfo = new LogisticsInfo(dataObject);
                if(logisticInfo!=null){
                    stateText.setText(logisticInfo.stateStr);
                    codeText.setText(logisticInfo.logisticCode);
                    companyText.setText(logisticInfo.expressCompany);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
                return;
            }

            // The list is created on the first successful load; later loads empty the same list,
            // so the adapter always refers to one list.
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }

            // 此接口不支持分页
            hasMore = false;
            listView.setHasMoreItems(hasMore);
            if (logisticInfo != null) {
                items.addAll(logisticInfo.traces);
                // hasMore is false here, so the paging footer closes and does not ask for more
                // items.
                listView.onFinishLoading(hasMore, logisticInfo.traces);
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // noDataLayout is only hidden again in onPreExecute, so after an empty result the
            // panel stays until the next load that has network.
            if (logisticInfo == null || logisticInfo.traces == null || logisticInfo.traces.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
