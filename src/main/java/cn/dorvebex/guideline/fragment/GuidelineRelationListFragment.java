/*
 * Shows a paged list of guidelines related to one guideline, fetched from the server 20 items at a
 * time. onCreateView reads the arguments and the download setting, opens two local stores, wires
 * the list and starts a first load. Pull-to-refresh and the footer click each cancel the running
 * task and start a new one. RelationLoadTask shares the fragment's relations list and pageIndex:
 * onPreExecute resets them for a first load or refresh, doInBackground requests offset
 * pageIndex*20, and onPostExecute parses, stores, appends and advances the page.
 */
package cn.dorvebex.guideline.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.android.api.HttpClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.adapter.GuidelineRelationAdapter;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.guideline.common.util.AppPreferences;
import cn.dorvebex.guideline.common.util.GuidelineJsonParser;
import cn.dorvebex.guideline.model.GuidelineUpdate;

import java.util.ArrayList;

public class GuidelineRelationListFragment extends BaseFragment {
    private LocalDataStore guidelineDao;
    private GuidelineOfflineDb relationStore;
    private ArrayList<GuidelineUpdate> relations;
    private GuidelineRelationAdapter adapter;
    private Context activity;
    private ProgressBar progressBar;
    private PullToRefreshListView listView;
    private LinearLayout footerView;
    private TextView loadMoreText;
    private LinearLayout loadMoreLayout;
    private int downloadMode;
    private RelationLoadTask loadTask;
    private long guidelineId;
    private long guidelineSubId;
    /**
     * Keeps its default of 1 only when there is no arguments bundle; with a bundle, getInt returns
     * 0 if the key is absent.
     */
    private int subType = 1;
    /**
     * Counts pages already appended, so after two successful loads the next request starts at
     * offset 40.
     */
    private int pageIndex =0;

