/*
 * Lets a signed-in user pick the second level of a profession, given a Profession whose first
 * level is already set. On create it reads the saved token and sends the user to login if it is
 * empty; otherwise it loads the children of the first level through ProfessionListTask into the
 * list view. Tapping a row records its code as the second level and runs NextStepTask, which asks
 * for that row's own children. If any come back, it hands the Profession and that list to
 * UserInfoProfession3Activity and closes; otherwise SaveProfessionTask submits the first two
 * levels.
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

import app.adapter2.ItemTextAdapter;
import app.common.prefs.ConfigPreferences;
import app.login.LoginHelper;
import app.util2.NetworkUtils;
import parser.CompanyParser;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import model2.Profession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 选择专业（second）
 */
public class UserInfoProfession2Activity extends BaseActivity {

    /**
     * Saved login token read in onCreate; SaveProfessionTask sends it with the edit request.
     */
    private String token;
    private Context hostContext;

    /**
     * 当前选择的专业
     */
    private Profession profession;

    private ListView listView;
    private ItemTextAdapter adapter;
    private View progressView;
    private LinearLayout noNetLayout;
    /**
     * Rows currently shown; replaced by the parsed result of ProfessionListTask and indexed by the
     * tapped position to pick the second-level code.
     */
    private ArrayList<Profession> professionList;

    /**
     * Task handles are kept so onDestroy can cancel any that are still pending; each is replaced
     * when a new run starts.
     */
    private SaveProfessionTask saveTask;
    private ProfessionListTask loadTask;
    private NextStepTask nextTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_list);
        hostContext = this;
        this.token = ConfigPreferences.userConfig.getString("user_token", "");
        // Without a token the login screen opens and this one finishes at once, so no views are
        // built and no list is loaded.
        if (TextUtils.isEmpty(this.token)) {
            LoginHelper.startLoginCodeActivity(hostContext, "");
            finish();
            return;
        }
        Intent data = getIntent();
        if (data != null) {
            Bundle extras = data.getExtras();
            // The incoming Profession is later changed, forwarded and saved, and initViews reads
            // its first-level id right away, so the caller must pass one under "profession".
            this.profession = (Profession) extras.getSerializable("profession");
        }
        initViews();
        bindListeners();
    }

    private void initViews() {
        setHeaderTitle("专业背景");
        setHeaderBack();
        //设置顶部透明的
        setWin4TransparentStatusBar();
        listView = findViewById(R.id.us_list);
        // The adapter starts from professionList as it stands before any load; rows appear once
        // ProfessionListTask passes the parsed list to setItems.
        adapter = new ItemTextAdapter(hostContext, professionList);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        noNetLayout = findViewById(R.id.layout_no_net);
        // The first load uses the first-level id as the parent, so the list shows its second-level
        // children.
        loadTask = new ProfessionListTask(String.valueOf(profession.firstLevelId));
        loadTask.execute();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // Store the tapped row's code before NextStepTask runs, because both the forwarded
                // Profession and the saved fields read secondLevelId.
                profession.secondLevelId = professionList.get(pos).code;
                nextTask = new NextStepTask(String.valueOf(profession.secondLevelId));
                nextTask.execute();
                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, pos);
            }
        });
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry from the no-network view: cancel any load in flight and start a fresh
                // task, since an AsyncTask instance can be executed only once.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new ProfessionListTask(String.valueOf(profession.firstLevelId));
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a late onPostExecute from touching views, starting the next screen or
        // finishing after this one is gone; cancel(true) also interrupts the worker thread.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (nextTask != null) {
            nextTask.cancel(true);
            nextTask = null;
        }
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    /**
     * 查询下一级列表
     */
    class ProfessionListTask extends AsyncTask<Object, Integer, String> {

        private final String professionId;
        private Exception error;
        /**
         * Set on the UI thread in onPreExecute and read by doInBackground and onPostExecute; while
         * false no request is made and the retry view is shown.
         */
        private boolean online = false;

        ProfessionListTask(String professionId) {
            this.professionId = professionId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                // Any exception from the request is kept in error and reported on the UI thread
                // rather than thrown on the worker.
                if (online) {
                    json = DorvebexApi.getExtProfession(professionId);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            progressView.setVisibility(View.GONE);
            // Offline is checked first, then a stored error, then an empty body; each ends the run
            // with the progress view already hidden.
            if (!online) {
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
                professionList = CompanyParser.parseProfessionList(json);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
            }
            adapter.setItems(professionList);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            // A network state of 0 counts as offline; the progress and retry views are toggled
            // here only when a request will actually be made.
            online = NetworkUtils.getNetworkState(hostContext) != 0;
            if (online) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断下一级是否是最后一级
     */
    class NextStepTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private final String professionId;

        NextStepTask(String professionId) {
            this.professionId = professionId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                // Queries the children of the tapped row with no network check beforehand; a
                // failure lands in error and is shown as a toast.
                json = DorvebexApi.getExtProfession(professionId);
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // An empty reply shows nothing and leaves the user on this list.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            ArrayList<Profession> list = null;
            try {
                list = CompanyParser.parseProfessionList(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-empty child list means a third level exists, e.g. two children send the user
            // on with both; a null or empty list, including one left null by a parse failure,
            // saves the choice here instead.
            if (list != null && list.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("profession", profession);
                bundle.putSerializable("pro3List", list);
                Intent intent = new Intent(hostContext, UserInfoProfession3Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // This screen closes once the third-level screen is started, so that screen's
                // result does not return here.
                finish();
            } else {
                saveTask = new SaveProfessionTask();
                saveTask.execute();
            }
        }
    }

    /**
     * 异步提交修改专业
     */
    private class SaveProfessionTask extends AsyncTask<String, Integer, String> {
        private Exception error;
        private boolean online = false;

        @Override
        protected String doInBackground(String... arg0) {
            String json = null;
            try {
                // Only token, profession and profession2 are sent; no third level exists on this
                // path.
                if (online) {
                    HashMap<String, Object> user = new HashMap<>();
                    user.put("token", token);
                    user.put("profession", profession.firstLevelId);
                    user.put("profession2", profession.secondLevelId);
                    json = DorvebexApi.editUserInfo(user, null);
                }
            } catch (Exception e) {
                error = e;
            }
            // An online call that returned an empty body without throwing becomes an error, so
            // onPostExecute never builds a JSONObject from an empty string.
            if (online && error == null && TextUtils.isEmpty(json)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            if (!online) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            try {
                // A non-empty err_msg is shown to the user; otherwise the edit counts as done,
                // RESULT_OK is set and the screen closes. Malformed JSON shows the parser's
                // message.
                JSONObject jsonObject = new JSONObject(json);
                final String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(jsonObject.getString("err_msg"));
                } else {
                    //修改成功
                    showToast("修改成功");
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before the request; a state of 0 means doInBackground sends
            // nothing and onPostExecute shows the no-network toast.
            online = NetworkUtils.getNetworkState(hostContext) != 0;
        }

    }

}
