/*
 * Lets the user pick the third level of a profession from a list handed over by
 * UserInfoProfession2Activity, together with the Profession that already holds the first two
 * levels. After the same token check as the previous step, it shows the passed list directly, with
 * no request. Tapping a row records its code as thirdLevelId, and SaveProfessionTask submits all
 * three levels; on success it sets RESULT_OK and closes. ProfessionListTask runs only from the
 * no-network view and reloads the children of the second level.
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
 * 选择专业（third）
 */
public class UserInfoProfession3Activity extends BaseActivity {

    /**
     * Saved login token; SaveProfessionTask sends it with all three profession levels.
     */
    private String token;
    private Context hostContext;
    private Profession profession;
    /**
     * List received under "pro3List"; professionList starts as the same reference and is replaced
     * only by a retry load.
     */
    private ArrayList<Profession> thirdList;

    private ListView listView;
    private ItemTextAdapter adapter;
    private View progressView;
    private LinearLayout noNetLayout;
    private ArrayList<Profession> professionList;
    private SaveProfessionTask saveTask;
    private ProfessionListTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_list);
        hostContext = this;
        this.token = ConfigPreferences.userConfig.getString("user_token", "");
        // Without a token the login screen opens and this one finishes before any view is built.
        if (TextUtils.isEmpty(this.token)) {
            LoginHelper.startLoginCodeActivity(hostContext, "");
            finish();
            return;
        }
        Intent data = getIntent();
        if (data != null) {
            Bundle extras = data.getExtras();
            profession = (Profession) extras.getSerializable("profession");
            // Unchecked cast of the serialized extra; UserInfoProfession2Activity puts an
            // ArrayList of Profession under this key.
            thirdList = (ArrayList<Profession>) extras.getSerializable("pro3List");
            professionList = thirdList;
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
        adapter = new ItemTextAdapter(hostContext, professionList);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        noNetLayout = findViewById(R.id.layout_no_net);
        // The rows are already in hand, so they go straight to the adapter and no loading task
        // starts on create.
        adapter.setItems(professionList);
        adapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // The code is read from the rows now on screen, which are either the passed list
                // or the result of a retry load.
                profession.thirdLevelId = professionList.get(pos).code;
                saveTask = new SaveProfessionTask();
                saveTask.execute();
                SensorsDataAutoTrackHelper.trackListView(arg0, arg1, pos);
            }
        });
        // Retry from the no-network view cancels any load in flight and starts a fresh task, since
        // an AsyncTask instance runs only once.
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // The retry lists the children of the second level, which is the same level the
                // passed list came from.
                loadTask = new ProfessionListTask(String.valueOf(profession.secondLevelId));
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a late onPostExecute from updating views or finishing this screen after
        // it is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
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
         * Set in onPreExecute on the UI thread; while false doInBackground sends nothing and
         * onPostExecute shows the retry view.
         */
        private boolean online = false;

        ProfessionListTask(String professionId) {
            this.professionId = professionId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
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
            // Offline, a stored error and an empty body each end the run after the progress view
            // is hidden.
            progressView.setVisibility(View.GONE);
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
                // On a parse failure this returns before setItems, so the rows on screen stay as
                // they were.
                professionList = CompanyParser.parseProfessionList(json);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("服务器开小差了，请耐心等待一会儿");
                return;
            }
            adapter.setItems(professionList);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            // A network state of 0 counts as offline; progress is shown and the retry view hidden
            // only when a request will be made.
            online = NetworkUtils.getNetworkState(hostContext) != 0;
            if (online) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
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
                if (online) {
                    HashMap<String, Object> user = new HashMap<String, Object>();
                    user.put("token", token);
                    user.put("profession", profession.firstLevelId);
                    user.put("profession2", profession.secondLevelId);
                    // Unlike the second-level save, profession3 is sent here along with the first
                    // two levels.
                    user.put("profession3", profession.thirdLevelId);
                    json = DorvebexApi.editUserInfo(user, null);
                }
            } catch (Exception e) {
                error = e;
            }
            // An online call with an empty body and no exception becomes an error, so
            // onPostExecute only parses a non-empty reply.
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
                // A non-empty err_msg is shown; otherwise RESULT_OK is set and the screen closes.
                // Malformed JSON shows the parser's message.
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
            // Checked before the request; a state of 0 makes onPostExecute show the no-network
            // toast instead of saving.
            online = NetworkUtils.getNetworkState(hostContext) != 0;
        }

    }

}