    /**
     * Ids travel in the arguments bundle so they survive fragment recreation; onCreateView reads
     * them back under the same keys.
     */
    public static GuidelineRelationListFragment newInstance(long guidelineId, long guidelineSubId, int subType) {
        GuidelineRelationListFragment fragment = new GuidelineRelationListFragment();

        Bundle args = new Bundle();
        args.putLong("guideline_id", guidelineId);
        args.putLong("guideline_sub_id", guidelineSubId);
        args.putInt("sub_type", subType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guideline_list_fm, container, false);
        activity = getActivity();
        // The download mode defaults to 1 and is passed to the parser for every page.
        downloadMode = AppPreferences.settings.getInt("setting_guideline_download_app",1);
        try {
            guidelineDao = DbManager.getGuidelineDatabase(activity.getApplicationContext());
            relationStore = DbManager.getUserGuidelineDatabase(activity.getApplicationContext());
        }catch (Exception e) {
            showMessage(e.getMessage());
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            guidelineId = bundle.getLong("guideline_id");
            guidelineSubId = bundle.getLong("guideline_sub_id");
            subType = bundle.getInt("sub_type");
        }
        progressBar = (ProgressBar)v.findViewById(R.id.progress);
        listView = (PullToRefreshListView) v.findViewById(R.id.lv_data_list);
        // The footer is only inflated here; onPostExecute attaches it once a full page of 20
        // arrives.
        footerView = (LinearLayout) inflater.inflate(R.layout.list_footer, null);
        loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.layout_loading_more);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
        bindListeners();
        // relations is still null at this point; the adapter receives the loaded list later
        // through setList.
        adapter = new GuidelineRelationAdapter(activity, guidelineDao, relationStore, relations, "");
        listView.setAdapter(adapter);
        //加载相关指南
        loadTask = new RelationLoadTask("load_first", guidelineId, guidelineSubId, subType);
        loadTask.execute();
        return v;
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                if (position == 0 || view == footerView) return;
                if (relations == null) return;
                // Subtracting one skips the header row, so tapping position 3 opens relations
                // index 2.
                GuidelineUpdate guideline = relations.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putLong("guideline_id", guideline.guidelineId);
                bundle.putLong("guideline_sub_id", guideline.guidelineSubId);
                bundle.putInt("sub_type", guideline.subType);
                Intent intent = new Intent(activity, GuidelineDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //下拉刷新
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancelling first stops an older task from also writing relations and pageIndex;
                // a cancelled AsyncTask gets onCancelled instead of onPostExecute.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new RelationLoadTask("load_pull_refresh", guidelineId, guidelineSubId, subType);
                loadTask.execute();
            }
        });
        //点击加载更多
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new RelationLoadTask("load_more", guidelineId, guidelineSubId, subType);
                loadTask.execute();
            }
        });
    }

    /**
     * The task keeps its own copies of the ids, captured when it is constructed.
     */
    class RelationLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadAction;
        private long guidelineId;
        private long guidelineSubId;
        private int subType;
        /**
         * Set on the background thread and reported in onPostExecute, because views may only be
         * touched on the UI thread.
         */
        private Exception error;

        RelationLoadTask(String loadAction, long guidelineId, long guidelineSubId, int subType) {
            this.loadAction = loadAction;
            this.guidelineId = guidelineId;
            this.guidelineSubId = guidelineSubId;
            this.subType = subType;
        }

        protected void onPreExecute() {
            if ("load_first".equals(loadAction)) {
                progressBar.setVisibility(View.VISIBLE);
                // First load and refresh both clear the list and restart at page 0, so their
                // request uses offset 0; load more keeps both.
                relations = null;
                pageIndex = 0;
            } else if ("load_pull_refresh".equals(loadAction)) {
                progressBar.setVisibility(View.GONE);
                relations = null;
                pageIndex = 0;
            } else if ("load_more".equals(loadAction)) {
                loadMoreText.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.VISIBLE);
            }
        }

        protected String doInBackground(Object... args) {
            String json = null;
            try {
                long sourceId;
                // A positive sub id takes precedence; with sub id 0 and guideline id 12 the
                // request uses 12.
                if(guidelineSubId>0){
                     sourceId = guidelineSubId;
                }else{
                     sourceId = guidelineId;
                }
                // Offset is pageIndex*20 with page size 20, so pageIndex 2 requests items 40 to
                // 59.
                json = HttpClient.getGuidelineRelations(null, sourceId, subType, pageIndex * 20, 20);
            }catch (Exception ex) {
                error = ex;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // 终止进度条
            if ("load_first".equals(loadAction)) {
                progressBar.setVisibility(View.GONE);
            } else if ("load_more".equals(loadAction)) {
                loadMoreLayout.setVisibility(View.GONE);
                loadMoreText.setVisibility(View.VISIBLE);
                listView.onLoadMoreComplete();
            } else if ("load_pull_refresh".equals(loadAction)) {
                listView.onRefreshComplete();
                // Scrolls back to the top after a refresh so the new first page is visible.
                listView.setSelection(0);
            }
            //数据加载错误
            if (error != null) {
                showMessage(error.getMessage());
                return;
            }
            // An empty response leaves the list as it was and does not advance pageIndex.
            if (TextUtils.isEmpty(result)) return;
            ArrayList<GuidelineUpdate> rs;
            try {
                rs = GuidelineJsonParser.parseGuidelineList(result, downloadMode);
                // Each parsed page is written to the user store before display; if parsing or
                // syncing throws, the page is dropped and pageIndex stays put.
                relationStore.syncGuidelines(rs);
            }catch (Exception e) {
                showMessage(e.getMessage());
                return;
            }

            // Makes a first-load or refresh result replace the list rather than extend it.
            if ("load_first".equals(loadAction) || "load_pull_refresh".equals(loadAction)) {
                relations = null;
            }
            if (rs != null && rs.size() > 0) {
                // Fewer than 20 rows means the last page, so the footer goes; a full page adds it,
                // and the count check keeps it from being added twice.
                if (rs.size() < 20) {
                    listView.removeFooterView(footerView);
                }  else if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                }
                if (relations == null) {
                    relations = new ArrayList<GuidelineUpdate>();
                }
                relations.addAll(rs);
                pageIndex++;
            } else {
                // An empty page also hides the footer and leaves pageIndex unchanged.
                listView.removeFooterView(footerView);
            }
            // The adapter gets the same list object the fragment appends to, which may be null
            // after a refresh that returned no rows.
            adapter.setList(relations);
            adapter.notifyDataSetChanged();
        }
    }
}
