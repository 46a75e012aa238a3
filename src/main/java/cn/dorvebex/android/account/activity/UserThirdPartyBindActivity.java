/*
 * Lets a user who signed in with a third-party social account link a mobile number to it by
 * entering the phone, requesting an SMS code, typing the code and submitting. The code button runs
 * AuthCodeTask. Its reply either opens a graphic click-check dialog or starts a one-second
 * countdown that keeps the button disabled. Submit runs BindTask, which verifies the code, stores
 * the returned user locally and in preferences, then hands the third-party record to CheckTask
 * before finishing with RESULT_OK. The countdown fields and both handlers are shared by the
 * ticking runnable, setCountdownActive and the task callbacks, and onDestroy clears the handlers
 * and cancels both tasks.
 */
package cn.dorvebex.android.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.account.fragment.UserActionCheckDialogFragment;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.view.PolicyView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import model2.Record;

import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.storage.LocalDataStore;
import app.util2.AccountValidator;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util2.Encryptor;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import presenter.ContentPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方社交账号登录，绑定手机号码
 */

public class UserThirdPartyBindActivity extends BaseActivity {

    /**
     * 第三方社交账户登录用户 信息
     */
    private Record thirdPartyInfo;

    /**
     * Created in onCreate over the application context; BindTask saves the logged-in user through
     * it.
     */
    private LocalDataStore userDao;
    private EditText phoneInput;
    private EditText authCodeInput;
    private TextView authCodeButton;
    private TextView submitButton;

    private PolicyView policyView;

    private InputMethodManager inputMethodManager;
    /**
     * 1 means the countdown has not been started, 0 means it has; AuthCodeTask only writes the
     * button text when it finds 1, and setCountdownActive switches it both ways.
     */
    private int countdownFlag = 1;

    /**
     * 倒计时 timer
     */
    private final Handler countdownHandler = new Handler();
    private Runnable countdownRunnable;
    /**
     * Decremented once per tick after being displayed; the runnable keeps reposting while it is
     * still zero or more.
     */
    private int countdownSeconds = 60;

    // 异步 tasks
    private UserThirdPartyBindActivity.AuthCodeTask authCodeTask;

    /**
     * Kept, like authCodeTask, so a new click can cancel the previous run and onDestroy can cancel
     * whatever is still pending.
     */
    private UserThirdPartyBindActivity.BindTask bindTask;

    private Toolbar toolbar;

