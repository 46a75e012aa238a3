/*
 * Signs a user in with account and password and also fronts the WeChat, QQ, registration,
 * forgotten-password and SMS quick-login routes. onCreate reads the launch extras and wires the
 * listeners. A valid login click is gated on the policy checkbox and then runs LoginTask in the
 * background. On a successful response the user is written to the local database and to the user
 * config preferences before returnResult answers the caller. Third-party logins and their bind
 * screen also finish through returnResult, with a response that depends on the login_from (or
 * from) extra.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.push.JPushInitializer;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util2.AccountValidator;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import vipstatus.VipManager;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.view.PolicyView;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import model2.Record;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Password login screen. Third-party login results come in through onLoginSuccess, showLoginError
 * and openThirdPartyBind. Every successful path ends in returnResult, which sets RESULT_OK and
 * finishes.
 */
public class AccountLoginActivity extends AbstractLoginActivity {
    private Context context;
    /**
     * Database handle from DbManager; LoginTask writes the signed-in user through it with
     * saveUser.
     */
    private LocalDataStore userManager;
    /**
     * The single login request in flight; it is cancelled before a new one starts and again in
     * onDestroy.
     */
    private LoginTask loginTask;
    private InputMethodManager inputMethodManager;

    private Toolbar toolbar;
    private TextView headerTitle;
    private ImageView headerLeftImage;

    private EditText userIdInput;
    private EditText passwordInput;
    private Button loginButton;
    private TextView regView;
    private TextView forgetPwdView;
    private TextView quickLoginView;
    private View wechatLoginView;
    private View qqLoginView;
    private PolicyView policyView;
    /**
     * Kept as a field because the confirm callbacks close the dialog through it, so it must be
     * assigned before show is called.
     */
    private Dialog policyDialog;

    /**
     * Sent as the fourth login parameter; attemptLogin overwrites it on each attempt according to
     * the device type.
     */
    private String guideType = "guide_aphone";

