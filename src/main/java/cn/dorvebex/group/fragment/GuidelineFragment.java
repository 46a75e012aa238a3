/*
 * Shows a paged list of group topics in a pull-to-refresh list, filled first from cached JSON and
 * then from the network in pages of 20. Every fetch runs through a LoadTopicsTask whose mode
 * (first load, pull refresh or load more) decides which indicators it toggles and whether the list
 * is replaced or extended. The page counter, the topic list and the current task are shared by the
 * task and the listeners: first load and refresh reset page to 0, and each non-empty response
 * advances it. Reload, refresh and load-more cancel the stored task before starting another, and
 * only first-load and refresh responses are written back to the cache.
 */
package cn.dorvebex.group.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.PullToRefreshListView;
import app.adapter.TopicListAdapter;
import cn.dorvebex.group.activity.TopicPostListActivity;
import app.api.group.GroupApi;
import parser.GroupJsonParser;
import community.model.TopicInfo;
import cn.dorvebex.guideline.android.R;
import app.storage.DbManager;
import app.storage.LocalDataStore;

import java.util.ArrayList;

public class GuidelineFragment extends BaseFragment {
    private static final String TAG = "GuidelineFragment";

    /**
     * Null only if getGuidelineDatabase throws in onCreateView, in which case handleResult skips
     * the cache write.
     */
    private LocalDataStore cacheStore;

    /**
     * Topics in list order; null until the cache or a non-empty response fills it, and set back to
     * null when a first load or refresh parses, so the new page replaces the old ones instead of
     * being appended.
     */
    private ArrayList<TopicInfo> topics;
    private PullToRefreshListView listView;
    private LinearLayout footerView;
    private View progressView;

    private TopicListAdapter topicAdapter;

    /**
     * Zero-based index of the next page to fetch, used as offset page * 20: after two loaded pages
     * page is 2, so the next load-more asks for items 40 to 59.
     */
    private int page = 0;

    /**
     * The one task the fragment owns; cancel(true) keeps a cancelled task's onPostExecute from
     * running, so a replaced task never reaches the list.
     */
    private LoadTopicsTask loadTask;
    /**
     * One fetch of a topic page; mode is "load_first", "load_pull_refresh" or "load_more", and
     * error carries the exception from doInBackground to the UI thread.
     */
    class LoadTopicsTask extends AsyncTask {
        String mode;
        int categoryId;
        Exception error;

        LoadTopicsTask(String mode, int categoryId) {
            this.mode = mode;
            this.categoryId = categoryId;
        }

