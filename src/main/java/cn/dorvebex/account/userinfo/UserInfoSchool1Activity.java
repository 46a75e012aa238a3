/*
 * Shows the top level of the school list and passes the chosen school on to the second-level
 * picker. The SchoolInfo from the "school" extra is carried through: a row tap writes that row's
 * id into its schoolId, hands it to UserInfoSchool2Activity and closes this screen. SchoolLoadTask
 * fetches the list with a null parent id and shows a spinner while loading. It reveals the
 * no-network layout, which also works as a retry button, when the device is offline or when the
 * reply cannot be parsed.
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
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.network.NetworkUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 修改用户资料，选择学校列表
 */
public class UserInfoSchool1Activity extends BaseActivity {

    private Context context;
    private SchoolInfo school;
    private ListView listView;
    /**
     * Starts null and is replaced by each successful parse; row taps index into it, and it is the
     * same list the adapter was last given.
     */
    private ArrayList<SchoolInfo> schools;
    private SchoolAdapter adapter;

    private SchoolLoadTask loadTask;
    private View progressView;
    private LinearLayout noNetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_list);

        context = this;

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
    }

    private void initViews() {
        setHeaderTitle("学校");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = (ListView) findViewById(R.id.us_list);
        // The adapter is built with a still-null list; rows appear only after SchoolLoadTask calls
        // setData.
        adapter = new SchoolAdapter(context, schools);
        listView.setAdapter(adapter);

        progressView = findViewById(com.dramelor.sdk.R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);

        // A null parent id asks the server for the top level of schools.
        loadTask = new SchoolLoadTask(null);
        loadTask.execute();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // 选中行中的 id，就是选择的学校
                school.schoolId = schools.get(position).id;
                bundle.putSerializable("school", school);

                // 跳转
                Intent intent = new Intent(context, UserInfoSchool2Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish() takes this screen off the back stack, so going back from the second
                // picker skips it.
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        noNetLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loadTask != null) {
                        // Cancelling the running load stops its onPostExecute, so only the new
                        // task can update the list or the views.
                        loadTask.cancel(true);
                    }

                    loadTask = new SchoolLoadTask(null);
                    loadTask.execute();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }
        );
    }

    class SchoolLoadTask extends AsyncTask<Object, Void, String> {

        /**
         * error
         */
        private Exception error;

        /**
         * 是否有网络
         */
        private boolean networkAvailable = false;

        /**
         * 父级，上一级的ID
         */
        private String parentId;

        SchoolLoadTask(String parent) {
            parentId = parent;
        }

        @Override
        protected void onPreExecute() {
            // When offline the spinner is never shown, and the retry layout stays as it is until
            // onPostExecute makes it visible.
            networkAvailable = (NetworkUtil.getNetworkType(context) != 0);

            if (networkAvailable) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                if (networkAvailable) {
                    //向远程服务取数据，获取json字符串
                    result = ApiClient.getSchoolList(parentId);
                }
            } catch (Exception e) {
                error = e;
            }

            // A successful call with an empty body becomes a generic server error, shown as a
            // toast in onPostExecute.
            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            // The spinner is hidden first so that every exit below leaves it off.
            progressView.setVisibility(View.GONE);

            if (!networkAvailable) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }

            // Request failures only show a toast; unlike the offline and parse-failure cases, the
            // retry layout hidden in onPreExecute stays hidden.
            if (error != null) {
                showToast(error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                // If parsing throws, a message and the retry view are shown and the list is left as it is.
                schools = CarclassParser.parseSchoolList(response);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }

            // The adapter gets the same list object that row taps read from, so positions line up.
            adapter.setData(schools);
            adapter.notifyDataSetChanged();
        }
    }
}