    /**
     * Both values come from the launch extras: regSource is passed on to the login API and
     * loginFrom decides what returnResult sends back.
     */
    private String regSource;
    private String loginFrom;
    private Bundle extrasBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_original);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headerTitle = (TextView) findViewById(R.id.app_header_title);
        toolbar.setTitle("");
        headerTitle.setText("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        headerLeftImage = (ImageView) findViewById(R.id.app_header_left);

        userIdInput = (EditText) findViewById(R.id.et_userid);
        passwordInput = (EditText) findViewById(R.id.et_passwd);
        forgetPwdView = (TextView) findViewById(R.id.tv_forget_passwd);
        quickLoginView = (TextView) findViewById(R.id.tv_login_quick);
        wechatLoginView = findViewById(R.id.image_wechat_login);
        qqLoginView = findViewById(R.id.image_qq_login);
        policyView = (PolicyView) findViewById(R.id.policyView);
        // Kept whole so the quick-login screen and the guideline result can forward the same
        // extras.
        extrasBundle = getIntent().getExtras();
        if (extrasBundle != null) {
            String userId = extrasBundle.getString("user_name");
            regSource = extrasBundle.getString("regSource");
            loginFrom = extrasBundle.getString("login_from");
            // Callers may name the origin either login_from or from; login_from is checked first.
            if (loginFrom == null) {
                loginFrom = extrasBundle.getString("from");
            }
            userIdInput.setText(userId);
        }
        initListeners();
        LogUtil.logInfo("AccountLoginActivity", "--> 账号密码登录 onCreate - 注册来源 regSource = " + regSource);
        userManager = DbManager.getGuidelineDatabase(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AsyncTask.cancel keeps onPostExecute from running, so a late response cannot touch the
        // views or store a user after the screen is gone.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        dealInputLeak();
    }

    private void initListeners() {
        loginButton = (Button) findViewById(R.id.btn_login);
        // Done on the keyboard calls the same handler as this button, so validation and the policy
        // check live in one place.
        loginButton.setOnClickListener(this::onLoginClicked);
        regView = (TextView) findViewById(R.id.tv_reg);
        regView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View arg0) {
                hidenSoftInput(inputMethodManager, userIdInput);
                hidenSoftInput(inputMethodManager, passwordInput);
                Intent i = new Intent(context, UserRegisterActivity.class);
                i.putExtra("userid", userIdInput.getText().toString().trim());
                // Request codes 0 (register) and 1 (forgot password) come back to
                // onActivityResult, which can fill in the account field and show a success message
                // from their result extras.
                startActivityForResult(i, 0);
                AnalyticsEvents.trackEvent(AnalyticsEvents.loginRegClick, "G-登录-用户注册点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(context, UserForgetPwdActivity.class);
                i.putExtra("userid", userIdInput.getText().toString().trim());
                startActivityForResult(i, 1);
                AnalyticsEvents.trackEvent(AnalyticsEvents.loginForgetClick, "G-登录-忘记密码点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        quickLoginView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The original extras go along so the quick-login screen sees the same origin;
                // this screen then finishes instead of staying underneath it.
                Intent i = new Intent(context, UserQuickLoginActivity.class);
                if (extrasBundle != null) {
                    i.putExtras(extrasBundle);
                }
                i.putExtra("userid", userIdInput.getText().toString().trim());
                startActivity(i);
                AccountLoginActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                String userid;
                String userpassword;
                // Only the Done action is consumed, and it is consumed even when a field is empty,
                // in which case nothing else happens.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    userid = userIdInput.getText().toString();
                    userpassword = passwordInput.getText().toString();
                    if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(userpassword)) {
                        hideKeyboard(inputMethodManager);
                        onLoginClicked(v);
                    }
                    return true;
                }
                return false;
            }
        });

        wechatLoginView.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                String errorTip = "请先同意 《临床指南用户协议》、《临床指南隐私协议》";
                // Third-party login also needs the policy agreed; confirming in the dialog ticks
                // the box and then continues with the same platform.
                if (!policyView.isAgreed()) {
                    policyDialog = DialogHelper.createPrivacyPolicyDialog(context, errorTip,
                            view -> {
                                policyDialog.dismiss();
                                policyView.agree();
                                thirdPartyLogin(Wechat.NAME);
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            });
                    policyDialog.show();
                } else {

                    thirdPartyLogin(Wechat.NAME);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        qqLoginView.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                String errorTip = "请先同意 《临床指南用户协议》、《临床指南隐私协议》";
                // Same gating as the WeChat button, continuing with QQ.NAME once the policy is
                // confirmed.
                if (!policyView.isAgreed()) {
                    policyDialog = DialogHelper.createPrivacyPolicyDialog(context, errorTip,
                            view -> {
                                policyDialog.dismiss();
                                policyView.agree();
                                thirdPartyLogin(QQ.NAME);
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            });
                    policyDialog.show();
                } else {

                    thirdPartyLogin(QQ.NAME);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds the request from trimmed input plus the device token and starts a new LoginTask;
     * onLoginClicked has already cancelled any earlier one.
     */
    private void attemptLogin() {
        String token = DeviceInfo.ConfigLoader.getToken();
        String userid = userIdInput.getText().toString().trim();
        String userpassword = passwordInput.getText().toString().trim();
        // Tablets send guide_apad and everything else sends guide_phone variant guide_aphone, so
        // the server can tell which app variant is logging in.
        boolean isTablet = NetworkUtils.isTablet(context);
        if (isTablet) {
            guideType = "guide_apad";
        } else
            guideType = "guide_aphone";
        loginTask = new LoginTask();
        // The argument order fixes the meaning of params in doInBackground: 0 account, 1 password,
        // 2 token, 3 guide type, 4 registration source.
        loginTask.execute(userid, userpassword, token, guideType, regSource);
        AnalyticsEvents.trackEvent(AnalyticsEvents.loginLoginClick, "G-登录-登录按钮点击");
    }

    /**
     * 账号密码登录
     */
    private class LoginTask extends AsyncTask<String, Integer, String> {
        /**
         * The account as typed, kept so a successful login can record it as the user's mobile or
         * email.
         */
        private String username;
        private Exception exception;
        /**
         * Set on the UI thread in onPreExecute before doInBackground reads it.
         */
        private boolean networkAvailable = false;

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;
            try {
                username = params[0];
                // With no network no request is sent and null is returned, which onPostExecute
                // treats as a failed, silent result.
                if (networkAvailable) {
                    jsonString = DorvebexApi.checkOpenMobileByPass(params[0], params[1], params[2],
                            "guide_android", AppUtils.getVersionName(context), params[3],
                            params[4]);
                }
            } catch (Exception e) {
                exception = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String s) {
            // Success is assumed unless there is no network, an exception, an unparsable body, or
            // a non-empty err_msg. For example, a null body with network on makes JSONObject
            // throw, and that counts as failure.
            boolean loginSuccess = true;
            // The finally block makes sure the login-result analytics event, with event_result 1
            // or 0, is sent before any return below.
            try {
                if (networkAvailable && exception == null) {
                    try {
                        JSONObject jsonRootObjectAuthcode = new JSONObject(s);
                        String errMessage = jsonRootObjectAuthcode.optString("err_msg");
                        if (!TextUtils.isEmpty(errMessage)) {
                            loginSuccess = false;
                        }
                    } catch (Exception e) {
                        // an unparsable response is reported as a failed login
                        loginSuccess = false;
                    }
                } else {
                    loginSuccess = false;
                }
            } finally {
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("event_result", loginSuccess ? 1 : 0);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.loginLoginResult, "G-登录-登录结果返回", attrs);
            }
            // The button is restored on every outcome, including the no-network case where
            // onPreExecute never disabled it.
            loginButton.setEnabled(true);
            loginButton.setText("登录");
            if (exception != null) {
                showToast(exception.getMessage());
                return;
            }
            // A null or empty body, as in the no-network case, ends here without a message.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject jsonRootObject = new JSONObject(s);
                String errCode = jsonRootObject.optString("result_code");
                // Result code 20008 opens the safety warning screen with request code 12 instead
                // of logging in.
                if (errCode.equals("20008")) {
                    Intent i = new Intent(context, SafetyWraningActivity.class);
                    startActivityForResult(i, 12);
                    return;
                }

                String errMessage = jsonRootObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMessage)) {
                    // Reached only when err_msg is non-empty, so getString cannot fail on a
                    // missing key here.
                    String message = jsonRootObject.getString("err_msg");
                    showToast(message);
                    return;
                }
                // VIP state is reset before the new user is stored, so no VIP status from an
                // earlier account carries over.
                VipManager.reset();
                UserInfo userInfo = new UserInfo(jsonRootObject.optJSONObject("data"));

                String token = userInfo.token;

                // Only a response with a non-empty token counts as signed in; without one nothing
                // is stored and the screen stays open with no message.
                if (!TextUtils.isEmpty(token)) {
                    SensorsDataAPI.sharedInstance(context).login(userInfo.userid);
                    // Flags the saved row as the current user in the local database.
                    userInfo.is_current = 1;
                    userManager.saveUser(userInfo);
                    SharedPreferences.Editor configEditor = ConfigPreferences.userConfig.edit();
                    configEditor.putString("user_id", userInfo.userid);
                    configEditor.putString("user_nick", userInfo.nick);
                    configEditor.putString("user_avatar", userInfo.avatar);
                    configEditor.putString("user_token", token);
                    // The typed account is stored under user_mobile or user_email depending on its
                    // format; an account that is neither is stored under neither key.
                    if (AccountValidator.isMobile(username)) {
                        configEditor.putString("user_mobile", username);
                    } else if (AccountValidator.isEmail(username)) {
                        configEditor.putString("user_email", username);
                    }

                    configEditor.putInt("is_user_profile_complete", userInfo.is_user_profile_complete);
                    configEditor.putInt("user_profession_branchid", userInfo.user_profession_branchid);
                    configEditor.apply();
                    // The same mobile or email is also kept as the contact setting; other account
                    // formats leave it unchanged.
                    if (AccountValidator.isMobile(username) || AccountValidator.isEmail(username)) {
                        SharedPreferences.Editor settingEditor = ConfigPreferences.userSetting.edit();
                        settingEditor.putString("user_setting_contact", username);
                        settingEditor.apply();
                    }

                    // Push is initialised only after the token is in preferences, and then the
                    // screen answers its caller and closes.
                    JPushInitializer.init();
                    returnResult();
                }
            } catch (Exception e) {
                // Any parse or storage failure is shown to the user as the exception message.
                showToast(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            hidenSoftInput(inputMethodManager, userIdInput);
            hidenSoftInput(inputMethodManager, passwordInput);
            // Network type 0 means no connection; then the button stays enabled and doInBackground
            // skips the request.
            int network = NetworkUtils.getNetworkType(context);
            if (network == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                loginButton.setText(R.string.logining);
                loginButton.setEnabled(false);
            }
        }
    }

    private void returnResult() {
        // The reply depends on the origin: the guideline detail gets its original extras back,
        // quick gets the stored user token, and any other origin gets RESULT_OK alone.
        if ("login_from_guideline".equals(loginFrom)) {
            Intent i = new Intent(context, GuidelineDetailActivity.class);
            // loginFrom is only ever read from extrasBundle, so when this branch runs the bundle
            // is not null.
            i.putExtras(extrasBundle);
            setResult(Activity.RESULT_OK, i);
        } else if ("quick".equals(loginFrom)) {
            // The token is read from AppApplication, which is expected to hold the value just
            // saved, and returned under the key resultData.
            String token = AppApplication.getUserToken();
            Bundle b = new Bundle();
            b.putString("resultData", token);
            Intent i = new Intent();
            i.putExtras(b);
            setResult(Activity.RESULT_OK, i);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        // 1001 is the third-party bind started in openThirdPartyBind. Any result from it,
        // whatever its resultCode, finishes this screen with RESULT_OK.
        if (requestCode == 1001) {
            returnResult();
            return;
        }

        if (resultCode == 520) {
            finish();
        }
        // Results without extras, such as a cancelled register or forgot-password screen, leave
        // the fields unchanged.
        if (i == null) return;
        Bundle extras = i.getExtras();
        if (extras == null) return;
        String email = extras.getString("email");
        String successMsg = extras.getString("success_msg");
        if (!TextUtils.isEmpty(email)) {
            userIdInput.setText(email);
        }
        if (!TextUtils.isEmpty(successMsg)) {
            TextView tvSuccessMsg = (TextView) findViewById(R.id.tv_success_msg);
            tvSuccessMsg.setText(successMsg);
            tvSuccessMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginSuccess() {
        // Third-party login resets VIP state in the same way as the password path before
        // returning.
        VipManager.reset();
        returnResult();
    }

    @Override
    public void showLoginError(String message) {
        showToast(message);
    }

    @Override
    public void openThirdPartyBind(Record user) {
        Intent intent = new Intent(this, UserThirdPartyBindActivity.class);
        intent.putExtra("userThirdBind", user);
        startActivityForResult(intent, 1001);
    }

    /**
     * 登录按钮点击
     */
        @SensorsDataInstrumented
    private void onLoginClicked(View v) {
        // Cancelling the earlier task first keeps one request in flight, so a double tap does not
        // run two logins.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        String userid = userIdInput.getText().toString();
        String userpassword = passwordInput.getText().toString();
        //检查输入
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(userpassword)) {
            showToast("医脉通账号、密码不能为空!");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            return;

        }
        //检查隐私政策协议是否勾选
        if (!policyView.isAgreed()) {
            String errorTip = "请先同意 《临床指南用户协议》、《临床指南隐私协议》";
            // Confirming the dialog goes on to attemptLogin through onPolicyConfirmed.
            policyDialog = DialogHelper.createPrivacyPolicyDialog(context, errorTip, this::onPolicyConfirmed);
            policyDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        //执行登录
        attemptLogin();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPolicyConfirmed(View view) {
        policyDialog.dismiss();
        policyView.agree();
        attemptLogin();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }
}
