/*
 * Shows a paged, pull-to-refresh list of news items for one branch and opens a detail screen when
 * an item is tapped. The factory methods pack the branch id, branch name, category and header flag
 * into arguments, which onCreate reads before it fills the shared newsList from a local cache and
 * builds the adapter around that same list. Every load goes through NewsLoadTask, which fetches 20
 * items at a time using the shared pageIndex and then replaces or appends to newsList on the UI
 * thread. Only one task is kept at a time, and each new load cancels the previous one before it
 * starts.
 */
package cn.dorvebex.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import app.adapter3.NewsAdapter;
import cards.NewsCardAdapter;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util4.LogUtil;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.common.base.BaseLazyFragment;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.ProgressFragment;
import cn.dorvebex.news.activity.NewsDetailActivity;
import cn.dorvebex.news.model.News;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListFragment extends BaseLazyFragment {

    protected Context context;
    protected Integer branchId;
    protected String branchName;
    protected String category;
    /**
     * Shared by the adapter and the load task. The adapter is built on this list in onCreate and
     * is handed it again after each load.
     */
    protected ArrayList<News> newsList = new ArrayList<>();
    protected LocalDataStore newsCache;
    private String cacheKey;

    private View progressView;
    private PullToRefreshListView listView;
    private View headerView;
    private LinearLayout footerView;
    private NewsAdapter adapter;
    private NewsLoadTask loadTask;

    /**
     * Number of pages loaded so far. A load_first or load_pull_refresh task resets it to 0, and it
     * goes up by one only when a load returns at least one item.
     */
    private int pageIndex = 0;

    private boolean pullEnabled = true;
    private boolean loadMoreEnabled;
    private boolean cardStyle;
    private boolean initialized;
    /**
     * True while the user is touching or flinging the list, and false once scrolling goes idle.
     * While it is true, count follows the first visible position.
     */
    private boolean flag;
    private int count;
    protected boolean showHeader;


    /**
     * Stores its values as fragment arguments so initArguments can read them back in onCreate.
     * This variant leaves out "showHeader", so the header stays hidden.
     */
    public static NewsListFragment newInstance(int branchId, String branchName, String category) {

        NewsListFragment fragment = new NewsListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("branch_id", branchId);
        bundle.putString("branch_name", branchName);
        bundle.putString(ProgressFragment.Companion.getCategoryKey(), category);

        fragment.setArguments(bundle);

        return fragment;
    }


    public static NewsListFragment newInstance(int branchId, String branchName, String category,boolean showHeader) {
        NewsListFragment fragment = new NewsListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("branch_id", branchId);
        bundle.putString("branch_name", branchName);
        bundle.putBoolean("showHeader", showHeader);
        bundle.putString(ProgressFragment.Companion.getCategoryKey(), category);

        fragment.setArguments(bundle);

        return fragment;
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击相应新闻内容
                if (position!=0 && view != footerView) {
                    // Item positions start at 1 because position 0 is not a news row. For example,
                    // a tap on position 3 opens newsList.get(2).
                    int pos = position - 1;
                    News newsItem = newsList.get(pos);
                    Bundle bundle = new Bundle();
                    bundle.putLong("contentid", newsItem.contentid);
                    bundle.putInt("branch_id", branchId);
                    bundle.putString("branch_name", branchName);

                    // The branch id decides the default "cat" and "from" values. A non-empty
                    // category then replaces "cat", but "from" keeps the value chosen here.
                    if(branchId!=null &&  branchId==9999){
                        bundle.putString("cat","news");
                        bundle.putString("from", "guide_home_news");
                    }else if(branchId!=null &&  branchId==10000){
                        bundle.putString("cat", "guideproject");
                        bundle.putString("from", "content_list");
                    }else if(branchId!=null &&  branchId==10001){
                        bundle.putString("cat", "classical");
                        bundle.putString("from", "guide_home_case");
                    }else {
                        bundle.putString("cat", "research");
                        bundle.putString("from", "guide_home_progress");
                    }
                    if (!TextUtils.isEmpty(category)) {
                        bundle.putString("cat", category);
                    }

                    bundle.putInt("from_list_pos", pos);
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Runs for every click, including position 0 and the footer, which open nothing.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {

            @Override
            public void onRefresh() {
                startPullRefresh();
            }
        });

        listView.setOnLoadListener(new PullToRefreshListView.OnLoadListener2() {

            @Override
            public void onLoad() {
                // Cancels any running task first, so a cancelled task's result is never delivered
                // and only the newest load updates the list.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new NewsLoadTask("load_more", branchId);
                loadTask.execute();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch(scrollState) {
                    case SCROLL_STATE_IDLE:
                        flag = false;
                        // 判断滚动到底部
                        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        }

                        // 判断滚动到顶部
                        if (listView.getFirstVisiblePosition() == 0) {
                        }

                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        flag = true;
                        break;
                    case SCROLL_STATE_FLING:
                        flag = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if(flag == true){
                    count = firstVisibleItem;
                }
            }
        });
    }

    /**
     * Pull-to-refresh resets pageIndex to 0 in onPreExecute, so it reloads from the first page and
     * replaces the list.
     */
    private void startPullRefresh() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new NewsLoadTask("load_pull_refresh", branchId);
        loadTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used for the database so the store does not hold on to this
        // activity.
        context = getActivity();
        newsCache = DbManager.getGuidelineDatabase(context.getApplicationContext());

        // Must run before cacheKey is built, because it sets branchId. For example, a branchId of
        // 12 gives the key "news_12".
        initArguments();

        cacheKey = "news_" + branchId;
        // Shows the last saved first-page response right away. If the cache is missing or cannot
        // be parsed, the error is only logged and the list starts empty.
        try {
            String resultStr = newsCache.getCache(cacheKey);
            ArrayList<News> cachedNewsList = parseNewsList(resultStr);
            newsList.addAll(cachedNewsList);
        } catch (Exception e) {
            Log.e("NewsListFragment", String.valueOf(e.getMessage()));
        }

        if (cardStyle) {
            adapter = new NewsCardAdapter(context, newsList);
        } else {
            adapter = new NewsAdapter(context, newsList);
        }
        // Compact mode follows loadMoreEnabled, so this setter has to be called before onCreate to
        // have any effect.
        adapter.setCompact(loadMoreEnabled);
    }

    protected void initArguments() {
        // 获取上个fragment传递的数据
        branchId = getArguments().getInt("branch_id");
        branchName = getArguments().getString("branch_name");
        category = getArguments().getString(ProgressFragment.Companion.getCategoryKey());
        showHeader= getArguments().getBoolean("showHeader",false);
    }

    /**
     * Returns an empty list when the input is empty or "data_list" is empty. A non-empty "err_msg"
     * is thrown as an exception with that text, and a missing "data_list" makes getJSONArray
     * throw.
     */
    private ArrayList<News> parseNewsList(String resultStr)
            throws Exception {
        if (TextUtils.isEmpty(resultStr)) {
            return new ArrayList<>();
        }

        JSONObject json = new JSONObject(resultStr);
        String errMsg = json.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray dataArray = json.getJSONArray("data_list");
        if (dataArray == null || dataArray.length() == 0) {
            return new ArrayList<>();
        }

        ArrayList<News> returnList = new ArrayList<News>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject dataItem = dataArray.getJSONObject(i);
            News news = new News(dataItem);
            returnList.add(news);
        }

        return returnList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_list_fm, container, false);

        progressView = view.findViewById(R.id.progress);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.plv_data_list);
        // The adapter was built in onCreate around newsList, so any cached items appear as soon as
        // the view exists.
        listView.setAdapter(adapter);
        headerView = view.findViewById(R.id.rlTitle);

        // Inflated here but not attached. Footer views are added and removed later in
        // onPostExecute, depending on how large each page is.
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_footer, listView, false);
        footerView.setEnabled(false);
        footerView.setClickable(false);

        bindListeners();

        initialized = true;
        // Starts a network refresh each time the view is created, even when cached items are
        // already showing.
        startPullRefresh();
        if(showHeader){
            headerView.setVisibility(View.VISIBLE);
            setupHeader(view,branchName,true);
        }
        return view;
    }

    public void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    @Override
    protected void loadLazyData() {
        // Runs only while no page has been loaded yet. After the first successful load, pageIndex
        // is no longer 0, so later lazy-load calls do nothing.
        if (pageIndex == 0) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new NewsLoadTask("load_first", branchId);
            loadTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug("newslist", "onresume");
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    class NewsLoadTask extends AsyncTask<Object, Integer, String> {

        private final String loadType;
        /**
         * Holds a copy of the branch id taken when the task was created, so later changes to the
         * fragment field do not affect a load already running.
         */
        private final int branchId;
        /**
         * Set on the background thread and read in onPostExecute. Once it is set, the result is
         * ignored and its message is shown instead.
         */
        private Exception error;

        NewsLoadTask(String loadType, int branchId) {
            this.loadType = loadType;
            this.branchId = branchId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String newsString = null;
            try {
                // Reads pageIndex after onPreExecute has already reset it for first and refresh
                // loads. The offset is the page number times 20, so with pageIndex 2 this asks for
                // items 40 to 59.
                newsString = CmsApi.getContentList(null, branchId, category,
                        pageIndex * 20, 20);
            } catch (Exception e) {
                error = e;
            }
            return newsString;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. Resetting pageIndex here makes sure the
            // background request already uses offset 0.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
                pageIndex = 0;
            } else if ("load_pull_refresh".equals(loadType)) {
                progressView.setVisibility(View.GONE);
                pageIndex = 0;
            } else if ("load_more".equals(loadType)) {
                progressView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String resultStr) {
            // Undoes the loading UI for this load type first, so the spinner, footer or refresh
            // header is cleared even when the load fails.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                listView.removeFooterView(footerView);
                listView.scrollToLastVisible();
            } else if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
                listView.setSelection(0);
            }

            if (error != null) {
                showToast(error.getMessage());
                listView.setLoading(false);
                return;
            }

            if (TextUtils.isEmpty(resultStr)) {
                listView.setLoading(false);
                return;
            }

            ArrayList<News> tmpList;
            try {
                tmpList = parseNewsList(resultStr);
            } catch (Exception e) {
                showToast("网络错误");
                listView.setLoading(false);
                return;
            }
            // 首次加载或下拉刷新时先清空旧数据
            if (("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) && newsList != null) {
                newsList.clear();
            }
            if (newsList == null) {
                newsList = new ArrayList<>();
            }
            if (tmpList != null && tmpList.size() > 0) {
                // 如果返回的列表页条目未达到一页
                if (tmpList.size() < 20) {
                    listView.removeFooterView(footerView);
                } else if (listView.getFooterViewsCount() == 0) {

                    listView.addFooterView(footerView, null, false);

                }

                newsList.addAll(tmpList);
                // An empty page leaves pageIndex unchanged, so the next load_more asks for the
                // same offset again.
                pageIndex++;
            } else {
                listView.removeFooterView(footerView);
            }

            adapter.setNews(newsList);
            adapter.notifyDataSetChanged();

            listView.setLoading(false);

            // 保存本地缓存
            if (newsCache != null && !"load_more".equals(loadType)) {
                newsCache.saveCache(cacheKey, resultStr);
            }
        }
    }


}
