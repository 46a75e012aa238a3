/*
 * Sends a like for one comment to the server on a background thread and, when the request
 * succeeds, updates the count view on screen. onPreExecute reads the current user id on the UI
 * thread. doInBackground passes that id and the comment's commentId to CmsApi.likeComment, and
 * onPostExecute parses the JSON reply. A non-empty err_msg is shown as a toast and stops the
 * update. Otherwise the view shows the old zanCount plus one with a supported icon, the Comment's
 * zanCount is incremented, a preference flag records the like and the view stops accepting clicks.
 */
package comment.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.comment.Comment;
import app.common.prefs.ConfigPreferences;
import app.util4.ToastUtils;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCountTask extends AsyncTask<Object, Integer, String> {
    private static final String TAG = "CommentCountTask";
    private Context context;
    private final Comment comment;
    private final long postId;
    /**
     * Snapshot of zanCount taken at construction, and the displayed count is this plus one, so
     * changing comment.zanCount before the reply arrives does not alter the text.
     */
    private final int commentCount;
    private String userId;
    private TextView countView;
    /**
     * Set by doInBackground when the request throws, and checked first in onPostExecute, which
     * runs on the UI thread after the background work ends.
     */
    private Exception error;

    public CommentCountTask(Context context, TextView countView, Comment comment) {
        this.context = context;
        this.countView = countView;
        this.postId = comment.commentId;
        this.commentCount = comment.zanCount;
        this.comment = comment;
    }

    /**
     * Drops the Context and TextView references so the task no longer holds the view once it has
     * finished.
     */
    private void resetViews() {
        context = null;
        countView = null;
    }

    @Override
    protected String doInBackground(Object... arg0) {
        String result;
        try {
            result = CmsApi.likeComment(userId, postId);
        } catch (Exception e) {
            error = e;
            resetViews();
            return null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            Log.e(TAG, String.valueOf(error.getMessage()));
            resetViews();
            return;
        }
        // A null or empty reply is treated as nothing to show, and no toast appears.
        if (TextUtils.isEmpty(result)) {
            resetViews();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            String errMsg = jsonObject.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showShort(errMsg);
                resetViews();
                return;
            }
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            ToastUtils.showShort("网络错误");
            return;
        }

        if (countView == null) {
            resetViews();
            return;
        }
        // Example: if zanCount was 4 when the task was built, the comment_count string is
        // formatted with 5.
        countView.setText(String.format(
                context.getResources().getString(R.string.comment_count),
                commentCount + 1));

        // 加载图标
        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_comments_supported);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            countView.setCompoundDrawables(drawable, null, null, null);
        }

        comment.zanCount++;

        // 记录已点赞
        SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
        // The key is "cms_" plus the comment id, for example cms_42, and the string "true" is
        // stored under it as a marker that this user liked the comment.
        editor.putString("cms_" + comment.commentId, "true");
        editor.apply();

        // Turns off clicks so the same view cannot start a second like.
        countView.setClickable(false);

        resetViews();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so userId is already set when the request
        // uses it.
        userId = AppApplication.getUserId();
    }
}
