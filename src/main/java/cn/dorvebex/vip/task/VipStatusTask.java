/*
 * Fetches the pay types offered for guidelines off the main thread and reports the outcome to a
 * VipCallback on the main thread. doInBackground keeps any exception in the error field and
 * returns null; onPostExecute checks that field first, so a failed request never reaches the JSON
 * parsing.
 */
package cn.dorvebex.vip.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.dorvebex.vip.VipCallback;
import cn.dorvebex.vip.api.PayApi;

/**
 * Asks which pay types the guideline pay screen offers and hands the answer to the callback.
 */
public class VipStatusTask extends AsyncTask<Void, Void, String> {
    private final VipCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask orders the two calls, so no
     * extra locking is used.
     */
    private Exception error;

    public VipStatusTask(VipCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return PayApi.fetchPayTypes();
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
            // A non-empty error_msg counts as a server error. The response is parsed again to read
            // its code. Text that is not valid JSON ends in onException.
            String errorMsg = new JSONObject(result).optString("error_msg");
            if (!TextUtils.isEmpty(errorMsg)) {
                callback.onError(new JSONObject(result).optString("code"));
            } else {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            callback.onException(e);
        }
    }
}
