/*
 * Base for login screens that sign in through a third-party platform via ShareSDK. thirdPartyLogin
 * asks the platform for the user's profile. The SDK callbacks pass results as UIHandler messages
 * to handleMessage, and a completed profile goes to loginWithUser, which builds a Record and
 * starts LoginTask. LoginTask calls AccountApi off the main thread, then either stores the
 * returned user and calls onLoginSuccess or hands the Record to openThirdPartyBind. Subclasses
 * supply error display, the bind screen and success handling.
 */
package cn.dorvebex.android.account.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util2.DeviceInfo;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import model2.Record;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public abstract class AbstractLoginActivity extends BaseActivity implements
        Handler.Callback, PlatformActionListener {

    /**
     * Set only in thirdPartyLogin, which must therefore run before LoginTask saves a bound user.
     */
    private LocalDataStore userStore;
    private LoginTask loginTask;

    /**
     * If the platform lookup gives null, authorize returns without doing anything, but the WeChat
     * or QQ click is still tracked.
     */
    protected void thirdPartyLogin(String platformName) {
        userStore = DbManager.getGuidelineDatabase(getApplicationContext());
        Platform platform = ShareSDK.getPlatform(platformName);
        authorize(platform);
        if (Wechat.NAME.equals(platformName)) {
            AnalyticsEvents.trackEvent("login_third_wechat_click", "G-登录-第三方登录-微信登录");
        } else if (QQ.NAME.equals(platformName)) {
            AnalyticsEvents.trackEvent("login_third_qq_click", "G-登录-第三方登录-qq登录");
        }
    }

    private void authorize(Platform platform) {
        if (platform == null) {
            return;
        }

        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        // Requests the authorized user's profile. The result arrives through this class's
        // onComplete, onError or onCancel.
        platform.showUser(null);
    }

    /**
     * Uses the profile's unionid when present and otherwise the platform user id. An empty id or a
     * null map posts message 2, so handleMessage shows the auth error.
     */
    private void loginWithUser(String platformName, String platformId, HashMap<String, Object> res) {
        if (!TextUtils.isEmpty(platformId) && res != null) {
            // The lowercased name is what LoginTask sends as the platform and passes to
            // trackThirdPartyClick.
            platformName = platformName.toLowerCase();
            String id = (String) res.get("unionid");
            if (!TextUtils.isEmpty(id)) {
                platformId = id;
            }

            if (!TextUtils.isEmpty(platformId)) {
                String appToken = DeviceInfo.ConfigLoader.getToken();

                // 登录数据
                // Record carries the bind data: title the open id, content the nickname, url the
                // platform, remark the avatar url.
                Record logInfo = new Record();
                logInfo.url = platformName;
                logInfo.title = platformId;
                logInfo.content = (String) res.get("nickname");
                logInfo.remark = null;
                // remark stays null unless the map has a "headimgurl" key.
                if (res.containsKey("headimgurl")) {
                    logInfo.remark = (String) res.get("headimgurl");
                }

                //开始异步登陆用户
                if (loginTask != null) {
                    // A login still in flight is cancelled, so its result is dropped.
                    loginTask.cancel(true);
                }
                loginTask = new LoginTask(appToken, logInfo);
                loginTask.execute();
            }
        } else {
            // Goes through UIHandler so that the error is shown by handleMessage on the UI thread,
            // like the SDK results.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = platformName;
            UIHandler.sendMessage(msg, this);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 5 carries data: obj is the {platform, profile map} array built in
        // onComplete. Message 2 comes from loginWithUser. Returning false reports the message as
        // not consumed.
        switch (msg.what) {
            case 3:
                showLoginError("取消授权");
                break;
            case 2:
            case 4:
                showLoginError(getString(R.string.auth_error));
                break;
            case 5:
                showToast(R.string.auth_complete);
                Object[] res = (Object[]) msg.obj;
                Platform platform = (Platform) res[0];
                HashMap<String, Object> userRes = (HashMap<String, Object>) res[1];
                String platformName = platform.getName();
                // The platform's stored user id becomes platformId; loginWithUser replaces it when
                // the profile has a unionid.
                String userId = platform.getDb().getUserId();

                loginWithUser(platformName, userId, userRes);
                break;
        }
        return false;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> userRes) {
        // Only action 8 goes on to login; other completed actions have no effect.
        if (action == 8) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = new Object[]{platform, userRes};
            UIHandler.sendMessage(msg, this);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Runs for any action. The cause is only logged, and the user sees a fixed message.
        showLoginError("授权失败");
        if (t != null) {
            LogUtil.logInfo(TAG, t.getLocalizedMessage() + "");
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        showLoginError("取消授权");
    }

    /**
     * Called from handleMessage and also directly from onError and onCancel.
     */
    public abstract void showLoginError(String msg);


    /**
     * Receives the Record built in loginWithUser when the server says the account is not bound
     * yet.
     */
    public abstract void openThirdPartyBind(Record thirdPartyUser);

    public abstract void onLoginSuccess();

    /**
     * In LoginTask, both the bound and the not-bound branches report 1.
     */
    public void trackBindResult(int result) {
        Map<String, Object> property = new HashMap<String, Object>();
        property.put("event_result", result);
        // 事件标签
        String event_tag = "绑定手机返回";
        AnalyticsEvents.trackEventWithParams("login_thirdparty_result", event_tag, property);
    }

    /**
     * Called from LoginTask.doInBackground with the lowercased platform name, so it runs off the
     * main thread.
     */
    public void trackThirdPartyClick(String thirdPartyName) {
        Map<String, Object> property = new HashMap<String, Object>();
        property.put("event_result", thirdPartyName);
        AnalyticsEvents.trackEventWithParams("login_thirdparty_click", "G-我的-第三方登录点击", property);
    }

    // 第三方登录任务
    private class LoginTask extends AsyncTask<String, Integer, String> {
        private boolean networkAvailable = false;
        private String appToken;
        private Record loginInfo;
        private Exception error;

        LoginTask(String appToken, Record loginInfo) {
            this.appToken = appToken;
            this.loginInfo = loginInfo;
        }

        /**
         * A network type of 0 counts as offline. In that case doInBackground makes no call and
         * handleResult shows only a network toast.
         */
        @Override
        protected void onPreExecute() { // 在main线程调用。
            // 检查网络是否可用
            this.networkAvailable = NetworkUtils.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(String... params) { // 长时间动作在此处理，以防main线程阻塞
            String result = null;
            try {
                if (networkAvailable) {
                    trackThirdPartyClick(loginInfo.url);
                    // loginInfo.url holds the platform and title the open id. The last argument is
                    // a fixed client tag.
                    result = AccountApi.thirdPartyLogin(appToken, loginInfo.url, loginInfo.title, "guideline_android");
                }
            } catch (Exception e) {
                this.error = e;
            }
            // An empty reply with no exception becomes a server-busy error.
            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        protected void onPostExecute(String result) { // 此方法是main线程，登录安全后，设置视图等
            //失败的情况在 handleResult 里返回
            handleResult(result);
        }

        protected void handleResult(String result) {
            // 错误提示消息
            String error_msg = "";
            boolean errorFlag = false;
            try {
                if (networkAvailable && error == null) {
                    if (TextUtils.isEmpty(result)) {
                        errorFlag = true;
                        error_msg = "服务器开小差了，请耐心等待一会儿";
                    }
                }
                JSONObject jsonObject = new JSONObject(result);
                error_msg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(error_msg)) {
                    error_msg = jsonObject.getString("err_msg");
                    errorFlag = true;
                }
            } catch (Exception ex) {

            }

            // Outcome order: offline first, then any stored exception, then the reply's err_msg.
            // Only a reply without err_msg reaches the bind check.
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
            } else if (error != null) {
                showToast(error.getMessage());
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    error_msg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(error_msg)) {
                        showToast(error_msg);
                        return;
                    }

                    // 处理结果
                    final UserInfo userInfo = new UserInfo(jsonObject);
                    // UserInfo is built from the whole reply. Its token decides below whether the
                    // login is stored.
                    String userToken = userInfo.token;
                    // A missing key counts as not bound, which leads to openThirdPartyBind.
                    boolean isBind = jsonObject.optBoolean("third_login_success", false);

                    if (isBind) {
                        // 第三方绑定成功
                        trackBindResult(1);
                        // If the token is empty, nothing is saved and onLoginSuccess is not called.
                        if (!TextUtils.isEmpty(userToken)) {
                            //设置神策的用户ID
                            SensorsDataAPI.sharedInstance(mContext).login(userInfo.userid);

                            userInfo.is_current = 1;// 当前用户登陆
                            userStore.saveUser(userInfo);
                            // apply() writes to disk in the background, but the in-memory values
                            // are visible at once to readers after onLoginSuccess.
                            SharedPreferences.Editor editor = ConfigPreferences.userConfig
                                    .edit();
                            // Six keys mirror the UserInfo fields and token. onLoginSuccess runs
                            // only after all of them are set and apply() is called.
                            editor.putString("user_id", userInfo.userid);
                            editor.putString("user_nick", userInfo.nick);
                            editor.putString("user_avatar", userInfo.avatar);
                            editor.putString("user_token", userToken);
                            editor.putInt("is_user_profile_complete", userInfo.is_user_profile_complete);
                            editor.putInt("user_profession_branchid", userInfo.user_profession_branchid);
                            editor.apply();
                            onLoginSuccess();
                        }
                    } else {
                        // 绑定手机
                        trackBindResult(1);
                        // The Record from loginWithUser is passed unchanged, so the bind screen
                        // gets the platform, open id, nickname and avatar url.
                        openThirdPartyBind(loginInfo);
                    }
                } catch (JSONException ex) {
                    // JSONException is caught first, so a malformed reply shows the server-busy
                    // text instead of the parser message.
                    showToast("服务器开小差了，请耐心等待一会儿");
                } catch (Exception ex) {
                    showToast(ex.getMessage());
                }
            }

        }

    }

}
