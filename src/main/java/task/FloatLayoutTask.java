/*
 * doInBackground fetches the float-layout JSON for mrId with the stored user token and turns any
 * exception into a null reply. onPostExecute parses that reply on the UI thread, and only then
 * touches floatView. The float is shown only when success is true, datalist is an object and its
 * image is non-empty. The image is loaded into the iv_float child through Universal Image Loader,
 * and the click listener keeps the url read at that moment.
 */
package task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.json.JSONObject;

import api.ApiClient;
import app.common.prefs.ConfigPreferences;
import callback.JsonCallback;
import cn.dorvebex.emrandroid.R;

/**
 * The floating entry of an MR account's home: when the server names one, its image shows in the float layout and a
 * tap opens its page in the app's web screen. The callback, when given, gets the reply. Any failure leaves the float
 * hidden.
 */
public class FloatLayoutTask extends AsyncTask<Object, Integer, String> {

    private final Activity activity;
    private final View floatView;
    private final long mrId;
    private final JsonCallback callback;

    public FloatLayoutTask(Activity activity, View floatView, long mrId, JsonCallback callback) {
        this.activity = activity;
        this.floatView = floatView;
        this.mrId = mrId;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            // The token is "" when none is stored; the request is still sent.
            return ApiClient.getFloatLayout(ConfigPreferences.userConfig.getString("user_token", ""), mrId);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // These early returns leave floatView's visibility as it was; only an exception further
        // down sets it GONE.
        if (TextUtils.isEmpty(response) || floatView == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("datalist");
            // For example, {"success":true,"datalist":{"image":""}} returns here and nothing is
            // shown.
            if (!json.optBoolean("success") || data == null || TextUtils.isEmpty(data.optString("image"))) {
                return;
            }
            // An empty url still shows the float, but a tap on it does nothing.
            final String url = data.optString("url");
            // iv_float must be an ImageView under floatView; a wrong type throws
            // ClassCastException and the float is hidden.
            ImageView image = (ImageView) floatView.findViewById(R.id.iv_float);
            ImageLoader.getInstance().displayImage(data.optString("image"), image);
            floatView.setVisibility(View.VISIBLE);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(url)) {
                        // The url travels to QuickWebLoader inside a QuickBean under the "bean"
                        // extra, started from the activity given at construction.
                        activity.startActivity(new Intent(activity, QuickWebLoader.class)
                                .putExtra("bean", new QuickBean(url)));
                    }
                }
            });
            // The callback runs only on the path where the float was shown, after the view is set
            // up.
            if (callback != null) {
                callback.onSuccess(json);
            }
        } catch (Exception e) {
            // A parse error or a view error hides the float.
            floatView.setVisibility(View.GONE);
        }
    }
}
