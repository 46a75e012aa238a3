/*
 * Sends the like request for one group post off the main thread, then applies the result to the
 * row's views on the main thread. doInBackground stores any exception in error instead of
 * throwing. onPostExecute checks error first, then an empty body, then a non-empty err_msg in the
 * JSON, before it touches the views. Only when all three pass are the post's count, the views and
 * the preference changed.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import app.api.group.GroupApi;
import app.common.prefs.ConfigPreferences;
import app.util4.ToastUtils;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import community.model.PostInfo;

/**
 * Supports (likes) a group post. On success the count shows one more, the support icon turns on,
 * the support is recorded under "support_group_post_<postId>" and further taps are disabled. The
 * image is the header's separate support icon, or null for a normal row.
 */
public class PostImageTask extends AsyncTask<Object, Integer, String> {
    private final Context context;
    private final TextView countView;
    private final ImageView imageView;
    private final PostInfo post;
    /**
     * Written by doInBackground and read by onPostExecute; AsyncTask runs the two in that order,
     * so no locking is used.
     */
    private Exception error;

    public PostImageTask(Context context, TextView countView, ImageView imageView, PostInfo post) {
        this.context = context;
        this.countView = countView;
        this.imageView = imageView;
        this.post = post;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            // params are not read; the token comes from the application and the id from the post.
            return GroupApi.addGood(AppApplication.getUserToken(), post.postId);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            ToastUtils.showShort(error.getMessage());
            return;
        }
        // An empty or null body ends here with no toast and no change.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // A body that is not a JSON object throws and shows the generic network-error toast
            // instead.
            String errMsg = new JSONObject(result).optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showShort(errMsg);
                return;
            }
        } catch (Exception e) {
            ToastUtils.showShort("网络错误");
            return;
        }
        // The count changes only in memory on post, e.g. 4 becomes 5; nothing is fetched again.
        post.goodNumber++;
        countView.setText(String.valueOf(post.goodNumber));
        // Making the count unclickable keeps this view from sending a second like.
        countView.setClickable(false);
        if (imageView != null) {
            imageView.setSelected(true);
            imageView.setEnabled(false);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_comments_supported);
            if (drawable != null) {
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                countView.setCompoundDrawables(drawable, null, null, null);
            }
        }
        SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
        editor.putString("support_group_post_" + post.postId, "true");
        // apply writes in the background; e.g. post 42 is stored under support_group_post_42.
        editor.apply();
    }
}
