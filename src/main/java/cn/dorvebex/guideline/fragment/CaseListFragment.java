/*
 * Shows a paged list of news items for one branch and category, fetched through CmsApi 20 at a
 * time into a pull-to-refresh list, and opens the detail screen when an item is tapped.
 * onCreateView reads the arguments, picks the row layout, builds the adapter over newsList, wires
 * the views and starts the first LoadTask. Each LoadTask runs on the UI thread before and after
 * its network fetch. It resets or keeps the page counter, then parses the reply with
 * parseNewsChecked. It then replaces or extends newsList and advances the page. The page, newsList
 * and the current loadTask are shared by all loads, and a new refresh or load-more cancels the
 * task held before it.
 */
package cn.dorvebex.guideline.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;
import app.glide2.Glides;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util2.DateUtils;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.activity.NewsDetailActivity;
import cn.dorvebex.news.model.News;
import cn.dorvebex.view.AppRecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseListFragment extends BaseFragment {
    private int branchId;
    private String category;
    private Context activity;
    // 列表相关
    private SingleTypeAdapter<News> adapter;

    // 加载中
    private View progressView;
    private AppRecyclerView listView;
    private LinearLayout emptyView;

    /**
     * Zero-based page index; the request offset is page * 20. After two loads that each returned
     * items, page is 2 and the next load-more asks for offset 40.
     */
    private int page = 0;
    /**
     * The adapter is built over this exact list and it is changed in place with clear and addAll,
     * so reassigning it would leave the adapter showing a stale list.
     */
    private ArrayList<News> newsList = new ArrayList<>();

    private LocalDataStore apiClient;

    private int itemLayoutId;

    /**
     * Stores the arguments under "branch_id" and "cat", the keys onCreateView reads back. A
     * fragment created without them has null arguments and fails in onCreateView.
     */
    public static CaseListFragment newInstance(int branchId, String category) {
        CaseListFragment fragment = new CaseListFragment();
        Bundle args = new Bundle();
        args.putInt("branch_id",branchId);
        args.putString("cat", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guideline_case_list_fm, container, false);
        activity = getActivity();
        apiClient= DbManager.getGuidelineDatabase(getContext());
        // category must be non-null, since equals is called on it here and again on every item
        // click.
        category =  getArguments().getString("cat");
        branchId= getArguments().getInt("branch_id",0);
        // "classical" uses the case item layout; "research" and any other category use the base one.
        if (category.equals("classical")){
            itemLayoutId=R.layout.item_case_guide_search;
        } else if (category.equals("research")){
            itemLayoutId=R.layout.item_base_guide_search;
        } else {
            itemLayoutId=R.layout.item_base_guide_search;
        }
        // The adapter must exist before initViews attaches it, and listView must be found before
        // initRefreshListener sets its listener.
        initAdapter(itemLayoutId);
        initViews(v);
        initRefreshListener();
        loadTask = new LoadTask("load_first");
        loadTask.execute();
        return v;
    }

    private void initAdapter(int itemLayoutId) {
        adapter = new SingleTypeAdapter<News>(this.activity,itemLayoutId,newsList) {
            @Override
            public void bindItem(MultiTypeAdapter<News>.ViewHolder holder, int position, News data, int itemType) {
                View titleView = holder.findView(R.id.title);
                View thumbViewView = holder.findView(R.id.thumb);
                View readNumView = holder.findView(R.id.read_num);
                View leftNumView = holder.findView(R.id.time);

                ((TextView)holder.findView(R.id.title)).setText(data.title);
                // Counts are capped for display: 1000 shows "999+" while 999 shows "999".
                if (data.view_count > 999) {
                    ((TextView) holder.findView(R.id.read_num)).setText("999+");
                } else {
                    ((TextView) holder.findView(R.id.read_num)).setText("" + data.view_count);
                }
                ((TextView)holder.findView(R.id.time)).setText(DateUtils.formatSeconds(data.inputtime,"yyyy-MM-dd"));

                Glides.withView(holder.findView(R.id.thumb))
                        .load(data.thumb)
                        .into((ImageView) holder.findView(R.id.thumb));
            }

            @Override
            public void bindData(News data, int clickedPosition) {
                if (category.equals("classical")){
                    NewsDetailActivity.launchWithLocation(CaseListFragment.this.getContext(), data.contentid,category,
                            "guide_home_case",clickedPosition + 1);
                } else if (category.equals("research")){
                    NewsDetailActivity.launchWithLocation(CaseListFragment.this.getContext(), data.contentid,category,
                            "guide_home_progress",clickedPosition + 1);
                } else {
                    NewsDetailActivity.launchWithLocation(CaseListFragment.this.getContext(), data.contentid,category,
                            "guide_home_news",clickedPosition + 1);
                }
            }
        };
    }

    private void initViews(View v) {
        progressView = v.findViewById(R.id.progress);
        listView = v.findViewById(R.id.alv_data_list);
        emptyView = v.findViewById(R.id.ll_empty);
        v.findViewById(R.id.branch_title).setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        listView.setItemDecoration(null);

    }

    private void initRefreshListener() {
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Cancelling with AsyncTask means the older task's onPostExecute will not run, so
                // a late reply cannot clear or append to the list after a newer load has started.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_pull_refresh");
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_more");
                loadTask.execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        listView.destroy();
    }

    private LoadTask loadTask;

    /**
     * One network load; loadType is "load_first", "load_pull_refresh" or "load_more" and decides
     * the page reset, progress display and whether the list is replaced or extended. The execute
     * parameters are not read.
     */
    class LoadTask extends AsyncTask<String, Integer, String> {

        private String loadType;
        private Exception error;

        LoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            try {
                // Any failure is kept in error instead of thrown, because this runs off the UI
                // thread, and onPostExecute shows its message.
                json = CmsApi.getContentList(null,branchId,category, page * 20, 20);
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            //隐藏进度
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            }
            //上拉、下拉刷新停止
            listView.loadMoreComplete();
            listView.refreshComplete();
            //显示错误提示
            if (error != null) {
                showToast(error.getMessage());
                // Returning here leaves newsList and page unchanged, so the next load-more
                // requests the same offset again.
                return;
            }
            //显示数据
            if (!TextUtils.isEmpty(result)) {
                ArrayList<News> newsArrayList;
                try {
                    newsArrayList=parseNewsChecked(result);

                } catch (Exception e) {
                    // Both a server err_msg and a malformed reply end here and show the same
                    // generic message.
                    showToast("网络错误");
                    return;
                }
                // First load and pull refresh replace the list. If they return nothing, the list
                // is hidden in favour of the empty view.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    newsList.clear();
                    if (newsArrayList.size() <= 0) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // page advances only when items arrived. A load-more that returns an empty page
                // retries the same offset next time.
                if (newsArrayList != null && newsArrayList.size() > 0) {
                    newsList.addAll(newsArrayList);
                    page++;
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
                // The reset runs on the UI thread before doInBackground reads page, so a refresh
                // always fetches offset 0.
                page = 0;
            } else if ("load_pull_refresh".equals(loadType)) {
                progressView.setVisibility(View.GONE);
                page = 0;
            } else if ("load_more".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses a reply of the form {"err_msg": ..., "data_list": [...]} into News objects. A
     * non-empty err_msg is thrown as an exception, a missing data_list key makes getJSONArray
     * throw, and an empty array gives an empty list.
     */
    private ArrayList<News> parseNewsChecked(String input) throws Exception {
        if(TextUtils.isEmpty(input)) return new ArrayList<>();
        JSONObject jsonObject = new JSONObject(input);
        if (jsonObject.optString("err_msg")!=null && !TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
            throw new Exception(jsonObject.optString("err_msg"));
        }
        JSONArray data_list = jsonObject.getJSONArray("data_list");
        if (data_list == null || data_list.length() == 0) {
            return new ArrayList<>();
        }
        ArrayList<News> newsList = new ArrayList<>();
        for (int i = 0; i < data_list.length(); i++) {
            newsList.add(new News(data_list.getJSONObject(i)));
        }

        return newsList;
    }
}
