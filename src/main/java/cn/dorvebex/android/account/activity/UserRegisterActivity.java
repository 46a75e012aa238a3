/*
 * Runs phone-number registration: it checks the form, asks the server for an SMS code, registers
 * the account and then logs in with the same credentials. It also offers QQ and WeChat sign-in
 * once the policy is agreed to. Four AsyncTask subclasses do the network work. Each reads its
 * result on the UI thread and updates the shared buttons, the countdown counter and the stored
 * user data. The chain is SendAuthCodeTask, then the countdown runnable, then RegisterTask, then
 * LoginTask. A successful login or third-party bind ends the screen with result code 520.
 */
package cn.dorvebex.android.account.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.view.PolicyView;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.AccountValidator;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.DbManager;
import app.storage.LocalDataStore;

import app.util4.LogUtil;
import app.util4.ToastUtils;

import app.push.JPushInitializer;
import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import model2.Record;
import vipstatus.VipManager;
import presenter.ContentPresenter;

/**
 * Relies on inherited helpers (showToast, hideKeyboard, thirdPartyLogin, setHeaderTitle, TAG) and
 * overrides three login callbacks further down.
 */
public class UserRegisterActivity extends AbstractLoginActivity {

    private Context context;
    private InputMethodManager inputMethodManager;
    private LocalDataStore accountManager;
    private TextView phoneInput;
    private EditText authCodeInput;
    private EditText passwordInput;
    private Button authCodeButton;
    private Button submitButton;
    private View qqLoginView;
    private View wechatLoginView;
    private PolicyView policyView;
    /**
     * Each running task is kept in a field so a new request can cancel the old one, and so
     * onDestroy can cancel whatever is still pending.
     */
    private CheckAccountTask checkAccountTask;
    private LoginTask loginTask;
    private UserRegisterActivity.SendAuthCodeTask sendAuthCodeTask;
    private RegisterTask registerTask;
    private Dialog agreementDialog;
    private final SpannableString spannableText =null;
    // 验证码重发倒计时
    private int countdownSeconds = PrefKeys.AUTH_CODE_COUNTDOWN;
    /**
     * Created while the activity is constructed on the main thread, so posted ticks run on the UI
     * thread and may touch the button directly.
     */
    private final Handler handler = new Handler();
    /**
     * Built in onCreate. It calls updateCountdown and re-posts itself every second until the
     * counter goes negative.
     */
    private Runnable countdownRunnable;

    /**
     * Passed to LoginTask as the login source. RegisterTask overwrites it with the tablet or phone
     * value before each login.
     */
    private String loginSource = "guide_aphone";

    /**
     * Draws one countdown tick. A positive counter keeps the button disabled and shows the seconds
     * left; zero re-enables it and restores the plain label. With a start of 60, the ticks show 60
     * down to 1, and the 61st tick, at 0, re-enables the button.
     */
    private void updateCountdown() {
        if (countdownSeconds > 0) {
            authCodeButton.setEnabled(false);
            authCodeButton.setText(getResources().getString(R.string.fp_reset_pwd_recode_time_text, String.valueOf(countdownSeconds)));
        } else {
            authCodeButton.setEnabled(true);
            authCodeButton.setText(R.string.fp_reset_pwd_recode_text);
        }
        // Decrements after drawing, so the runnable's check of >= 0 lets exactly one more tick run
        // after the value shown as 1.
        countdownSeconds--;
    }

