/*
 * Shows the first level of a workplace picker. On creation an AsyncTask fetches the top-level list
 * with no parent id, parses it into Category items and hands them to a HighlightListAdapter.
 * Tapping an item writes its id and name into the shared company object and opens the second level
 * for a result, while the search field opens a search screen instead. The company object travels
 * onward through intent extras, and any RESULT_OK coming back from either child is passed to this
 * screen's caller with edit_type 6 before the screen finishes.
 */
package cn.dorvebex.android.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsEvents;
import app.util2.NetworkUtils;

import app.adapter2.HighlightListAdapter;

import cn.dorvebex.android.account.certify.CompanySearchActivity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import parser.CompanyParser;

import java.util.ArrayList;

import model2.Category;
import model2.UserProfile;

/**
 * 在职单位选择：第一级列表
 */
public class UserInfoCompany1Activity extends BaseActivity {
    /**
     * Holds this activity; the adapter, the outgoing intents and the network check inside the
     * inner task all use it.
     */
    private Context context;

    // list view
    private ListView listView;
    private HighlightListAdapter adapter;
    /**
     * The loader that is currently running. It is replaced on each retry and cancelled in
     * onDestroy, so under AsyncTask rules onPostExecute does not run against a destroyed screen.
     */
    private CompanyLoadTask loadTask;

    // bundle
    private Category company;
    /**
     * Passed on unchanged, as "from" to the second level and as "search_from" to the search
     * screen.
     */
    private String from;
    private View progressView;
    private LinearLayout noNetLayout;
    // data
    private ArrayList<Category> companies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_list);
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The Category supplied by the caller. Its fields are overwritten when an item is
            // clicked, and it is the same object that is sent onward.
            company = (Category) bundle.getSerializable("company");
            from = bundle.getString("from");
        }
        initViews();
        bindListeners();

        // 第一级没有上级 id
        loadTask = new CompanyLoadTask(null);
        // execute runs onPreExecute on the main thread first and then doInBackground, which sets
        // up the networkAvailable handshake inside the task.
        loadTask.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both request codes land here: 1 from the search screen and 2 from the
        // second level. Any result code other than RESULT_OK leaves this screen open so the user
        // can pick again.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            Bundle bundle = data.getExtras();
            // The child may return no extras, so a fresh Bundle is created to keep putInt from
            // failing.
            if (bundle == null) bundle = new Bundle();
            bundle.putInt("edit_type", 6);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initViews() {
        // top nav
        setHeaderBack();

        setWin4TransparentStatusBar();
        listView = (ListView) findViewById(R.id.us_list);
        // companies is still null at this point; the adapter receives the list later through
        // setItems in onPostExecute.
        adapter = new HighlightListAdapter(context, companies);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
    }

    private void bindListeners() {


        // category click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> arg0, View view, int postion, long id) {
                // The tapped item's id and name go into sortOrder and shortName, and the second
                // level reads sortOrder back as the parent id for its own request. For example,
                // tapping position 3 stores companies.get(3).id.
                company.sortOrder = companies.get(postion).id;
                company.shortName = companies.get(postion).name;
                Bundle bundle = new Bundle();
                bundle.putSerializable("company", company);
                bundle.putString("from", from);
                Intent intent = new Intent(context, UserInfoCompany2Activity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                SensorsDataAutoTrackHelper.trackListView(arg0, view, postion);
            }
        });
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // On retry the old task is cancelled and a new one is built, because an AsyncTask
                // instance can execute only once.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new CompanyLoadTask(null);
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView tvSearch = findViewById(R.id.tv_search);
        if (tvSearch != null) {
            tvSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AnalyticsEvents.trackEvent("user_information_hospital_search_click", "我的-个人信息-在职单位搜索框点击");
                    UserProfile user = new UserProfile();
                    // The search screen receives the company wrapped in a UserProfile under
                    // "dorvebex_user".
                    user.companyInfo = company;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dorvebex_user", user);
                    bundle.putString("search_from", from);
                    Intent intent = new Intent(context, CompanySearchActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    class CompanyLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * This is set in onPreExecute, which runs before doInBackground, so the background step
         * sees the value for its own run.
         */
        private boolean networkAvailable = false;
        private Exception error;
        private String companyId;

        CompanyLoadTask(String companyId) {
            this.companyId = companyId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String respond = null;
            try {
                if (networkAvailable)
                    respond = DorvebexApi.getExtHospital(companyId);
            } catch (Exception e) {
                error = e;
            }
            // If the call succeeded but returned null or an empty string, the task turns that into
            // an error so that onPostExecute shows a message.
            if (networkAvailable && error == null && TextUtils.isEmpty(respond)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return respond;
        }

        @Override
        protected void onPreExecute() {
            // 0 表示无网络
            networkAvailable = NetworkUtils.getNetworkType(context) != 0;
            // Without a network nothing is fetched and the progress view stays hidden. noNetLayout
            // is not changed here; it is shown in onPostExecute.
            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // The checks run in a fixed order: no network shows the retry layout, then an error
            // shows a toast, then an empty result does nothing.
            if (!networkAvailable) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // If parsing throws, companies keeps its previous value, which is null before any
            // successful load, and that value is still passed to the adapter below.
            try {
                companies = CompanyParser.parseCompanyList(result);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
            }
            adapter.setItems(companies);
            adapter.notifyDataSetChanged();
        }
    }
}
