/*
 * Follow-style request flow. onPreExecute locks the button and shows the dialog; doInBackground
 * calls request() and keeps any exception; onPostExecute, on the UI thread, undoes the lock and
 * then reports the result. Subclasses change only request(). button must be non-null, while dialog
 * and callback may be null.
 */
package task;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import api.ApiClient;
import app.common.prefs.ConfigPreferences;
import callback.JsonCallback;
import constant.ErrorType;
import util.ToastUtil;

/**
 * Follows an MR account. The button stays disabled and the dialog, when given, shows while the request runs; the
 * callback gets the reply when it succeeds, otherwise the server's message or the failure is shown.
 */
public class FollowTask extends AsyncTask<Object, Integer, String> {

    private final Activity activity;
    private final long mrId;
    private final View button;
    private final Dialog dialog;
    private final JsonCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute, which runs after it.
     */
    private Exception error;

    public FollowTask(Activity activity, long mrId, View button, Dialog dialog, JsonCallback callback) {
        this.activity = activity;
        this.mrId = mrId;
        this.button = button;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Disabling the button blocks repeat taps while a request is in flight.
        button.setEnabled(false);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            return request();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    /** The request this task sends. */
    protected String request() throws Exception {
        // The token is "" when none is stored.
        return ApiClient.followMr(ConfigPreferences.userConfig.getString("user_token", ""), mrId);
    }

    @Override
    protected void onPostExecute(String response) {
        // The dialog and the button are restored before any branch, so each outcome below leaves
        // them reset.
        if (dialog != null) {
            dialog.dismiss();
        }
        button.setEnabled(true);
        if (error != null) {
            // A request failure shows the exception's message as a network-type error.
            ToastUtil.showError(activity, error.getMessage(), ErrorType.NET);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // {"success":false,"msg":"..."} shows msg and skips the callback; a reply without
            // success counts as false.
            if (!json.optBoolean("success")) {
                ToastUtil.show(activity, json.optString("msg"));
                return;
            }
            if (callback != null) {
                callback.onSuccess(json);
            }
        } catch (Exception e) {
            // A reply that is not JSON shows the parser's exception message.
            ToastUtil.show(activity, e.getMessage());
        }
    }
}
