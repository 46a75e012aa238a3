/*
 * Adds a resource to the user's favorites on a background thread, then on the UI thread stores a
 * matching local Mark, switches the given view to its checked icon, shows a toast and, for main
 * type 8, broadcasts that favorites changed. The view stays disabled from onPreExecute until
 * onPostExecute, which blocks repeat taps while the request runs.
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

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Mark;

import java.util.Date;

import model2.Resource;
import app.storage.DbManager;
import app.util2.DateUtils;

import org.json.JSONObject;

import app.util4.ToastUtils;

public class FavoriteAddTask extends AsyncTask<Object, Integer, String> {

    private final Context context;
    private final Resource markInfo;
    private final View view;
    /**
     * Set on the worker thread and read in onPostExecute; a non-null value skips all result
     * handling.
     */
    private Exception error;
    private String userToken;

    public FavoriteAddTask(Context context, View view, Resource markInfo) {
        this.context = context;
        this.view = view;
        this.markInfo = markInfo;
    }

    @Override
    protected void onPreExecute() {
        this.view.setEnabled(false);
        // The token is captured on the UI thread before the request starts.
        this.userToken = AppApplication.getUserToken();
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            result = DorvebexApi.addCollect(userToken, markInfo);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        this.view.setEnabled(true);
        if (error != null) {
            ToastUtils.showWithDuration(error.getMessage(), Toast.LENGTH_SHORT);
            return;
        }
        try {
            JSONObject objResult = new JSONObject(result);
            // A non-empty err_msg aborts before anything is saved locally or the view changes.
            String errMsg = objResult.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showWithDuration(errMsg, Toast.LENGTH_SHORT);
                return;
            }
            Mark mark = new Mark();
            // 构建实体Mark数据
            if (markInfo.mainType == 1) {
                if (markInfo.subType == 1) {
                    mark.type = 2;
                } else if (markInfo.subType == 2) {
                    mark.type = 2;
                } else if(markInfo.subType == 3) {
                    mark.type = 3;
                }
            } else if (markInfo.mainType == 8) {
                mark.type = markInfo.subType;
            } else if (markInfo.mainType == 13) {
                mark.type = markInfo.mainType;
            }
            JSONObject objData = objResult.optJSONObject("data");
            // The local Mark takes the server's collect_id as its id, and its time is the device's
            // current local time as text.
            mark.id = objData.optLong("collect_id");
            mark.content_id = markInfo.resourceId;
            mark.title = markInfo.title;
            mark.description = markInfo.description;
            mark.time = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            // 保存本地收藏
            DbManager.getGuidelineDatabase(context.getApplicationContext()).saveMark(mark);

            if (this.view != null) {
                // An ImageView gets the checked icon as its image and is marked selected; a
                // TextView gets it as its top compound drawable.
                if (this.view instanceof ImageView) {
                    ((ImageView) this.view).setImageResource(R.mipmap.ic_fav_checked);
                    this.view.setSelected(true);
                }
                if (this.view instanceof TextView) {
                    ((TextView) this.view).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_fav_checked, 0, 0);
                }
            }
            ToastUtils.showWithDuration("收藏成功", Toast.LENGTH_SHORT);
            // 主类型为8时发出收藏变更广播
            if (markInfo.mainType == 8) {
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
