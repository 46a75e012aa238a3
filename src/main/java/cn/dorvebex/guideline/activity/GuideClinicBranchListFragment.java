/*
 * Fragment that lists clinical-path branches loaded from the server. onCreateView inflates the
 * layout, stores the context and binds an adapter over the branches list. onActivityCreated then
 * opens the local database handle, binds listeners and starts BranchListTask. The task fetches the
 * branch list in the background; on the main thread it hides the progress bar, shows any error as
 * a toast, or refills branches from data_list and refreshes the adapter. Tapping a branch
 * broadcasts its id and name inside the app, and the search icon opens PriviTroSearchActivity set
 * to search clinical paths.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.adapter3.BranchAdapter;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.BranchBean;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.storage.DbManager;
import app.storage.LocalDataStore;

public class GuideClinicBranchListFragment extends BaseFragment {

    /**
     * This same list instance is handed to the adapter, so loads must refill it in place (clear
     * then add) for the adapter to show the new rows.
     */
    private ArrayList<BranchBean> branches = new ArrayList<>();
    private ListView branchList;
    private View searchButton;
    private RelativeLayout headerLayout;
    /**
     * Row passed to the adapter as its selected position after each successful load; it starts at
     * the first row.
     */
    private int selectedIndex = 0;
    private BranchAdapter branchAdapter;
    private LocalDataStore dataClient;
    private Context context;
    private ProgressBar progressBar;


    /**
     * Clears first, so the list is emptied even when parsing then fails. If data_list is absent,
     * optJSONArray gives null and length() throws a NullPointerException that this catch does not
     * handle; it reaches the caller's catch and shows the network error toast.
     */
    private void fillBranches(String jsonData) {
        this.branches.clear();

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray dataList = jsonObject.optJSONArray("data_list");

            for (int index = 0; index < dataList.length(); index++) {
                BranchBean bean = new BranchBean(dataList.optJSONObject(index));
                this.branches.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void bindListeners() {
        branchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The ListView has no header views added here, so pos indexes branches directly;
                // the cast is needed because the accessor returns a raw ArrayList.
                BranchBean branch = (BranchBean) GuideClinicBranchListFragment.getBranches(GuideClinicBranchListFragment.this).get(pos);
                Bundle bundle = new Bundle();
                Intent intent = new Intent("action_open_clinicalway_branch_list");
                bundle.putInt("branch_id", branch.id);
                bundle.putString("branch_name", branch.name);
                intent.putExtras(bundle);
                // setPackage plus FLAG_RECEIVER_REGISTERED_ONLY limit delivery to receivers
                // registered at runtime within this app's package, so no manifest receiver or
                // other app gets the branch.
                intent.setPackage(AppApplication.instance.getPackageName());
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                GuideClinicBranchListFragment.getHostContext(GuideClinicBranchListFragment.this).sendBroadcast(intent);
                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, pos);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 跳转到搜索页 默认搜索临床路径
                Intent intent = new Intent(getHostContext(GuideClinicBranchListFragment.this), PriviTroSearchActivity.class);
                intent.putExtra("type", "clinicalWayType");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initViews(View view) {
        this.setupHeader(view, "临床路径", true);
        this.headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
        this.headerLayout.setVisibility(View.VISIBLE);
        this.searchButton = view.findViewById(R.id.image_search);
        this.searchButton.setVisibility(View.VISIBLE);

        this.branchList = (ListView) view.findViewById(R.id.data_list);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Uses the context stored in onCreateView, so that assignment must come before initViews.
        this.branchAdapter = new BranchAdapter(this.context, this.branches);
        this.branchList.setAdapter(this.branchAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so this.context is already set here.
        this.dataClient = DbManager.getGuidelineDatabase(this.context.getApplicationContext());
        // Listeners are attached here because the views they need exist once onCreateView has run.
        this.bindListeners();
        (new BranchListTask()).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.branch_activity, container, false);
        this.context = getContext();
        this.initViews(layoutView);
        return layoutView;
    }

    /**
     * Inner task tied to this fragment's progress bar, adapter and branches list; it is started
     * once per onActivityCreated.
     */
    class BranchListTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // Any failure is kept in error rather than thrown, so onPostExecute can report it
                // on the main thread.
                result = ApiClient.getBranchList();
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String jsonData) {
            // Hidden before any outcome is checked, so every path leaves the bar gone.
            progressBar.setVisibility(View.GONE);
            if (this.error != null) {
                showToast(this.error.getMessage());
                return;
            }

            // An empty or null body shows no message and leaves the list as it was.
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String errMsg = jsonObject.optString("err_msg");
                    // An absent or empty err_msg means success; any other value is shown to the
                    // user as it stands.
                    if (TextUtils.isEmpty(errMsg)) {
                        fillBranches(jsonData);
                        branchAdapter.setSelectedPosition(selectedIndex);
                        branchAdapter.notifyDataSetChanged();
                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    // Covers both a body that is not JSON and failures thrown from fillBranches.
                    showToast("网络错误");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static accessors that take the fragment explicitly; the item click listener reaches the list
     * and context through them.
     */
    static ArrayList getBranches(GuideClinicBranchListFragment thisClass){
        return thisClass.branches;
    }

    static int getSelectedIndex(GuideClinicBranchListFragment thisClass){
        return thisClass.selectedIndex;
    }

    static BranchAdapter getBranchAdapter(GuideClinicBranchListFragment thisClass){
        return thisClass.branchAdapter;
    }

    static Context getHostContext(GuideClinicBranchListFragment thisClass) {
        return thisClass.context;
    }

    static ProgressBar getProgressBar(GuideClinicBranchListFragment thisClass){
        return thisClass.progressBar;
    }

    static void parseBranches(GuideClinicBranchListFragment thiClass, String jsonData){
        thiClass.fillBranches(jsonData);
    }
}
