/*
 * Shows a paged list of back versions for one guideline, where the guideline id arrives through
 * the fragment arguments set by newInstance. Each load runs as a LoadTask tagged as a first load,
 * a pull-to-refresh or a load-more, and the fragment keeps at most one current task in loadTask,
 * cancelling the old one before starting a new one. A task fetches one page of 20 entries as JSON,
 * parses it and syncs it into the user guideline store. It then resets or extends the shared
 * guidelines list and pageIndex and hands the list to the adapter. The load-more footer is shown
 * only while the last page came back full.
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
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.adapter.GuidelineRelationAdapter;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.guideline.common.util.AppPreferences;
import cn.dorvebex.guideline.common.util.GuidelineJsonParser;
import cn.dorvebex.guideline.model.GuidelineUpdate;

import java.util.ArrayList;

public class GuidelineBackVerListFragment extends BaseFragment {
    private Context context;
    private LocalDataStore dataSource;
    private GuidelineOfflineDb guidelineStore;
    /**
     * The current task; tasks read it in onCancelled to tell whether a newer task of the same type
     * has replaced them.
     */
    private LoadTask loadTask;
    private PullToRefreshListView listView;
    private GuidelineRelationAdapter listAdapter;
    private ProgressBar progressBar;
    /**
     * Rows behind the adapter, in list order, so a tapped row at position p maps to index p - 1;
     * null until the first non-empty page arrives.
     */
    private ArrayList<GuidelineUpdate> guidelines;
    private LinearLayout footerView;
    private LinearLayout loadingMoreLayout;
    private TextView loadMoreText;
    private int downloadAppSetting;
    private long guidelineId;
    /**
     * Number of pages appended since the last reset to 0; a fetch starts at pageIndex * 20, so
     * after two full pages the next load-more asks from 40.
     */
    private int pageIndex = 0;

    /**
     * The id is stored under "guideline_id", the key onCreateView reads back; without arguments
     * guidelineId stays 0.
     */
    public static GuidelineBackVerListFragment newInstance(long id) {
        GuidelineBackVerListFragment fragment = new GuidelineBackVerListFragment();
        Bundle data = new Bundle();
        data.putLong("guideline_id", id);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guideline_list_fm, container, false);
        this.context = getActivity();
        // Falls back to 1 when the preference was never saved; the value is passed to the JSON
        // parser on every load.
        this.downloadAppSetting = AppPreferences.settings.getInt("setting_guideline_download_app", 1);
        try {
            // If either open throws, the message is shown and the field whose open failed stays
            // null, yet the view is still built and loading still starts.
            this.dataSource = DbManager.getGuidelineDatabase(this.context.getApplicationContext());
            this.guidelineStore = DbManager.getUserGuidelineDatabase(this.context.getApplicationContext());
        } catch (Exception e2) {
            showMessage(e2.getMessage());
        }
        Bundle data = getArguments();
        if (data != null) {
            this.guidelineId = data.getLong("guideline_id");
        }
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.listView = (PullToRefreshListView) view.findViewById(R.id.lv_data_list);
        // The footer is inflated unattached; onPostExecute adds it only after a full page of 20
        // arrives.
        this.footerView = (LinearLayout) inflater.inflate(R.layout.list_footer, null);
        this.loadingMoreLayout = (LinearLayout) this.footerView.findViewById(R.id.layout_loading_more);
        this.loadMoreText = (TextView) this.footerView.findViewById(R.id.tv_load_more);
        bindListeners();
        // guidelines is still null here, so the list starts empty until onPostExecute calls
        // setData.
        this.listAdapter = new GuidelineRelationAdapter(this.context, this.dataSource, this.guidelineStore, this.guidelines, "");
        this.listView.setAdapter(this.listAdapter);
        // The first page is requested as soon as the view exists, with the spinner shown by
        // onPreExecute.
        this.loadTask = new LoadTask("load_first", this.guidelineId);
        this.loadTask.execute(new Object[0]);
        return view;
    }

    private void bindListeners() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the list header, so items are offset by one
                if (position != 0 && view != GuidelineBackVerListFragment.this.footerView) {
                    GuidelineUpdate guideline = (GuidelineUpdate) GuidelineBackVerListFragment.this.guidelines.get(position - 1);
                    Bundle data = new Bundle();
                    data.putLong("guideline_id", guideline.guidelineId);
                    data.putLong("guideline_sub_id", guideline.guidelineSubId);
                    data.putInt("sub_type", guideline.subType);
                    Intent intent = new Intent(GuidelineBackVerListFragment.this.context, GuidelineDetailActivity.class);
                    intent.putExtras(data);
                    GuidelineBackVerListFragment.this.startActivity(intent);
                }
            }
        });
        this.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancelling first makes the old task end through onCancelled, not onPostExecute,
                // so its rows and page count are dropped.
                if (GuidelineBackVerListFragment.this.loadTask != null) {
                    GuidelineBackVerListFragment.this.loadTask.cancel(true);
                }
                GuidelineBackVerListFragment.this.loadTask = new LoadTask("load_pull_refresh", GuidelineBackVerListFragment.this.guidelineId);
                GuidelineBackVerListFragment.this.loadTask.execute(new Object[0]);
            }
        });
        this.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while a refresh is still running is ignored. Otherwise the same
                // cancel-then-start rule as pull-to-refresh applies. Only the newest task updates
                // pageIndex and guidelines.
                if (GuidelineBackVerListFragment.this.loadTask != null
                        && GuidelineBackVerListFragment.this.loadTask.getStatus() != AsyncTask.Status.FINISHED
                        && "load_pull_refresh".equals(GuidelineBackVerListFragment.this.loadTask.type)) {
                    return;
                }
                if (GuidelineBackVerListFragment.this.loadTask != null) {
                    GuidelineBackVerListFragment.this.loadTask.cancel(true);
                }
                GuidelineBackVerListFragment.this.loadTask = new LoadTask("load_more", GuidelineBackVerListFragment.this.guidelineId);
                GuidelineBackVerListFragment.this.loadTask.execute(new Object[0]);
            }
        });
    }

    /**
     * Three type strings drive its behavior: "load_first", "load_pull_refresh" and "load_more".
     * Which spinner is shown, whether pageIndex is reset, and whether results replace or extend
     * the list all depend on the type.
     */
    class LoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private long guidelineId;
        private String type;

        LoadTask(String type, long id) {
            this.type = type;
            this.guidelineId = id;
        }

        @Override
        protected void onPreExecute() {
            if ("load_first".equals(this.type)) {
                GuidelineBackVerListFragment.this.progressBar.setVisibility(0);
                // Both first load and refresh reset the page count, so their fetch starts at 0;
                // load-more leaves it and continues from the next page.
                GuidelineBackVerListFragment.this.pageIndex = 0;
            } else if ("load_pull_refresh".equals(this.type)) {
                // 8 is View.GONE; a pull-to-refresh relies on the list's own refresh header
                // instead of the central spinner.
                GuidelineBackVerListFragment.this.progressBar.setVisibility(8);
                GuidelineBackVerListFragment.this.pageIndex = 0;
            } else if ("load_more".equals(this.type)) {
                // Swaps the footer's "load more" text for its loading row until endLoading swaps
                // them back.
                GuidelineBackVerListFragment.this.loadMoreText.setVisibility(8);
                GuidelineBackVerListFragment.this.loadingMoreLayout.setVisibility(0);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String resultJsonStr = null;
            try {
                // Asks for 20 entries starting at pageIndex * 20. Any exception is kept in error
                // and null is returned, so onPostExecute reports it on the UI thread.
                resultJsonStr = HttpClient.getBackVersionList(null, this.guidelineId, GuidelineBackVerListFragment.this.pageIndex * 20, 20);
            } catch (Exception e2) {
                this.error = e2;
            }
            return resultJsonStr;
        }

        @Override
        protected void onCancelled(String result) {
            // A newer task of the same type owns the same spinner, so it is left alone.
            if (GuidelineBackVerListFragment.this.loadTask != null && this.type.equals(GuidelineBackVerListFragment.this.loadTask.type)) {
                return;
            }
            endLoading();
        }

        /** Hides this task's spinner and ends the list's load-more or refresh state. */
        private void endLoading() {
            if ("load_first".equals(this.type)) {
                GuidelineBackVerListFragment.this.progressBar.setVisibility(8);
            } else if ("load_more".equals(this.type)) {
                GuidelineBackVerListFragment.this.loadingMoreLayout.setVisibility(8);
                GuidelineBackVerListFragment.this.loadMoreText.setVisibility(0);
                GuidelineBackVerListFragment.this.listView.onLoadMoreComplete();
            } else if ("load_pull_refresh".equals(this.type)) {
                GuidelineBackVerListFragment.this.listView.onRefreshComplete();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs before any result check, so the spinner or list state ends even when the fetch
            // failed or returned nothing.
            endLoading();
            if ("load_pull_refresh".equals(this.type)) {
                GuidelineBackVerListFragment.this.listView.setSelection(0);
            }
            // On error, or on an empty response, the list, pageIndex and footer are left as they
            // were.
            if (this.error != null) {
                GuidelineBackVerListFragment.this.showMessage(this.error.getMessage());
            } else if (!TextUtils.isEmpty(result)) {
                ArrayList<GuidelineUpdate> resultLists = null;
                try {
                    resultLists = GuidelineJsonParser.parseGuidelineList(result, Integer.valueOf(GuidelineBackVerListFragment.this.downloadAppSetting));
                    // Parsed entries are written to the user guideline store before the list
                    // changes. If parsing or syncing throws, the method returns with old rows and
                    // pageIndex intact.
                    GuidelineBackVerListFragment.this.guidelineStore.syncGuidelines(resultLists);
                } catch (Exception e) {
                    GuidelineBackVerListFragment.this.showMessage(e.getMessage());
                    return;
                }
                // Old rows are cleared only after a successful parse, so a failed refresh keeps
                // what was on screen.
                if ("load_first".equals(this.type) || "load_pull_refresh".equals(this.type)) {
                    GuidelineBackVerListFragment.this.guidelines = null;
                }
                // An empty page after a first load or refresh leaves guidelines null, and the
                // adapter then gets null through setData.
                if (resultLists == null || resultLists.size() <= 0) {
                    GuidelineBackVerListFragment.this.listView.removeFooterView(GuidelineBackVerListFragment.this.footerView);
                } else {
                    // A short page marks the end, for example 7 entries drops the footer. A full
                    // 20 keeps it, adding it back if an earlier short page removed it.
                    if (resultLists.size() < 20) {
                        GuidelineBackVerListFragment.this.listView.removeFooterView(GuidelineBackVerListFragment.this.footerView);
                    } else if (GuidelineBackVerListFragment.this.listView.getFooterViewsCount() == 0) {
                        GuidelineBackVerListFragment.this.listView.addFooterView(GuidelineBackVerListFragment.this.footerView);
                    }
                    if (GuidelineBackVerListFragment.this.guidelines == null) {
                        GuidelineBackVerListFragment.this.guidelines = new ArrayList<>();
                    }
                    GuidelineBackVerListFragment.this.guidelines.addAll(resultLists);
                    // Advanced only when entries arrived, so the next load-more asks for the
                    // following block of 20.
                    GuidelineBackVerListFragment.this.pageIndex++;
                }
                GuidelineBackVerListFragment.this.listAdapter.setData(GuidelineBackVerListFragment.this.guidelines);
                GuidelineBackVerListFragment.this.listAdapter.notifyDataSetChanged();
            }
        }
    }
}
