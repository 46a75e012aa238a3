/*
 * Shows a list of branches fetched once, when the screen is created, and hands the user's choices
 * to other components by broadcast. onCreate lays out the header and list, wires the listeners and
 * starts LoadBranchesTask. The task's handleResult checks the response for an error message before
 * parseBranches refills the branch list that the adapter was built with. Tapping a branch
 * broadcasts its id and name, the home button broadcasts a close action, and the search icon opens
 * PriviTroSearchActivity with type clinicalWayType.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.b.CacheManager;
import cn.dorvebex.guideline.b.CacheStore;
import cn.dorvebex.guideline.model.BranchInfo;
import cn.dorvebex.news.a.BranchAdapter;
import cn.dorvebex.view.RecentReadPdfView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideClinicBranchListActivity extends BaseActivity {

    private Context context;
    private CacheStore cacheStore;

    /**
     * parseBranches clears and refills this same object, the one initViews gives to BranchAdapter,
     * instead of assigning a new list.
     */
    private ArrayList<BranchInfo> branches = new ArrayList<BranchInfo>();

    private ListView listView;
    private BranchAdapter branchAdapter;
    private ProgressBar progressBar;

    private RelativeLayout headerLayout;

    private View searchButton;

    /**
     * Passed to the adapter as the selected index after each load; it starts at 0 and nothing in
     * this class changes it.
     */
    private int selectedBranch = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.branch_activity);

        this.context = this;
        this.cacheStore = CacheManager.getCacheStore(this.context.getApplicationContext());

        // Init view
        this.initViews();
        // Bind view listeners
        this.bindListeners();
        // 加载数据
        new LoadBranchesTask().execute();
    }

    private void initViews() {
        this.setHeaderTitle("临床路径");
        setHeaderBack();

        this.headerLayout = (RelativeLayout) this.findViewById(R.id.header_layout);
        this.headerLayout.setVisibility(View.VISIBLE);

        this.searchButton = this.findViewById(R.id.image_search);
        this.searchButton.setVisibility(View.VISIBLE);

        this.listView = (ListView) this.findViewById(R.id.data_list);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progress);

        // The adapter is built over the still-empty branches list; rows appear once the task fills
        // it and calls notifyDataSetChanged.
        this.branchAdapter = new BranchAdapter(this.context, this.branches);
        this.listView.setAdapter(this.branchAdapter);

        this.recentReadPdfView = (RecentReadPdfView) this.findViewById(R.id.pdf_recently_phb_view);
        this.recentReadPdfView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to branches because this list is given no header or
                // footer.
                BranchInfo branch = branches.get(position);
                Bundle bundle = new Bundle();
                // The choice leaves as a broadcast carrying branch_id and branch_name; this
                // activity starts nothing for it.
                Intent intent = new Intent("action_open_clinicalway_branch_list");
                bundle.putInt("branch_id", branch.branchId);
                bundle.putString("branch_name", branch.branchName);
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
        });

        // 搜索
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PriviTroSearchActivity.class);
                intent.putExtra("type", "clinicalWayType");
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // Home sends the close broadcast and returns true, so the base class's handling of
            // home does not run.
            case android.R.id.home:
                Intent intent = new Intent("action_close_clinicalway_list");
                this.context.sendBroadcast(intent);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * 解析数据
     *
     * @param jsonString
     */
    private void parseBranches(String jsonString) {
        // Clearing first makes each parse replace the list rather than append to it.
        this.branches.clear();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optJSONArray yields null when data_list is missing or not an array; length() then
            // throws a NullPointerException, which this catch of JSONException does not take, so
            // it reaches the catch in handleResult.
            JSONArray jsonArray = jsonObject.optJSONArray("data_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                BranchInfo branch = new BranchInfo(jsonArray.optJSONObject(i));
                this.branches.add(branch);
            }
        } catch (JSONException e) {
            // A JSONException is only printed; branches keeps whatever was added before it.
            e.printStackTrace();
        }
    }


    class LoadBranchesTask extends AsyncTask {
        Exception error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String result = null;
            try {
                result = ApiClient.getPriviTroBranchList();
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String)result);
        }

        /**
         * Progress is hidden first so it disappears whatever the outcome.
         */
        protected void handleResult(String result) {
            progressBar.setVisibility(View.GONE);
            // A request exception is shown as its message; an empty body shows nothing and leaves
            // the list empty.
            if (error != null) {
                showToast(error.getMessage());
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string when err_msg is absent, so an absent or
                    // empty err_msg counts as success.
                    String errMsg = jsonObject.optString("err_msg");
                    if (TextUtils.isEmpty(errMsg)) {
                        parseBranches(result);
                        branchAdapter.setSelectedIndex(selectedBranch);
                        branchAdapter.notifyDataSetChanged();
                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    // Any failure while reading or applying the JSON, including one thrown out of
                    // parseBranches, ends as the same generic toast.
                    showToast("网络错误");
                }
            }
        }

    }

}
