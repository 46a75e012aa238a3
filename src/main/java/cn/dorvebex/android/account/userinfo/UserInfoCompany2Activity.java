/*
 * Shows the second level of the workplace picker for the parent the first level chose. The parent
 * id is read from company.sortOrder and fetched through an AsyncTask, which parses the reply into
 * Category items for a HighlightListAdapter. Tapping an item stores its id and name in other
 * fields of the same company object and opens the third level for a result. A RESULT_OK from the
 * third level or from the search screen is sent back to this screen's caller with the child's
 * extras unchanged, and this screen then finishes.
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
import android.widget.ProgressBar;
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
 * 在职单位选择：第二级列表
 */
public class UserInfoCompany2Activity extends BaseActivity {
    /**
     * Holds this activity; the adapter, the intents and the network check in the inner task all
     * use it.
     */
    private Context context;

    // list view
    private ListView listView;
    private HighlightListAdapter adapter;

    /**
     * The current loader, replaced on retry and cancelled in onDestroy so that its onPostExecute
     * does not touch views after the screen is destroyed.
     */
    private CompanyLoadTask loadTask;

    private ProgressBar progressBar;

    private LinearLayout noNetLayout;

    // bundle
    private Category company;
    private String from;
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
            // The company filled in by the first level. Its sortOrder is the parent id for every
            // request this screen makes.
            company = (Category) bundle.getSerializable("company");
            from = bundle.getString("from");
        }
        initViews();
        bindListeners();

        // String.valueOf turns the stored parent id into the request argument; for example, an id
        // of 12 is sent as "12".
        loadTask = new CompanyLoadTask(String.valueOf(company.sortOrder));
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(context, UserInfoCompany1Activity.class);
            // The child's extras are copied as they are, and no edit_type is added here. When the
            // first level started this screen, it receives this result in onActivityResult and
            // adds edit_type 6 there.
            intent.putExtras(data.getExtras());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initViews() {
        // top nav
        setHeaderBack();

        setWin4TransparentStatusBar();
        listView = (ListView) findViewById(R.id.us_list);
        adapter = new HighlightListAdapter(context, companies);
        listView.setAdapter(adapter);
        // The layout is the same one the first level uses, so the same view id is looked up here
        // as a ProgressBar.
        progressBar = (ProgressBar) findViewById(R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
    }

    private void bindListeners() {

        // category click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> arg0, View view, int postion, long id) {
                Bundle bundle = new Bundle();
                // The chosen id and name go into level and icon. sortOrder and shortName from the
                // first level are left intact, so the third level receives both selections.
                company.level = companies.get(postion).id;
                company.icon = companies.get(postion).name;
                bundle.putSerializable("company", company);
                bundle.putString("from", from);
                Intent intent = new Intent(context, UserInfoCompany3Activity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
                SensorsDataAutoTrackHelper.trackListView(arg0, view, postion);
            }
        });
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // A retry uses the same parent id and a new task instance, since an AsyncTask can
                // execute only once.
                loadTask = new CompanyLoadTask(String.valueOf(company.sortOrder));
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView tvSearch = (TextView)findViewById(R.id.tv_search);
        if(tvSearch != null){
            tvSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AnalyticsEvents.trackEvent("user_information_hospital_search_click", "我的-个人信息-在职单位搜索框点击");
                    UserProfile user = new UserProfile();
                    // The search screen receives the company as chosen so far, wrapped in a
                    // UserProfile under "dorvebex_user".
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
         * This is assigned in onPreExecute, which runs before doInBackground, so the background
         * step sees the check made for this run.
         */
        private boolean networkAvailable = false;
        private Exception error;
        private final String companyId;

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
            // A successful call that returned null or an empty string is treated as an error, so
            // the user gets a message instead of an unchanged list.
            if (networkAvailable && error == null && TextUtils.isEmpty(respond)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return respond;
        }

        @Override
        protected void onPreExecute() {
            // 0 表示无网络
            networkAvailable = NetworkUtils.getNetworkType(context) != 0;
            // Without a network nothing is requested and the progress bar stays hidden; the retry
            // layout is shown later in onPostExecute.
            if (networkAvailable) {
                progressBar.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // The checks run in order: no network, then an error, then an empty result. Each one
            // stops before any parsing.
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
            // If parsing fails, a message and the retry layout are shown and the list is left as
            // it is.
            try {
                companies = CompanyParser.parseCompanyList(result);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            // This line is reached only after a successful parse, so the adapter always receives
            // the freshly parsed list here.
            adapter.setItems(companies);
            adapter.notifyDataSetChanged();
        }
    }
}
