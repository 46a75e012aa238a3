/*
 * Shows the user's account groups as an expandable two-level list fetched from the server.
 * onCreate reads the saved user token, binds views and listeners, attaches the adapter, then
 * starts LoadListTask. The task fetches on a background thread, then parses on the UI thread,
 * hands the groups to the adapter and expands each one. Tapping an account child opens its home
 * page; for two group types the page is opened for result, so that returning RESULT_OK with
 * request code 0 reloads the list. Group expand and collapse send analytics events chosen by group
 * position.
 */
package cn.dorvebex.emrandroid.mr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import adapter.MrGroupAdapter;

import model.AccountInfo;

import java.util.ArrayList;

import api.ApiClient;

import app.common.prefs.ConfigPreferences;
import util.ToastUtil;

import constant.ErrorType;

import parser.MessageListParser;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 关注和推荐的列表
 */
public class MrListActivity extends BaseCompatActivity {

    private Context context;

    /**
     * Read once in onCreate, with an empty string when nothing is saved, and sent with every list
     * request from LoadListTask.
     */
    private String userToken;

    private ImageView headerRightButton;
    private FrameLayout messageCountLayout;

    private View progressView;
    private ExpandableListView listView;
    private MrGroupAdapter adapter;

    /**
     * Holds the most recent list task so onDestroy can cancel it; onActivityResult replaces it
     * with a new task for each reload.
     */
    private LoadListTask loadTask;

    private Dialog dialog;

    private boolean openingQaSession = false;   // 标记是否打开答疑会话界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_list);

        context = this;
        // The token must be read before the task starts, because doInBackground reads this field.
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        initViews();
        bindListeners();

        adapter = new MrGroupAdapter(this, dialog);
        adapter.setConfig(ImageLoader.getInstance());

        // This must follow initViews, which assigns listView; the adapter is also needed by the
        // child click listener bound earlier.
        listView.setAdapter(adapter);

        // 获取列表
        loadTask = new LoadListTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the running request, and a cancelled AsyncTask skips
        // onPostExecute, so the destroyed views are not touched afterwards.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void initViews() {
        setHeaderTitle(R.string.mr_home_title);
        setHeaderBack();

        headerRightButton = (ImageView) findViewById(R.id.app_header_right);
        headerRightButton.setVisibility(View.VISIBLE);
        messageCountLayout = (FrameLayout) findViewById(R.id.layout_message_count);
        progressView = findViewById(R.id.progress);
        listView = (ExpandableListView) findViewById(R.id.elv_data_list);
        listView.setChildDivider(null);  //设置Divider为空，这样每个item间就无间隔
    }

    private void bindListeners() {
        // 跳转到列表
        headerRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openingQaSession = true;
                Intent intent = new Intent(context, QASessionListActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            @SensorsDataInstrumented
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Only AccountInfo children open an account page; any other child type is only
                // tracked.
                Object obj = adapter.getChild(groupPosition, childPosition);
                if (obj != null && obj instanceof AccountInfo) {
                    AccountInfo bean = (AccountInfo) obj;
                    MrGroupAdapter.MrGroup group = (MrGroupAdapter.MrGroup) adapter.getGroup(groupPosition);
                    Bundle args = new Bundle();
                    args.putSerializable("mr", bean);
                    Intent intent = new Intent(context, MrAccountHomeActivity.class);
                    intent.putExtras(args);
                    // Groups of these two types start the page with request code 0, so that
                    // onActivityResult reloads the list when the page returns RESULT_OK; other
                    // groups open it without expecting a result.
                    if (group.groupType.equals("mr_group_recommend") || group.groupType.equals("mr_group_focus")) {
                        startActivityForResult(intent, 0);
                    } else {
                        startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                // Returning false leaves the click not consumed by this listener.
                return false;
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Position 0 is reported with the follow event name and every other position with
                // the recommend name. Expanding groups in onPostExecute also fires this listener.
                if (groupPosition == 0) {
                    SensorsDataAPI.sharedInstance(context).track("emr_follow_drop_down_click", null);
                } else {
                    SensorsDataAPI.sharedInstance(context).track("emr_recom_drop_down_click", null);
                }
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (groupPosition == 0) {
                    SensorsDataAPI.sharedInstance(context).track("emr_follow_close_click", null);
                } else {
                    SensorsDataAPI.sharedInstance(context).track("emr_recom_close_click", null);
                }
            }
        });
    }

    /**
     * Only request code 0 with RESULT_OK reloads the list; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从MR账户主页过来的，需要刷新状态
        if (resultCode == RESULT_OK && requestCode == 0) {
            // 获取列表
            loadTask = new LoadListTask();
            loadTask.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 获取列表的异步请求
     */
    class LoadListTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set on the background thread and read in onPostExecute; when non-null it wins over any
         * response.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                // Any exception is stored rather than thrown, so response stays null and the error
                // path runs on the UI thread.
                response = ApiClient.getMrGroupList(userToken);
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            progressView.setVisibility(View.GONE);
            // On error the adapter keeps its previous data and only a toast is shown.
            if (error != null) {
                // 错误提示
                ToastUtil.showError(MrListActivity.this, error.getMessage(), ErrorType.NET);
            } else {
                // A null or empty body returns quietly, with the spinner already hidden and the
                // list unchanged.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                // 解析数据
                ArrayList<MrGroupAdapter.MrGroup> listGroupData = null;
                try {
                    // A parse failure shows a generic network message and returns before the
                    // adapter is touched.
                    listGroupData = MessageListParser.parseGroupList(response);
                } catch (Exception e) {
                    ToastUtil.showError(MrListActivity.this, "网络异常", ErrorType.NET);
                    return;
                }

                adapter.setGroupList(listGroupData);
                adapter.setLoaded(true);
                // The group list and loaded flag are set before notifying, so the redraw sees
                // both.
                adapter.notifyDataSetChanged();

                // 展开所有的组
                if (listGroupData != null && listGroupData.size() > 0) {
                    for (int i = 0; i < listGroupData.size(); i++) {
                        // Expands indexes 0 to size-1; for example, two groups expand 0 and 1,
                        // firing one follow and one recommend analytics event.
                        listView.expandGroup(i);
                    }
                }
            }
        }

    }

}
