/*
 * Sends the cached user token to UserApi.authUserAccess on a background thread when one exists;
 * the call's result is ignored and any exception is only printed, so the caller learns nothing of
 * the outcome.
 */
package async;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.guideline.AppApplication;

/**
 * 验证本地缓存的 token 是否有效
 */
public class SyncTokenTask extends AsyncTask<Object, Integer, Void> {

    @Override
    protected Void doInBackground(Object... params) {
        try {
            String token = AppApplication.getUserToken();
            if (!TextUtils.isEmpty(token)) {
                UserApi.authUserAccess(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
