/*
 * Second step of the picker: given the CarClass chosen on the first screen, it loads the entries
 * under that entry's code and saves the user's pick to the profile. onCreate first needs a stored
 * user token; without one it opens the login screen and finishes. SubCarclassListTask loads and
 * shows the list the same way the first screen does. A tap stores the entry's name as carClass2
 * and starts CarclassSubmitTask, which sends the token, carClass and carClass2 through
 * DorvebexApi.editUserInfo. On success the activity sets RESULT_OK and finishes.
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

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.common.prefs.ConfigPreferences;
import app.login.LoginHelper;
import app.util2.NetworkUtils;
import app.adapter2.CertifyListAdapter;
import parser.CompanyParser;
import model2.CarClass;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoCarclass2Activity extends BaseActivity {
    private Context hostContext;
    private ListView listView;
    private View progressView;
    private LinearLayout noNetLayout;
    private ArrayList<CarClass> carclasses;
    private SubCarclassListTask loadTask;
    private CertifyListAdapter adapter;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_list);
        hostContext = this;
        // The empty default makes a missing token and an empty token take the same path.
        token = ConfigPreferences.userConfig.getString("user_token", "");
        if(TextUtils.isEmpty(token)){
            LoginHelper.startLoginCodeActivity(hostContext, "");
            finish();
            // Returning here skips initViews, so no task is started; the null checks in onDestroy
            // cover this early exit.
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // carclass has to be set before initViews, because the load task is built from
            // carclass.code.
            carclass = (CarClass) (intent.getExtras().getSerializable("carclass"));
        }
        initViews();
        bindListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // A save still running when the screen closes is cancelled too, so its onPostExecute does
        // not toast or finish an activity that is already gone.
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    /**
     * 初始化视图元素
     */
    private void initViews() {
        setHeaderTitle("职称");
        setHeaderBack();
        setWin4TransparentStatusBar();
        listView = findViewById(R.id.us_list);
        // As on the first screen, the adapter starts with a null list and is filled by the task.
        adapter = new CertifyListAdapter(hostContext, carclasses);
        listView.setAdapter(adapter);
        progressView = findViewById(R.id.progress);
        noNetLayout = findViewById(R.id.layout_no_net);
        //执行获取数据任务
        loadTask = new SubCarclassListTask(String.valueOf(carclass.code));
        loadTask.execute();
    }

    /**
     * 绑定各种监听器
     */
    private void bindListeners() {
        //ListView中item的单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only carClass2 is set here. carClass still holds the name picked on the first
                // screen, so the save sends both.
                carclass.carClass2 = carclasses.get(position).name;
                // Each tap creates a new submit task, and the field keeps only the most recent one
                // for onDestroy to cancel.
                submitTask = new CarclassSubmitTask();
                submitTask.execute();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        //无网情况下重新加载事件
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // A retry reuses the same parent code that initViews used.
                loadTask = new SubCarclassListTask(String.valueOf(carclass.code));
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private CarClass carclass;
    //获取下级职称列表的异步任务
    class SubCarclassListTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean hasNetwork = false; //是否有网络	
        private String carclassId;
        SubCarclassListTask(String s) {
            carclassId=s;
        }
        @Override
        protected void onPreExecute() {
            // This uses the same offline rule as the first screen: a network type of 0 means no
            // fetch.
            hasNetwork = NetworkUtils.getNetworkType(hostContext) != 0;
            if (hasNetwork) {
                progressView.setVisibility(View.VISIBLE);
                noNetLayout.setVisibility(View.GONE);
            }
        }
        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if(hasNetwork){
                    result=DorvebexApi.getExtCarClass(carclassId);	//执行查询操作
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // Cases are checked in order: offline, then a stored exception, then a non-empty
            // result. An empty reply with no exception changes nothing.
            if(!hasNetwork) {
                noNetLayout.setVisibility(View.VISIBLE);
            }else if(exception!=null){
                showToast(exception.getMessage());
            }else if(!TextUtils.isEmpty(result)){
                try {
                    carclasses = CompanyParser.parseCarClassList(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                    // Returning on a parse failure leaves the adapter showing whatever items it
                    // had before.
                    return;
                }
                adapter.setItems(carclasses);//更新适配器数据
                adapter.notifyDataSetChanged();//通知ListView更新数据
            }
        }
    }
    private CarclassSubmitTask submitTask;
    private class CarclassSubmitTask extends AsyncTask<String, Integer, String> {
        /**
         * The flag is set in onPreExecute on the UI thread and then read by doInBackground and
         * onPostExecute.
         */
        private boolean hasNetwork = false;
        private Exception exception;
        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtils.getNetworkType(hostContext);
            if (networkType == 0) {
                hasNetwork = false;
            } else {
                hasNetwork = true;
            }
        }
        @Override
        protected String doInBackground(String... args) {
            String result = null;
            try {
                if (hasNetwork) {
                    // The server receives the token, the first-screen name as "title" and the
                    // second-screen name as "title2". The second editUserInfo argument is null.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("token",token);
                    params.put("title",carclass.carClass);
                    params.put("title2",carclass.carClass2);
                    result = DorvebexApi.editUserInfo(params,null);
                }
            } catch (Exception e) {
                exception = e;
            }
            // An empty reply with no exception is turned into an error message, so onPostExecute
            // always has either an exception or a non-empty result to work with.
            if(hasNetwork && exception==null && TextUtils.isEmpty(result)){
                exception = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // When online, reaching the else branch means result is non-empty and exception is
            // null, because of the check at the end of doInBackground.
            if (!hasNetwork) {
                showToast("当前网络不可用，请检查网络设置");
            } else if(exception!=null){
                showToast(exception.getMessage());
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    // optString returns "" when err_msg is missing, so a reply without that key
                    // counts as success.
                    if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                        showToast(json.getString("err_msg"));
                    } else {
                        showToast("修改成功");
                        // RESULT_OK is recorded as this activity's result before it finishes.
                        UserInfoCarclass2Activity.this.setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON ends up here, and the parser's message is
                    // shown as a toast.
                    showToast(e.getMessage());
                }
            }
        }
    }
}
