/*
 * Removes a favorite on the server by its collect id, then on the UI thread resets the given view
 * to the unchecked icon, shows a toast and, when the favorite type is 8, broadcasts that favorites
 * changed. It does not touch the local database, and the view may be null, in which case only the
 * toast and broadcast happen.
 */
package app.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import org.json.JSONObject;

import app.util4.ToastUtils;

public class FavoriteCancelTask extends AsyncTask<Object, Integer, String> {

    private final Context context;
    private final int favoriteType;
    private final long collectId;
    private final View view;
    private final int sourceType;
    /**
     * Written by doInBackground and checked first in onPostExecute; when set, no view change,
     * success toast or broadcast happens.
     */
    private Exception error;
    private String userToken;

    public FavoriteCancelTask(Context context, View view, int favoriteType, long collectId, int sourceType) {
        this.context = context;
        this.view = view;
        this.favoriteType = favoriteType;
        this.collectId = collectId;
        this.sourceType = sourceType;
    }

    @Override
    protected void onPreExecute() {
        if (this.view != null) {
            this.view.setEnabled(false);
        }
        this.userToken = AppApplication.getUserToken();
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            // The collect id, favorite type and source type are passed straight through;
            // sourceType is not otherwise used by this class.
            result = DorvebexApi.delCollect(userToken, collectId, favoriteType, sourceType);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (this.view != null) {
            this.view.setEnabled(true);
        }
        if (error != null) {
            ToastUtils.showWithDuration(error.getMessage(), Toast.LENGTH_SHORT);
            return;
        }
        try {
            JSONObject objResult = new JSONObject(result);
            String errMsg = objResult.optString("err_msg");
            // A non-empty err_msg leaves the icon in its current state and shows only the server's
            // message.
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showWithDuration(errMsg, Toast.LENGTH_SHORT);
                return;
            }
            if (this.view != null) {
                if (this.view instanceof ImageView) {
                    ((ImageView) this.view).setImageResource(R.mipmap.ic_fav_normal);
                    this.view.setSelected(false);
                }
                // The TextView icon is loaded through ContextCompat from the task's context and
                // set as the top drawable, leaving the other three sides empty.
                if (this.view instanceof TextView) {
                    ((TextView) this.view).setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(context, R.mipmap.ic_fav_normal), null, null);
                }
            }
            ToastUtils.showWithDuration("取消收藏", Toast.LENGTH_SHORT);
            // 收藏类型为8时发出收藏变更广播
            if (this.favoriteType == 8) {
                Intent intent = new Intent("cn.dorvebex.guideline.broadcast.USER_GUIDELINE_MARK_CNANGED");
                intent.setPackage(AppApplication.instance.getPackageName());
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            ToastUtils.showWithDuration(e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

}
