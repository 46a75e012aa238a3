/*
 * Shows a list fetched for the Category it was given, lets the user pick a row, and passes the
 * growing choice on to the next picking screen. onCreate reads the serialized "company" and a
 * "from" tag from the extras. CompanyLoadTask then fetches the list keyed by company.level and
 * fills the shared adapter. Picking a row writes that row's id and name into company and opens
 * UserInfoCompany4Activity, while the search box opens CompanySearchActivity. Any RESULT_OK coming
 * back from either screen is copied into this screen's own result and the screen finishes, so a
 * choice made further down climbs back up one step at a time.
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

import app.adapter2.HighlightListAdapter;

import cn.dorvebex.android.account.certify.CompanySearchActivity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import app.analytics.AnalyticsEvents;
import app.util2.NetworkUtils;
import parser.CompanyParser;
import model2.Category;
import model2.UserProfile;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class UserInfoCompany3Activity extends BaseActivity {

    private Context context;
    private UserInfoCompany3Activity.CompanyLoadTask loadTask;
    private ListView listView;
    private LinearLayout noNetLayout;
    private View progressView;

    private ArrayList<Category> companies;
    private HighlightListAdapter adapter;

    /**
     * Received from the caller, changed here and handed on, so the picks from each screen travel
     * together in this one object.
     */
    private Category company;
    //来源
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_user_info_list);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // bundle is not checked for null, and company must be present because the load started
            // just below reads company.level.
            company = (Category) bundle.getSerializable("company");
            from = bundle.getString("from");
        }
        initViews();
        bindListeners();
        // company.level is the key for the fetch. The task is kept in loadTask so that onDestroy
        // and the retry handler can cancel it.
        loadTask = new UserInfoCompany3Activity.CompanyLoadTask(String.valueOf(company.level));
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) interrupts the background call and keeps onPostExecute from running, so
            // the task never touches the views of a destroyed screen.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        setHeaderBack();
        setWin4TransparentStatusBar();
        listView = (ListView) this.findViewById(R.id.us_list);
        // companies is still null at this point; the adapter receives the real list through
        // setItems once the load task finishes.
        adapter = new HighlightListAdapter(context, companies);
        listView.setAdapter(adapter);
        progressView = this.findViewById(R.id.progress);
        noNetLayout = (LinearLayout) this.findViewById(R.id.layout_no_net);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The picked row's id goes into childCount and its name into remark on the shared
                // company, and UserInfoCompany4Activity uses childCount as its fetch key.
                company.childCount = companies.get(position).id;
                company.remark = companies.get(position).name;
                bundle.putSerializable("company", company);
                bundle.putString("from", from);
                Intent intent = new Intent(context, UserInfoCompany4Activity.class);
                intent.putExtras(bundle);
                // onActivityResult does not check the request code, so results from this screen
                // and from the search screen are handled the same way.
                startActivityForResult(intent, 2);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // An AsyncTask instance can execute only once, so a retry cancels any running task
                // and builds a fresh one.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new UserInfoCompany3Activity.CompanyLoadTask(String.valueOf(company.level));
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        TextView tv = (TextView) this.findViewById(R.id.tv_search);
        if (tv != null) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    AnalyticsEvents.trackEvent("user_information_hospital_search_click", "我的-个人信息-在职单位搜索框点击");
                    UserProfile user = new UserProfile();
                    // The search screen gets company wrapped in a new UserProfile under
                    // companyInfo, and the origin tag goes under "search_from" rather than "from".
                    user.companyInfo = company;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dorvebex_user", user);
                    bundle.putString("search_from", from);
                    Intent intent = new Intent(context, CompanySearchActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, becomes this screen's result and closes it;
        // any other result code leaves the list open.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Intent intent = new Intent(context, UserInfoCompany2Activity.class);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Fetches the list for companyId off the main thread, then either fills the adapter or shows
     * the no-network layout as a retry target.
     */
    class CompanyLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Records whether a network was found in onPreExecute, not whether the call worked;
         * doInBackground skips the call when it is false.
         */
        private boolean succeeded = false;
        private Exception error;
        private String companyId;

        CompanyLoadTask(String id) {
            companyId = id;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline, and the progress view appears only when a
            // call will actually be made.
            succeeded = NetworkUtils.getNetworkType(context) == 0 ? false : true;
            if (succeeded) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (succeeded) {
                    result = DorvebexApi.getExtHospital(this.companyId);
                }
            } catch (Exception e) {
                error = e;
            }
            // An empty reply with no exception is turned into an error, so onPostExecute shows a
            // toast instead of an empty list.
            if (succeeded && error == null && TextUtils.isEmpty(result))
                error = new Exception("服务器开小差了，请耐心等待一会儿");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            if (!succeeded) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    // If parsing throws, companies keeps whatever value it held before, and the
                    // adapter is refreshed with that value.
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

}
