package cn.dorvebex.android.account.activity;

import android.app.Dialog;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.AnalyticsEvents;
import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import presenter.ContentPresenter;
import app.push.JPushInitializer;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util2.AccountValidator;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util2.DialogHelper;
import app.util2.Encryptor;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import cn.dorvebex.android.account.fragment.UserActionCheckDialogFragment;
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

import vipstatus.VipManager;

import org.json.JSONException;
import org.json.JSONObject;

// ════════════════════════════════════════════════════════════════════════════
// UserQuickLoginActivity  ——  手机号 + 验证码 快速登录（短信验证码）
// ════════════════════════════════════════════════════════════════════════════
public class UserQuickLoginActivity extends AbstractLoginActivity {

    // ══════════════════════════════════════════════════════════
    // 成员变量
    // ══════════════════════════════════════════════════════════

    /** 从哪里进入登录页的来源标识 */
    private String loginEventFrom;
    /** 预填手机号 */
    private String presetUserName;
    /** 当前上下文 */
    private Context hostContext;
    /** 登录来源标识（如 login_from_guideline、quick 等） */
    private String loginFrom;
    /** 从 Intent 带入的额外参数 */
    private Bundle loginExtras;
    /** 手机号输入框 */
    private EditText userIdInput;
    /** 验证码输入框 */
    private EditText authCodeInput;
    /** 登录按钮 */
    private Button loginButton;
    /** 获取验证码按钮 */
    private Button authCodeButton;
    /** 注册跳转文字 */
    private TextView registerText;
    /** 忘记密码文字 */
    private TextView forgetPasswordText;
    /** 密码登录文字 */
    private TextView normalLoginText;
    /** 微信登录按钮 */
    private View wechatLoginView;
    /** QQ 登录按钮 */
    private View qqLoginView;
    /** 注册来源标识 */
    private String regSource;
    /** 标题栏 */
    private Toolbar toolbar;
    /** 标题文字 */
    private TextView headerTitle;
    /** 登录异步任务 */
    private LoginTask loginTask;
    /** 验证码异步任务 */
    private AuthCodeTask authCodeTask;
    /** 隐私政策组件 */
    private PolicyView policyView;
    /** 隐私政策弹窗 */
    private Dialog policyDialog;
    /** 软键盘管理器 */
    private InputMethodManager inputMethodManager;
    /** 本地数据库操作 */
    private LocalDataStore sessionHelper;
    /** 验证码发送状态：1=可发送，0=倒计时中 */
    private int sendState = 1;
    /** 验证码倒计时剩余秒数 */
    private int countdownSeconds = PrefKeys.COUNTDOWN_DEFAULT;
    /** 用于倒计时的 Handler */
    private final Handler countdownHandler = new Handler();
    /** 倒计时任务 */
    private Runnable countdownRunnable;
    /** 静态主线程 Handler */
    private static final Handler mainHandler = new Handler();

    /** 客户端类型标识 */
    private String guideType = "guide_aphone";

