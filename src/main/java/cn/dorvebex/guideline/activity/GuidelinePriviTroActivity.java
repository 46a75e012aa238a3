/*
 * Shows a pull-to-refresh list of items for one branch, taken from the intent's branchId (0 if
 * absent), and opens a detail screen for a tapped row. Each load runs an AsyncTask that calls
 * ApiClient with a fixed size of 20. Refresh and retry pass 0, and load-more passes the current
 * row count. A generation counter lets only the newest task's response reach the list. A broadcast
 * can switch the branch and title and reload from 0. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package cn.dorvebex.guideline.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidePriviTroBean;
import app.adapter3.PriviTroAdapter;
import statelayout.RetryCallback;
import statelayout.StateLayoutManager;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidelinePriviTroActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private Context context;
    private LinearLayout footerView;
    private PriviTroAdapter adapter;
    private StateLayoutManager emptyPage;
    private ArrayList<GuidePriviTroBean> items = new ArrayList<>();
    private GuidePriviTroBean model;
    /**
     * Holds the value last passed to loadPage: 0 for a fresh load, or the row count for load-more
     * (for example 20 after one full batch); 0 makes parseData replace the rows instead of adding
     * to them.
     */
    private int page;
    /**
     * Incremented by every loadPage; each task copies it when created, and a task whose copy no
     * longer matches is ignored on completion.
     */
    private int loadGeneration;
    private String branchName;
    private int branchId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clinic_path_activity);

        context = this;
        initViews();
        initListeners();
        // branchId is read before the first loadPage, because the task sends it with the request.
        branchId = this.getIntent().getIntExtra("branchId", 0);
        listView.startRefresh();
        // emptyPage must be attached before the loadPage below, because each task's onPreExecute
        // calls it.
        emptyPage = StateLayoutManager.attach(listView, new RetryCallback() {
            @Override
            public void setEmptyEvent(View view) {

            }

            @Override
            public void setRetryEvent(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reloads from 0, so the list is rebuilt rather than extended.
                        loadPage(0);
                    }
                });
            }
        });

        loadPage(0);
        IntentFilter filter = new IntentFilter("guidelinelistchildactivity_update");
        registerReceiver(receiver, filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home sends a close broadcast instead of calling the default handling; returning
                // true stops super from acting on the item.
                Intent intent = new Intent("action_close_clinicalway_branch_list");
                this.sendBroadcast(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initViews() {
        String title = getIntent().getStringExtra("branchName");
        setHeaderTitle(TextUtils.isEmpty(title) ? "" : title);
        setHeaderBack();
        listView = (PullToRefreshListView) findViewById(R.id.data_list);
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = (LinearLayout) inflater.inflate(R.layout.listview_footer, listView, false);
        footerView.setEnabled(false);
        footerView.setClickable(false);
        adapter = new PriviTroAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                loadPage(0);
            }
        });
        listView.setOnLoadListener(new PullToRefreshListView.OnLoadListener2() {
            @Override
            public void onLoad() {
                // Passing the current row count means, for example, that with 40 rows loaded the
                // next request uses 40.
                loadPage(items.size());
            }
        });
    }

    /**
     * The task keeps this value for its request, and only the latest task's response is parsed.
     * The value at parse time decides whether old rows are cleared.
     */
    private void loadPage(int page) {
        // page and loadGeneration must be set before the task is constructed, since the task's
        // field initializers copy them at that moment.
        this.page = page;
        loadGeneration++;
        new LoadPriviTroTask().execute();
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header rows, so the header count is subtracted to index
                // into items.
                GuidePriviTroBean item = items.get(position - listView.getHeaderViewsCount());
                Intent intent = PriviTroDetailActivity.createIntent(GuidelinePriviTroActivity.this, item.id);
                startActivity(intent);
            }
        });
    }

    /**
     * Raw AsyncTask: the background result is the response String passed as an Object, and error
     * carries a failure from the worker thread to onPostExecute.
     */
    class LoadPriviTroTask extends AsyncTask {
        Exception error = null;
        final int generation = loadGeneration;
        final int requestPage = page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears any earlier error or retry view while the new request runs.
            emptyPage.showContent();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // For example, a refresh (generation 1) followed by a load-more (generation 2): if the
            // refresh finishes last, it sees 1 ≠ 2 and is dropped, so only the load-more's result
            // is applied.
            if (generation != loadGeneration) {
                return;
            }
            showResult((String) o);
        }

        protected String fetchData(Object... params) {
            String result = null;
            try {
                long currentTime = new Date().getTime();
                // requestPage is used rather than the field, so a later loadPage cannot change
                // what this request asks for.
                result = ApiClient.getPriviTroList("", branchId, currentTime, "", requestPage, 20);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        protected void showResult(String result) {
            // The refresh and loading indicators are stopped before any checks, so they end on
            // every outcome of a current task.
            emptyPage.showContent();
            listView.onRefreshComplete();
            listView.setLoading(false);
            // error
            if (error != null) {
                // A thrown request error shows the error view even during load-more, whereas a
                // server err_msg does so only on a first-page load.
                emptyPage.showError();
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                emptyPage.showError();
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String err_msg = json.optString("err_msg");
                // optString returns an empty string when err_msg is absent, so a missing key
                // counts as success.
                if (TextUtils.isEmpty(err_msg)) {
                    parseData(result);
                    adapter.setBranchId(branchId);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(err_msg);
                    // Because the generation matched, no later loadPage has run, so this field
                    // still equals the task's requestPage.
                    if (page == 0) {
                        emptyPage.showError();
                    }
                }
            } catch (Exception e) {
                showToast("网络错误");
                if (page == 0) {
                    emptyPage.showError();
                }
            }
        }
    }

    private void parseData(String result) {
        JSONObject json = null;
        // Rows are cleared only when a first-page response arrives, so old rows stay visible
        // during a refresh; if the response has no data_list, the list ends up empty and the error
        // view is shown.
        if (page == 0) {
            items.clear();
        }
        try {
            json = new JSONObject(result);
            // getJSONArray throws when data_list is missing or not an array, which is handled by
            // the catch below.
            JSONArray data_list = json.getJSONArray("data_list");
            for (int i = 0; i < data_list.length(); i++) {
                JSONObject item = (JSONObject) data_list.get(i);
                // model is overwritten on each row, so afterwards it holds only the last parsed
                // item.
                model = new GuidePriviTroBean(item);
                items.add(model);
                adapter.setBranchId(branchId);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (page == 0) {
                emptyPage.showError();
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("guidelinelistchildactivity_update".equals(intent.getAction())) {
                branchName = intent.getStringExtra("branchName");
                // A missing branchId extra becomes 0, and loadPage(0) then replaces the old
                // branch's rows once the new response arrives.
                branchId = intent.getIntExtra("branchId", 0);
                setHeaderTitle(TextUtils.isEmpty(branchName) ? "" : branchName);
                loadPage(0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister here pairs with the registerReceiver call in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
