/*
 * Runs a phone-number-plus-SMS-code login screen that can hand off to password login,
 * registration, password reset or QQ/WeChat login. Tapping the code button validates the number
 * and starts SendCodeTask, which either shows a verification dialog or starts a once-per-second
 * countdown that keeps the button disabled. Submitting starts LoginTask, which stores the returned
 * user in the DAO and shared preferences, then runs ProfileCheckTask, which closes the screen on
 * every path. The handler, the countdown runnable, countdownSeconds and resendState are shared by
 * the tasks, the button listeners and setCountdownState, and onCreate must build the runnable
 * before any of them run.
 */
package cn.dorvebex.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.account.dialog.VerifyDialog;
import cn.dorvebex.account.model.ThirdPartyLoginInfo;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.common.util.ConfigHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.SignUtil;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.db.UserInfoDao;
import cn.dorvebex.guideline.db.UserInfoStoreProvider;
import cn.dorvebex.guideline.common.app.AnalyticsTracker;
import cn.dorvebex.guideline.common.app.AppConfig;
import cn.dorvebex.guideline.common.util.AppPrefs;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.receiver.ReceiverHelper;
import cn.dorvebex.view.PolicyView;
import cn.dorvebex.vip.util.VipHelper;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login flows not defined here (platform login, hidden-keyboard helpers, showToast) come from
 * AbstractLoginActivity; this subclass fills in the callbacks for third-party binding, finishing
 * and auth messages.
 */
public class UserQuickLoginActivity extends AbstractLoginActivity {

    /**
     * Static, so one handler is shared by every instance of this activity; onDestroy clears all of
     * its callbacks, including ones posted by another instance.
     */
    private static final Handler mainHandler = new Handler();
    private Toolbar toolbar;

