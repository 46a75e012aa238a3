/*
 * Runs a keyword search for subscribable items and shows the hits in a wrapping list, marking
 * those already in the caller's selection as subscribed. Each keyword passed to accept cancels any
 * running SearchTask and starts a new first-page load. The task checks connectivity in
 * onPreExecute, fetches in the background, then in onPostExecute clears and refills the shared
 * results list, toggles the empty view and refreshes the adapter. It relies on onCreate having
 * read selectList and onCreateView having built the views and adapter. markSubscribed and
 * markUnsubscribed let outside code change a row's flag in that same results list.
 */
package cn.dorvebex.subscribe.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.subscribe.model.AddSubscribeBean;
import cn.dorvebex.subscribe.model.SubscribeSearchBean;

import app.util2.NetworkUtils;

import com.google.android.flexbox.FlexboxLayoutManager;

import app.channel.SearchSubscribeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.SectionDividerDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;

/**
 * Receives keywords as an RxJava Consumer, so it can be subscribed directly to a stream of query
 * strings.
 */
public class SearchAllSubscribeFragment extends BaseFragment implements Consumer<String> {
    private SearchSubscribeAdapter adapter;
    private List<SubscribeSearchBean> results;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private ProgressBar progressBar;
    private ArrayList<AddSubscribeBean> selectList;
    private SearchTask loadTask;
    private String keyword;
    /**
     * Passed to the API as the string "50" with every search.
     */
    private int pageSize = 50;

    /**
     * These static accessors give the inner SearchTask the fragment's fields; each returns null
     * until its field is set in onCreate or onCreateView.
     */
    static SearchSubscribeAdapter getAdapter(SearchAllSubscribeFragment fragment) {
        return fragment.adapter;
    }

    static RelativeLayout getEmptyView(SearchAllSubscribeFragment fragment) {
        return fragment.emptyView;
    }

    static ProgressBar getProgressBar(SearchAllSubscribeFragment fragment) {
        return fragment.progressBar;
    }

    static RecyclerView getRecyclerView(SearchAllSubscribeFragment fragment) {
        return fragment.recyclerView;
    }

    static ArrayList<AddSubscribeBean> getSelectList(SearchAllSubscribeFragment fragment) {
        return fragment.selectList;
    }

    static List<SubscribeSearchBean> getResults(SearchAllSubscribeFragment fragment) {
        return fragment.results;
    }

    @Override
    public void accept(String s) {
        keyword = s;
        // Cancelling a running search stops it from delivering results, because AsyncTask runs
        // onCancelled instead of onPostExecute; typing "ab" then "abc" quickly renders only the
        // "abc" results.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new SearchTask(s, pageSize, "load_first");
        loadTask.execute();
    }

    /**
     * Keeps its own keyword and page size, so a later accept call does not change a task already
     * running; loadType selects which UI steps run, and this file only creates "load_first" tasks.
     */
    class SearchTask extends AsyncTask<String, Integer, String> {
        private Exception error;
        private String keyword;
        private int pageSize;
        private String loadType;
        /**
         * Set on the main thread in onPreExecute before doInBackground reads it; when false, no
         * request is made and data stays null.
         */
        private boolean networkAvailable = false;

