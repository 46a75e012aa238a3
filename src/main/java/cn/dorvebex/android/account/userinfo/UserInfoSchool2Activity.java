/*
 * Lists the second-level schools under the first-level id chosen on the previous page and saves
 * the pair for the logged-in user. onCreate requires a stored token, otherwise it opens login and
 * finishes, then reads the School from the "school" extra. initViews starts a SchoolOptionsTask
 * with that School's schoolId, and the task appends a manual-entry row with id -1 before filling
 * the adapter. Tapping a normal row stores its id as schoolId2 and runs SchoolSaveTask, which
 * posts the token, school and school2 and finishes with RESULT_OK on success. Tapping the -1 row
 * instead opens UserInfoEditActivity with type 5. onDestroy cancels both the load and the save
 * task.
 */
package cn.dorvebex.android.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter2.NamedItemAdapter;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import app.login.LoginHelper;
import model2.School;
import app.util2.NetworkUtils;
import parser.CompanyParser;
import app.common.prefs.ConfigPreferences;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p/>用户附加信息填写页：选择二级学校
 *
 */
public class UserInfoSchool2Activity extends BaseActivity {

    private ListView listView;
    private View progressView;
    private LinearLayout noNetLayout;

    private Context context;
    private NamedItemAdapter adapter;
    private ArrayList<School> schools;
    private School selectedSchool;
    /**
     * Set on each tap of a normal row; onDestroy cancels it.
     */
    private SchoolSaveTask saveTask;

    /**
     * Replaced on every retry; onDestroy cancels it.
     */
    private SchoolOptionsTask loadTask;
    /**
     * Read in onCreate and sent with every save. The activity finishes before any task starts when
     * it is empty.
     */
    private String userToken;

    private void initViews() {
        setHeaderTitle("学校");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = (ListView) findViewById(R.id.us_list);
        // schools is null at this point; the fetched list plus the manual row arrive later through
        // setItems.
        adapter = new NamedItemAdapter(context, schools);
        listView.setAdapter(adapter);

        // 加载中，网络错误
        progressView = findViewById(R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
        // 获取学校列表
        loadTask = new SchoolOptionsTask(String.valueOf(selectedSchool.schoolId));
        loadTask.execute();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into schools, whose last entry is always the manual row
                // with id -1.
                selectedSchool.schoolId2 = schools.get(position).id;
                // A real school id saves at once. The sentinel -1 instead opens manual entry.
                if (selectedSchool.schoolId2 != -1L) {
                    saveTask = new SchoolSaveTask();
                    saveTask.execute();
                } else {
                    // 跳转至点击其他条目
                    Bundle bundle = new Bundle();
                    // The edit page receives type 5 and the School with schoolId2 already set to
                    // -1.
                    bundle.putInt("type", 5);
                    bundle.putSerializable("school", selectedSchool);
                    Intent intent = new Intent(context, UserInfoEditActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // This page finishes, so going back from the edit page does not return to the
                    // list.
                    finish();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // 断网了点击重试
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Retry uses the same first-level id as the initial load.
                loadTask = new SchoolOptionsTask(String.valueOf(selectedSchool.schoolId));
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 获取二级学校列表
     *
     */
    class SchoolOptionsTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;
        /**
         * Final, because each retry builds a new task instead of reusing this one.
         */
        private final String schoolId;

        SchoolOptionsTask(String schoolId) {
            this.schoolId = schoolId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String ret = null;
            try {
                if (networkAvailable) {
                    ret = DorvebexApi.getExtSchool(schoolId);
                }
            } catch (Exception e) {
                error = e;
            }
            // An empty reply is not turned into an error here; onPostExecute returns early on it
            // without a message.
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {

            // 请求结束，隐藏加载进度view
            progressView.setVisibility(View.GONE);
            // 断网，显示重试view
            if (!networkAvailable) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            //  error 返回错误消息
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // 返回为空
            if (TextUtils.isEmpty(result)) {
                // An empty reply returns before the manual row is added, so the list keeps
                // whatever it showed before.
                return;
            }
            // 解析json
            try {
                schools = CompanyParser.parseSchoolList(result);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
                // Reset to null so the fallback below starts from an empty list and offers only
                // the manual row.
                schools = null;
            }
            if (schools == null)
                schools = new ArrayList<>();
            // The id -1 marks this row for the item click handler. The row is added even when
            // parsing fails.
            School companyOther = new School();
            companyOther.id = -1L;
            companyOther.name = "其他（手动填写）";
            schools.add(companyOther);
            // 数据列表
            adapter.setItems(schools);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            int netType = NetworkUtils.getNetworkType(context);
            networkAvailable = (netType != 0);
            if (networkAvailable) {
                // 加载中，显示加载进度view
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_list);

        context = this;
        //获取用户登录信息-令牌
        SharedPreferences sp = ConfigPreferences.userConfig;
        userToken = sp.getString("user_token", "");
        // With no token the login page opens and this one finishes before any task or listener is
        // set up.
        if (TextUtils.isEmpty(userToken)) {
            LoginHelper.startLoginCodeActivity(context, "");
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The School carries the schoolId chosen on the first-level page; schoolId2 is filled
            // in by a row click.
            selectedSchool = (School) intent.getExtras().getSerializable("school");
        }

        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消未完成任务
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // The save task is cancelled too, so a pending save cannot toast or finish after
        // destruction.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    /**
     * 提交学校修改
     *
     */
    private class SchoolSaveTask extends AsyncTask<String, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(String... value) {
            String ret = null;
            try {
                if (networkAvailable) {

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("token", userToken);
                    // school comes from the first-level page and school2 from the tapped row, both
                    // read from the shared selectedSchool.
                    params.put("school", selectedSchool.schoolId);
                    params.put("school2", selectedSchool.schoolId2);

                    ret = DorvebexApi.editUserInfo(params, null);

                }
            } catch (Exception e) {
                error = e;
            }
            // A connected request that returns an empty body is reported as a server-busy error.
            if (networkAvailable && (error == null) && TextUtils.isEmpty(ret)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {

            // Offline shows a toast and leaves the list open, so the user can tap another row to
            // try again.
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // 解析json
            try {
                JSONObject json = new JSONObject(result);
                // optString gives "" for a missing key, so a body without err_msg is taken as
                // success.
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    showToast(json.getString("err_msg"));
                } else {
                    showToast("修改成功");
                    // RESULT_OK is set for whoever started this page.
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                showToast(e.getMessage());
            }

        }

        @Override
        protected void onPreExecute() {
            int netType = NetworkUtils.getNetworkType(context);
            // No progress view is toggled for saving; only the online flag is recorded, and a type
            // of 0 means offline.
            networkAvailable = (netType != 0);
        }
    }

}
