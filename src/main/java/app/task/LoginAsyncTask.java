/*
 * Sends a phone login request on a background thread and, when the server returns a user with a
 * token, makes that user current: it saves the user locally and in preferences, starts push,
 * resets promotion state, returns a result to the calling activity and closes the quick login
 * screen. Errors and server messages are shown as short toasts and leave the activity open.
 */
package app.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.prefs.ConfigPreferences;
import presenter.ContentPresenter;
import app.push.JPushInitializer;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util2.AppUtils;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.model.UserInfo;

import com.netease.nis.quicklogin.QuickLogin;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import vipstatus.VipManager;

import org.json.JSONObject;

public class LoginAsyncTask extends AsyncTask<Object, Integer, String> {
    private final Activity activity;
    private final String loginType;
    private final String loginMode;
    private final QuickLogin quickLogin;
    /**
     * The initial value is overwritten in the constructor, which picks the pad value on tablets
     * and the phone value otherwise.
     */
    private String guideType = "guide_aphone";

    private final String verifyCode;

    private final String sessionId;
    private final String phoneNumber;

    public LoginAsyncTask(
            Context ctx,
            String phoneNumber,
            String verifyCode,
            String sessionId,
            QuickLogin quickLogin,
            String loginType,
            String loginMode
    ) {
        // The context must be an Activity, since onPostExecute sets its result and sends the
        // broadcast through it; any other Context type fails here with a ClassCastException.
        this.activity = (Activity) ctx;
        this.verifyCode = verifyCode;
        this.sessionId = sessionId;
        this.phoneNumber = phoneNumber;
        this.quickLogin = quickLogin;
        this.loginType = loginType;
        this.loginMode = loginMode;

        boolean isTablet = NetworkUtils.isTablet(ctx);
        if (isTablet) {
            guideType = "guide_apad";
        } else {
            guideType = "guide_aphone";
        }
    }

    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask runs the two in order and makes
     * the write visible to the UI thread.
     */
    private Exception error;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        try {
            result = UserApi.oneClickLogin(
                    phoneNumber,
                    verifyCode,
                    sessionId,
                    "YOUR_APP_KEY",
                    guideType,
                    AppUtils.getVersionName(AppApplication.instance),
                    loginType
            );
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            ToastUtils.showShort(error.getMessage());
            return;
        }

        // An empty or null response ends silently, with no toast.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        try {
            JSONObject objResult = new JSONObject(result);
            String errMsg = objResult.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showShort(objResult.getString("err_msg"));
                return;
            }
            // VIP state is cleared as soon as the server reports no error, even if the token below
            // turns out empty.
            VipManager.reset();
            UserInfo info = new UserInfo(objResult.optJSONObject("data"));
            String token = info.token;
            // Everything below runs only with a non-empty token; without one, nothing is saved, no
            // result is set and the screen stays open.
            if (!TextUtils.isEmpty(token)) {
                SensorsDataAPI.sharedInstance(AppApplication.instance).login(info.userid);


                // Marks this record as the current user before it is saved to the local database.
                info.is_current = 1;
                LocalDataStore man = DbManager.getGuidelineDatabase(AppApplication.instance);
                // 记录当前登录用户信息
                man.saveUser(info);
                // 配置记录
                SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                editor.putString("user_id", info.userid);
                editor.putString("user_nick", info.nick);
                editor.putString("user_avatar", info.avatar);
                editor.putString("user_token", token);
                editor.putInt("is_user_profile_complete", info.is_user_profile_complete);
                editor.putInt("user_profession_branchid", info.user_profession_branchid);
                // apply writes to disk asynchronously, but the values are already in memory for
                // later readers of the same preferences.
                editor.apply();
                // 初始化推送服务
                JPushInitializer.init();

                LogUtil.logInfo("vipPromotion", "--> LoginAsyncTask 登录成功后，重置vipPromotion, 并发广播 ---");
                ContentPresenter.resetVipPromotion();
                Intent intent = new Intent("action_get_promotion");
                intent.setPackage(AppApplication.instance.getPackageName());
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                activity.sendBroadcast(intent);

                // Quick mode returns the user token in the resultData extra; other modes return
                // only RESULT_OK.
                if ("quick".equals(loginMode)) {
                    Bundle bundle = new Bundle();

                    bundle.putString("resultData", AppApplication.getUserToken());
                    Intent iBack = new Intent();
                    iBack.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, iBack);
                } else {
                    activity.setResult(Activity.RESULT_OK);
                }
                quickLogin.quitActivity();
            }
        } catch (Exception e) {
            ToastUtils.showShort(e.getMessage());
        }
    }

}
