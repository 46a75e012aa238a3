/*
 * Performs a joint login with params[0], params[1] and the app version name, and on success stores
 * the returned user and closes the hosting activity. The constructor casts the Context to
 * Activity, so the cast fails for any other context. onPreExecute and onPostExecute switch the
 * optional button's label around the request. In onPostExecute, result_code 20008 opens
 * SafetyWraningActivity with request code 12, and a non-empty err_msg is shown as a toast and ends
 * processing. A data object with a token is saved to the database and user preferences before
 * push, analytics and promotion updates run. Most failure paths clear local result data and the
 * banner ad show count.
 */
package async;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import app.common.prefs.ConfigPreferences;
import app.login.SearchResultUtils;
import app.push.JPushInitializer;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util2.AccountValidator;
import app.util2.AppUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;

import cn.dorvebex.android.account.activity.SafetyWraningActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.model.UserInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

import vipstatus.VipManager;

import presenter.ContentPresenter;

public class QuickLoginUnionTask extends AsyncTask<String, Integer, String> {

    /**
     * Same object as context: context builds Intents and sends the broadcast, activity receives
     * the result and is finished.
     */
    private Activity activity;
    private Context context;
    private TextView button;
    /**
     * Obtained from DbManager.getGuidelineDatabase; saveUser writes the logged-in user into it.
     */
    private LocalDataStore userStore;
    private boolean submitted = false;

    private Exception error;

    public QuickLoginUnionTask(Context context, TextView button) {
        this.context = context;
        this.activity = (Activity) context;
        this.button = button;
        this.userStore = DbManager.getGuidelineDatabase(context);
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            // params needs at least two entries; a shorter array throws
            // ArrayIndexOutOfBoundsException, which is kept in error like any request failure.
            result = UserApi.jointLogin(params[0], params[1], AppUtils.getVersionName(AppApplication.instance));
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // The label is restored before any branch, so every outcome resets the button.
        if (button != null) {
            button.setText("登录");
        }
        if (error != null) {
            ToastUtils.showWithDuration(error.getMessage(), Toast.LENGTH_SHORT);
            // 清除本地结果数据
            SearchResultUtils.clearLocalData();
            ConfigPreferences.clearBannerAdShowCount();
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            String resultCode = json.optString("result_code");
            // 20008 opens the warning screen but does not return; the err_msg check below still
            // runs, and with an empty err_msg processing continues toward login.
            if (resultCode.equals("20008")) {
                Intent intent = new Intent(context, SafetyWraningActivity.class);
                activity.startActivityForResult(intent, 12);
            } else if (resultCode.equals("20001")) {
                // 清除本地结果数据
                SearchResultUtils.clearLocalData();
                ConfigPreferences.clearBannerAdShowCount();
            }

            // A non-empty err_msg stops here, before VipManager.reset, so the VIP cache
            // survives a rejected login.
            if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                ToastUtils.showWithDuration(json.getString("err_msg"), Toast.LENGTH_SHORT);
                return;
            }

            // Reached only by replies without err_msg, so the VIP state is reset even when data
            // then proves to be absent.
            VipManager.reset();

            // A missing data key clears local data and returns quietly; a data value that is not
            // an object makes getJSONObject throw, which the catch turns into a toast plus the
            // same clearing.
            if (!json.has("data") || json.getJSONObject("data") == null) {
                // 清除本地结果数据
                SearchResultUtils.clearLocalData();
                ConfigPreferences.clearBannerAdShowCount();
                return;
            }

            JSONObject obj = json.getJSONObject("data");

            final UserInfo user = new UserInfo(obj);
            // A user without a token counts as a failed login and is not stored.
            if (!TextUtils.isEmpty(user.token)) {
                SensorsDataAPI.sharedInstance(context).login(user.userid);
                // 数据入库
                user.is_current = 1;
                userStore.saveUser(user);
                // 更新个人配置信息
                SharedPreferences.Editor userConfig = ConfigPreferences.userConfig.edit();
                userConfig.putString("user_id", user.userid);
                userConfig.putString("user_nick", user.nick);
                userConfig.putString("user_avatar", user.avatar);
                userConfig.putString("user_token", user.token);
                userConfig.putString("user_mobile", user.mobile);
                userConfig.putString("user_email", user.email);
                userConfig.putInt("is_user_profile_complete", user.is_user_profile_complete);
                userConfig.putInt("user_profession_branchid", user.user_profession_branchid);
                // apply commits to memory at once and writes to disk in the background, so later
                // reads in this process see the new values even though the activity finishes right
                // after.
                userConfig.apply();
                if (!TextUtils.isEmpty(user.mobile)
                        && AccountValidator.isValid(user.mobile)) {
                    // 将登录手机号保存为联系方式
                    SharedPreferences.Editor userSetting =
                            ConfigPreferences.userSetting.edit();
                    userSetting.putString("user_setting_contact", user.mobile);
                    userSetting.apply();
                }
                // 启动推送功能
                JPushInitializer.init();

                // 用户状态改变，重置请求新的key
                LogUtil.logInfo("vipPromotion", "--> QuickLoginUnionTask 联合登录成功后，重置vipPromotion, 并发广播 ---");
                ContentPresenter.resetPromotion();

                // 发广播 请求key；
                Intent promotionIntent = new Intent("action_get_promotion");
                // setPackage keeps the broadcast inside this app, and
                // FLAG_RECEIVER_REGISTERED_ONLY delivers it only to receivers registered at
                // runtime, not to manifest-declared ones.
                promotionIntent.setPackage(AppApplication.instance.getPackageName());
                promotionIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(promotionIntent);

                // Runs last, after storage, push and broadcast, so the screen closes only once the
                // login state has been written.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // 清除本地结果数据
                SearchResultUtils.clearLocalData();
                ConfigPreferences.clearBannerAdShowCount();
            }
        } catch (Exception e) {
            ToastUtils.showWithDuration(e.getMessage(), Toast.LENGTH_SHORT);
            // 清除本地结果数据
            SearchResultUtils.clearLocalData();
            ConfigPreferences.clearBannerAdShowCount();
        }
    }

    @Override
    protected void onPreExecute() {
        if (button != null) {
            button.setText("登录中...");
        }
    }
}