    /**
     * Every success path ends here, so callers always see result code 520 whether the user
     * registered or came back from the bind screen.
     */
    private void finishWithResult (){
        setResult(520);
        finish();
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners(){
        // Pressing the keyboard's done action in the password field submits the form, just like
        // the submit button.
        passwordInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v,actionId,event));
        // Checks the number only when the field loses focus and holds text, so typing never fires
        // a request. A valid mobile starts a server check whose err_msg, if any, is shown as a
        // toast.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phoneNo = phoneInput.getText().toString();
                if(!hasFocus&&!TextUtils.isEmpty(phoneNo)){
                    if (AccountValidator.isMobile(phoneNo)) {
                        checkAccountTask = new CheckAccountTask();
                        checkAccountTask.execute(phoneNo);
                    } else {
                        showToast("请输入正确手机号");
                    }
                }
            }
        });

        // 发送授权码按钮事件监听
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String phoneNo = phoneInput.getText().toString();
                // 手机号码为空
                if (TextUtils.isEmpty(phoneNo)) {
                    showToast("请正确填写用户信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Only a valid mobile reaches the network. A previous code request still in flight
                // is cancelled first, so two replies cannot both start the countdown.
                if (AccountValidator.isMobile(phoneNo)) {
                    if(sendAuthCodeTask != null) {
                        sendAuthCodeTask.cancel(true);
                    }

                    // The counter is reset here, but the countdown only starts once the server
                    // accepts the request, in SendAuthCodeTask.onPostExecute.
                    countdownSeconds = PrefKeys.AUTH_CODE_COUNTDOWN;
                    // 发送验证码
                    sendAuthCodeTask = new SendAuthCodeTask();
                    sendAuthCodeTask.execute(phoneInput.getText().toString().trim());
                    // sensors : 注册 - 获取验证码
                    AnalyticsEvents.trackEvent(AnalyticsEvents.regCodeClick,"G-注册-获取验证码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else {
                    showToast("手机号码填写有误");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }
        });

        // 提交按钮事件监听
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // All validation lives in attemptRegister, so the button and the keyboard done
                // action follow the same rules.
                attemptRegister();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        wechatLoginView.setOnClickListener(new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Third-party login needs the policy accepted. If it isn't yet, a dialog asks, and
                // confirming it marks the policy as agreed before WeChat login starts, so the user
                // needn't tap twice.
                if (!policyView.isAgreed()){
                    // The dialog is kept in a field because the confirm lambda must dismiss the
                    // same instance it belongs to.
                    agreementDialog = DialogHelper.createPrivacyPolicyDialog(context,"请先同意 《临床指南用户协议》、《临床指南隐私协议》",v1 -> {
                        agreementDialog.dismiss();
                        policyView.agree();
                        thirdPartyLogin(Wechat.NAME);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                    });
                    agreementDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }else {
                    thirdPartyLogin(Wechat.NAME);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });

        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same agreement gate as the WeChat button, but it starts QQ login.
                if (!policyView.isAgreed()){
                    agreementDialog = DialogHelper.createPrivacyPolicyDialog(context,"请先同意 《临床指南用户协议》、《临床指南隐私协议》",v1 -> {
                        agreementDialog.dismiss();
                        policyView.agree();
                        thirdPartyLogin(QQ.NAME);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                    });
                    agreementDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }else {
                    thirdPartyLogin(QQ.NAME);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });
    }

    /**
     * Reads the three fields trimmed and replaces any register request still running, so only the
     * latest submission reports back.
     */
    private void startRegisterTask(){
        hideKeyboard(inputMethodManager);

        String mobile = phoneInput.getText().toString().trim();
        String authCode = authCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if(registerTask != null)
        {
            registerTask.cancel(true);
        }

        registerTask = new RegisterTask(mobile,password,authCode);
        registerTask.execute();

    }

    /**
     * 提交注册
     */
    private void attemptRegister(){
        // Checks run in this order: policy agreement, empty fields, mobile format, code format,
        // password length. Only the first failure is shown, and none of them sends a request.
        final String phoneNo = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String authCode = authCodeInput.getText().toString();
        if (!policyView.isAgreed()) {
            showToast(context.getString(R.string.text_hint_agreement));
            return;
        }
        // 信息为空
        if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(password) || TextUtils.isEmpty(authCode)) {
            showToast("请正确填写用户信息");
            return;
        }

        if (!AccountValidator.isMobile(phoneNo)) {
            showToast("手机号码填写有误");
            return;
        }

        // The anchors make find() match the whole text, so the code must be exactly six digits.
        // "123456" passes, while "12345" and "1234567" fail.
        final Pattern patternAuthCode = Pattern.compile("^\\d{6}$");
        Matcher matcherAuthCode = patternAuthCode.matcher(authCode);
        if (!matcherAuthCode.find()) {
            showToast("验证码填写错误");
            return;
        }

        // Length is counted on the untrimmed text and must be 6 to 16 characters. "abc12" (5) is
        // rejected and "abc123" (6) is accepted.
        if (password.length()<6 || password.length()>16){
            showToast("请正确填写密码");
            return;
        }

        // The analytics event is sent only after every check has passed.
        startRegisterTask();
        AnalyticsEvents.trackEvent(AnalyticsEvents.regRegClick,"G-注册-提交注册点击");
    }
    /**
     * 初始化控件
     */
    private void initViews(){
        // Looks up every widget that bindListeners and the tasks use, so it must run before
        // bindListeners.
        setHeaderTitle("");
        phoneInput = (TextView) findViewById(R.id.re_et_userid);
        authCodeInput = (EditText) findViewById(R.id.re_et_auth_code);
        passwordInput = (EditText) findViewById(R.id.re_et_passwd_new);
        authCodeButton = (Button)findViewById(R.id.re_btn_auth_code);
        submitButton = (Button)findViewById(R.id.re_btn_submit);
        policyView = (PolicyView)findViewById(R.id.policyView);
        qqLoginView = findViewById(R.id.image_qq_login);
        wechatLoginView = findViewById(R.id.image_wechat_login);

        // 从其它页面传入登录账号
        String userId = getIntent().getStringExtra("userid");
        // Another screen may pass an account as "userid". It fills the phone field only when it is
        // a valid mobile, so an email-style account is dropped.
        if (!TextUtils.isEmpty(userId)) {
            if(AccountValidator.isMobile(userId)) {
                phoneInput.setText(userId);
            }
        }
    }
    /**
     * Returns true only for the done action, which consumes it. Any other action falls back to the
     * field's default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            attemptRegister();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by openThirdPartyBind. Returning from the bind screen
        // closes this one whatever result code came back.
        if(requestCode == 1000) {
            finishWithResult();
        }
    }

    /**
     * Order matters: the layout must be set before initViews looks up widgets, and the runnable is
     * created after the listeners, before any code request can finish.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_register);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The local user store that LoginTask writes into. LoginTask skips the write when this is
        // null.
        accountManager = DbManager.getGuidelineDatabase(this.getApplicationContext());

        initViews();
        bindListeners();

        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountdown();

                // 倒计时结束后不再继续
                if (countdownSeconds >= 0) {
                    // Re-posts while the counter is still 0 or more, so the tick that sees 0
                    // re-enables the button and then the loop stops.
                    handler.postDelayed(this, 1000);
                }
            }
        };
    }

    /**
     * Cancels every pending task and removes queued ticks, so no callback updates the widgets of a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁对象
        if (null != checkAccountTask) {
            checkAccountTask.cancel(true);
            checkAccountTask = null;
        }
        if (null != registerTask) {
            registerTask.cancel(true);
            registerTask = null;
        }
        if (null != loginTask) {
            loginTask.cancel(true);
            loginTask = null;
        }
        if (null != sendAuthCodeTask) {
            sendAuthCodeTask.cancel(true);
            sendAuthCodeTask = null;
        }
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Shows a login error message as a toast.
     */
    @Override
    public void showLoginError(String message) {
        showToast(message);
    }

    /**
     * A completed third-party login closes the screen with the same result code as phone
     * registration.
     */
    @Override
    public void onLoginSuccess() {
        finishWithResult();
    }

    /**
     * Opens the bind screen with the third-party record. Its return is handled in onActivityResult
     * under request code 1000.
     */
    @Override
    public void openThirdPartyBind(Record thirdPartyRecord) {
        Intent intent = new Intent(this ,  UserThirdPartyBindActivity.class);
        intent.putExtra("userThirdBind", thirdPartyRecord);
        startActivityForResult(intent, 1000);
    }

    /**
     * Asks the server about a phone number when the field loses focus. Only a non-empty err_msg in
     * the reply is shown; a reply without one shows nothing.
     */
    private class CheckAccountTask extends AsyncTask<String, Integer, String> {
        private Exception error;
        private boolean networkAvailable=false;

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            try {
                // networkAvailable was set in onPreExecute, which AsyncTask runs on the UI thread
                // before this method. Without a network no request is made and result stays null.
                if (networkAvailable) {
                    result = DorvebexApi.checkUserReg(arg0[0]);
                }
            } catch(Exception e) {
                error = e;
            }

            // An empty reply with no exception is turned into an error, so onPostExecute never
            // parses empty text.
            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            //调用失败
            if(!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }else if (error != null){
                showToast(error.getMessage());
                return;
            }else {
                try{
                    // Reached only when the network was up and there was no error, so result holds
                    // non-empty text here. A reply that isn't JSON is shown as the parser's
                    // message.
                    JSONObject json = new JSONObject(result);
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)){
                        showToast(json.optString("err_msg"));
                    }
                }catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }

        /**
         * getNetworkType returning 0 is taken to mean no network, and all later steps skip their
         * work or stop on that flag.
         */
        @Override
        protected void onPreExecute() {
            // 判断网络是否可用
            if(NetworkUtils.getNetworkType(context) == 0){
                networkAvailable =false;
            }else {
                networkAvailable =true;
            }
        }
    }

    /**
     * Sends the registration with the values captured at construction rather than the execute
     * arguments. On success it chains into LoginTask with the same account and password.
     */
    private class RegisterTask extends AsyncTask<String, Integer, String> {
        private Exception error;
        private boolean networkAvailable=false;
        private final String account;
        private final String password;
        private final String authCode;

        public RegisterTask(String account,String password,String authCode){
            this.account = account;
            this.password = password;
            this.authCode = authCode;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            try {
                if (networkAvailable) {
                    // The client name here is fixed. The phone or tablet source is sent only
                    // later, with the login.
                    result = DorvebexApi.regUser(account,password,authCode, "guide_android");
                }
            } catch(Exception e) {
                error = e;
            }

            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return result;
        }

        /**
         * First reports the outcome to analytics, then updates the UI; the two steps check the
         * result separately.
         */
        @Override
        protected void onPostExecute(String result) {
            // 用户注册结果
            try {
                // Set to 1 only when the network was up, there was no error, the reply was
                // non-empty and it had no err_msg. An unparsable reply throws inside this try and
                // skips the event.
                int is_ok = 1;
                if (!networkAvailable || error != null || TextUtils.isEmpty(result))
                {
                    is_ok = 0;
                }
                else
                {
                    JSONObject json = new JSONObject(result);
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg))
                    {
                        is_ok = 0;
                    }
                }
                // sensors : 注册-注册返回
                Map<String, Object> map = new HashMap<>();
                map.put("event_result",is_ok);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.regRegResult,"G-注册-注册返回",map);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //调用失败
            if(!networkAvailable) {
                // This branch does not touch the submit button, because onPreExecute only disables
                // it when the network is available.
                showToast("当前网络不可用，请检查网络设置");
                return;
            }else if (error != null){
                // Each failure branch below restores the submit button's label and re-enables it,
                // undoing what onPreExecute did.
                submitButton.setEnabled(true);
                submitButton.setText(R.string.user_register_btn_submit);
                showToast(error.getMessage());
                return;
            }else {
                try{
                    JSONObject json = new JSONObject(result);
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)){
                        submitButton.setEnabled(true);
                        submitButton.setText(R.string.user_register_btn_submit);
                        showToast(errMsg);
                    }else{
                        JSONObject data = json.optJSONObject("data");

                        // Success needs a "data" object whose "user" is greater than 0. A missing
                        // field reads as 0 and counts as failure.
                        if (null != data && data.optLong("user") > 0) {
                            // The device type decides the login source sent with the automatic
                            // login.
                            if (NetworkUtils.isTablet(context)) {
                                loginSource = "guide_apad";
                            } else {
                                loginSource = "guide_aphone";
                            }
                            // The submit button stays disabled through the login, and LoginTask
                            // restores it if that step fails.
                            if (loginTask !=null){
                                loginTask.cancel(true);
                            }
                            loginTask = new LoginTask();
                            loginTask.execute(
                                    account,
                                    password,
                                    DeviceInfo.ConfigLoader.getDeviceId(),
                                    loginSource
                            );
                        } else {
                            // The reply had no err_msg, but there was no positive user id either,
                            // so this is shown as a plain registration failure.
                            submitButton.setEnabled(true);
                            submitButton.setText(R.string.user_register_btn_submit);
                            showToast("注册失败");
                        }
                    }
                }catch (Exception e) {
                    submitButton.setEnabled(true);
                    submitButton.setText(R.string.user_register_btn_submit);
                    showToast(e.getMessage());
                }
            }

        }

        /**
         * Hides the keyboard for all three fields. The button is disabled only when a request will
         * really be sent.
         */
        @Override
        protected void onPreExecute() {
            AppUtils.hideKeyboard(inputMethodManager, phoneInput);
            AppUtils.hideKeyboard(inputMethodManager, authCodeInput);
            AppUtils.hideKeyboard(inputMethodManager, passwordInput);
            // 判断网络是否可用
            if(NetworkUtils.getNetworkType(context) == 0){
                networkAvailable =false;
            }else {
                // Locking the button until onPostExecute stops duplicate submissions while the
                // request is running.
                networkAvailable=true;
                // 提交按钮：注册中
                submitButton.setText(R.string.fp_btn_submit_text_reging);
                submitButton.setEnabled(false);
            }

        }
    }

    /**
     * Logs in with the account and password just registered. It then stores the session locally
     * and in preferences, and closes the screen.
     */
    private class LoginTask extends AsyncTask<String, Integer, String> {
        private Exception error;
        private boolean networkAvailable=false;
        private String account;
        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Arguments come in order: account, password, device id, login source, as
                    // passed by RegisterTask.
                    account = arg0[0];
                    String passwd = arg0[1];
                    String deviceId = arg0[2];
                    String loginSource = arg0[3];
                    // The nickname is sent empty for this password login.
                    String nick = "";
                    result = DorvebexApi.checkOpenMobileByPass(
                            account,
                            passwd,
                            deviceId,
                            "guide_android",
                            AppUtils.getVersionName(context),
                            loginSource,
                            nick);
                }
            } catch(Exception e) {
                error = e;
            }

            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return result;
        }

        /**
         * Like the other tasks, it decides network availability on the UI thread before the
         * background work runs.
         */
        @Override
        protected void onPreExecute() {
            hideKeyboard(inputMethodManager);
            networkAvailable = NetworkUtils.getNetworkType(context)!=0;
        }

        /**
         * Reports the login outcome to analytics first, then either restores the submit button and
         * shows the error, or stores the session and finishes.
         */
        @Override
        protected void onPostExecute(String result) {
            //是否登录成功
            int is_login_result = 1;
            // The analytics flag starts at 1 and drops to 0 on a network failure, an exception, or
            // a non-empty err_msg.
            if(!networkAvailable || error != null) {
                is_login_result = 0;
            }
            // Any exception while parsing is ignored here, so the flag keeps whatever value the
            // checks above gave it.
            try{
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)){
                    is_login_result = 0;
                }
            }catch(Exception e) {
                // 无法解析时保持原值
            }
            // sensors : 注册-登录结果返回
            Map<String, Object> map = new HashMap<>();
            map.put(AnalyticsEvents.eventResult,is_login_result);
            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.loginLoginResult,"G-注册-登录结果返回",map);

            // Each failure path restores the submit button, because RegisterTask left it disabled
            // when it started this login.
            if(!networkAvailable) {
                Log.e(TAG,"当前网络不可用，请检查网络设置");
                submitButton.setEnabled(true);
                submitButton.setText(R.string.user_register_btn_submit);
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                Log.e(TAG,String.valueOf(error.getMessage()));
                submitButton.setEnabled(true);
                submitButton.setText(R.string.user_register_btn_submit);
                showToast(error.getMessage());
                return;
            }
            // getString inside this try can throw JSONException, which lands in the catch below
            // with the generic server message.
            try{
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)){
                    submitButton.setEnabled(true);
                    submitButton.setText(R.string.user_register_btn_submit);
                    showToast(json.getString("err_msg"));
                    return;
                }
                //登录成功，清除缓存的VIP特权信息
                VipManager.reset();
                // The cached VIP data was cleared just before. The user fields are then read from
                // the reply's "data" object.
                JSONObject data = json.optJSONObject("data");
                UserInfo info = new UserInfo(data);
                String user_id = info.userid;
                String user_nick = info.nick;
                String user_avatar = info.avatar;
                String user_token = info.token;
                int is_user_profile_complete = info.is_user_profile_complete;

                // All persistence happens only with a non-empty token: analytics login, the local
                // store, preferences, push and the contact setting. The success toast and finish
                // below run either way.
                if (!TextUtils.isEmpty(user_token)){

                    // sensors
                    final SensorsDataAPI sensorsDataInstance = SensorsDataAPI.sharedInstance(context);
                    sensorsDataInstance.login(info.userid);

                    //更改最后登录用户信息
                    info.is_current = 1;
                    // Marks this user as the current one before saving, so the store can tell
                    // which account was last used.
                    if (accountManager != null)
                        accountManager.saveUser(info);

                    //最后登录用户信息同步到配置文件
                    SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
                    editor.putString("user_id", user_id);
                    editor.putString("user_nick", user_nick);
                    editor.putString("user_avatar", user_avatar);
                    editor.putString("user_token", user_token);

                    // The account goes under user_mobile or user_email depending on its format. If
                    // it matches neither, no contact key is written.
                    if(AccountValidator.isMobile(account)) {
                        editor.putString("user_mobile", account);
                    } else if(AccountValidator.isEmail(account)) {
                        editor.putString("user_email", account);
                    }

                    editor.putInt("is_user_profile_complete", is_user_profile_complete);
                    editor.putInt("user_profession_branchid", info.user_profession_branchid);
                    // apply() writes to disk in the background, so the activity can finish right
                    // away.
                    editor.apply();

                    //登录成功，重新初始化推送
                    JPushInitializer.init();

                    //保存联系方式
                    if(AccountValidator.isMobile(account) || AccountValidator.isEmail(account)) {
                        // The account is also saved as the contact setting, but only when it is a
                        // mobile or email.
                        SharedPreferences.Editor editSetting = ConfigPreferences.userSetting.edit();
                        editSetting.putString("user_setting_contact", account);
                        editSetting.apply();
                    }
                }

                // Shown after a login reply without err_msg, even if it held no token.
                ToastUtils.showShort(R.string.register_success_tip);
                // 重置vipPromotion，以视显示vip入口
                LogUtil.logInfo("vipPromotion","--> 注册成功后，重置vipPromotion, 并发广播 ---");
                ContentPresenter.resetVipPromotion();
                // 发送广播，刷新vip入口
                Intent intent = new Intent("action_get_promotion");
                // Limiting the broadcast to this app's package and to registered receivers keeps
                // the VIP refresh inside the running app.
                intent.setPackage(AppApplication.instance.getPackageName());
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(intent);
                finishWithResult();
            }catch (JSONException je){
                Log.e(TAG,"服务器开小差了，请耐心等待一会儿");
                submitButton.setEnabled(true);
                submitButton.setText(R.string.user_register_btn_submit);
                showToast("服务器开小差了，请耐心等待一会儿");
            }catch(Exception e){
                Log.e(TAG,String.valueOf(e.getMessage()));
                submitButton.setEnabled(true);
                submitButton.setText(R.string.user_register_btn_submit);
                showToast(e.getMessage());
            }
        }
    }

    /**
     * Requests an SMS code for the number. It has no network check of its own; a failure or an
     * err_msg re-enables the button, and success starts the countdown.
     */
    private class SendAuthCodeTask extends AsyncTask<String, Integer, String> {
        private Exception error;

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            try {
                // Any exception is stored, and onPostExecute reads it on the UI thread.
                result = DorvebexApi.getRegMobileCode(arg0[0]);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        /**
         * The button is disabled before the request, so it can't be tapped again while waiting.
         */
        @Override
        protected void onPreExecute() {
            AppUtils.hideKeyboard(inputMethodManager, authCodeInput);
            // 禁用发送验证码按钮
            authCodeButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the button is enabled again at once, so the user can retry without
            // waiting for a countdown.
            if (error != null) {
                showToast(error.getMessage());
                authCodeButton.setEnabled(true);
                return;
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(json.optString("err_msg"));
                        authCodeButton.setEnabled(true);
                    } else {
                        // Running the runnable directly draws the first tick at once with the full
                        // count, and it then re-posts itself every second.
                        countdownSeconds = PrefKeys.AUTH_CODE_COUNTDOWN;
                        countdownRunnable.run();
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                    authCodeButton.setEnabled(true);
                }
            }
        }
    }
}