        @Override
        protected void onPreExecute() {
            // Page is reset here, before doInBackground reads it, so first load and refresh ask
            // for offset 0; load-more keeps the current page and shows the footer spinner instead
            // of the full-screen progress.
            if ("load_first".equals(this.mode)) {
                progressView.setVisibility(View.VISIBLE);
                page = 0;
            } else if ("load_pull_refresh".equals(this.mode)) {
                progressView.setVisibility(View.GONE);
                page = 0;
            } else if ("load_more".equals(this.mode)) {
                progressView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String result = null;
            try {
                // Runs off the UI thread; on failure result stays null and the exception is kept
                // for handleResult instead of escaping the task.
                result = GroupApi.getGroupTopics(null, categoryId, page * 20, 20);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        protected void onPostExecute(Object result) {
            handleResult((String)result);
        }

        protected void handleResult(String result) {
            // Indicators are cleared per mode before the result is checked, so they stop even when
            // the request or the parsing fails.
            if ("load_first".equals(this.mode)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(this.mode)) {
                listView.removeFooterView(footerView);
                listView.setLoading(false);
            } else if ("load_pull_refresh".equals(this.mode)) {
                listView.onRefreshComplete();
            }

            // A failure, an empty body or a parse error only ends the loading state; topics, page
            // and cache stay as they were.
            if (error != null) {
                showToast(error.getMessage());
                listView.setLoading(false);
            } else if (TextUtils.isEmpty(result)) {
                listView.setLoading(false);
            } else {
                // 解析数据
                ArrayList<TopicInfo> dataList;
                try {
                    dataList = GroupJsonParser.parseTopicList(result);
                } catch (Exception e) {
                    showToast(e.getMessage());
                    listView.setLoading(false);
                    return;
                }

                if ("load_first".equals(this.mode) || "load_pull_refresh".equals(this.mode)) {
                    // 如果刷新数据列表数据置为空
                    topics = null;
                }

                if (dataList != null && dataList.size() > 0) {
                    // A page shorter than 20 is taken as the last one: the footer goes and the
                    // adapter is switched to compact. A full page puts the footer back if the
                    // load-more branch above removed it, so it shows for the next page.
                    if (dataList.size() < 20) {
                        listView.removeFooterView(footerView);
                        topicAdapter.setCompact(true);
                    } else if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footerView, null, false);
                    }
                    if (topics == null) {
                        topics = new ArrayList<TopicInfo>();
                    }
                    // Only a non-empty response appends and advances page, e.g. from 1 to 2, so a
                    // failed or empty load leaves the next request at the same offset.
                    topics.addAll(dataList);
                    // 下次加载的页数
                    page++;
                } else {
                    // An empty page is also treated as the end of the list.
                    listView.removeFooterView(footerView);
                    topicAdapter.setCompact(true);
                }
                topicAdapter.setTopics(topics);
                topicAdapter.notifyDataSetChanged();
                listView.setLoading(false);
                // 更新缓存
                if (cacheStore != null) {
                    // Load-more responses are not cached, so the cache holds the latest first-page
                    // response, which onCreateView shows before the network answers.
                    if (!"load_more".equals(this.mode)) {
                        cacheStore.saveCache("group_guideline", result);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 读取缓存
        try {
            // A failure while opening, reading or parsing the cache is only logged; the adapter
            // then starts from whatever topics holds, possibly null.
            this.cacheStore = DbManager.getGuidelineDatabase(this.getContext());
            String cache = this.cacheStore.getCache("group_guideline");
            this.topics = GroupJsonParser.parseTopicList(cache);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        FragmentActivity activity = this.getActivity();
        View view = inflater.inflate(R.layout.group_guideline_fm, container, false);
        this.listView = (PullToRefreshListView) view.findViewById(R.id.lv_data_list);
        this.progressView = view.findViewById(R.id.progress);
        // Inflated against the list without being attached; handleResult adds it to the list only
        // when a full page arrives.
        this.footerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.listview_footer, this.listView, false);
        // Disabled and unclickable so the footer row does not behave like a topic row.
        this.footerView.setEnabled(false);
        this.footerView.setClickable(false);

        this.topicAdapter = new TopicListAdapter(this.getContext(), this.topics);
        this.listView.setAdapter(this.topicAdapter);

        this.setupListeners();
        // 加载数据
        this.loadTask = new LoadTopicsTask("load_first", 20000580);
        this.loadTask.execute();
        return view;
    }

    /**
     * 加载数据
     *
     */
    public void reload() {
        // Cancelling first ensures only the new first load can update the list and page.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = new LoadTopicsTask("load_first", 20000580);
        this.loadTask.execute();
    }

    /**
     * set listeners
     */
    private void setupListeners() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 and the footer are not topics, so topic i sits at row i + 1: tapping row 3
                // opens topics.get(2).
                if (position != 0 && view != footerView) {
                    TopicInfo topic = topics.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topic", topic);
                    Intent intent = new Intent(getContext(), TopicPostListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // 刷新加载
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // 取消之前的加载任务
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Refresh always proceeds: any running task, a load-more included, is cancelled,
                // and the new task resets page to 0.
                loadTask = new LoadTopicsTask("load_pull_refresh", 20000580);
                loadTask.execute();
            }
        });
        // 加载更多
        listView.setOnLoadListener(new PullToRefreshListView.OnLoadListener2() {
            @Override
            public void onLoad() {
                // A running first load or refresh is left to finish; load-more waits for it.
                if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED
                        && !"load_more".equals(loadTask.mode)) {
                    listView.setLoading(false);
                    return;
                }
                // 取消之前的加载任务
                if (loadTask != null) {
                    // Reached only when no task is running or the running one is a load-more,
                    // which is replaced by a new load-more for the same page, since the cancelled
                    // one never advanced it.
                    loadTask.cancel(true);
                }
                loadTask = new LoadTopicsTask("load_more", 20000580);
                loadTask.execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消任务
        if (loadTask != null) {
            // Cancelling keeps a pending result from being delivered to the views of a destroyed
            // fragment.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

}
