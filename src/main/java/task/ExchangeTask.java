/*
 * Sends a signed form POST on the AsyncTask's background thread and reports on the UI thread in
 * onPostExecute. doInBackground builds the params, signs them with CdkeyApi.signParams and keeps
 * any exception in error. onPostExecute checks error first, then reads error_msg from the JSON
 * reply to choose between success and error.
 */
package task;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.pay.CdkeyApi;
import app.util2.HttpUtil;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.vip.VipCallback;

/**
 * Redeems a guideline VIP gift-card code; the callback gets the response (its data is the new VIP expiry,
 * in seconds), the server's error message, or the exception that stopped the request.
 */
public class ExchangeTask extends AsyncTask<Void, Void, String> {
    private final String cdkey;
    private final VipCallback callback;
    /**
     * Set only in doInBackground and read in onPostExecute, which runs after it.
     */
    private Exception error;

    public ExchangeTask(String cdkey, VipCallback callback) {
        this.cdkey = cdkey;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("cdkey", cdkey);
            params.put("module", "guide");
            params.put("token", AppApplication.getUserToken());
            params.put("app_name", "guide_android");
            // Whole seconds: for example, 5999 ms becomes 5.
            params.put("timestamp", System.currentTimeMillis() / 1000);
            // sign is put last, so it is computed over the five params before it and not over
            // itself.
            params.put("sign", CdkeyApi.signParams(params));
            return HttpUtil.httpPostForm(AppApplication.baseUrl + "serv/pay/cdk/exchange", params, AppApplication.getUserId());
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            callback.onException(error);
            return;
        }
        try {
            // optString gives "" when error_msg is absent, so a reply without it counts as success
            // and the raw text goes to the callback.
            String errorMsg = new JSONObject(result).optString("error_msg");
            if (TextUtils.isEmpty(errorMsg)) {
                callback.onSuccess(result);
            } else {
                callback.onError(errorMsg);
            }
        } catch (Exception e) {
            // A reply that is not a JSON object goes to onException, the same as a failed request.
            callback.onException(e);
        }
    }
}
