/*
 * Shows a first-level school list fetched from the server and forwards the chosen id to the
 * second-level page. onCreate reads a School from the "school" extra, and initViews builds the
 * list and starts a SchoolListTask with a null parent id. The task toggles the progress and retry
 * views, parses the reply with CompanyParser and refreshes the adapter. Tapping a row copies that
 * row's id into the carried School's schoolId, passes the School on to UserInfoSchool2Activity and
 * finishes this page. Tapping the retry view cancels the current load and starts another.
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

import app.adapter2.NamedItemAdapter;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import model2.School;
import app.util2.NetworkUtils;
import parser.CompanyParser;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * <p/>用户附加信息填写页：选择学校
 *
 */
public class UserInfoSchool1Activity extends BaseActivity {

    private ListView listView;
    private View progressView;
    private LinearLayout noNetLayout;

    private Context context;
    private NamedItemAdapter adapter;
    /**
     * Null until the first successful parse. Row clicks index into it, so they rely on the adapter
     * showing this same list.
     */
    private ArrayList<School> schools;
    /**
     * Carried through the school flow; this page fills in only schoolId before passing it on.
     */
    private School selectedSchool;
    /**
     * Kept so the retry handler and onDestroy can cancel the running load.
     */
    private SchoolListTask loadTask;

    private void initViews() {
        setHeaderTitle("学校");
        setHeaderBack();
        setWin4TransparentStatusBar();

        listView = (ListView) findViewById(R.id.us_list);
        // schools is still null here; the list reaches the adapter later through setItems.
        adapter = new NamedItemAdapter(context, schools);
        listView.setAdapter(adapter);

        // 加载中，网络错误
        progressView = findViewById(R.id.progress);
        noNetLayout = (LinearLayout) findViewById(R.id.layout_no_net);
        // 获取学校列表
        loadTask = new SchoolListTask(null);
        // The first load starts here, before bindListeners attaches the retry handler. The views
        // the task touches are already found above.
        loadTask.execute();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes schools directly. For example, a tap on the third row copies
                // schools.get(2).id into schoolId.
                selectedSchool.schoolId = schools.get(position).id;
                // The same School object, now holding schoolId, is serialized into the next page's
                // extras.
                bundle.putSerializable("school", selectedSchool);
                Intent intent = new Intent(context, UserInfoSchool2Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here means going back from the second page skips this list.
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // 断网了点击重试
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (loadTask != null) {
                    // The old load is cancelled first, so only one task updates the views and the
                    // schools field.
                    loadTask.cancel(true);
                }
                loadTask = new SchoolListTask(null);
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 获取学校列表
     *
     */
    class SchoolListTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;
        /**
         * Passed unchanged to getExtSchool; both call sites here pass null.
         */
        private String parentId;

        SchoolListTask(String companyId) {
            this.parentId = companyId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String ret = null;
            try {
                if (networkAvailable) {
                    ret = DorvebexApi.getExtSchool(parentId);
                }
            } catch (Exception e) {
                error = e;
            }
            // A connected request that returns an empty body becomes a server-busy error, shown as
            // a toast in onPostExecute.
            if (networkAvailable && (error == null) && TextUtils.isEmpty(ret)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {

            // 请求结束，隐藏加载进度view
            progressView.setVisibility(View.GONE);
            // 断网，显示重试view
            if (!networkAvailable) {
                // The retry layout becomes visible, and tapping it starts a new load.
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
                return;
            }
            // 解析json
            try {
                // If parsing throws, a message and the retry view are shown and the list is left as it is.
                schools = CompanyParser.parseSchoolList(result);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            // 数据列表
            adapter.setItems(schools);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            int netType = NetworkUtils.getNetworkType(context);
            networkAvailable = (netType != 0);
            // The progress view is shown only when online. An offline attempt leaves it as it was
            // until onPostExecute hides it.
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
        Intent intent = getIntent();
        if (intent != null) {
            // Takes the School passed in the "school" extra; this page later writes schoolId into
            // it.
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
            // Cancelling stops onPostExecute from touching views after the activity is destroyed.
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
