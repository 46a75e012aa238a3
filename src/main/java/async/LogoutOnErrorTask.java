/*
 * Sends one API request built from the id, type and parameter fixed at construction, and clears
 * the stored login when the JSON reply has a non-empty err_msg together with result_code 20002.
 * doInBackground keeps any request exception in the error field instead of throwing it.
 * onPostExecute checks that field first, so failed, empty or unparsable replies are all ignored
 * without effect.
 */
package async;

import android.text.TextUtils;

import app.login.SearchResultUtils;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.AppApplication;

import com.artifex.mupdfdemo.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutOnErrorTask extends AsyncTask<Object, Integer, String> {

    private long requestId;
    private int requestType;
    private String requestParam;

    private Exception error;

    public LogoutOnErrorTask(long requestId, int requestType, String requestParam) {
        this.requestId = requestId;
        this.requestType = requestType;
        this.requestParam = requestParam;
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            result = ApiClient.request(requestId, requestType, requestParam);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // A failed request ends here silently; nothing is logged or shown.
        if (error != null) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(result);
            if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                String resultCode = json.optString("result_code");
                // Both conditions are needed: {"err_msg":"x","result_code":"20002"} logs out,
                // while {"result_code":"20002"} alone does not reach this check.
                if (resultCode.equals("20002")) {
                    // 清空本地缓存的用户登录信息
                    SearchResultUtils.logout2(AppApplication.instance);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