        public SearchTask(String keyword, int pageSize, String loadType) {
            this.keyword = keyword;
            this.pageSize = pageSize;
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(String... params) {
            String data = null;
            try {
                if (networkAvailable) {
                    // The token is read from the application at request time, so each search uses
                    // the current token.
                    data = ApiClient.searchSubscribe(keyword, String.valueOf(pageSize), AppApplication.getToken());
                }
            } catch (Exception e) {
                this.error = e;
            }
            // An empty body from a reachable network becomes a user-facing error, so onPostExecute
            // shows a message instead of doing nothing.
            if (networkAvailable && this.error == null && TextUtils.isEmpty(data)) {
                this.error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            // The spinner is hidden before the checks below, so it also disappears when offline or
            // on error.
            if ("load_first".equals(this.loadType)) {
                getProgressBar(SearchAllSubscribeFragment.this).setVisibility(View.GONE);
            }
            // Order matters: being offline wins over any stored error, and an error wins over the
            // body, which is only parsed when non-empty.
            if (!this.networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
            } else if (this.error != null) {
                showToast(this.error.getMessage());
            } else if (!TextUtils.isEmpty(s)) {
                if ("load_first".equals(this.loadType) || "load_pull_refresh".equals(this.loadType)) {
                    getProgressBar(SearchAllSubscribeFragment.this).setVisibility(View.GONE);
                    // A first load or pull refresh replaces the earlier hits; other load types
                    // append to them.
                    getResults(SearchAllSubscribeFragment.this).clear();
                }
                try {
                    JSONObject json = new JSONObject(s);
                    String success = json.optString("err_msg");
                    // An empty or absent err_msg means success; otherwise its text is shown as the
                    // toast.
                    if (TextUtils.isEmpty(success)) {
                        // The body is parsed a second time here; one malformed entry yields an
                        // empty list rather than a partial one.
                        List<SubscribeSearchBean> newDataList = SearchAllSubscribeFragment.this.parseSearchResults(s);
                        if ("load_first".equals(this.loadType)) {
                            // Only a first load decides between the empty view and the list, so
                            // appended pages never hide rows already shown.
                            if (newDataList.size() <= 0) {
                                getEmptyView(SearchAllSubscribeFragment.this).setVisibility(View.VISIBLE);
                                getRecyclerView(SearchAllSubscribeFragment.this).setVisibility(View.GONE);
                            } else {
                                getEmptyView(SearchAllSubscribeFragment.this).setVisibility(View.GONE);
                                getRecyclerView(SearchAllSubscribeFragment.this).setVisibility(View.VISIBLE);
                            }
                        }

                        if (newDataList.size() > 0) {
                            // Drops the server's subscribed flag: every row with isSubscribe 1 is
                            // rebuilt with 0, so only the local selection decides what shows as
                            // subscribed.
                            for (int i = 0; i < newDataList.size(); i++) {
                                //初始化订阅状态
                                if (newDataList.get(i).isSubscribe == 1) {
                                    newDataList.set(i, new SubscribeSearchBean(newDataList.get(i).id, newDataList.get(i).name, 0, newDataList.get(i).type));
                                }
                            }

                            //已在选择列表,展示为已订阅
                            for (int i = 0; i < newDataList.size(); i++) {
                                // A row matching a selected item by both id and type is rebuilt
                                // with flag 1; server rows (3,"x",1) and (5,"y",0), with a
                                // selection holding (5,"y"), become (3,"x",0) and (5,"y",1).
                                for (int j = 0; j < getSelectList(SearchAllSubscribeFragment.this).size(); j++) {
                                    if (getSelectList(SearchAllSubscribeFragment.this).get(j).id == newDataList.get(i).id
                                            && getSelectList(SearchAllSubscribeFragment.this).get(j).type.equals(newDataList.get(i).type)
                                    ) {
                                        newDataList.set(i, new SubscribeSearchBean(newDataList.get(i).id, newDataList.get(i).name, 1, newDataList.get(i).type));
                                    }
                                }
                            }

                            getResults(SearchAllSubscribeFragment.this).addAll(newDataList);
                            // The adapter receives the fragment's own results list, so later
                            // in-place changes from markSubscribed appear after a notify.
                            getAdapter(SearchAllSubscribeFragment.this).setData(getResults(SearchAllSubscribeFragment.this));
                            getAdapter(SearchAllSubscribeFragment.this).notifyDataSetChanged();
                        }
                    } else {
                        showToast(success);
                    }

                } catch (Exception e) {
                    // Any failure while parsing or updating rows, including a JSONException from
                    // the outer parse, ends in this one generic toast.
                    showToast("网络错误");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Read on the UI thread, so the background step needs no Context.
            if (NetworkUtils.getNetworkType(getContext()) == NetworkUtils.NETWORK_NONE) {
                this.networkAvailable = false;
            } else {
                this.networkAvailable = true;
            }
            if ("load_first".equals(this.loadType)) {
                getProgressBar(SearchAllSubscribeFragment.this).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns an empty list for an empty body, a non-empty err_msg, a missing or empty data_list,
     * or any JSON error; those empty lists come from Collections.emptyList and cannot be added to.
     */
    private List<SubscribeSearchBean> parseSearchResults(String s) {
        if (TextUtils.isEmpty(s)) {
            return Collections.emptyList();
        }
        try {
            JSONObject json = new JSONObject(s);
            String success = json.optString("err_msg");
            if (TextUtils.isEmpty(success)) {
                JSONArray dataArray = json.optJSONArray("data_list");
                if (dataArray != null && dataArray.length() != 0) {
                    List<SubscribeSearchBean> subscribeList = new ArrayList<SubscribeSearchBean>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        SubscribeSearchBean subscribe = new SubscribeSearchBean(dataArray.getJSONObject(i));
                        subscribeList.add(subscribe);
                    }
                    return subscribeList;
                } else {
                    return Collections.emptyList();
                }
            } else {
                return Collections.emptyList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * 订阅或取消订阅频道
     */
    private static void toggleSubscribe(SubscribeSearchBean subscribeSearchBean) {
        // Any nonzero flag counts as subscribed, so the click is tracked as an unsubscribe; a zero
        // flag is tracked as a subscribe.
        if (subscribeSearchBean.isSubscribe != 0) {
            tracker.ActivityTracker.trackUnsubscribe(subscribeSearchBean);
            //下订阅
        } else {
            // 加订阅
            tracker.ActivityTracker.trackSubscribe(subscribeSearchBean);
        }
    }

    /**
     * Each matching row is rebuilt from the passed bean, so the bean's name replaces the listed
     * one; if nothing matches, the list stays as it was and only the refresh happens.
     */
    public void markSubscribed(SubscribeSearchBean bean) {

        // Matches by id and type, so only the row for that item is replaced.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).id == bean.id && results.get(i).type.equals(bean.type)) {
                results.set(i, new SubscribeSearchBean(bean.id, bean.name, 1, bean.type));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Does the same replacement as markSubscribed but with flag 0; both notify the adapter, so
     * they need onCreateView to have run.
     */
    public void markUnsubscribed(SubscribeSearchBean bean) {
        // Matches by id and type, like markSubscribed.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).id == bean.id && results.get(i).type.equals(bean.type)) {
                results.set(i, new SubscribeSearchBean(bean.id, bean.name, 0, bean.type));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists; the task and both mark methods work on this single list.
        results = new ArrayList<>();
        // Expects arguments built by newInstance; without arguments, getArguments returns null and
        // this line throws.
        selectList = getArguments().getParcelableArrayList("selectList");
    }

    /**
     * Puts the type and the current selection into the arguments bundle, so they survive
     * re-creation of the fragment.
     */
    public static SearchAllSubscribeFragment newInstance(String type, ArrayList<AddSubscribeBean> selectList) {
        SearchAllSubscribeFragment fragment = new SearchAllSubscribeFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putParcelableArrayList("selectList", selectList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.search_all_subscribe_fragment_layout,
                container, false);

        recyclerView = view.findViewById(R.id.rv_search_category);
        progressBar = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.empty_view);

        recyclerView.addItemDecoration(
                new SectionDividerDecoration(getContext(), RecyclerView.VERTICAL, R.drawable.divider_s_vip));

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        // A flex wrap of 1 lets the items flow onto new lines instead of staying in one row.
        layoutManager.setFlexWrap(1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchSubscribeAdapter();
        recyclerView.setAdapter(adapter);
        // A click only triggers toggleSubscribe's tracking call; the rows change only through
        // markSubscribed or markUnsubscribed.
        adapter.setOnItemClickListener(bean -> toggleSubscribe(bean));

        return view;
    }
}
