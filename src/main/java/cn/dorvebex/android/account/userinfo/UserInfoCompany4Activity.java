/*
 * Final picking screen: it loads the list under the row chosen on the previous screen and saves
 * the complete choice to the user's profile. A saved user token is required; without one the
 * screen opens login and finishes before reading any extras. CompanyLoadTask fetches the list
 * keyed by company.childCount and always appends a manual-entry row with id -1. Picking an
 * ordinary row stores its id and name in company.status and company.name, and CompanySubmitTask
 * sends all four company fields with the token. On success it returns company as RESULT_OK and
 * finishes. The manual row opens UserInfoEditActivity instead, and RESULT_OK from that screen or
 * from search is passed up as this screen's own result.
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
import app.common.prefs.ConfigPreferences;
import app.login.LoginHelper;
import app.util2.NetworkUtils;
import parser.CompanyParser;
import model2.Category;
import model2.UserProfile;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoCompany4Activity extends BaseActivity {

    private Context context;
    private ListView listView;
    private LinearLayout noNetLayout;
    private View progressView;
    private UserInfoCompany4Activity.CompanyLoadTask loadTask;
    private UserInfoCompany4Activity.CompanySubmitTask submitTask;
    private ArrayList<Category> companies;
    private HighlightListAdapter adapter;

    private Category company;
    //来源
    private String from;
    /**
     * Read once in onCreate and sent with the submit; an empty value means no one is logged in.
     */
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_user_info_list);
        context = this;
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            // 跳转到登录页面
            LoginHelper.startLoginCodeActivity(context, "");
            // The return that follows keeps the rest of onCreate from running on a screen that is
            // already finishing, where company would never be read.
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            company = (Category) bundle.getSerializable("company");
            from = bundle.getString("from");
        }
        initViews();
        bindListeners();
        // childCount was set by the previous list screen to the id of the row picked there, so it
        // keys this fetch.
        loadTask = new UserInfoCompany4Activity.CompanyLoadTask(String.valueOf(company.childCount));
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // Both tasks are cancelled so that neither onPostExecute can run against the views of a
        // destroyed screen.
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    private void initViews() {
        setHeaderTitle("选择医院");
        setHeaderBack();
        setWin4TransparentStatusBar();
        listView = (ListView) this.findViewById(R.id.us_list);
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
                // 提交数据
                company.status = companies.get(position).id;
                // status and name now hold the picked row's id and name; the branch below decides
                // how that choice is saved.
                company.name = companies.get(position).name;
                // -1 is the id of the manual-entry row added by CompanyLoadTask. For example,
                // picking a fetched row with id 57 sets status to 57 and submits right away.
                if (company.status != -1) {
                    submitTask = new CompanySubmitTask();
                    submitTask.execute();
                } else {
                    Bundle bundle = new Bundle();
                    // The edit screen receives type 6 with company so the name can be typed by
                    // hand, and its RESULT_OK comes back through onActivityResult.
                    bundle.putInt("type", 6);
                    bundle.putSerializable("company", company);
                    bundle.putString("from", from);
                    Intent intent = new Intent(context, UserInfoEditActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // An AsyncTask can execute only once, so a retry cancels any running load and
                // starts a new one.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new UserInfoCompany4Activity.CompanyLoadTask(String.valueOf(company.childCount));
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
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the edit or search screen becomes this screen's result;
        // UserInfoCompany3Activity then forwards it one level further up.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Intent intent = new Intent(context, UserInfoCompany3Activity.class);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Saves the chosen company to the profile and, on success, closes this screen with company as
     * its result.
     */
    private class CompanySubmitTask extends AsyncTask<String, Integer, String> {

        private boolean succeeded = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline. No progress view is shown while this task
            // runs.
            if (NetworkUtils.getNetworkType(context) == 0) {
                succeeded = false;
            } else {
                succeeded = true;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                if (succeeded) {
                    // The four levels of the choice are sent as company1 to company4, taken from
                    // sortOrder, level, childCount and status of the shared company.
                    HashMap<String, Object> option = new HashMap<String, Object>();
                    option.put("token", userToken);
                    option.put("company1", company.sortOrder);
                    option.put("company2", company.level);
                    option.put("company3", company.childCount);
                    option.put("company4", company.status);
                    result = DorvebexApi.editUserInfo(option, null);
                }
            } catch (Exception e) {
                error = e;
            }

            // An empty reply with no exception becomes an error, so onPostExecute never parses an
            // empty string.
            if (succeeded && error == null && TextUtils.isEmpty(result))
                error = new Exception("服务器开小差了，请耐心等待一会儿");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Going offline only shows a toast here, unlike the load task, which shows the retry
            // layout.
            if (!succeeded) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }

            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            try {
                // The reply must be a JSON object. A non-empty err_msg is shown and the screen
                // stays open, and a reply that is not JSON lands in the catch, which shows its
                // message.
                JSONObject obj = new JSONObject(result);
                if (!TextUtils.isEmpty(obj.optString("err_msg"))) {
                    showToast(obj.getString("err_msg"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("edit_type", 6);
                    bundle.putSerializable("company", company);
                    // The component set on this intent does not route it; setResult delivers the
                    // result to whichever screen started this one.
                    Intent intent = new Intent(context, UserInfoCompany3Activity.class);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }

    }


    /**
     * Performs the same fetch as the previous list screen but keyed by childCount, and it ends the
     * list with a manual-entry row whenever a reply arrives.
     */
    class CompanyLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean succeeded = false;
        private Exception error;
        private String companyId;

        CompanyLoadTask(String id) {
            companyId = id;
        }

        @Override
        protected void onPreExecute() {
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
            if (succeeded && error == null && TextUtils.isEmpty(result))
                error = new Exception("服务器开小差了，请耐心等待一会儿");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress view is hidden before any branch runs, so it never stays on screen
            // after a load.
            progressView.setVisibility(View.GONE);
            if (!succeeded) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    companies = CompanyParser.parseCompanyList(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the list on a parse failure keeps an older list from showing above
                    // the manual-entry row.
                    companies = null;
                    showToast("服务器开小差了，请耐心等待一会儿");
                }
                // The manual-entry row is added after every fetch, even when the parser returns
                // null or throws.
                if (companies == null) {
                    companies = new ArrayList<Category>();
                }
                // extra entry that lets the user type the hospital by hand
                Category other = new Category();
                // The click handler checks for this id and opens manual entry instead of
                // submitting.
                other.id = -1L;
                other.name = "其他（手动填写）";
                companies.add(other);
                adapter.setItems(companies);
                adapter.notifyDataSetChanged();
            }
        }

    }

}
