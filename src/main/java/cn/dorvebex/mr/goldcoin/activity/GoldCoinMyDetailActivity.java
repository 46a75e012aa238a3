/*
 * Shows the signed-in user's gold coin balance and a paged history of gold coin records. onCreate
 * reads the stored user token. Without one it opens the gift order list and closes; otherwise it
 * builds the views, wires the listeners, then starts AccountTask for the balance header and
 * PageLoadTask for the first page. PageLoadTask handles first load, pull-to-refresh and load-more,
 * and shares hasMore, currentPage and goldCoinList with the list listeners. Those listeners cancel
 * any running page task before starting a new one, and onDestroy cancels both tasks so their
 * onPostExecute never touches views of a destroyed screen.
 */
package cn.dorvebex.mr.goldcoin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.gift.GiftApi;
import app.gift.util.GiftJsonParser;
import goldcoin.GoldCoinDetail;
import app.util2.DateUtils;
import app.util2.NetworkUtils;
import adapter2.GoldCoinDetailAdapter;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.activity.GiftListActivity;
import cn.dorvebex.mr.gift.activity.GiftOrderListActivity;
import cn.dorvebex.mr.gift.activity.GoldCoinLotteryActivity;

import com.listview.PagingListView;
import com.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldCoinMyDetailActivity extends BaseActivity {

    private GoldCoinMyDetailActivity.AccountTask accountTask;
    private GoldCoinMyDetailActivity.PageLoadTask pageTask;
    private Context context;
    private String userToken;
    private TextView totalGoldCoinView;
    private TextView expireGoldCoinView;
    private TextView gainView;
    private TextView exchangeGoodsView;
    private TextView lotteryView;
    private PullToRefreshPagingListView listView;
    private View progressView;
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;
    private GoldCoinDetailAdapter adapter;
    /**
     * Null until the first page result arrives; first load and refresh create or clear it, and
     * load-more appends to it.
     */
    private List<GoldCoinDetail> goldCoinList;
    /**
     * Set to true only when the last page returned a full 20 items; the paging listener starts a
     * load-more only while it is true.
     */
    private boolean hasMore = false;
    /**
     * Number of pages that returned items so far; a request asks for page currentPage + 1, so the
     * first request asks for page 1.
     */
    private int currentPage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_coin_my_detail);
        context = this;

        // 取得当前登录用户user_token
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        // 未取得userToken，则转到礼品订单历史界面
        if (TextUtils.isEmpty(userToken)) {
            startActivity(new Intent(context, GiftOrderListActivity.class));
            finish();
        } else {
            // initViews must run before bindListeners, because bindListeners attaches to the views
            // that initViews looks up.
            initViews();
            bindListeners();
            accountTask = new GoldCoinMyDetailActivity.AccountTask();
            accountTask.execute();
            pageTask = new GoldCoinMyDetailActivity.PageLoadTask("load_first");
            pageTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a late reply cannot
        // update views after the activity is gone.
        if (accountTask != null) {
            accountTask.cancel(true);
            accountTask = null;
        }
        if (pageTask != null) {
            pageTask.cancel(true);
            pageTask = null;
        }
    }


    private void bindListeners() {
        this.listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Only a page that added items can set hasMore, and that happens after first load
                // or refresh has created goldCoinList, so a load-more always has a list to append
                // to; otherwise the footer is closed with no new items.
                if (hasMore) {
                    if (pageTask != null) {
                        // Cancelling skips the old task's onPostExecute, so only the newest page
                        // task updates the list.
                        pageTask.cancel(true);
                    }

                    pageTask = new PageLoadTask("load_more");
                    pageTask.execute();
                } else {
                    listView.onFinishLoading(false, null);
                }

            }
        });
        this.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                if (pageTask != null) {
                    pageTask.cancel(true);
                }

                pageTask = new PageLoadTask("load_pull_refresh");
                pageTask.execute();
            }
        });
        gainView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 跳转去赚钱任务点
                startActivity(new Intent(context, GuidelineTaskCenterActivity.class));

                AnalyticsEvents.trackEvent("gift_gold_gold_task_click", "M-麦粒明细-去赚麦粒点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        exchangeGoodsView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(context, GiftListActivity.class));

                AnalyticsEvents.trackEvent("gift_gold_gift_click", "M-麦粒明细-兑换商品点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        lotteryView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                startActivity(new Intent(context,GoldCoinLotteryActivity.class));

                AnalyticsEvents.trackEvent("gift_gold_lottery_click", "M-麦粒明细-麦粒抽奖点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initViews() {
        setHeaderTitle(this.getResources().getString(R.string.gold_coin_my_detail_title));
        setHeaderBack();

        LinearLayout headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gold_coin_my_detail_header, this.listView, false);
        totalGoldCoinView = headerView.findViewById(R.id.tv_gold_coin_my_total_gold_coin);
        expireGoldCoinView = headerView.findViewById(R.id.tv_gold_coin_my_expire_gold_coin);
        gainView = headerView.findViewById(R.id.tv_gold_coin_my_detail_gain);
        exchangeGoodsView = headerView.findViewById(R.id.tv_gold_coin_my_detail_exchange_goods);
        lotteryView = headerView.findViewById(R.id.tv_gold_coin_my_detail_lottery);

        listView = (PullToRefreshPagingListView) findViewById(R.id.gold_coin_my_detail_paging_list_view);
        progressView = findViewById(R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        // goldCoinList is still null here; PageLoadTask later gives the adapter the real list
        // through setItems.
        adapter = new GoldCoinDetailAdapter(context, goldCoinList);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }


    /**
     * Fetches the balance header once: the request runs off the main thread, and onPostExecute
     * fills in the total and, when coins are due to expire, the expiry line.
     */
    class AccountTask extends AsyncTask<Object, Integer, String> {

        private Exception loadError;

        @Override
        protected void onPreExecute() {
        }

        /**
         * 加载麦粒
         */
        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                result = GiftApi.getMyGoldList(userToken);
            } catch (Exception e) {
                // The exception is kept instead of thrown so onPostExecute, on the main thread,
                // can show its message as a toast.
                loadError = e;
            }
            return result;
        }

        /**
         * 显示麦粒
         */
        @Override
        protected void onPostExecute(String result) {

            if (loadError != null) {
                showToast(loadError.getMessage());
                return;
            }

            // A null or empty reply with no error leaves the header unchanged.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                String errMsg = object.optString("err_msg");
                // errMsg不为空，表示请求有错
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                JSONObject data = object.optJSONObject("data");
                if (data == null || data.length() == 0) {
                    return;
                }
                int totalGoldCoin = data.optInt("user_account_gold");
                int expireGoldCoin = data.optInt("gold_last_year");
                // Uses the default locale with no fraction digits and groups of three, so 1234567
                // becomes 1,234,567 in a locale that uses commas.
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                df.setMaximumFractionDigits(0);
                df.setGroupingSize(3);
                totalGoldCoinView.setText(df.format(totalGoldCoin));
                // The expiry line is set only when some coins expire; at zero or below the view
                // keeps its layout text.
                if (expireGoldCoin>0) {
                    String expireDay = data.optString("expire_day_gold_last_year");
                    if (!TextUtils.isEmpty(expireDay)) {
                        // The date arrives as dash-separated year-month-day and is shown with
                        // Chinese year, month and day markers; a missing date leaves that part of
                        // the message empty.
                        expireDay = DateUtils.formatDate(DateUtils.parseDate(expireDay, "yyyy-MM-dd"), "yyyy年MM月dd日");
                    } else {
                        expireDay = "";
                    }

                    expireGoldCoinView.setText(
                            String.format(context.getString(R.string.gold_coin_my_detail_expire_info),df.format(expireGoldCoin),expireDay));
                }
            } catch (JSONException e) {
                // Malformed JSON shows a generic network error toast instead of crashing.
                showToast("网络错误");
            }
        }

    }

    /**
     * Loads one page of 20 records in the mode given by loadType: load_first, load_pull_refresh or
     * load_more.
     */
    class PageLoadTask extends AsyncTask<Object, Integer, String> {

        private final String loadType;
        private boolean hasNetwork = false;
        private Exception loadError;

        PageLoadTask(String type) {
            this.loadType = type;
        }

        /**
         * Ends the indicator that the mode started, either the refresh header or the load-more
         * footer; the first load uses only progressView, which onPostExecute hides itself.
         */
        private void endLoading() {
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            } else if ("load_more".equals(loadType)) {
                listView.onFinishLoading(hasMore, null);
            }
        }

        @Override
        protected void onPreExecute() {
            // Network state is checked once here on the main thread and reused by doInBackground
            // and onPostExecute.
            hasNetwork = NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE;
            noDataLayout.setVisibility(View.GONE);
            if (hasNetwork) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                } else {
                    if ("load_pull_refresh".equals(loadType)) {
                        progressView.setVisibility(View.GONE);
                        // Resetting the page count before doInBackground makes a refresh request
                        // page 1.
                        currentPage = 0;
                    }
                }

            }

        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                if (hasNetwork) {
                    // Page numbers are one-based: with currentPage at 2 this asks for page 3, with
                    // 20 records per page.
                    result = GiftApi.getPayRecordGoldList(userToken,currentPage + 1, 20);
                }
            } catch (Exception e) {
                loadError = e;
            }

            // An empty reply with no exception becomes an error so the user sees a server-busy
            // message; without a network no request is made and no error is set.
            if (hasNetwork && loadError == null && TextUtils.isEmpty(result)) {
                loadError = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // With no connection, only the progress view and the refresh or loading indicator are
            // ended. The list and the no-data layout are left as they were.
            if (!hasNetwork) {
                endLoading();
                return;
            }

            if (loadError != null) {
                showToast(loadError.getMessage());
                endLoading();

                return;
            }

            if (TextUtils.isEmpty(result)) {
                endLoading();
                return;
            }

            // The condition is true only for pull-to-refresh: the list jumps to the top and the
            // refresh header closes before the new rows are added.
            if (!"load_first".equals(loadType) && "load_pull_refresh".equals(loadType)) {
                listView.setSelection(0);
                listView.onRefreshComplete();
            }

            List<GoldCoinDetail> items = null;

            try {
                items = GiftJsonParser.parseRecordList(result);
            } catch (Exception e) {
                // A parse failure is only logged; items stays null and the code goes on as for an
                // empty page, so first load and refresh still clear the list.
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            // First load and refresh replace the rows, while load-more keeps the existing rows and
            // appends to them.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (goldCoinList == null) {
                    goldCoinList = new ArrayList<>();
                } else {
                    goldCoinList.clear();
                }
            }

            if (items != null && items.size() > 0) {
                // A full page suggests that more pages may follow: 20 items set hasMore, and 7
                // items clear it.
                hasMore = items.size() >=  20 ? true : false;
                goldCoinList.addAll(items);

                // The page count advances only when items arrive, so an empty page does not move
                // it forward.
                currentPage++;

                listView.setHasMoreItems(hasMore);
                listView.onFinishLoading(hasMore, items);
            } else {
                // An empty page stops further load-more requests until a refresh sets hasMore
                // again.
                hasMore=false;
                listView.setHasMoreItems(false);
            }

            adapter.setItems(goldCoinList);
            adapter.notifyDataSetChanged();


            // noDataLayout was hidden in onPreExecute and is shown again only when the list ends
            // up empty.
            if (goldCoinList == null || goldCoinList.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

    }
}
