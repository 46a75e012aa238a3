/*
 * Runs a paged search for subscribable items and shows the results in a wrapping grid with a
 * load-more footer. A new keyword arrives through accept and starts a first load, pulling down
 * starts a refresh at page 0, and scrolling to the end asks for the next page. Each request runs
 * in a SearchLoadTask held in loadTask, and a new request cancels the one before it. A completed
 * task's onPostExecute clears or extends the result list, sets each item's subscribe flag from
 * selectList, and updates the empty view, spinner and footer. onSubscribed and onUnsubscribed
 * later change flags in the list that is already shown.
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

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.subscribe.model.AddSubscribeBean;
import cn.dorvebex.subscribe.model.SubscribeSearchBean;

import com.google.android.flexbox.FlexboxLayoutManager;

import app.channel.SearchSubscribeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tracker.ActivityTracker;
import support.OnLoadMoreListener;

import loadmore.LoadMoreAdapter;

import app.ui.SectionDividerDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;

import app.util2.NetworkUtils;

public class SearchSubscribeFragment extends BaseFragment implements Consumer<String> {
    private RecyclerView recyclerView;
    private SearchSubscribeAdapter adapter;
    private LoadMoreAdapter loadMoreAdapter;
    private View progressView;
    private RelativeLayout emptyView;
    private SwipeRefreshLayout swipeRefresh;

    private List<SubscribeSearchBean> result;//全部搜索结果
    private ArrayList<AddSubscribeBean> selectList;

    /**
     * The one request currently tracked. It is replaced on each new load and cancelled in
     * onDestroy.
     */
    private SearchLoadTask loadTask;
    private String keyword;
    private String subscribeType;
    /**
     * Index of the last page requested, starting at 0. onLoadMore raises it, refresh and accept
     * reset it, and restoreLoadState lowers it again when a load-more fails.
     */
    private int page;
    private int pageSize = 50;

    /**
     * onCreate reads the arguments back under the same keys "type" and "selectList", so the
     * fragment must be built here; getArguments() would otherwise be null in onCreate.
     */
    public static SearchSubscribeFragment newInstance(String type, ArrayList<AddSubscribeBean> selectBeans) {
        SearchSubscribeFragment fragment = new SearchSubscribeFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putParcelableArrayList("selectList", selectBeans);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = new ArrayList<>();
        subscribeType = getArguments().getString("type");
        selectList = getArguments().getParcelableArrayList("selectList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_subscribe_fragment_layout, container, false);

        recyclerView = view.findViewById(R.id.rv_search_view);
        progressView = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.empty_view);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);

        recyclerView.addItemDecoration(new SectionDividerDecoration(getContext(), 1, R.drawable.divider_s_vip));
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        // 1 is FlexWrap.WRAP in the flexbox library, so items flow onto new lines instead of
        // staying on a single row.
        flexboxLayoutManager.setFlexWrap(1);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        adapter = new SearchSubscribeAdapter();
        // The footer adapter wraps the search adapter, so each data change notifies both of them.
        loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Returns while a task is still running. Only a cancelled or finished task lets a
                // new page start.
                if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    return;
                }
                //设置底部加载更多状态
                loadMoreAdapter.setLoadState(loadMoreAdapter.LOADING);
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Pages start at 0, so the first load-more asks for page 1. It waits while any
                // other load is still pending, so no page is skipped and a first load or refresh
                // is not dropped.
                page += 1;
                loadTask = new SearchLoadTask(subscribeType, keyword, page, pageSize, "load_more");
                loadTask.execute();
            }
        });
        swipeRefresh.setColorSchemeColors(Color.parseColor("#36BBCB"));
        swipeRefresh.setOnRefreshListener(this::refresh);

        adapter.setOnItemClickListener(bean -> {
            applySubscribeState(bean);
        });

        return view;
    }

    /**
     * Cancelling the old task also stops its onPostExecute, since AsyncTask calls onCancelled
     * instead, so a late reply cannot overwrite the refreshed list.
     */
    private void refresh() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        page = 0;
        loadTask = new SearchLoadTask(subscribeType, keyword, page, pageSize, "load_pull_refresh");
        loadTask.execute();
    }

    /**
     * Replaces each matching entry with a new bean that has isSubscribe 1, then notifies both
     * adapters so the grid redraws.
     */
    public void onSubscribed(SubscribeSearchBean bean) {
        // 更新展示结果
        for (int i = 0; i < result.size(); i++) {
            // Items are matched by name, id and type. Every matching entry is replaced and marked
            // as subscribed.
            if (result.get(i).name.equals(bean.name) && result.get(i).id == bean.id && result.get(i).type.equals(bean.type)) {
                result.set(i, new SubscribeSearchBean(bean.id, bean.name, 1, bean.type));
            }
        }
        adapter.notifyDataSetChanged();
        loadMoreAdapter.notifyDataSetChanged();
    }

    public void onUnsubscribed(SubscribeSearchBean bean) {
        // 更新展示结果
        for (int i = 0; i < result.size(); i++) {
            // Unlike onSubscribed, this match ignores name, so an entry is reset even when its
            // name differs from the bean's.
            if (result.get(i).id == bean.id && result.get(i).type.equals(bean.type)) {
                result.set(i, new SubscribeSearchBean(bean.id, bean.name, 0, bean.type));
            }
        }
        adapter.notifyDataSetChanged();
        loadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the tracker call from the clicked bean's current flag: nonzero calls trackSubscribe,
     * 0 calls trackUnsubscribe. The shown code leaves result unchanged here.
     */
    private static void applySubscribeState(SubscribeSearchBean bean) {
        if (bean.isSubscribe != 0) {
            ActivityTracker.trackSubscribe(bean);
        } else {
            ActivityTracker.trackUnsubscribe(bean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from touching views after the fragment is gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void accept(String t) throws Exception {
        keyword = t;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        page = 0;
        loadTask = new SearchLoadTask(subscribeType, keyword, page, pageSize, "load_first");
        loadTask.execute();
    }

    /**
     * Copies its parameters when built, so later changes to the fragment's keyword or page do not
     * affect a request already running. AsyncTask runs onPreExecute first, then doInBackground off
     * the UI thread, then onPostExecute.
     */
    class SearchLoadTask extends AsyncTask<String, Integer, String> {
        private String type;
        private String keyword;
        private int page;
        private int pageSize;
        private String loadMode;
        /**
         * Set by onPreExecute before doInBackground runs. When false, no request is sent.
         */
        private boolean networkAvailable = false;

        /**
         * Filled in the background and read in onPostExecute to pick the toast.
         */
        private Exception error;

        public SearchLoadTask(String type, String keyword, int page, int pageSize, String loadMode) {
            this.type = type;
            this.keyword = keyword;
            this.page = page;
            this.pageSize = pageSize;
            this.loadMode = loadMode;
        }

        @Override
        protected String doInBackground(String... strings) {
            String content = null;
            try {
                //网络不可用，不执行查询
                if (networkAvailable) {
                    String token = AppApplication.getUserToken();
                    content = ApiClient.searchSubscribe(type, keyword, String.valueOf(page), String.valueOf(pageSize), token);
                }
            } catch (Exception e) {
                error = e;
            }

            // A reply that is empty while the network is up and no exception occurred becomes an
            // error with a fixed message.
            if (networkAvailable && error == null && TextUtils.isEmpty(content)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            // The checks run in this order: no network, then error, then empty content. Each
            // failure shows a toast and undoes the loading UI.
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                restoreLoadState();
            } else if (error != null) {
                showToast(error.getMessage());
                restoreLoadState();
            } else if (TextUtils.isEmpty(result)) {
                //无返回内容，不处理
            } else {
                //首次加载或下拉刷新
                if ("load_first".equals(loadMode) || "load_pull_refresh".equals(loadMode)) {
                    // The list is cleared only after a non-empty reply, so a failed first load or
                    // refresh keeps the old results on screen.
                    progressView.setVisibility(View.GONE);
                    SearchSubscribeFragment.this.result.clear();
                }
                try {
                    JSONObject json = new JSONObject(result);
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg);
                    } else {
                        List<SubscribeSearchBean> searchBeans = parseSearchResults(result);
                        //load first
                        if ("load_first".equals(loadMode)) {
                            // The empty view is toggled only on a first load. Refresh and
                            // load-more leave it as it is.
                            if (searchBeans.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                swipeRefresh.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                swipeRefresh.setVisibility(View.GONE);
                            }
                        }
                        //list data
                        if (searchBeans.size() > 0) {
                            // The server's flag is dropped here, and the next loop sets it again
                            // from selectList by id and type. For example, if the server returns
                            // {5,"a",1} and {7,"b",0} and selectList holds {7,"b"}, the result is
                            // {5,"a",0} and {7,"b",1}.
                            for (int i = 0; i < searchBeans.size(); i++) {
                                if (searchBeans.get(i).isSubscribe == 1) {
                                    searchBeans.set(i, new SubscribeSearchBean(searchBeans.get(i).id, searchBeans.get(i).name, 0, searchBeans.get(i).type));
                                }
                            }
                            for (int i = 0; i < searchBeans.size(); i++) {
                                for (int j = 0; j < selectList.size(); j++) {
                                    if (selectList.get(j).id == searchBeans.get(i).id && selectList.get(j).type.equals(searchBeans.get(i).type)) {
                                        searchBeans.set(i, new SubscribeSearchBean(searchBeans.get(i).id, searchBeans.get(i).name, 1, searchBeans.get(i).type));
                                    }
                                }
                            }
                            // For a first load or refresh the list was cleared above, so it now
                            // holds only this page. For load-more the page is appended after
                            // earlier ones.
                            SearchSubscribeFragment.this.result.addAll(searchBeans);
                            adapter.setData(SearchSubscribeFragment.this.result);
                            adapter.notifyDataSetChanged();
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                        if ("load_more".equals(loadMode)) {//上拉加载
                            // A non-empty page leaves the footer ready for another load. An empty
                            // page marks the end, and page keeps its increased value.
                            if (searchBeans.size() > 0) {
                                loadMoreAdapter.setLoadState(loadMoreAdapter.LOADING_COMPLETE);
                            } else {
                                loadMoreAdapter.setLoadState(loadMoreAdapter.LOADING_END);
                            }
                        } else if ("load_pull_refresh".equals(loadMode)) {//下拉刷新
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in parsing or in updating the UI ends in this generic toast.
                    showToast("网络错误");
                }
            }
        }

        /**
         * Undoes the loading UI for a failed request. For load-more it sets the fragment's page to
         * one below this task's page, so a failed page 3 sets page to 2 and the next scroll asks
         * for 3 again.
         */
        private void restoreLoadState() {
            progressView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadMode)) {
                swipeRefresh.setRefreshing(false);
            } else if ("load_more".equals(loadMode)) {
                loadMoreAdapter.setLoadState(loadMoreAdapter.LOADING_COMPLETE);
                SearchSubscribeFragment.this.page = page - 1;
            }
        }

        @Override
        protected void onPreExecute() {
            // The network check runs on the UI thread before any background work.
            if (NetworkUtils.getNetworkType(getContext()) == NetworkUtils.NETWORK_NONE) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
            if ("load_first".equals(loadMode)) {
                progressView.setVisibility(View.VISIBLE);
                // This sets only the task's own page field, not the fragment's.
                page = 0;
            } else if ("load_pull_refresh".equals(loadMode)) {
                progressView.setVisibility(View.GONE);
                page = 0;
            } else if ("load_more".equals(loadMode)) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns an empty list for empty input, an err_msg, a missing or empty data_list, or
     * malformed JSON. The caller calls set only when the size is above zero, so the immutable
     * empty list is never written.
     */
    private List<SubscribeSearchBean> parseSearchResults(String result) {
        if (TextUtils.isEmpty(result)) {
            return Collections.emptyList();
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String errMsg = jsonObject.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                return Collections.emptyList();
            } else {
                JSONArray jsonArray = jsonObject.optJSONArray("data_list");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return Collections.emptyList();
                } else {
                    ArrayList<SubscribeSearchBean> results = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws if an element is not an object. The catch then
                        // returns an empty list, and items parsed before it are dropped.
                        JSONObject object = jsonArray.getJSONObject(i);
                        SubscribeSearchBean item = new SubscribeSearchBean(object);
                        results.add(item);
                    }
                    return results;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }
}
