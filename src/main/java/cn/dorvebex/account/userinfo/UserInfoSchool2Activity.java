/*
 * Second step of the school choice: lists the sub-schools under the school picked on the previous
 * screen and saves the pair to the server. A stored token is required; without one the login
 * screen opens and this one closes. SchoolListLoadTask fetches the children of school.schoolId and
 * appends a manual-entry row with id -1. Tapping that row forwards the SchoolInfo to
 * UserInfoEditActivity, while tapping any other row runs SchoolSaveTask, which posts the token
 * with both ids and finishes with RESULT_OK on success. The shared school object carries schoolId
 * from the first screen and receives school2Id here.
 */
package cn.dorvebex.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.account.adapter.SchoolAdapter;
import cn.dorvebex.account.model.SchoolInfo;
import cn.dorvebex.account.certify.parser.CarclassParser;
import cn.dorvebex.account.helper.LoginHelper;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.network.NetworkUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.AppPrefs;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改用户资料，选择二级学校
 */
public class UserInfoSchool2Activity extends BaseActivity {

    private Context context;
    private String token;
    /**
     * Arrives from UserInfoSchool1Activity with schoolId set; this screen writes school2Id into
     * the same object before saving or forwarding it.
     */
    private SchoolInfo school;
    private ListView listView;
    private ArrayList<SchoolInfo> schools;
    private SchoolAdapter adapter;

    private SchoolListLoadTask loadTask;
    /**
     * Only the latest save is held, so onDestroy cancels just that one.
     */
    private SchoolSaveTask saveTask;

    private View progressView;
    private LinearLayout noNetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_list);

        context = this;
        token = AppPrefs.prefs.getString("user_token", "");

        // Without a token the return skips view setup, so no list load starts for a screen that is
        // already finishing.
        if (TextUtils.isEmpty(token)) {
            LoginHelper.startLogin(context);
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            school = (SchoolInfo) intent.getExtras().getSerializable("school");
        }

        initViews();
        bindListeners();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    private void initViews() {
        setHeaderTitle("学校");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = (ListView) findViewById(R.id.us_list);
        adapter = new SchoolAdapter(context, schools);
        listView.setAdapter(adapter);

        progressView = findViewById(com.dramelor.sdk.R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);

        // The parent id is the first-level id as text; for example, a schoolId of 12 requests the
        // list with parent "12".
        loadTask = new SchoolListLoadTask(String.valueOf(school.schoolId));
        loadTask.execute();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 记录选中的二级学校
                school.school2Id = schools.get(position).id;

                // 如果是其他，也就是 id 为 -1
                if (school.school2Id == -1) {
                    Bundle bundle = new Bundle();
                    // type 5 is passed as is to UserInfoEditActivity together with the school,
                    // whose school2Id is -1 at this point.
                    bundle.putInt("type", 5);
                    bundle.putSerializable("school", school);

                    Intent intent = new Intent(context, UserInfoEditActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else { // 不是其他，而是拿到的二级学校
                    // Each tap on a real row starts a new save; the task reads school.school2Id
                    // when doInBackground runs, so it sends whichever id was set last.
                    saveTask = new SchoolSaveTask();
                    saveTask.execute();
                }

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        noNetLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loadTask != null) {
                        // A cancelled task skips onPostExecute, so a slow earlier reply cannot
                        // fill the list a second time.
                        loadTask.cancel(true);
                    }

                    loadTask = new SchoolListLoadTask(String.valueOf(school.schoolId));
                    loadTask.execute();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }
        );
    }

    class SchoolListLoadTask extends AsyncTask<Object, Void, String> {

        private String parentId;
        private Exception error;
        private boolean networkAvailable = false;

        SchoolListLoadTask(String parent) {
            parentId = parent;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtil.getNetworkType(context) != 0);

            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override protected String doInBackground(Object... params) {
            String json = null;

            try {
                if (networkAvailable) {
                    json = ApiClient.getSchoolList(parentId);
                }
            } catch (Exception e) {
                error = e;
            }

            // Unlike the save task, this task does not turn an empty reply into an error;
            // onPostExecute then just returns, leaving the list and its manual-entry row as they
            // were.
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            progressView.setVisibility(View.GONE);

            if (!networkAvailable) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }

            if (error != null) {
                showToast(error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(json)) {
                return;
            }

            try {
                schools = CarclassParser.parseSchoolList(json);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
                // Clearing the field drops any rows from an earlier load, so after a failed parse
                // the screen shows just the manual-entry row.
                schools = null;
            }
            if (schools == null) {
                schools = new ArrayList<SchoolInfo>();
            }
            // The manual-entry row is always added last, after the server items, also when
            // parsing fails.
            SchoolInfo other = new SchoolInfo();
            // id -1 is the marker the item click handler checks to open manual entry instead of
            // saving.
            other.id = -1L;
            other.name = "其他（手动填写）";
            schools.add(other);

            adapter.setData(schools);
            adapter.notifyDataSetChanged();
        }
    }

    private class SchoolSaveTask extends AsyncTask<String, Void, String> {

        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            // Network type 0 counts as offline; the save then skips the request and only shows the
            // offline toast.
            if (NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;

            try {
                if (networkAvailable) {

                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("token", token);
                    // Both levels are sent together, so every save includes the first-level id
                    // chosen on the previous screen.
                    data.put("school", school.schoolId);
                    data.put("school2", school.school2Id);
                    json = ApiClient.updateUserInfo(data, null);
                }
            } catch (Exception e) {
                error = e;
            }

            // An empty reply without an exception becomes a generic server error, so onPostExecute
            // never parses an empty string on this path.
            if (networkAvailable && error == null && TextUtils.isEmpty(json)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }

            if (error != null) {
                showToast(error.getMessage());
                return;
            }

            try {
                JSONObject result = new JSONObject(json);
                String errNo = result.optString("err_msg");

                // A non-empty err_msg from the server is shown as is and the screen stays open for
                // another choice; a missing or empty err_msg means success.
                if (!TextUtils.isEmpty(errNo)) {
                    //返回错误提示
                    showToast(result.getString("err_msg"));
                } else {
                    showToast("修改成功");
                    //返回学校修改成功
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                // A reply that is not valid JSON shows the parser's message and keeps the screen
                // open.
                showToast(e.getMessage());
            }
        }
    }
}
