/*
 * Runs a paged keyword search for subscribable items of one type and shows the results in a
 * wrapping list with pull-to-refresh and load-more. A new keyword arrives through accept and
 * starts a first load, a swipe starts a refresh, and scrolling to the end starts a load-more that
 * asks for the next page. Each load is a LoadTask that checks the network, calls the search API
 * off the main thread and, on success, parses the page, sets each row's subscribed flag from
 * selectList and appends the rows to items. Only one task is kept in loadTask and it is cancelled
 * before another starts, while page records the last page requested.
 */
package cn.dorvebex.subscribe.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.channel.SearchSubscribeAdapter;
import app.ui.SectionDividerDecoration;
import app.util2.NetworkUtils;
import app.util4.LogUtil;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.subscribe.model.AddSubscribeBean;
import cn.dorvebex.subscribe.model.SubscribeSearchBean;

import com.google.android.flexbox.FlexboxLayoutManager;

import support.OnLoadMoreListener;
import tracker.ActivityTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loadmore.LoadMoreAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;

/**
 * Searches subscribable items of one type, with paging, pull-to-refresh and an empty view.
 */
public class SearchSubscribeV2Fragment extends BaseFragment implements Consumer<String> {
    /**
     * Read once from the arguments in onCreate and sent with every search request.
     */
    private String type;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private LoadMoreAdapter loadMoreAdapter;
    private SearchSubscribeAdapter adapter;
    /**
     * Rows gathered across pages: cleared by a first load or refresh once its response arrives,
     * extended by each non-empty page, and rewritten in place by markSubscribed and
     * markUnsubscribed.
     */
    private List<SubscribeSearchBean> items;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Zero-based page index: reset to 0 by reload and accept, raised by one on each load-more, and
     * lowered again if that load-more fails.
     */
    private int page;
    private int pageSize = 30;
    /**
     * Last keyword passed to accept, reused by refresh and load-more so they stay on the same
     * search.
     */
    private String keyword;
    /**
     * The most recent task only; cancelling it before replacing it means an outdated response is
     * dropped, because AsyncTask does not call onPostExecute for a cancelled task.
     */
    private LoadTask loadTask;
    private View progress;
    /**
     * Items already chosen; the only source of the subscribed flag shown on search rows, so it
     * must be non-null by the time a page with rows arrives.
     */
    private ArrayList<AddSubscribeBean> selectList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        // getArguments must be non-null here, so the fragment is meant to be built through
        // newInstance.
        type = getArguments().getString("type");
        selectList = getArguments().getParcelableArrayList("selectList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_subscribe_v2_fragment_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_search_view);
        progress = view.findViewById(R.id.progress);
        emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

        recyclerView.addItemDecoration(new SectionDividerDecoration(getContext(), 1, R.drawable.divider_s_vip));
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
        manager.setFlexWrap(1); // 设置流式布局参数
        recyclerView.setLayoutManager(manager);
        adapter = new SearchSubscribeAdapter();
        // The wrapper adds the footer whose load state is set below, so both adapters are notified
        // whenever rows change.
        loadMoreAdapter = new LoadMoreAdapter(adapter);

        recyclerView.setAdapter(loadMoreAdapter);
        // A load-more waits while any other load is still pending, so no page is skipped and a
        // first load or refresh is not dropped.
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A task counts as pending when it exists, is not cancelled and has not finished.
                if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    return;
                }
                //加载状态改为加载中
                loadMoreAdapter.setLoadState(1);
                //加载前取消上次未完成的加载任务
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Example: after the first load has fetched page 0, the first scroll to the end
                // asks for page 1.
                page += 1;
                loadTask = new LoadTask(type, keyword, page, pageSize, "load_more");
                loadTask.execute();
            }
        });

        //下拉刷新颜色
        refreshLayout.setColorSchemeColors(Color.parseColor("#36BBCB"));
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        adapter.setOnItemClickListener(bean -> dispatchSubscribeClick(bean));
        return view;
    }

    //重新加载数据
    private void reload() {
        // Used by pull-to-refresh: drops any pending load, even a load-more, and fetches page 0
        // again with the current keyword; the old rows stay until the new response arrives.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        page = 0;
        loadTask = new LoadTask(type, keyword, page, pageSize, "load_pull_refresh");
        loadTask.execute();
    }

    /**
     * Returns an empty list for empty text, a non-empty err_msg, an absent or empty data_list, or
     * malformed JSON; otherwise one bean per data_list element, in order. Callers only modify the
     * result when it is non-empty, since the shared empty list cannot be changed.
     */
    private List<SubscribeSearchBean> parseSubscribeList(String text) {
        if (TextUtils.isEmpty(text)) {
            return Collections.emptyList();
        }
        try {
            JSONObject json = new JSONObject(text);
            if (!TextUtils.isEmpty(json.optString("err_msg"))) {

                return Collections.emptyList();
            }
            JSONArray itemsJson = json.optJSONArray("data_list");
            if (itemsJson != null && itemsJson.length() != 0) {
                List<SubscribeSearchBean> list = new ArrayList<>();
                for (int i = 0; i < itemsJson.length(); i++) {
                    list.add(new SubscribeSearchBean(itemsJson.getJSONObject(i)));
                }
                return list;
            } else {

                return Collections.emptyList();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return Collections.emptyList();
    }

    /**
     * Matches by id and type, so only the row for that item is replaced.
     */
    public void markSubscribed(SubscribeSearchBean searchBean) {
        // Every row with the same id and type is swapped for a new bean with flag 1 rather than
        // changed in place; with no match the rows stay as they are but both adapters are still
        // notified.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == searchBean.id && items.get(i).type.equals(searchBean.type)) {
                items.set(i, new SubscribeSearchBean(searchBean.id, searchBean.name, 1, searchBean.type));
            }
        }
        adapter.notifyDataSetChanged();
        //列表条目变化后刷新
        loadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * Same matching as markSubscribed, but the new bean carries flag 0.
     */
    public void markUnsubscribed(SubscribeSearchBean searchBean) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == searchBean.id && items.get(i).type.equals(searchBean.type)) {
                items.set(i, new SubscribeSearchBean(searchBean.id, searchBean.name, 0, searchBean.type));
            }
        }
        adapter.notifyDataSetChanged();
        //列表条目变化后刷新
        loadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * A non-zero flag means the row is shown as subscribed, so a tap reports an unsubscribe; zero
     * reports a subscribe. The row itself is changed only later, through markSubscribed or
     * markUnsubscribed.
     */
    private static void dispatchSubscribeClick(SubscribeSearchBean searchBean) {
        if (searchBean.isSubscribe != 0) {
            ActivityTracker.trackUnsubscribe(searchBean);
        } else {
            ActivityTracker.trackSubscribe(searchBean);
        }
    }

    /**
     * Stores both values as arguments, which onCreate reads back.
     */
    public static SearchSubscribeV2Fragment newInstance(String type, ArrayList<AddSubscribeBean> selectList) {
        SearchSubscribeV2Fragment fragment = new SearchSubscribeV2Fragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putParcelableArrayList("selectList", selectList);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Holds its own copy of the request values taken at construction, so later changes to the
     * fragment's keyword or page do not alter a running request. action is load_first,
     * load_pull_refresh or load_more, and it decides how the result updates the screen.
     */
    class LoadTask extends AsyncTask<String, Integer, String> {
        private String type;
        private String keyword;
        private int page;
        private int pageSize;
        private Exception error;
        private String action;
        /**
         * Set in onPreExecute on the main thread before doInBackground reads it.
         */
        private boolean networkAvailable = false;

        public LoadTask(String type, String keyword, int page, int pageSize, String action) {
            this.type = type;
            this.keyword = keyword;
            this.page = page;
            this.pageSize = pageSize;
            this.action = action;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // Without a network no request is made, response stays null and onPostExecute
                // reports the missing network.
                if (networkAvailable) {
                    response = ApiClient.searchSubscribeByType(type, keyword, String.valueOf(page),
                            String.valueOf(pageSize), AppApplication.getUserToken());
                }
            } catch (Exception ex) {
                error = ex;
            }
            // An empty body from a reachable server is turned into an error, so it is shown and
            // reset like any other failure.
            if (networkAvailable && error == null && TextUtils.isEmpty(response)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                resetAfterFailure();
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                resetAfterFailure();
            } else if (!TextUtils.isEmpty(response)) {
                // The list is cleared only once a non-empty response is in hand, so a failed
                // refresh keeps the old rows visible.
                if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                    progress.setVisibility(View.GONE);
                    items.clear();
                }
                try {
                    JSONObject json = new JSONObject(response);
                    String errMsg = json.optString("err_msg");
                    if (TextUtils.isEmpty(errMsg)) {
                        List<SubscribeSearchBean> datas = parseSubscribeList(response);
                        // The empty view is decided only on a first load; a refresh or load-more
                        // never switches between list and empty view.
                        if ("load_first".equals(action)) {
                            //显示缺省页
                            if (datas.size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        //添加列表项
                        if (datas.size() > 0) {
                            // The server's flag is overridden. First each 1 becomes 0, then rows
                            // matching selectList by id and type get 1. Example: the server
                            // returns id 7, type "x", flag 1; with no (7, "x") in selectList the
                            // row shows 0, and with it the row shows 1.
                            for (int i = 0; i < datas.size(); i++) {
                                if (datas.get(i).isSubscribe == 1) {
                                    datas.set(i, new SubscribeSearchBean(datas.get(i).id, datas.get(i).name, 0, datas.get(i).type));
                                }
                            }
                            for (int i = 0; i < datas.size(); i++) {
                                for (int j = 0; j < selectList.size(); j++) {
                                    if (selectList.get(j).id == datas.get(i).id && selectList.get(j).type.equals(datas.get(i).type)) {
                                        datas.set(i, new SubscribeSearchBean(datas.get(i).id, datas.get(i).name, 1, datas.get(i).type));
                                    }
                                }
                            }
                            items.addAll(datas);
                            adapter.setData(items);
                            adapter.notifyDataSetChanged();
                            //列表条目变化后刷新
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                        // A load-more that returns no rows marks the end of the results.
                        if ("load_more".equals(action)) {
                            if (datas.size() > 0) {
                                //加载完成
                                loadMoreAdapter.setLoadState(2);
                            } else {
                                //没有更多数据
                                loadMoreAdapter.setLoadState(3);
                            }
                        } else if ("load_pull_refresh".equals(action)) {
                            //来自下拉刷新
                            refreshLayout.setRefreshing(false);
                        }
                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    showToast("网络错误");
                    LogUtil.logDebug("SearchSubscribeFragment", "--> 待订阅信息-按类型检索v2 -网络错误- e = " + e);
                }
            }
        }

        /**
         * Stops the progress view and the refresh spinner. For a load-more it undoes the page
         * increment and sets the footer back to state 2, so the next scroll retries the same page.
         * Example: page 2 becomes 3, the load fails, page returns to 2 and the next scroll asks
         * for 3 again.
         */
        private void resetAfterFailure() {
            progress.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            if ("load_more".equals(action)) {
                SearchSubscribeV2Fragment.this.page -= 1;
                loadMoreAdapter.setLoadState(2);
            }
        }

        @Override
        protected void onPreExecute() {
            // 0 表示无网络
            if (NetworkUtils.getNetworkType(getContext()) == NetworkUtils.NETWORK_NONE) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
            // page here is the task's own field, so zeroing it changes only this task's request;
            // the fragment's page is reset by reload and accept.
            if ("load_first".equals(action)) {
                progress.setVisibility(View.VISIBLE);
                page = 0;
            } else if ("load_pull_refresh".equals(action)) {
                progress.setVisibility(View.GONE);
                page = 0;
            } else if ("load_more".equals(action)) {
                progress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending task from touching the views after the fragment is gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Each keyword from the Rx stream replaces the current search: the pending load is cancelled,
     * page goes back to 0 and a first load runs with the progress view shown.
     */
    @Override
    public void accept(String keyword) throws Exception {
        this.keyword = keyword;

        if (loadTask != null)
            loadTask.cancel(true);
        page = 0;
        loadTask = new LoadTask(type, keyword, page, pageSize, "load_first");
        loadTask.execute();
    }
}
