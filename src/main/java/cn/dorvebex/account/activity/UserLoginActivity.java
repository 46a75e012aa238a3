/*
 * Drives the account/password login screen and hands off to the register, forgot-password,
 * quick-login and third-party (WeChat, QQ) flows. A tap on the login button or the keyboard Done
 * action checks the policy agreement and the fields, then starts a LoginTask. The task checks the
 * network on the UI thread, calls UserApi.login in the background and parses the JSON reply back
 * on the UI thread. On success it saves the user through UserDao and into the user and setting
 * preferences. finishWithResult then returns RESULT_OK to the caller, with the launch extras
 * attached when the screen was opened from the guideline flow.
 */
package cn.dorvebex.account.activity;

import android.app.Activity;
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

import cn.dorvebex.account.model.UserThirdBind;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.DeviceUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.StringUtil;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.analytics.EventTracker;
import cn.dorvebex.guideline.common.util.AppPreferences;
import cn.dorvebex.guideline.db.DaoFactory;
import cn.dorvebex.guideline.db.UserDao;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.receiver.ReceiverHelper;
import cn.dorvebex.view.PolicyView;
import cn.dorvebex.vip.util.VipInfoHelper;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginActivity extends AbstractLoginActivity {

    // 用户名
    private EditText userIdInput;
    // 密码
    private EditText passwordInput;
    // 登录按钮
    private Button loginButton;
    // 新用户注册
    private TextView registerView;
    // 忘记密码
    private TextView forgetPwdView;
    // 快速登录
    private TextView quickLoginView;
    // title 返回上一级
    private ImageView backButton;
    // activity title bar
    private Toolbar toolbar;

    private TextView titleView;
    private View wechatLoginView;
    private View qqLoginView;

    private PolicyView policyView;
    private Context appContext;
    private InputMethodManager inputMethodManager;

    /**
     * Launch extras, kept so quick login can forward them and finishWithResult can return them;
     * null when the screen was started without extras.
     */
    private Bundle extras;
    /**
     * Set only when extras exist, so a "login_from_guideline" value always comes with non-null
     * extras.
     */
    private String loginFrom;
    /**
     * The running login request, if any; every path that starts a login cancels and drops the
     * previous one first, so at most one result reaches handleResult.
     */
    private LoginTask loginTask;
    /**
     * Assigned at the end of onCreate; it is only read in handleResult, which can run only after a
     * login has started.
     */
    private UserDao userStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_original);
        appContext = UserLoginActivity.this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        toolbar = findViewById(quick.com.core.R.id.toolbar);
        titleView = (TextView) findViewById(R.id.app_header_title);
        toolbar.setTitle("");
        titleView.setText("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        backButton = (ImageView) findViewById(R.id.app_header_left);
        userIdInput = (EditText) findViewById(R.id.et_userid);
        passwordInput = (EditText) findViewById(R.id.et_passwd);
        forgetPwdView = (TextView) findViewById(R.id.tv_forget_passwd);
        quickLoginView = (TextView) findViewById(R.id.tv_login_quick);
        wechatLoginView = findViewById(R.id.image_wechat_login);
        qqLoginView = findViewById(R.id.image_qq_login);
        policyView = (PolicyView) findViewById(R.id.policyView);

        // "user_name" pre-fills the account field; setText accepts a null value if the key is
        // missing.
        extras = getIntent().getExtras();
        if (extras != null) {
            String userid = extras.getString("user_name");
            loginFrom = extras.getString("login_from");
            userIdInput.setText(userid);
        }

        setupListeners();

        // Listeners are set before this assignment, which is safe because userStore is only used
        // when a login result arrives.
        userStore = DaoFactory.getUserDao(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling with interrupt stops AsyncTask from calling onPostExecute, so handleResult
        // never touches the views of a destroyed activity.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        dealInputLeak();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by startThirdPartyBind, so any return from the bind screen
        // closes this one with RESULT_OK, whatever that screen reported.
        if (requestCode == 1001) {
            finishWithResult();
            finish();
            return;
        }
        // A 520 result closes the screen but does not return, so any email or message in the
        // returned data is still applied before the finish takes effect.
        if (520 == resultCode) {
            finish();
        }

        if (data == null) {
            return;
        }

        Bundle b = data.getExtras();
        if (b == null) {
            return;
        }

        // A screen started for result may send back an email to pre-fill the account field and a
        // message to show in tv_success_msg; empty or missing values are ignored.
        String email = b.getString("email");
        String successMsg = b.getString("success_msg");

        if (!TextUtils.isEmpty(email)) {
            userIdInput.setText(email);
        }

        if (!TextUtils.isEmpty(successMsg)) {
            TextView tvSuccessMsg = (TextView) this.findViewById(cn.dorvebex.emrandroid.R.id.tv_success_msg);
            tvSuccessMsg.setText(successMsg);
            tvSuccessMsg.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(v -> {
                onLoginClick(v);
        });

        registerView = (TextView) findViewById(R.id.tv_reg);
        registerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both fields give up the keyboard before the register screen opens, so it does
                // not stay over the next activity.
                hidenSoftInput(inputMethodManager, userIdInput);
                hidenSoftInput(inputMethodManager, passwordInput);
                Intent intent = new Intent(appContext, UserRegisterActivity.class);
                intent.putExtra("userid", userIdInput.getText().toString().trim());
                // Request code 0 (register) and 1 (forgot password) get no special handling in
                // onActivityResult; only their returned extras are used.
                startActivityForResult(intent, 0);

                EventTracker.track(EventTracker.LOGIN_REGISTER_CLICK, "G-登录-用户注册点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // 忘记密码
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(appContext, UserForgetPwdActivity.class);
                intent.putExtra("userid", userIdInput.getText().toString().trim());
                startActivityForResult(intent, 1);

                EventTracker.track(EventTracker.LOGIN_FORGET_PWD_CLICK, "G-登录-忘记密码点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // 快速登录
        quickLoginView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(appContext, UserQuickLoginActivity.class);
                // The original extras, including login_from, are forwarded so quick login can
                // return to the same caller; this screen then finishes instead of waiting for a
                // result.
                if (extras != null) {
                    intent.putExtras(extras);
                }
                intent.putExtra("userid", userIdInput.getText().toString().trim());
                startActivity(intent);
                finish();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key follows the same rules as the login button, but empty fields are
                // ignored without a toast. Returning true consumes the action even when nothing is
                // sent.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!policyView.isAgreed()) {
                        showToast(getString(R.string.text_hint_agreement));
                        return true;
                    }
                    String name = userIdInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(password))) {
                        hideKeyboard(inputMethodManager);
                        if (loginTask != null) {
                            loginTask.cancel(true);
                            loginTask = null;
                        }
                        doLogin();
                    }
                    return true;
                }
                return false;
            }
        });

        wechatLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // thirdPartyLogin is inherited; the bind screen it may lead to is opened through
                // startThirdPartyBind below.
                thirdPartyLogin(Wechat.NAME);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPartyLogin(QQ.NAME);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void onLoginClick(View v) {
        // The earlier request is cancelled before any check, so a tap that fails the policy or
        // empty-field check still drops a login that is in progress.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }

        String name = userIdInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Policy agreement is checked before the fields, so an unchecked policy shows only the
        // agreement hint even when both fields are empty.
        if (!policyView.isAgreed()) {
            showToast(getString(R.string.text_hint_agreement));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            showToast("医脉通账号、密码不能为空!");
        } else {
            doLogin();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void doLogin() {
        // The values are passed in the order account, password, device id, which is the order
        // requestLogin reads them by index; account and password are trimmed here, unlike in the
        // emptiness checks.
        String deviceId = DeviceUtil.INSTANCE.getDeviceId();
        String account = userIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        //开启后台运行登录线程
        loginTask = new LoginTask();
        //请求登录	api
        loginTask.execute(new String[]{account, password, deviceId});

        EventTracker.track(EventTracker.LOGIN_BUTTON_CLICK, "G-登录-登录按钮点击");
    }

    @Override
    public void startThirdPartyBind(UserThirdBind user) {
        Intent intent = new Intent(this, UserThirdPartyBindActivity.class);
        intent.putExtra("userThirdBind", user);
        // The code 1001 must match the check at the top of onActivityResult.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onLoginSuccess() {
        // Overrides the base-class result hooks; this path refreshes VIP info and closes with
        // RESULT_OK just as a password login does.
        VipInfoHelper.refresh();
        finishWithResult();
    }

    @Override
    public void onLoginError(String message) {
        showToast(message);
    }

    private void finishWithResult() {
        // For the guideline caller, the launch extras go back in an Intent aimed at
        // GuidelineDetailActivity, so the caller can continue with its original arguments.
        if ("login_from_guideline".equals(loginFrom)) {
            Intent intent = new Intent(appContext, GuidelineDetailActivity.class);
            intent.putExtras(extras);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    // 用户登录线程
    private class LoginTask extends AsyncTask {
        /**
         * Stored in the background step so handleResult can tell whether the account was a mobile
         * number or an email.
         */
        private String account; // 登录账号
        /**
         * A failure from UserApi.login is stored here instead of being thrown; handleResult shows
         * its message as a toast.
         */
        private Exception error;
        /**
         * Written in onPreExecute on the UI thread and read later by the background step and by
         * handleResult; when it is false no request is made and the result stays null.
         */
        private boolean networkAvailable = false;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestLogin((String[]) params);
        }

        @Override
        protected void onPostExecute(Object rs) {
            handleResult((String) rs);
        }

        @Override
        protected void onPreExecute() {
            hidenSoftInput(inputMethodManager, userIdInput);
            hidenSoftInput(inputMethodManager, passwordInput);
            // 检查网络状态
            if (NetworkUtil.getNetworkState(appContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;

                // The button is disabled and relabelled only when a request will really be sent;
                // handleResult always turns it back on.
                loginButton.setText(cn.dorvebex.emrandroid.R.string.logining);
                loginButton.setEnabled(false);
            }
        }

        protected String requestLogin(String... params) {
            String result = null;
            try {
                account = params[0];

                if (networkAvailable) {
                    // The fixed client tag is the fourth argument to the login API; with no
                    // network this line is skipped and null is returned.
                    result = UserApi.login(params[0], params[1], params[2], "guide_android");

                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        protected void handleResult(String result) {
            // The flag is used only for analytics. It is true only when the network was up, no
            // exception occurred, the reply parsed as JSON and err_msg was empty. For example, an
            // offline attempt records event_result 0.
            boolean flag = false;

            try {
                // 检查网络请求错误提示信息
                if (networkAvailable && this.error == null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (TextUtils.isEmpty(json.optString("err_msg"))) {
                            flag = true;
                        }
                    } catch (Exception e) {
                        flag = false;
                    }
                }
            } catch (Throwable th) {
                // If a Throwable escapes the check above, the result event is still tracked before
                // it is rethrown.
                Map<String, Object> properties = new HashMap<>();
                properties.put("event_result", 1);
                EventTracker.track(EventTracker.LOGIN_RESULT, "G-登录-登录结果返回", properties);
                throw th;
            }

            Map<String, Object> properties = new HashMap<>();
            properties.put("event_result", flag ? 1 : 0);
            EventTracker.track(EventTracker.LOGIN_RESULT, "G-登录-登录结果返回", properties);

            // The button is restored before any branch, so an error, an empty reply or an offline
            // attempt leaves the form usable again.
            loginButton.setEnabled(true);
            loginButton.setText("登录");
            if (error != null) {
                showToast(error.getMessage());
            } else {
                // A null or empty result, as after an offline attempt, ends here with no message
                // shown to the user.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // A non-empty err_msg from the server is shown as it is, and nothing is saved.
                    if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                        String mErrMsg = json.getString("err_msg");
                        showToast(mErrMsg);
                    } else {
                        VipInfoHelper.refresh();

                        // 用户基本信息
                        UserInfo user = new UserInfo(json);
                        // Local login state is written only when the reply has a token; without
                        // one, nothing is saved and the screen stays open.
                        String token = user.token;

                        if (!TextUtils.isEmpty(token)) {
                            // 神策数据统计平台用户登录 ID
                            SensorsDataAPI.sharedInstance(appContext).login(user.userid);
                            // Marks the saved row as the active user before UserDao stores it.
                            user.is_current = 1; // 设为当前活动用户
                            userStore.saveUser(user);

                            SharedPreferences.Editor userSp = AppPreferences.userPrefs.edit();

                            userSp.putString("user_id", user.userid);
                            userSp.putString("user_nick", user.nick);
                            userSp.putString("user_avatar", user.avatar);
                            userSp.putString("user_token", token);
                            // The account is stored as user_mobile or user_email only if
                            // StringUtil recognises it as that kind; any other account name is
                            // stored under neither key.
                            if (StringUtil.isMobile(account)) {
                                userSp.putString("user_mobile", account);
                            } else if (StringUtil.isEmail(account)) {
                                userSp.putString("user_email", account);
                            }
                            userSp.putInt("is_user_profile_complete", user.is_user_profile_complete);
                            userSp.putInt("user_profession_branchid", user.user_profession_branchid);

                            userSp.apply();

                            // 保存用户登录账号到设置
                            if (StringUtil.isMobile(account) || StringUtil.isEmail(account)) {
                                // Only a mobile number or an email is kept as the contact setting,
                                // a separate preferences file from the user data above.
                                SharedPreferences.Editor editor = AppPreferences.settingPrefs.edit();
                                editor.putString("user_setting_contact", account);
                                editor.apply();
                            }

                            // Receivers are told about the login before the screen closes through
                            // finishWithResult.
                            ReceiverHelper.onUserLogin();
                            finishWithResult();
                        }
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }

}
