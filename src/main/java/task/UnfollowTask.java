/*
 * Reuses FollowTask's flow with a null dialog and overrides only request() to call the unfollow
 * endpoint. It keeps its own copy of mrId because FollowTask's field is private.
 */
package task;

import android.app.Activity;
import android.view.View;

import api.ApiClient;
import app.common.prefs.ConfigPreferences;
import callback.JsonCallback;

/** Stops following an MR account; as FollowTask, without a dialog. */
public class UnfollowTask extends FollowTask {

    private final long mrId;

    public UnfollowTask(Activity activity, long mrId, View button, JsonCallback callback) {
        super(activity, mrId, button, null, callback);
        this.mrId = mrId;
    }

    @Override
    protected String request() throws Exception {
        return ApiClient.unfollowMr(ConfigPreferences.userConfig.getString("user_token", ""), mrId);
    }
}