    private TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_third_party_login);
        initViews();

        // The serializable record put in the launch intent under "userThirdBind"; checkBindStatus
        // later reads its title, content and url.
        thirdPartyInfo = (Record) getIntent().getSerializableExtra("userThirdBind");

        userDao = new LocalDataStore(AppApplication.instance);
        // Used by AuthCodeTask to hide the keyboard before the request is sent.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        headerTitle = findViewById(R.id.app_header_title);

        // Both titles are blanked so the layout shows only the up arrow; getSupportActionBar is
        // non-null once setSupportActionBar has run.
        toolbar.setTitle("");
        headerTitle.setText("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        phoneInput = findViewById(R.id.fp_et_userid);
        authCodeInput = findViewById(R.id.fp_et_auth_code);
        authCodeButton = findViewById(R.id.fp_btn_auth_code);
        submitButton = findViewById(R.id.fp_btn_submit);

        policyView = findViewById(R.id.policyView);

        // 倒计时显示
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountdownButton();
                if (countdownSeconds >= 0) {
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        };

        // 提交
        submitButton.setOnClickListener(this::onSubmitClick);

        // 获取验证码
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The empty check comes before the format check so each case gets its own message,
                // and every exit still reports the click to the analytics tracker.
                String userId = phoneInput.getText().toString();
                if (TextUtils.isEmpty(userId)) {
                    showToast("请正确填写用户信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!AccountValidator.isMobile(userId)) {
                    showToast("手机号码填写有误");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // cancel(true) stops any earlier request, so its onPostExecute no longer runs and
                // only the newest reply changes the button.
                if (authCodeTask != null) {
                    authCodeTask.cancel(true);
                }
                // The request uses the trimmed phone, while the checks above used the raw text.
                authCodeTask = new AuthCodeTask(phoneInput.getText().toString().trim());
                authCodeTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @SensorsDataInstrumented
    private void onSubmitClick(View v) {
        // The agreement check runs first, so nothing else is validated until the policy box is
        // accepted.
        boolean isAgreed = policyView.isAgreed();

        if (!isAgreed) {
            showToast(getString(R.string.text_hint_agreement));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        String phoneValue = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneValue)) {
            showToast(R.string.user_register_hint_phone);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        String authCodeValue = authCodeInput.getText().toString();
        if (TextUtils.isEmpty(authCodeValue)) {
            showToast(R.string.user_register_hint_auth_code);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Here the phone is only checked for being non-empty, not for mobile format.
        startBindTask();
        AnalyticsEvents.trackEvent("login_connect_click", "G-登录-绑定");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 启动绑定第三方账户和手机号码
     */
    private void startBindTask() {
        // The device id is read on the UI thread and passed into the task together with the raw,
        // untrimmed field values.
        String deviceId = DeviceInfo.ConfigLoader.getDeviceId();
        if (bindTask != null) {
            bindTask.cancel(true);
        }
        bindTask = new UserThirdPartyBindActivity.BindTask(phoneInput.getText().toString(), authCodeInput.getText().toString(), deviceId);
        bindTask.execute();
    }

    // 手机号码验证码倒计时
    private @SuppressLint("SetTextI18n")
    void updateCountdownButton() {
        // Above zero the button shows the remaining seconds and stays disabled; at zero or below
        // it becomes the re-send button again.
        if (this.countdownSeconds > 0) {
            this.authCodeButton.setEnabled(false);
            this.authCodeButton.setText(getResources().getString(R.string.fp_reset_pwd_recode_time_text, String.valueOf(this.countdownSeconds)));
        } else {
            this.authCodeButton.setEnabled(true);
            this.authCodeButton.setText(R.string.fp_reset_pwd_recode_text);
        }
        this.countdownSeconds--;
    }

    /**
     * 倒计时: 开启/关闭
     *
     * @param active true：开启，false：关闭
     */
    public void setCountdownActive(boolean active) {
        // Called when the graphic check is shown or closed. Turning it on waits 100 ms, reloads
        // the count from PrefKeys.authCodeCountdown, removes any pending tick so two chains never
        // run at once, and starts ticking.
        if (active) {
            this.countdownFlag = 0;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserThirdPartyBindActivity.this.countdownSeconds = PrefKeys.authCodeCountdown;
                    countdownHandler.removeCallbacks(countdownRunnable);
                    UserThirdPartyBindActivity.this.countdownRunnable.run();
                    UserThirdPartyBindActivity.this.authCodeButton.setText(getResources().getString(R.string.fp_reset_pwd_recode_time_text, String.valueOf(countdownSeconds)));
                    authCodeButton.setEnabled(false);
                }
            }, 100);
        } else {
            this.countdownFlag = 1;

            // Turning it off only re-enables the button through mainHandler, so the change runs on
            // that handler's thread; a countdown already running keeps ticking.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    authCodeButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * 显示图形点击验证对话框
     */
    public void showActionCheckDialog(String imgBase64, String userId, String nonce, long timestamp, String signKey) {
        // A phone that is not a mobile number returns without showing anything and without
        // changing the button.
        if (!AccountValidator.isMobile(userId)) return;

        authCodeButton.setEnabled(false);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any dialog already under "dialog_action" is removed in the same transaction, so only one
        // check dialog is shown, and the back stack entry lets Back close it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog_action");
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.addToBackStack(null);
        UserActionCheckDialogFragment.newInstance(imgBase64, userId, nonce, timestamp, signKey).show(ft, "dialog_action");
    }

    /**
     * Static, so it is shared by every instance of this screen, and the
     * removeCallbacksAndMessages(null) in onDestroy drops everything queued on it.
     */
    private static final Handler mainHandler = new Handler();

    @Override
    protected void onDestroy() {
        // Both handlers are emptied and both tasks cancelled so no tick or reply touches views
        // after the screen is gone.
        super.onDestroy();
        /*
          取消 handler 的 Tasks
         */
        mainHandler.removeCallbacksAndMessages(null);
        countdownHandler.removeCallbacksAndMessages(null);
        if (this.bindTask != null) {
            this.bindTask.cancel(true);
            this.bindTask = null;
        }
        if (this.authCodeTask != null) {
            this.authCodeTask.cancel(true);
            this.authCodeTask = null;
        }
    }

    /**
     * 获取手机短信验证码
     */
    private class AuthCodeTask extends AsyncTask<String, Integer, String> {

        private final String phone;
        private String nonce;
        private long timestamp;
        /**
         * Not sent with the code request; it is only forwarded to the check dialog together with
         * nonce and timestamp.
         */
        private String sign;

        private Exception exception;

        AuthCodeTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // nonce and timestamp are already set because onPreExecute runs on the UI thread
                // before this. Any exception is kept for onPostExecute instead of being thrown.
                return UserApi.sendMobileCode(this.phone, this.nonce, String.valueOf(this.timestamp));
            } catch (Exception e) {
                this.exception = e;
            }
            return null;

        }

        @Override
        protected void onPostExecute(String json) {
            UserThirdPartyBindActivity.this.dismissBusyProgress();
            // Every failure re-enables the button here; the graphic check and a sent code keep it
            // disabled.
            if (this.exception != null) {
                UserThirdPartyBindActivity.this.showToast(this.exception.getMessage());
                authCodeButton.setEnabled(true);
                return;
            }
            if (TextUtils.isEmpty(json)) {
                UserThirdPartyBindActivity.this.showToast("请求失败,请重试");
                authCodeButton.setEnabled(true);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                String resultCode = jsonObject.optString("result_code");
                // Result code "30003" means a graphic check is needed. "data" holds a JSON string,
                // and its "url" field is passed on as the base64 image; the button stays disabled.
                if ("30003".equals(resultCode)) {
                    JSONObject dataObject = new JSONObject(jsonObject.optString("data"));
                    String imgBase64 = dataObject.optString("url");
                    UserThirdPartyBindActivity.this.showActionCheckDialog(imgBase64, this.phone, this.nonce, this.timestamp, this.sign);
                } else {
                    // A non-empty err_msg wins over everything else and re-enables the button.
                    String errMsg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        UserThirdPartyBindActivity.this.showToast(errMsg);
                        authCodeButton.setEnabled(true);
                    } else {
                        // Success path: the button shows the count and is disabled only on the
                        // first start. The count is then reset to 60 and the chain restarted, so
                        // it starts from 60 here rather than from PrefKeys.authCodeCountdown.
                        if (UserThirdPartyBindActivity.this.countdownFlag == 1) {
                            UserThirdPartyBindActivity.this.authCodeButton.setText(getResources().getString(R.string.fp_reset_pwd_recode_time_text, String.valueOf(countdownSeconds)));
                            authCodeButton.setEnabled(false);
                            UserThirdPartyBindActivity.this.countdownFlag = 0;
                        }
                        UserThirdPartyBindActivity.this.countdownSeconds = 60;
                        countdownHandler.removeCallbacks(countdownRunnable);
                        UserThirdPartyBindActivity.this.countdownRunnable.run();
                    }
                }
            } catch (Exception e) {
                UserThirdPartyBindActivity.this.showToast(e.getMessage());
                authCodeButton.setEnabled(true);
            }
        }

        @Override
        protected void onPreExecute() {
            // 关闭输入法
            UserThirdPartyBindActivity.this.hidenSoftInput(inputMethodManager, authCodeInput);

            // The button is disabled before the request so repeated taps cannot start overlapping
            // sends.
            authCodeButton.setEnabled(false);
            UserThirdPartyBindActivity.this.showBusyProgress();

            // The timestamp is in seconds and the nonce is 32 random characters. The hash input is
            // the reversed phone followed by both values and a fixed constant; for phone "123" it
            // begins "321".
            this.timestamp = System.currentTimeMillis() / 1000;
            this.nonce = Encryptor.randomString(32);
            // 加密,签名sign
            this.sign = Encryptor.hash(new StringBuffer(this.phone).reverse().toString() + this.timestamp + this.nonce + "SMS_SIGN_SECRET_PLACEHOLDER");
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class BindTask extends AsyncTask<String, Void, String> {
        private final String account;
        private final String authCode;
        private final String deviceId;
        /**
         * Replaced in the constructor: tablets send "guide_apad", everything else "guide_aphone".
         */
        private String guideType = "guide_aphone";
        private Exception exception;

        private long timestamp;
        private String sign;

        BindTask(String userId, String authCode, String deviceId) {
            this.account = userId;
            this.authCode = authCode;
            this.deviceId = deviceId;
            if (NetworkUtils.isPad(mContext)) {
                this.guideType = "guide_apad";
            } else {
                this.guideType = "guide_aphone";
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;

            try {
                // Sends account, code, device id, the fixed client tag "guide_android", the device
                // type and the app version name; an exception leaves json null and is kept for
                // onPostExecute.
                json = UserApi.verifyMobileCode(this.account, this.authCode, this.deviceId, "guide_android", this.guideType, AppUtils.getVersionName(AppApplication.instance));
            } catch (Exception e) {
                e.printStackTrace();
                this.exception = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            UserThirdPartyBindActivity.this.dismissBusyProgress();

            // Exceptions and empty replies both give the same generic retry message.
            if (this.exception != null) {
                UserThirdPartyBindActivity.this.showToast("请求出错,请重试");
                return;
            }
            if (TextUtils.isEmpty(json)) {
                UserThirdPartyBindActivity.this.showToast("请求出错,请重试");
            } else {
                try {
                    JSONObject result = new JSONObject(json);
                    String error = result.optString("err_msg");
                    // A non-empty err_msg is shown and nothing is saved.
                    if (!TextUtils.isEmpty(error)) {
                        UserThirdPartyBindActivity.this.showToast(error);
                    } else {
                        UserInfo userInfo = new UserInfo(result.optJSONObject("data"));
                        String token = userInfo.token;
                        // With no token the busy indicator is gone but nothing else happens, and
                        // the screen stays open.
                        if (!TextUtils.isEmpty(token)) {
                            // The analytics profile is switched to the returned user id before
                            // anything is stored.
                            SensorsDataAPI.sharedInstance(UserThirdPartyBindActivity.this.mContext).login(userInfo.userid);
                            // The saved user is marked as current.
                            userInfo.is_current = 1;
                            UserThirdPartyBindActivity.this.userDao.saveUser(userInfo);
                            SharedPreferences.Editor sp = ConfigPreferences.userConfig.edit();
                            sp.putString("user_id", userInfo.userid);
                            sp.putString("user_nick", userInfo.nick);
                            sp.putString("user_avatar", userInfo.avatar);
                            sp.putString("user_token", token);
                            // The account is stored as a mobile or as an email depending on its
                            // format; if it matches neither, no contact key is written.
                            if (AccountValidator.isMobile(this.account)) {
                                sp.putString("user_mobile", this.account);
                            } else if (AccountValidator.isEmail(this.account)) {
                                sp.putString("user_email", this.account);
                            }
                            sp.putInt("is_user_profile_complete", userInfo.is_user_profile_complete);
                            sp.putInt("user_profession_branchid", userInfo.user_profession_branchid);
                            // apply() updates the in-memory preferences at once, so
                            // checkBindStatus below already reads the new token.
                            sp.apply();

                            if (AccountValidator.isMobile(this.account) || AccountValidator.isEmail(this.account)) {
                                SharedPreferences spu = ConfigPreferences.userSetting;
                                SharedPreferences.Editor speu = spu.edit();
                                speu.putString("user_setting_contact", this.account);
                                speu.apply();
                            }


                            // 手机号绑定
                            UserThirdPartyBindActivity.this.checkBindStatus(UserThirdPartyBindActivity.this.thirdPartyInfo);
                            // 重置 vip提示，并发送广播
                            LogUtil.logInfo("vipPromotion", "--> 三方登录成功后，重置vipPromotion, 并发广播 ---");
                            // The promotion state is reset, then only receivers registered at
                            // runtime inside this app's package get the refresh broadcast.
                            ContentPresenter.resetVipPromotion();
                            // 发送广播
                            Intent promotionIntent = new Intent("action_get_promotion");
                            promotionIntent.setPackage(AppApplication.instance.getPackageName());
                            promotionIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                            UserThirdPartyBindActivity.this.mContext.sendBroadcast(promotionIntent);
                            // RESULT_OK tells the caller the bind succeeded, and finish closes the
                            // screen.
                            UserThirdPartyBindActivity.this.setResult(RESULT_OK);
                            UserThirdPartyBindActivity.this.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UserThirdPartyBindActivity.this.showToast("请求出错,请重试");
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserThirdPartyBindActivity.this.showBusyProgress();
            // 获取当前时间戳（秒）
            this.timestamp = System.currentTimeMillis() / 1000;
            // 加密,签名sign
            this.sign = Encryptor.hash(this.timestamp + "BIND_SIGN_SECRET_PLACEHOLDER" + "guide_android");
        }
    }

    /**
     * Positional params are device id, token, record title, content and url; failures are only
     * printed, and the reply is not used.
     */
    private class CheckTask extends AsyncTask<String, Void, String> {
        CheckTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return UserApi.bindThirdParty(params[0], params[1], params[2], params[3], params[4]);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            if (!TextUtils.isEmpty(json)) {
            }
        }
    }

    /**
     * start check bind task
     **/

    private void checkBindStatus(Record record) {
        // Runs after BindTask has stored user_token, so the request carries the new token; an
        // unset token falls back to "".
        String deviceId = DeviceInfo.ConfigLoader.getDeviceId();
        String token = ConfigPreferences.userConfig.getString("user_token", "");
        new CheckTask().execute(deviceId, token, record.title, record.content, record.url);
    }
}
