/*
 * Checks a joint-login credential passed as params[0] and reports the outcome to the caller's
 * Handler as message codes. onPreExecute runs first on the UI thread, sends 1002 and sets online
 * when NetworkUtils reports a network type other than 0. doInBackground queries UserApi only when
 * online is true and keeps any exception in error. onPostExecute then sends 1000 carrying a
 * UserInfo when the reply has both a nick and an avatar, and 1001 otherwise. Each 1001 path except
 * the offline one, and an err_msg reply whose result_code is not 20001, also clears local result
 * data and the banner ad show count.
 */
package async;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.common.prefs.ConfigPreferences;
import app.login.SearchResultUtils;
import app.util2.NetworkUtils;
import app.util4.LogUtil;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.model.UserInfo;

import org.json.JSONObject;

/**
 * 联合登录凭证验证异步线程
 */
public class QuickLoginUnionCheckTask extends AsyncTask<String, Integer, String> {

    /**
     * Written only in onPreExecute, which runs before doInBackground, so the background call sees
     * the network state captured at start.
     */
    private boolean online = false;
    private Handler handler;

    private Exception error;

    public QuickLoginUnionCheckTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            // When offline, result stays null, and onPostExecute returns on its online check
            // before it could try to parse it.
            if (online) {
                result = UserApi.getJointLoginInfo(params[0]);
            }
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (!online) {
            handler.sendEmptyMessage(1001);
            return;
        }

        if (error != null) {
            LogUtil.logInfo("QuickLoginUnionCheckTask", "--> onPostExecute - mException.getMessage()= " + error.getMessage());
            // 清除本地结果数据
            SearchResultUtils.clearLocalData();
            ConfigPreferences.clearBannerAdShowCount();
            handler.sendEmptyMessage(1001);
            return;
        }

        if (TextUtils.isEmpty(result)) {
            // 清除本地结果数据
            SearchResultUtils.clearLocalData();
            ConfigPreferences.clearBannerAdShowCount();
            handler.sendEmptyMessage(1001);
            return;
        }

        JSONObject json;
        try {
            json = new JSONObject(result);
            if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                LogUtil.logInfo("QuickLoginUnionCheckTask", "--> onPostExecute - err_msg = " + json.getString("err_msg"));

                // Only result_code 20001 clears local data; any other err_msg reply still sends
                // 1001 but keeps the data.
                if (json.optString("result_code").equals("20001")) {
                    // 清除本地结果数据
                    SearchResultUtils.clearLocalData();
                    ConfigPreferences.clearBannerAdShowCount();
                }

                handler.sendEmptyMessage(1001);
                return;
            }

            // optJSONObject yields null when data is absent or not an object; any exception
            // UserInfo raises on that value is handled by the catch below as a 1001.
            JSONObject data = json.optJSONObject("data");
            UserInfo ui = new UserInfo(data);

            // Success needs both fields non-empty: a reply with a nick but an empty avatar is
            // treated as a failure.
            if (!TextUtils.isEmpty(ui.nick) && !TextUtils.isEmpty(ui.avatar)) {
                // obtainMessage takes a pooled Message already targeted at this handler.
                Message msg = handler.obtainMessage();
                msg.obj = ui;
                msg.what = 1000;
                handler.sendMessage(msg);
            } else {
                // 清除本地结果数据
                SearchResultUtils.clearLocalData();
                ConfigPreferences.clearBannerAdShowCount();
                handler.sendEmptyMessage(1001);
            }
        } catch (Exception e) {
            // 清除本地结果数据
            SearchResultUtils.clearLocalData();
            ConfigPreferences.clearBannerAdShowCount();
            handler.sendEmptyMessage(1001);
            Log.d("QuickLoginTaskCheck", String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onPreExecute() {
        handler.sendEmptyMessage(1002);
        int networkType = NetworkUtils.getNetworkType(AppApplication.instance);
        if (networkType != 0) {
            online = true;
        } else {
            online = false;
        }
    }
}