    // ══════════════════════════════════════════════════════════
    // 生命周期
    // ══════════════════════════════════════════════════════════

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login_quick);
        hostContext = this;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        loginExtras = getIntent().getExtras();
        if (loginExtras != null) {
            loginFrom = loginExtras.getString("login_from");
            regSource = loginExtras.getString("regSource");
            loginEventFrom = loginExtras.getString("login_event_from");
            presetUserName = loginExtras.getString("user_name");
            // "from" is only a fallback key, read when "login_from" is absent.
            if (loginFrom == null) {
                loginFrom = loginExtras.getString("from");
            }
        }

        LogUtil.logInfo(TAG, "--> 手机号+验证码登录 注册来源 = " + regSource);

        initView();
        bindListeners();

        // A database failure is not fatal. sessionHelper stays null and the login still proceeds.
        try {
            sessionHelper = DbManager.getGuidelineDatabase(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            showToast(e.getMessage());
        }

        // The runnable reschedules itself every 1000 ms. It stops when countdownHandler's
        // callbacks are removed, before a restart and in onDestroy.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountdownButton();
                countdownHandler.postDelayed(this, 1000L);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mainHandler is static and shared by every instance, so this also drops callbacks posted
        // by any other instance of this screen.
        mainHandler.removeCallbacksAndMessages(null);
        countdownHandler.removeCallbacksAndMessages(null);
        if (authCodeTask != null) {
            authCodeTask.cancel(true);
            authCodeTask = null;
        }
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    // ══════════════════════════════════════════════════════════
    // 初始化
    // ══════════════════════════════════════════════════════════

    /** 初始化视图，绑定预填数据 */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        headerTitle = findViewById(R.id.app_header_title);
        toolbar.setTitle("");
        headerTitle.setText("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userIdInput      = (EditText) findViewById(R.id.et_userid);
        authCodeInput    = (EditText) findViewById(R.id.et_auth_code);
        loginButton      = (Button)   findViewById(R.id.btn_login);
        authCodeButton   = (Button)   findViewById(R.id.btn_auth_code);
        registerText     = (TextView) findViewById(R.id.tv_reg);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_passwd);
        normalLoginText  = (TextView) findViewById(R.id.tv_login_normal);
        qqLoginView      = findViewById(R.id.image_qq_login);
        wechatLoginView  = findViewById(R.id.image_wechat_login);
        policyView       = (PolicyView) findViewById(R.id.policyView);

        if (!TextUtils.isEmpty(presetUserName)) {
            userIdInput.setText(presetUserName);
        }
        // This runs after the preset name, so a valid "userid" phone from the Intent overrides
        // "user_name".
        String intentUserId = getIntent().getStringExtra("userid");
        if (!TextUtils.isEmpty(intentUserId) && AccountValidator.isValidPhone(intentUserId)) {
            userIdInput.setText(intentUserId);
        }
    }

    /** 更新验证码按钮倒计时文字 */
    private void updateCountdownButton() {
        if (countdownSeconds > 0) {
            authCodeButton.setEnabled(false);
            authCodeButton.setText(getResources().getString(R.string.fp_reset_pwd_recode_time_text,
                    String.valueOf(countdownSeconds)));
        } else {
            authCodeButton.setEnabled(true);
            authCodeButton.setText(R.string.fp_reset_pwd_recode_text);
        }
        // The decrement comes after the display. A tick showing 60 leaves 59 for the next one, and
        // after 1 the button re-enables on the following tick.
        countdownSeconds--;
    }

    // ══════════════════════════════════════════════════════════
    // 事件绑定
    // ══════════════════════════════════════════════════════════

    /** 绑定所有点击事件 */
    private void bindListeners() {
        // 验证码输入框完成键 → 登录
        authCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions return false so the default editor handling still runs.
                if (actionId != EditorInfo.IME_ACTION_DONE) return false;
                checkInputsAndLogin();
                return true;
            }
        });

        // 登录按钮
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                checkInputsAndLogin();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 注册跳转
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hidenSoftInput(inputMethodManager, registerText);
                Intent regIntent = new Intent(hostContext, UserRegisterActivity.class);
                regIntent.putExtra("userid", userIdInput.getText().toString().trim());
                startActivityForResult(regIntent, 0);
                AnalyticsEvents.trackEvent(AnalyticsEvents.loginRegClick, "G-登录-用户注册点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 忘记密码
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent fgIntent = new Intent(hostContext, UserForgetPwdActivity.class);
                fgIntent.putExtra("userid", userIdInput.getText().toString().trim());
                startActivityForResult(fgIntent, 1);
                AnalyticsEvents.trackEvent(AnalyticsEvents.loginForgetClick, "G-登录-忘记密码点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 获取验证码
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String phone = userIdInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请正确填写用户信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!AccountValidator.isValidPhone(phone)) {
                    showToast("手机号码填写有误");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older
                // request cannot touch the button.
                if (authCodeTask != null) {
                    authCodeTask.cancel(true);
                }
                // The counter is reset before the request, so a fresh countdown starts from the
                // default value.
                countdownSeconds = PrefKeys.COUNTDOWN_DEFAULT;
                authCodeTask = new AuthCodeTask(userIdInput.getText().toString().trim());
                authCodeTask.execute();
                AnalyticsEvents.trackEvent(AnalyticsEvents.loginSmsCodeClick, "G-短信登录-获取验证码");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 切换密码登录
        normalLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent normalLoginIntent = new Intent(hostContext, AccountLoginActivity.class);
                if (loginExtras != null) normalLoginIntent.putExtras(loginExtras);
                startActivityForResult(normalLoginIntent, 12);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 微信登录
        wechatLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Third-party login requires consent. The dialog's confirm dismisses it, records
                // agreement, and only then starts the login.
                if (!policyView.isAgreed()) {
                    policyDialog = DialogHelper.createPrivacyPolicyDialog(hostContext,
                            "请先同意 《临床指南用户协议》、《临床指南隐私协议》",
                            view -> {
                                policyDialog.dismiss();
                                policyView.agree();
                                thirdPartyLogin(Wechat.NAME);
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            });
                    policyDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    thirdPartyLogin(Wechat.NAME);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });

        // QQ 登录
        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!policyView.isAgreed()) {
                    policyDialog = DialogHelper.createPrivacyPolicyDialog(hostContext,
                            "请先同意 《临床指南用户协议》、《临床指南隐私协议》",
                            view -> {
                                policyDialog.dismiss();
                                policyView.agree();
                                thirdPartyLogin(QQ.NAME);
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            });
                    policyDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    thirdPartyLogin(QQ.NAME);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });
    }

    /** 校验输入并发起登录 */
    private void checkInputsAndLogin() {
        if (TextUtils.isEmpty(userIdInput.getText().toString())) {
            showToast("请正确填写用户名"); return;
        }
        if (TextUtils.isEmpty(authCodeInput.getText().toString())) {
            showToast("请正确填写验证码"); return;
        }
        // Without consent, login starts only from the dialog callback. The return prevents a
        // second start here.
        if (!policyView.isAgreed()) {
            policyDialog = DialogHelper.createPrivacyPolicyDialog(hostContext,
                    "请先同意 《临床指南用户协议》、《临床指南隐私协议》",
                    view -> {
                        policyDialog.dismiss();
                        policyView.agree();
                        startLoginTask();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
            policyDialog.show();
            return;
        }
        startLoginTask();
    }

    /** 发起登录请求 */
    private void startLoginTask() {
        AnalyticsEvents.trackEvent(AnalyticsEvents.loginSmsLoginClick, "G-短信登录-登录按钮点击");

        hideKeyboard(inputMethodManager);
        String deviceToken = DeviceInfo.ConfigLoader.getDeviceToken();

        // Cancelling the previous task keeps two login requests from racing to write the session.
        if (loginTask != null) loginTask.cancel(true);

        // Chosen on each attempt so the value sent matches the current device form.
        guideType = NetworkUtils.isPad(hostContext) ? "guide_apad" : "guide_aphone";
        loginTask = new LoginTask();
        // The argument order must match the params indexes in LoginTask.doInBackground: 0 phone, 1
        // code, 2 device token, 3 guideType, 4 regSource.
        loginTask.execute(userIdInput.getText().toString().trim(),
                authCodeInput.getText().toString().trim(),
                deviceToken, guideType, regSource);
    }

    private void setResultAndFinish() {
        Intent resultIntent;
        Bundle b = loginExtras;
        // loginFrom can only be non-null when loginExtras was non-null, so b is set whenever this
        // branch runs.
        if ("login_from_guideline".equals(loginFrom)) {
            resultIntent = new Intent(hostContext, GuidelineDetailActivity.class);
            resultIntent.putExtras(b);
            setResult(RESULT_OK, resultIntent);
        } else if ("quick".equals(loginFrom)) {
            Bundle rb = new Bundle();
            rb.putString("resultData", AppApplication.getUserToken());
            resultIntent = new Intent();
            resultIntent.putExtras(rb);
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    // ══════════════════════════════════════════════════════════
    // 倒计时控制
    // ══════════════════════════════════════════════════════════

    /** 切换验证码发送倒计时状态 */
    public void setCountdownRunning(boolean running) {
        // Starting is delayed 100 ms and always restarts from the default count. Stopping only
        // re-enables the button and does not stop the countdown runnable.
        if (running) {
            sendState = 0;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds = PrefKeys.COUNTDOWN_DEFAULT;
                    countdownRunnable.run();
                    authCodeButton.setText(getResources()
                            .getString(R.string.fp_reset_pwd_recode_time_text, String.valueOf(countdownSeconds)));
                    authCodeButton.setEnabled(false);
                }
            }, 100L);
        } else {
            sendState = 1;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    authCodeButton.setEnabled(true);
                }
            });
        }
    }

    // ══════════════════════════════════════════════════════════
    // Activity 回调
    // ══════════════════════════════════════════════════════════

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful password login (request 12) finishes this screen with its own result. Code
        // 12 then falls through to the switch's default.
        if (resultCode == RESULT_OK & requestCode == 12) {
            setResultAndFinish();
        }
        // The register screen returns 520 once it has signed the new account in.
        if (resultCode == 520) {
            finish();
        }
        switch (requestCode) {
            // The register screen returns "email", which is put into the phone field.
            case 0:
                if (data == null) return;
                Bundle rb = data.getExtras();
                if (rb == null) return;
                String email = rb.getString("email");
                String successMsg = rb.getString("success_msg");
                if (!TextUtils.isEmpty(email)) userIdInput.setText(email);
                if (!TextUtils.isEmpty(successMsg)) {
                    TextView tv = (TextView) findViewById(R.id.tv_success_msg);
                    tv.setText(successMsg);
                    tv.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (data != null && data.getExtras() != null) {
                    Bundle fb = data.getExtras();
                    if (fb != null) {
                        userIdInput.setText(fb.getString("user_name"));
                    }
                }
                break;
            // The third-party bind screen (request 1000) closes this screen whatever its result
            // code.
            case 1000:
                finish();
                break;
            default:
                break;
        }
    }

    // ══════════════════════════════════════════════════════════
    // 内部异步任务
    // ══════════════════════════════════════════════════════════

    /** 登录异步任务 */
    private class LoginTask extends AsyncTask<String, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // networkAvailable is set in onPreExecute on the main thread, which runs before
                // this. When offline, no request is made and result stays null.
                if (networkAvailable) {
                    result = DorvebexApi.checkOpenMobileByCode(params[0], params[1], params[2],
                            "guide_android", params[3], AppUtils.getVersionName(AppApplication.instance), params[4]);
                }
            } catch (Exception e) {
                error = e;
            }
            // A reachable network with no exception but an empty body is turned into an error, so
            // onPostExecute shows a message instead of parsing null.
            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // 点击手机号+验证码登录返回（网络类异常 result=0）
            try {
                boolean httpError = false;
                // Analytics records 0 for offline, an exception, a server err_msg or a body that is
                // not JSON, and 1 otherwise.
                if (!networkAvailable || error != null) {
                    httpError = true;
                } else if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject errObj = new JSONObject(result);
                        String errMsg = errObj.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) httpError = true;
                    } catch (Exception ignored) {
                        httpError = true;
                    }
                }
                JSONObject smLoginObj = new JSONObject();
                smLoginObj.put(AnalyticsEvents.eventResult, httpError ? 0 : 1);
                Map<String, Object> smLoginLogMap = new HashMap<>();
                smLoginLogMap.put("event_result", httpError ? 0 : 1);
                AnalyticsEvents.trackEventWithParams(AnalyticsEvents.loginSmsLoginResult, "G-短信登录-登录返回", smLoginLogMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 1. 网络不可用
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            // 2. 请求异常：按钮复位 + 展示错误
            if (error != null) {
                // 登录失败，按钮恢复可用
                loginButton.setEnabled(true);
                loginButton.setText(R.string.user_login_btn_login);
                showToast(error.getMessage());
                return;
            }
            // 3. 解析返回数据
            try {
                JSONObject resp = new JSONObject(result);
                String errMsg = resp.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    // 服务器返回错误信息
                    loginButton.setEnabled(true);
                    loginButton.setText(R.string.user_login_btn_login);
                    showToast(resp.getString("err_msg"));
                } else {
                    VipManager.reset();
                    JSONObject data2 = resp.optJSONObject("data");
                    UserInfo userInfo = new UserInfo(data2);
                    // Only a non-empty token counts as a login. Without one, none of the session
                    // steps below run and no result is set.
                    if (!TextUtils.isEmpty(userInfo.token)) {
                        SensorsDataAPI.sharedInstance(hostContext).login(userInfo.userid);
                        // The user is marked current before saveUser, so the stored record carries
                        // the flag.
                        userInfo.is_current = 1;
                        // sessionHelper is null when opening the database failed in onCreate. The
                        // user is then kept only in preferences.
                        if (sessionHelper != null) {
                            sessionHelper.saveUser(userInfo);
                        }
                        // 保存用户信息至 SharedPreferences
                        SharedPreferences.Editor cfgEditor = ConfigPreferences.userConfig.edit();
                        cfgEditor.putString("user_id", userInfo.userid);
                        cfgEditor.putString("user_nick", userInfo.nick);
                        cfgEditor.putString("user_avatar", userInfo.avatar);
                        cfgEditor.putString("user_email", userInfo.email);
                        cfgEditor.putString("user_token", userInfo.token);
                        cfgEditor.apply();
                        JPushInitializer.init();

                        LogUtil.logInfo("vipPromotion", "--> UserQuickLogin 登录成功后，重置vipPromotion, 并发广播 ---");
                        ContentPresenter.resetPromotion();
                        Intent promotionIntent = new Intent("action_get_promotion");
                        // Limiting the broadcast to this package keeps other apps from receiving
                        // it.
                        promotionIntent.setPackage(AppApplication.instance.getPackageName());
                        promotionIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                        hostContext.sendBroadcast(promotionIntent);

                        // ProfileCheckTask decides how this screen closes. Only a complete "data"
                        // response goes through setResultAndFinish.
                        new ProfileCheckTask().execute();
                    } else {
                        loginButton.setEnabled(true);
                        loginButton.setText(R.string.user_login_btn_login);
                    }
                }
            } catch (JSONException e) {
                // The body was not valid JSON. The same message is used as for an empty response.
                loginButton.setEnabled(true);
                loginButton.setText(R.string.user_login_btn_login);
                showToast("服务器开小差了，请耐心等待一会儿");
            } catch (Exception e) {
                loginButton.setEnabled(true);
                loginButton.setText(R.string.user_login_btn_login);
                showToast(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            hidenSoftInput(inputMethodManager, userIdInput);
            // Network type 0 is treated as no connection. The button is disabled only when a
            // request will actually be sent.
            if (NetworkUtils.getNetworkType(hostContext) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                loginButton.setText(R.string.logining);
                loginButton.setEnabled(false);
            }
        }
    }

    /** 获取验证码异步任务 */
    private class AuthCodeTask extends AsyncTask<String, Integer, String> {
        private final String phone;
        private Exception error;
        private long timestamp;
        private String nonce, sign;

        AuthCodeTask(String phone) {
            this.phone = phone;
        }
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Only the phone, nonce and timestamp go with this request. The sign is used only
                // by the action-check dialog.
                result = DorvebexApi.getOpenMobileSlideCode(phone, nonce, timestamp);
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // 错误检查 + 解析结果
            if (error != null) {
                showToast(error.getMessage());
                authCodeButton.setEnabled(true);
                return;
            }
            try {
                JSONObject resp = new JSONObject(result);
                // Result code "30003" means the server wants an extra action check before sending
                // the code. The "data" value is read as a string and parsed again, so a nested
                // object or a JSON string both work. The code button stays disabled on this path.
                if ("30003".equals(resp.optString("result_code"))) {
                    JSONObject dateObj = new JSONObject(resp.optString("data"));
                    String url = dateObj.optString("url");
                    showActionCheckDialog(url, phone, nonce, timestamp, sign);
                } else if (!TextUtils.isEmpty(resp.optString("err_msg"))) {
                    showToast(resp.optString("err_msg"));
                    authCodeButton.setEnabled(true);
                } else {
                    // sendState 1 means no countdown is running yet. The first success sets the
                    // text immediately and marks it running.
                    if (sendState == 1) {
                        // 更新倒计时按钮文字并禁用
                        authCodeButton.setText(getResources().getString(R.string.fp_reset_pwd_recode_time_text, String.valueOf(countdownSeconds)));
                        authCodeButton.setEnabled(false);
                        sendState = 0;
                    }
                    // 重置并启动倒计时
                    countdownSeconds = PrefKeys.COUNTDOWN_DEFAULT;
                    // run() updates the button at once and then reschedules itself each second.
                    countdownHandler.removeCallbacks(countdownRunnable);
                    countdownRunnable.run();
                }
            } catch (Exception e) {
                showToast(e.getMessage());
                authCodeButton.setEnabled(true);
            }
        }
        @Override
        protected void onPreExecute() {
            hidenSoftInput(inputMethodManager, authCodeInput);
            authCodeButton.setEnabled(false);
            // Seconds, not milliseconds: 1234567890 ms becomes 1234567. The same timestamp, nonce
            // and sign are reused if the action-check dialog is shown.
            timestamp = System.currentTimeMillis() / 1000;
            nonce = Encryptor.randomString(32);
            // The signature input is the reversed phone, then the timestamp, the nonce and a fixed
            // suffix, in that order. For phone "12345678901", timestamp 1234567 and nonce N, the
            // string is "10987654321" + "1234567" + N + suffix. The server side must use the same
            // order.
            sign = Encryptor.sign(new StringBuffer(phone).reverse().toString() + timestamp + nonce + "SIGN_SECRET_PLACEHOLDER");
        }
    }

    /**
     * Returns silently for an invalid phone and leaves the button state unchanged.
     */
    public void showActionCheckDialog(String url, String phone, String nonce, long timestamp, String sign) {
        // 二次校验手机号
        if (!AccountValidator.isValidPhone(phone)) return;

        // 禁用获取验证码按钮
        authCodeButton.setEnabled(false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_action");
        // Removing any existing "dialog_action" fragment keeps only one check dialog shown.
        // addToBackStack lets back dismiss it.
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        UserActionCheckDialogFragment dialogFragment = UserActionCheckDialogFragment.newInstance(url, phone, nonce, timestamp, sign);
        dialogFragment.show(ft, "dialog_action");
    }

    @Override
    public void showLoginError(String result) { showToast(result); }

    @Override
    public void onLoginSuccess() { setResultAndFinish(); }

    @Override
    public void openThirdPartyBind(Record record1) {
        Intent bindIntent = new Intent(this, UserThirdPartyBindActivity.class);
        bindIntent.putExtra("userThirdBind", record1);
        startActivityForResult(bindIntent, 1000);
    }

    /** 登录后检查用户资料是否完善 */
    class ProfileCheckTask extends AsyncTask<Object, Integer, String> {
        /**
         * Checks whether the profile is complete after login. Errors, an empty body and err_msg
         * all call finish() without setResult, so the caller gets the default cancelled result.
         */
        private Exception error;
        ProfileCheckTask() {}
        @Override
        protected String doInBackground(Object... objects) {
            String result = null;
            try {
                result = DorvebexApi.checkUserInfoComplete();
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // 1. 错误检查
            if (error != null) {
                ToastUtils.showWithDuration(error.getMessage(), 0);
                finish();
                return;
            }
            // 2. 空结果检查
            if (TextUtils.isEmpty(result)) {
                finish();
                return;
            }
            // 3. 解析结果
            try {
                JSONObject resp = new JSONObject(result);
                String errMsg = resp.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showWithDuration(errMsg, 0);
                    finish();

                } else {
                    JSONObject dateObj = resp.optJSONObject("data");
                    // When "data" is missing, the screen closes as on the error paths.
                    if (dateObj != null) {
                        // Only the exact string "Y" counts as complete. A missing field reads as
                        // "" and stores 0.
                        boolean isComplete = dateObj.optString("is_complete").equals("Y");
                        SharedPreferences.Editor cfgEditor = ConfigPreferences.userConfig.edit();
                        cfgEditor.putInt("is_user_profile_complete", isComplete ? 1 : 0);
                        cfgEditor.apply();
                        setResultAndFinish();
                    } else {
                        finish();
                    }
                }
            } catch (Exception e) {
                ToastUtils.showWithDuration(e.getMessage(), 0);
                finish();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