    /**
     * 1 means the next successful code send should also set the button label and disable it;
     * SendCodeTask sets it to 0 after doing so, and setCountdownState sets 0 or 1.
     */
    private int resendState = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login_quick);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The extras are kept whole so the password-login link can pass them on unchanged.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            loginFrom = intentExtras.getString("login_from");
            loginEventFrom = intentExtras.getString("login_event_from");
            userName = intentExtras.getString("user_name");
        }

        initViews();
        bindListeners();

        // If the DAO cannot be obtained, accountManager stays null; LoginTask checks for null and
        // then skips the local save but still writes shared preferences.
        try {
            accountManager = UserInfoStoreProvider.getDao(getApplicationContext());

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            showToast(e.getMessage());
        }
        // The runnable reposts itself every second while countdownSeconds is still 0 or more after
        // updateCountdown has decremented it, so the chain ends one tick after the button is
        // re-enabled.
        countdownRunnable = new Runnable() {
            public void run() {
                updateCountdown();
                //倒计时结束后停止
                if (countdownSeconds >= 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除回调和消息
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (loginTask2 != null) {
            loginTask2.cancel(true);
            loginTask2 = null;
        }
        if (codeTask != null) {
            codeTask.cancel(true);
            codeTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes match the ones passed to startActivityForResult: 0 for registration, 1
        // for forgotten password, 1000 for third-party binding.
        switch (requestCode) {
            case 0:
                //用户注册返回
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                String email = bundle.getString("email");
                String successMsg = bundle.getString("success_msg"); //注册成功提示
                // An empty email leaves the user's own input alone, and the success message view
                // only becomes visible when a message was returned.
                if (!TextUtils.isEmpty(email)) {
                    userIdInput.setText(email);
                }
                if (!TextUtils.isEmpty(successMsg)) {
                    TextView textView = findViewById(cn.dorvebex.emrandroid.R.id.tv_success_msg);
                    textView.setText(successMsg);
                    textView.setVisibility(View.VISIBLE);
                }

                break;
            case 1:
                //忘记密码返回
                if (data != null && data.getExtras() != null) {
                    Bundle bundle2 = data.getExtras();
                    if (bundle2 != null) {
                        String userName = bundle2.getString("user_name");
                        // The returned user name replaces the input even when it is null or empty.
                        userIdInput.setText(userName);
                    }
                }
                break;
            // After third-party binding returns, with any result, this screen closes.
            case 1000:
                this.finish();
                break;
        }
    }

    private void initViews() {
        toolbar = findViewById(quick.com.core.R.id.toolbar);
        headerTitle = findViewById(R.id.app_header_title);
        toolbar.setTitle("");
        headerTitle.setText("");
        setSupportActionBar(toolbar);
        // Assumes setSupportActionBar always installs an action bar here; the layout must contain
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userIdInput = findViewById(R.id.et_userid);
        authCodeInput = findViewById(R.id.et_auth_code);
        loginButton = findViewById(R.id.btn_login);
        authCodeButton = findViewById(R.id.btn_auth_code);
        registerText = findViewById(R.id.tv_reg);
        forgetPwdText = findViewById(R.id.tv_forget_passwd);
        normalLoginText = findViewById(R.id.tv_login_normal);
        qqLoginView = findViewById(R.id.image_qq_login);
        wechatLoginView = findViewById(R.id.image_wechat_login);
        policyView = findViewById(R.id.policyView);

        // A validated mobile number passed as "userid" is applied after user_name, so it wins when
        // both are present.
        if (!TextUtils.isEmpty(userName)) {
            userIdInput.setText(userName);
        }

        //传入的手机号
        String userid = getIntent().getStringExtra("userid");
        if (!TextUtils.isEmpty(userid) && PhoneValidator.isMobile(userid)) {
            userIdInput.setText(userid);
        }
    }


    private void bindListeners() {
        // Pressing the keyboard's Done key on the code field submits like the login button; other
        // actions fall through to default handling.
        authCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //监听回车事件
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkAndLogin();
                    return true;
                }
                return false;
            }
        });

        // The click is reported to the analytics helper after the login check, whether or not
        // validation passed.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndLogin();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidenSoftInput(inputMethodManager, registerText);
                Intent i = new Intent(context, UserRegisterActivity.class);
                String userid = userIdInput.getText().toString().trim();
                i.putExtra("userid", userid);
                // The current input goes along as "userid", and the result comes back through
                // request code 0 in onActivityResult.
                startActivityForResult(i, 0);
                AnalyticsTracker.track(AnalyticsTracker.EVENT_REGISTER_CLICK, "G-登录-用户注册点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        forgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, UserForgetPwdActivity.class);
                String userid = userIdInput.getText().toString().trim();
                i.putExtra("userid", userid);
                // Request code 1 routes the returned user name back into the input field.
                startActivityForResult(i, 1);
                AnalyticsTracker.track(AnalyticsTracker.EVENT_FORGET_PWD_CLICK, "G-登录-忘记密码点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = userIdInput.getText().toString();
                // Only a non-empty, valid mobile number starts a request; otherwise a toast
                // explains the problem and nothing else changes.
                if (TextUtils.isEmpty(mobile)) {
                    showToast("请正确填写用户信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!PhoneValidator.isMobile(mobile)) {
                    showToast("手机号码填写有误");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A send still in flight is cancelled so only the newest task updates the button.
                if (codeTask != null) {
                    codeTask.cancel(true);
                }
                // The counter is reset before the request so the first label SendCodeTask shows
                // starts from the full countdown.
                countdownSeconds = AppConfig.AUTH_CODE_COUNTDOWN;
                codeTask = new SendCodeTask(userIdInput.getText().toString().trim());
                codeTask.execute();
                AnalyticsTracker.track(AnalyticsTracker.EVENT_QUICK_LOGIN_GET_CODE, "G-短信登录-获取验证码");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        normalLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The original extras are forwarded and this activity finishes, so password login
                // replaces it instead of stacking on top of it.
                Intent i = new Intent(context, AccountLoginActivity.class);
                if (intentExtras != null) {
                    i.putExtras(intentExtras);
                }
                startActivity(i);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Platform login is started through the base class with the WeChat platform name, and this
        // screen is finished right after.
        wechatLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPlatform(Wechat.NAME);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Same platform login with the QQ platform name; unlike WeChat, this screen is not
        // finished here.
        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithPlatform(QQ.NAME);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * Checks only that the user id and code are non-empty and the policy box is ticked; the mobile
     * number format is not rechecked at this point.
     */
    private void checkAndLogin() {
        String userid = userIdInput.getText().toString();
        if (TextUtils.isEmpty(userid)) {
            showToast("请正确填写用户名");
            return;
        }

        String passwd = authCodeInput.getText().toString();
        if (TextUtils.isEmpty(passwd)) {
            showToast("请正确填写验证码");
            return;
        }

        if (!policyView.isChecked()) {
            showToast(getString(R.string.text_hint_agreement));
            return;
        }

        doLogin();
    }

    /**
     * Inputs are trimmed and passed in a fixed order (mobile, code, device token), which LoginTask
     * reads as params[0], params[1] and params[2].
     */
    private void doLogin() {
        AnalyticsTracker.track(AnalyticsTracker.EVENT_QUICK_LOGIN_CLICK, "G-短信登录-登录按钮点击");
        hideKeyboard(inputMethodManager);
        String device_token = getDeviceToken();
        String mobile = userIdInput.getText().toString().trim();
        String authCode = authCodeInput.getText().toString().trim();
        // Cancelling the previous task means AsyncTask delivers onCancelled instead of
        // onPostExecute to it, so only the latest login updates the UI.
        if (loginTask2 != null) {
            loginTask2.cancel(true);
        }
        loginTask2 = new LoginTask();
        loginTask2.execute(new String[]{mobile, authCode, device_token});
    }

    //获取设备令牌
    private String getDeviceToken() {
        return ConfigHolder.instance.getDeviceToken();
    }

    /**
     * Called when a third-party login needs account binding; request code 1000 makes
     * onActivityResult close this screen once binding returns.
     */
    @Override
    public void onBindRequired(ThirdPartyLoginInfo loginInfo) {
        Intent intent = new Intent(this, UserThirdPartyBindActivity.class);
        intent.putExtra("userThirdBind", loginInfo);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void finishLogin() {
        this.finish();
    }

    @Override
    public void showAuthMessage(String message) {
        showToast(message);
    }

    /**
     * Requests an SMS code on a background thread and decides from the response whether to show
     * verification, show an error or start the countdown.
     */
    private class SendCodeTask extends AsyncTask<String, Void, String> {

        private Exception error;
        private String phone;
        private String nonce;
        private long timestamp;
        private String sign;

        SendCodeTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            hidenSoftInput(inputMethodManager, authCodeInput);
            authCodeButton.setEnabled(false);
            // The timestamp is in seconds, and the timestamp and nonce are sent with the request
            // and handed to the verify dialog together with the sign.
            timestamp = System.currentTimeMillis() / 1000;
            nonce = SignUtil.randomString(32);
            // The sign input is the reversed phone ("123" becomes "321") followed by the
            // timestamp, the nonce and a fixed string, then digested by SignUtil.
            String signStr = new StringBuffer(phone).reverse().toString() + timestamp + nonce + "SIGN_SECRET_PLACEHOLDER";
            sign = SignUtil.digest(signStr);

        }


        @Override
        protected String doInBackground(String... strings) {
            String result = null;

            try {
                // Failures are stored in error rather than thrown, so onPostExecute on the UI
                // thread decides what to show.
                result = ApiClient.sendLoginCode(phone, nonce, timestamp);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        protected void onPostExecute(String result) {
            // A network or API failure re-enables the button so the user can try again.
            if (error != null) {
                showToast(error.getMessage());
                authCodeButton.setEnabled(true);
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String resultCode = json.optString("result_code");
                // This result code, marked as human verification, carries its verification URL
                // inside "data" as a JSON string, so the string is parsed a second time; the
                // button stays disabled until the dialog path changes it.
                if ("30003".equals(resultCode)) { //人机验证
                    String dataStr = json.optString("data");
                    JSONObject dataJson = new JSONObject(dataStr);
                    String url = dataJson.optString("url");
                    showVerifyDialog(url, phone, nonce, timestamp, sign);
                } else {
                    String errStr = json.optString("err_msg");
                    // An err_msg without the verification code is shown and the button is
                    // re-enabled; only an empty err_msg counts as a successful send.
                    if (!TextUtils.isEmpty(errStr)) {
                        showToast(errStr);
                        authCodeButton.setEnabled(true);
                    } else {

                        // On the first success after resendState was 1, the label is set from
                        // countdownSeconds straight away and the flag is cleared.
                        if (resendState == 1) {
                            authCodeButton.setText(getResources().getString(cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_time_text, String.valueOf(countdownSeconds)));
                            authCodeButton.setEnabled(false);
                            resendState = 0;
                        }

                        // Resetting and calling run() directly draws the first tick at once; later
                        // ticks come from the handler once per second.
                        countdownSeconds = AppConfig.AUTH_CODE_COUNTDOWN;
                        countdownRunnable.run();
                    }
                }
            } catch (Exception e) {
                // A body that fails to parse lands here and also re-enables the button.
                showToast(e.getMessage());
                authCodeButton.setEnabled(true);
            }
        }

    }

    private SendCodeTask codeTask;
    private EditText userIdInput;
    private EditText authCodeInput;
    private Button loginButton;
    private Button authCodeButton;
    private TextView registerText;
    private TextView forgetPwdText;
    private TextView normalLoginText;
    private View wechatLoginView;
    private View qqLoginView;
    private PolicyView policyView;


    private TextView headerTitle;

    private Context context;
    private Bundle intentExtras;
    private LoginTask loginTask2;
    private UserInfoDao accountManager;
    private String loginFrom;
    private String loginEventFrom;
    private InputMethodManager inputMethodManager;
    private String userName;

    /**
     * Seconds left before the code can be requested again; updateCountdown renders and decrements
     * it, and values below zero end the chain.
     */
    private int countdownSeconds = AppConfig.AUTH_CODE_COUNTDOWN;
    private Runnable countdownRunnable;
    /**
     * Instance handler that carries the countdown ticks; the static mainHandler carries the
     * delayed work from setCountdownState.
     */
    private Handler handler = new Handler();


    /**
     * Runs after a successful login, records whether the user's profile is complete and then
     * closes the activity on every path, including errors and empty responses.
     */
    class ProfileCheckTask extends AsyncTask<Object, Void, String> {

        private Exception error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... objects) {
            String result = null;

            try {
                result = ApiClient.getUserProfileStatus();
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        protected void onPostExecute(String result) {
            if (error != null) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // An empty response just closes the screen without writing the preference.
            if (TextUtils.isEmpty(result)) {
                finish();
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String errStr = json.optString("err_msg");
                if (!TextUtils.isEmpty(errStr)) {
                    Toast.makeText(context, errStr, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        int isUserProfileComplete;
                        // Only the exact string "Y" counts as complete and stores 1; a missing or
                        // other value stores 0.
                        String isComplete = dataJson.optString("is_complete");
                        if (isComplete.equals("Y")) {
                            //已完善个人资料
                            isUserProfileComplete = 1;
                        } else {
                            //未完善个人资料
                            isUserProfileComplete = 0;
                        }
                        // apply() writes in the background, so finish() right after does not wait
                        // for the write to reach disk.
                        SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                        editor.putInt("is_user_profile_complete", isUserProfileComplete);
                        editor.apply();
                        finish();
                    } else {
                        finish();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * Logs in with the phone number and SMS code, reports the outcome to analytics, and on success
     * saves the user and starts ProfileCheckTask.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the UI thread in onPreExecute and read in doInBackground and onPostExecute; when
         * false no request is sent.
         */
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                //有网络时才登录
                if (networkAvailable) {
                    // The last argument is a fixed client identifier sent with every code login.
                    result = ApiClient.loginByCode(params[0], params[1], params[2], "guide_android");
                }
            } catch (Exception e) {
                error = e;
            }
            //空结果
            if (networkAvailable && error == null) {
                // An empty response from a call that did not throw is turned into an error, so
                // onPostExecute never parses an empty body as a success.
                if (TextUtils.isEmpty(result)) {
                    error = new Exception("服务器开小差了，请耐心等待一会儿");
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            hidenSoftInput(inputMethodManager, userIdInput);
            // A network type of 0 is handled as no connection; the button is only disabled and
            // relabelled when a request will actually be made.
            if (NetworkUtil.getNetworkType(context) == 0) {
                //网络不可用时
                networkAvailable = false;
            } else {
                networkAvailable = true;
                loginButton.setText(cn.dorvebex.emrandroid.R.string.logining);
                loginButton.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String result) {

            //登录结果统计
            try {
                // The analytics result is 1 only when there was a network, no error, and the body
                // parsed with an empty err_msg; a parse failure counts as 0.
                boolean loginResult = false;
                if (networkAvailable && error == null) {
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        String errMsg = json.optString("err_msg");
                        loginResult = TextUtils.isEmpty(errMsg);
                    } catch (Exception e) {
                        loginResult = false;
                    }
                }
                JSONObject properties = new JSONObject();
                properties.put(AnalyticsTracker.PROPERTY_RESULT, loginResult ? 1 : 0); //登录结果

                // Only eventData is passed to the tracker; the same 0 or 1 value is stored under
                // "event_result".
                Map<String, Object> eventData = new HashMap<>();
                eventData.put("event_result", loginResult ? 1 : 0); //登录结果

                AnalyticsTracker.trackWithProperties(AnalyticsTracker.EVENT_QUICK_LOGIN_RESULT, "G-短信登录-登录返回", eventData);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //没有网络时直接弹框提示
            if (!networkAvailable) {
                // With no network the button was never disabled, so nothing needs restoring before
                // returning.
                showToast("当前网络不可用，请检查网络设置");
                return;
            }

            //请求数据抛异常，提示错误
            if (null != error) {
                // Each failure path below re-enables the button and restores its label so the user
                // can submit again.
                loginButton.setEnabled(true);
                loginButton.setText(R.string.user_login_btn_login);
                showToast(error.getMessage());
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    loginButton.setEnabled(true);
                    loginButton.setText(R.string.user_login_btn_login);
                    showToast(json.getString("err_msg"));
                    return;
                }

                // VIP state is cleared before the new user is stored, and a missing or empty token
                // is handled as a server error, not a login.
                VipHelper.clear();
                UserInfo userInfo = new UserInfo(json.optJSONObject("data"));
                if (!TextUtils.isEmpty(userInfo.token)) {
                    // The analytics SDK is tied to the new user id before the account data is
                    // saved.
                    SensorsDataAPI.sharedInstance(context).login(userInfo.userid); //设置唯一标识
                    userInfo.is_current = 1;
                    if (null != accountManager) {
                        // is_current was set to 1 just before, so the saved record is the current
                        // user.
                        accountManager.saveUser(userInfo);
                    }
                    // The same user fields are written to shared preferences whether or not the
                    // DAO save ran.
                    SharedPreferences.Editor editor = AppPrefs.prefs.edit();
                    editor.putString("user_id", userInfo.userid);
                    editor.putString("user_nick", userInfo.nick);
                    editor.putString("user_avatar", userInfo.avatar);
                    editor.putString("user_email", userInfo.email);
                    editor.putString("user_token", userInfo.token);
                    editor.apply();

                    ReceiverHelper.notifyLogin();
                    // RESULT_OK is set now, but the activity only closes once ProfileCheckTask
                    // finishes.
                    setResult(RESULT_OK);

                    new ProfileCheckTask().execute();
                } else {
                    loginButton.setEnabled(true);
                    loginButton.setText(R.string.user_login_btn_login);
                    showToast("服务器开小差了，请耐心等待一会儿");
                }
            } catch (JSONException e) {
                loginButton.setEnabled(true);
                loginButton.setText(R.string.user_login_btn_login);
                showToast("服务器开小差了，请耐心等待一会儿");

            } catch (Exception e) {
                loginButton.setEnabled(true);
                loginButton.setText(R.string.user_login_btn_login);
                showToast(e.getMessage());
            }


        }
    }

    /**
     * Example with countdownSeconds at 3: ticks show 3, 2 and 1 with the button disabled, then at
     * 0 the button is re-enabled with the resend label and the value drops to -1, which stops the
     * repost.
     */
    private void updateCountdown() {
        if (countdownSeconds > 0) {
            authCodeButton.setEnabled(false);
            String countdown = getResources().getString(cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_time_text, String.valueOf(countdownSeconds));
            authCodeButton.setText(countdown);
        } else {
            authCodeButton.setEnabled(true);
            authCodeButton.setText(cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_text);
        }
        countdownSeconds--;
    }

    /**
     * Public entry point that shows the human-verification dialog with the values used for the
     * code request; it does nothing when userid is not a valid mobile number.
     */
    public void showVerifyDialog(String codeUrl, String userid, String nonce, long timestamp, String sign) {
        if (!PhoneValidator.isMobile(userid)) {
            return;
        }
        authCodeButton.setEnabled(false);
        VerifyDialog dialog;
        //显示对话框
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //移除已有的dialog
        Fragment prev = this.getSupportFragmentManager().findFragmentByTag("dialog_action");
        // Any dialog already under the tag is removed in the same transaction, so at most one
        // verification dialog is shown.
        if (null != prev) {
            ft.remove(prev);
        }
        //加入返回栈
        ft.addToBackStack(null);
        dialog = VerifyDialog.newInstance(codeUrl, userid, nonce, timestamp, sign);
        dialog.show(ft, "dialog_action");

    }

    /**
     * true restarts the countdown and keeps the button disabled; false only re-enables the button,
     * and resendState is set to match in both cases.
     */
    public void setCountdownState(boolean flag) {
        if (flag) {
            resendState = 0;
            // The restart runs 100 ms later on the static handler, so onDestroy can still cancel
            // it.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds = AppConfig.AUTH_CODE_COUNTDOWN;
                    countdownRunnable.run();
                    // run() has already drawn the full count and decremented it, so this line
                    // rewrites the label with the decremented value, for example 59 when the
                    // countdown starts at 60.
                    authCodeButton.setText(getResources().getString(cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_time_text, String.valueOf(countdownSeconds)));
                    authCodeButton.setEnabled(false);
                }
            }, 100);
        } else {
            resendState = 1;
            // Posting keeps the button change on the main thread even if this method is called
            // from another thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    authCodeButton.setEnabled(true);
                }
            });
        }
    }


}
