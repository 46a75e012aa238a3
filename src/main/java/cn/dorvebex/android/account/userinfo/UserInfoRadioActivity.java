/*
 * Shows a full-window gender picker and saves the choice for the logged-in user. onCreate reads
 * the stored token, sends the user to login if it is empty, and otherwise wires two gender rows
 * and two dismiss targets. Tapping a gender starts a GenderSaveTask that turns the label into a
 * numeric code and posts it with the token through editUserInfo. On success the task sets
 * RESULT_OK and finishes the activity. The token is read once in onCreate and shared with the
 * task, and onDestroy cancels the task if one is still held.
 */
package cn.dorvebex.android.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.android.R;
import app.login.LoginHelper;
import app.util2.NetworkUtils;
import app.common.prefs.ConfigPreferences;
import app.util4.ToastUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户附加信息填写页：选择性别
 *
 */
public class UserInfoRadioActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate; the login helper and the network check in onPreExecute both use it.
     */
    private Context context;

    /**
     * Read in onCreate before any listener exists, so it is non-empty whenever a save task runs.
     */
    private String userToken;
    private String editField;
    /**
     * Holds the latest save task so onDestroy can cancel it; each gender tap replaces it with a
     * new task.
     */
    private GenderSaveTask genderTask;

    private void bindListeners() {
        //男
        findViewById(R.id.tv_man).setOnClickListener(view -> onMaleClick(view));

        //女
        findViewById(R.id.tv_woman).setOnClickListener(view -> onFemaleClick(view));

        //取消
        findViewById(R.id.view_empty).setOnClickListener(view -> onEmptyClick(view));
        findViewById(R.id.tv_cancel).setOnClickListener(view -> onCancelClick(view));
    }

    /**
     * 提交性别修改
     *
     */
    private class GenderSaveTask extends AsyncTask<String, Integer, String> {

        /**
         * Decided on the main thread in onPreExecute before doInBackground runs; the false default
         * only matters until then.
         */
        private boolean networkAvailable = false;
        /**
         * Written on the background thread and read in onPostExecute; null means the request
         * returned a non-empty body.
         */
        private Exception error;

        @Override
        protected String doInBackground(String... value) {
            String ret = null;
            try {
                if (networkAvailable) {

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("token", userToken);
                    // Only the two labels passed by the click handlers map to codes: "男" gives 0
                    // and "女" gives 1. Any other value throws, and its message is later shown as a
                    // toast.
                    if (TextUtils.equals(value[0], "男")) {
                        params.put("gender", 0);
                    } else if (TextUtils.equals(value[0], "女")) {
                        params.put("gender", 1);
                    } else {
                        throw new Exception("请选择性别");
                    }

                    // The raw response string is handed on unparsed; onPostExecute reads it as
                    // JSON.
                    ret = DorvebexApi.editUserInfo(params, null);
                }
            } catch (Exception e) {
                error = e;
            }
            // Offline runs leave ret null with no error, so onPostExecute tells them apart from an
            // empty reply through networkAvailable.
            if (networkAvailable && (error == null) && TextUtils.isEmpty(ret)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {

            // The checks run in a fixed order: offline first, then any stored error, and only then
            // is the body parsed.
            if (!networkAvailable) {
                ToastUtils.showShort("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                ToastUtils.showShort(error.getMessage());
                return;
            }
            // 解析json
            try {
                JSONObject json = new JSONObject(result);
                // optString gives "" for a missing key, so a reply with no err_msg field counts as
                // success.
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    ToastUtils.showShort(json.getString("err_msg"));
                } else {
                    ToastUtils.showShort("修改成功");
                    // RESULT_OK tells the caller that the gender was saved.
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                // A body that is not valid JSON shows the parser's message and keeps the picker
                // open.
                ToastUtils.showShort(e.getMessage());
            }

        }

        @Override
        protected void onPreExecute() {
            int netType = NetworkUtils.getNetworkType(context);
            // A network type of 0 is treated as offline; any other value counts as connected.
            if (netType == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }
    }

    /**
     * 点击男
     * @param view view
     */
    @SensorsDataInstrumented
    private void onMaleClick(View view) {
        genderTask = new GenderSaveTask();
        genderTask.execute("男");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击女
     * @param view view
     */
    @SensorsDataInstrumented
    private void onFemaleClick(View view) {
        genderTask = new GenderSaveTask();
        genderTask.execute("女");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击空
     * @param view view
     */
    @SensorsDataInstrumented
    private void onEmptyClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击取消
     * @param view view
     */
    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_radio);
        // Stretches the window to match its parent in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        context = this;
        //获取用户登录信息-令牌
        SharedPreferences sp = ConfigPreferences.userConfig;
        userToken = sp.getString("user_token", "");
        // With no token the login page opens and this one finishes before bindListeners, so no
        // save can start without a token.
        if (TextUtils.isEmpty(userToken)) {
            LoginHelper.startLoginCodeActivity(context, "");
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            editField = intent.getStringExtra("edit");
        }

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消未完成任务
        if (genderTask != null) {
            // cancel(true) interrupts the background work and stops onPostExecute from running, so
            // no toast or finish reaches a destroyed activity.
            genderTask.cancel(true);
            genderTask = null;
        }
    }

}
