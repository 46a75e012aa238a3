/*
 * Signs a user in with a phone number and SMS code, then links the third-party account passed in
 * the intent to that user. The send-code button runs AuthCodeTask. That task either opens a
 * captcha dialog when the server asks for one, or starts a countdown on the button driven by
 * handler and runnable. The submit button checks the agreement and both inputs, then runs
 * BindSubmitTask. On success it saves the user to the database and preferences, fires
 * BindRequestTask with the stored token and bindInfo, and finishes with RESULT_OK. The countdown,
 * AuthCodeTask and setSendCodeEnabled all share secondsLeft and sendCodeReady.
 */
package cn.dorvebex.account.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.account.dialog.VerifyDialog;
import cn.dorvebex.account.model.ThirdPartyLoginInfo;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.common.tools.ConfigHolder;
import cn.dorvebex.android.common.tools.PhoneValidator;
import cn.dorvebex.android.common.tools.SignUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.db.UserInfoDao;
import cn.dorvebex.guideline.common.core.AnalyticsTracker;
import cn.dorvebex.guideline.common.core.AppConfig;
import cn.dorvebex.guideline.common.util.AppPrefs;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.view.PolicyView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserThirdPartyBindActivity extends BaseActivity {

    /**
     * Used to hide the keyboard from the code field before a code request starts.
     */
    private InputMethodManager inputMethodManager;
    private Toolbar toolbar;
    /**
     * Both task fields are kept so that a repeat click cancels the task still running, and
     * onDestroy can cancel whatever is left.
     */
    private AuthCodeTask authCodeTask;
    private BindSubmitTask bindSubmitTask;
    /**
     * While this is 1, the next successful code request sets the countdown text and disables the
     * button itself; it is then set to 0, and setSendCodeEnabled(false) sets it back to 1.
     */
    private int sendCodeReady = 1;

    private PolicyView policyView;
    /**
     * Read from the "userThirdBind" extra in onCreate and used only after a successful login, to
     * build the bind request.
     */
    private ThirdPartyLoginInfo bindInfo;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears all of its
     * pending callbacks.
     */
    private static Handler mainHandler = new Handler();
    private TextView headerTitle;
    private EditText phoneInput,authCodeInput;

    private TextView authCodeButton, submitButton;

    private UserInfoDao userStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_third_party_login);
        initViews();

        bindInfo = (ThirdPartyLoginInfo)getIntent().getSerializableExtra("userThirdBind");

        userStore = new UserInfoDao(AppApplication.appContext);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initViews() {
        toolbar = findViewById(quick.com.core.R.id.toolbar);
        headerTitle = findViewById(R.id.app_header_title);
        toolbar.setTitle("");
        headerTitle.setText("");
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);

        phoneInput = findViewById(R.id.fp_et_userid);
        authCodeInput = findViewById(R.id.fp_et_auth_code);
        authCodeButton = findViewById(R.id.fp_btn_auth_code);
        submitButton = findViewById(R.id.fp_btn_submit);

        policyView = findViewById(R.id.policyView);

        // Each tick shows the count, then reschedules itself one second later while secondsLeft >=
        // 0. Starting from 60, the ticks show 60 down to 1. The tick at 0 re-enables the button
        // and decrements to -1, which stops the loop.
        runnable = new Runnable() {
            @Override
            public void run() {
                updateCountdown();
                if (secondsLeft >= 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        submitButton. setOnClickListener(view -> onSubmitClick(view));


        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = phoneInput.getText().toString();
                // An empty phone shows a toast with empty text. Every exit path still reports the
                // click to the analytics helper, so each tap is tracked.
                if (TextUtils.isEmpty(userid)) {
                    showToast("");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                boolean isPhoneNum = PhoneValidator.isMobile(userid);
                if (!isPhoneNum) {
                    showToast("手机号码填写有误");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // cancel(true) keeps an older request's onPostExecute from running, so only the
                // latest response touches the button.
                if (authCodeTask != null) {
                    authCodeTask.cancel(true);
                }

                //获取验证码
                authCodeTask = new AuthCodeTask(phoneInput.getText().toString().trim());
                // The request uses the trimmed phone, while the checks above used the raw text.
                authCodeTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Checks run in order: agreement, then phone, then code. The first one that fails shows a
     * toast and stops. Unlike the send-code path, the phone format is not checked here.
     */
    private void onSubmitClick(View v) {

        //未同意协议
        if (policyView.isAgreed() == false) {
            showToast(getString(R.string.text_hint_agreement));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String userid = phoneInput.getText().toString();
        if (TextUtils.isEmpty(userid)) {
            showToast(R.string.user_register_hint_phone);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String authCode = authCodeInput.getText().toString();
        if (TextUtils.isEmpty(authCode)) {
            showToast(R.string.user_register_hint_auth_code);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        //完成验证，提交账号信息
        submitBind();

        // This event is logged only when every check has passed and the submit task has started.
        AnalyticsTracker.onEvent("login_connect_click","");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The raw, untrimmed field texts are sent. Any earlier submit still running is cancelled
     * first, so only one login result is handled.
     */
    private void submitBind() {
        String deviceId = getDeviceId();
        if (bindSubmitTask != null) {
            bindSubmitTask.cancel(true);
        }
        bindSubmitTask = new BindSubmitTask(phoneInput.getText().toString(), authCodeInput.getText().toString(), deviceId);
        bindSubmitTask.execute();
    }

    private String getDeviceId() {
        return ConfigHolder.INSTANCE.getDeviceId();
    }

    private int secondsLeft = 60;
    private Handler handler = new Handler();
    private Runnable runnable;

    /**
     * The count is shown first and decremented after, so the button shows the value from before
     * the tick. When it reaches 0 or below, the button is re-enabled and its label is reset.
     */
    private void updateCountdown() {
        if (secondsLeft > 0) {
            authCodeButton.setEnabled(false);
            authCodeButton.setText(getResources().getString(cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_time_text, String.valueOf(secondsLeft)));

        } else {
            authCodeButton.setEnabled(true);
            authCodeButton.setText(cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_text);
        }
        secondsLeft--;
    }

    /**
     * This runs right after the login result was written with apply(). apply() updates the
     * in-memory preferences at once, so the token read here is the new one.
     */
    private void startThirdPartyBind(ThirdPartyLoginInfo thirdInfo) {
        SharedPreferences prefs = AppPrefs.prefs;
        String token = prefs.getString("user_token", "");
        BindRequestTask at = new  BindRequestTask();
        // The five values map in order to params[0] through params[4] in
        // BindRequestTask.doInBackground.
        at.execute(ConfigHolder.INSTANCE.getDeviceId(), token, thirdInfo.account, thirdInfo.nick, thirdInfo.platform);
    }

    /**
     * Logs in with phone and SMS code off the main thread; the result is handled on the main
     * thread in onSubmitResult.
     */
    private class BindSubmitTask extends AsyncTask<String, Void, String> {

        private String phone = null;
        private String code = null;
        private String sign;
        private long timestamp;
        private String deviceId;
        /**
         * Set in the background when loginByAuthCode throws, and checked first in onSubmitResult.
         * Any exception therefore ends in the generic retry toast.
         */
        private Exception error;

        public BindSubmitTask(String phone, String code, String deviceId) {
            this.phone = phone;
            this.code = code;
            this.deviceId = deviceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showBusyProgress();
            // The timestamp is in whole seconds.
            timestamp = System.currentTimeMillis()/1000;
            sign = SignUtil.sign(timestamp + "");
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // The fixed app name is sent along with the phone, code and device id.
                return AccountApi.loginByAuthCode(phone, code, deviceId, "guide_android");
            } catch (Exception exception) {
                exception.printStackTrace();
                error = exception;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onSubmitResult(result);
        }

        /**
         * A thrown error and an empty body both end in the retry toast. A non-empty err_msg is
         * shown as-is. Otherwise "data" is turned into a UserInfo. If its token is empty, nothing
         * happens and the activity stays open.
         */
        protected void onSubmitResult(String result) {
            dismissBusyProgress();
            if (error != null) {
                showToast("请求出错,请重试");
                return;
            }

            if (TextUtils.isEmpty(result)) {
                showToast("请求出错,请重试");
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                String errMsg = object.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                } else {
                    JSONObject data = object.optJSONObject("data");
                    UserInfo u = new UserInfo(data);

                    String tokenStr = u.token;
                    if (!TextUtils.isEmpty(tokenStr)) {

                        //登录成功，设置神策统计userId
                        SensorsDataAPI.sharedInstance(mContext).login(u.userid);

                        u.is_current = 1;
                        //将用户信息存入数据库
                        userStore.saveUserInfo(u);
                        //存入 Preferences
                        SharedPreferences.Editor prefsEditor = AppPrefs.prefs.edit();
                        prefsEditor.putString("user_id", u.userid);
                        prefsEditor.putString("user_nick", u.nick);
                        prefsEditor.putString("user_avatar", u.avatar);
                        prefsEditor.putString("user_token", tokenStr);
                        // The input can hold a mobile number or an email, and it is saved under
                        // the matching key. A value that is neither is saved under neither.
                        if (PhoneValidator.isMobile(phone) ) {
                            prefsEditor.putString("user_mobile", phone);
                        } else if (PhoneValidator.isEmail(phone) ) {
                            prefsEditor.putString("user_email", phone);
                        }
                        prefsEditor.putInt("is_user_profile_complete", u.is_user_profile_complete);
                        prefsEditor.putInt("user_profession_branchid", u.user_profession_branchid);
                        prefsEditor.apply();
                        // The contact value goes to the separate settings preferences, not to the
                        // user preferences.
                        if (PhoneValidator.isMobile(phone) || PhoneValidator.isEmail(phone)) {
                            AppPrefs.settingsPrefs.edit()
                                    .putString("user_setting_contact", phone)
                                    .apply();
                        }

                        //绑定用户信息
                        startThirdPartyBind(bindInfo);

                        // The bind request runs in its own task and is not waited for, so the
                        // activity finishes before the bind result comes back.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("请求出错,请重试");
            }
        }
    }

    /**
     * Requests an SMS code, or a captcha dialog when the server requires one.
     */
    private class AuthCodeTask extends AsyncTask<String, Void, String> {

        private long timestamp;
        private String nonce, phone, sign;
        private Exception error;

        public AuthCodeTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            // The button is disabled for the duration of the request so it can't be tapped twice.
            // Each failure path in onAuthCodeResult enables it again.
            hidenSoftInput(inputMethodManager, authCodeInput);
            authCodeButton.setEnabled(false);
            showBusyProgress();
            // The signature covers the reversed phone, then the timestamp, then a 32-character
            // nonce; for phone "123" the input starts with "321". The nonce and timestamp are sent
            // with the request, and all three values are handed to the captcha dialog.
            timestamp = System.currentTimeMillis() / 1000;
            nonce = SignUtil.randomString(32);
            StringBuffer buffer = new StringBuffer(phone);
            sign = SignUtil.sign(buffer.reverse().toString() + timestamp + nonce + "");
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;

            try {
                result = AccountApi.sendAuthCode(phone, nonce, timestamp);
            } catch (Exception error) {
                this.error = error;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            onAuthCodeResult(result);
        }

        /**
         * Every error path hides the progress, shows a message and re-enables the button. Only the
         * captcha branch and the success branch leave the button disabled.
         */
        protected void onAuthCodeResult(String result) {
            dismissBusyProgress();
            if (error != null) {
                showToast(error.getMessage());
                authCodeButton.setEnabled(true);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                showToast("");
                authCodeButton.setEnabled(true);
                return;
            }

            try {
                JSONObject object = new JSONObject(result);
                //需要图形验证
                if ("30003".equals(object.optString("result_code"))) {
                    // "data" is read as a string and parsed again as its own JSON object, to get
                    // the captcha url.
                    JSONObject dataObj = new JSONObject(object.optString("data"));
                    String codeUrl = dataObj.optString("url");
                    showCaptchaDialog(codeUrl, phone, nonce, timestamp, sign);

                } else if (!TextUtils.isEmpty(object.optString("err_msg"))) {
                    showToast(object.optString("err_msg"));
                    authCodeButton.setEnabled(true);
                } else {
                    // Resetting to 60 and removing any pending tick before running the runnable
                    // keeps two countdowns from overlapping.
                    if (sendCodeReady == 1) {
                        authCodeButton.setText(getResources().getString(cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_time_text, String.valueOf(secondsLeft)));
                        authCodeButton.setEnabled(false);
                        sendCodeReady = 0;
                    }
                    secondsLeft = 60;
                    handler.removeCallbacks(runnable);
                    runnable.run();
                }
            } catch (Exception exception) {
                showToast(exception.getMessage());
                authCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * Sends the bind call in the background. An empty result returns early, and a non-empty one is
     * not acted on either.
     */
    private class BindRequestTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                return AccountApi.bindThirdParty(params[0], params[1], params[2], params[3], params[4]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onBindResult(result);
        }

        protected void onBindResult(String result) {
            super.onPostExecute(result);

            if (TextUtils.isEmpty(result)) {
                return;
            }
        }
    }

    /**
     * Shows nothing unless the phone is a mobile number. A dialog already under "dialog_action" is
     * removed in the same transaction, so only one is shown. addToBackStack lets the back key pop
     * it.
     */
    public void showCaptchaDialog(String url, String userid, String nonce, long timestamp, String sign) {
        if (!PhoneValidator.isMobile(userid)) {
            return;
        }
        authCodeButton.setEnabled(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prevFragment = getSupportFragmentManager().findFragmentByTag("dialog_action");
        if (prevFragment != null) {
            transaction.remove(prevFragment);
        }
        transaction.addToBackStack(null);

        VerifyDialog dialog = VerifyDialog.newInstance(url, userid, nonce, timestamp, sign);
        dialog.show(transaction, "dialog_action");
    }

    /**
     * true marks the code as sent and, 100 ms later, restarts the countdown from
     * AppConfig.AUTH_CODE_COUNTDOWN with the button disabled. false marks the button ready again
     * and enables it. Both post to mainHandler, so onDestroy can drop them.
     */
    public void setSendCodeEnabled(boolean enabled) {
        if (enabled) {
            sendCodeReady = 0;
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    secondsLeft = AppConfig.AUTH_CODE_COUNTDOWN;
                    handler.removeCallbacks(runnable);
                    runnable.run();
                    authCodeButton.setText(getResources().getString(cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_time_text, String.valueOf(secondsLeft)));
                    authCodeButton.setEnabled(false);
                }
            };
            mainHandler.postDelayed(run, 100);
        } else {
            sendCodeReady = 1;
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    authCodeButton.setEnabled(true);
                }
            };
            mainHandler.post(run);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both handlers stops countdown ticks and delayed posts from touching views after
        // the activity is gone.
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);

        if (bindSubmitTask != null) {
            bindSubmitTask.cancel(true);
            bindSubmitTask = null;
        }
        if (authCodeTask != null) {
            authCodeTask.cancel(true);
            authCodeTask = null;
        }
    }
}
