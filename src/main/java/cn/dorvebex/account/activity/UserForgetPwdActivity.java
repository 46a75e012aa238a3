/*
 * Resets a password by phone in two steps. SendCodeTask asks for an SMS code and starts a
 * one-second countdown on the send button, or opens VerifyDialog when the server answers
 * result_code 30003. ResetPasswordTask then submits the phone, code and new password once
 * validateAndSubmit has checked them. Both tasks sign a timestamp in seconds with SignUtil and
 * report back on the main thread. canSendCode, countdownSeconds and countdownRunnable are shared
 * by handleCodeResponse, onCodeRequestFinished and updateCountdown, and onDestroy removes pending
 * callbacks and cancels both tasks.
 */
package cn.dorvebex.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.account.dialog.VerifyDialog;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.util.KeyboardUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.SignUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.core.AppConfig;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserForgetPwdActivity extends BaseActivity {
    private EditText userIdInput;
    private EditText authCodeInput;
    private EditText newPasswordInput;
    private Button sendCodeButton;
    private Button submitButton;
    private InputMethodManager inputMethodManager;
    private Context context;
    private SendCodeTask sendCodeTask;
    private ResetPasswordTask submitTask;
    /**
     * Starts at 1 and becomes 0 after a successful code request; onCodeRequestFinished(false) sets
     * it back to 1. In handleCodeResponse it only decides whether the button label is set before
     * the countdown restarts.
     */
    private int canSendCode = 1;

    private int countdownSeconds = AppConfig.resendInterval;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy removes all pending
     * messages on it.
     */
    private static Handler mainHandler = new Handler();
    private Handler countdownHandler = new Handler();

    private Runnable countdownRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_forget_pwd);

        context = this;
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        bindListeners();

        // Each run updates the label and reposts itself one second later, so the chain keeps going
        // after the count reaches zero until it is removed. Callers remove any pending run before
        // calling run() so that only one chain is ticking.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountdown();
                countdownHandler.postDelayed(this, 1000);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both handlers stops delayed runnables from touching views after destroy.
        // cancel(true) on a task means AsyncTask calls onCancelled instead of onPostExecute, so no
        // result handler runs.
        mainHandler.removeCallbacksAndMessages(null);
        countdownHandler.removeCallbacks(countdownRunnable);
        if (this.submitTask != null) {
            this.submitTask.cancel(true);
            this.submitTask = null;
        }
        if (sendCodeTask != null) {
            this.sendCodeTask.cancel(true);
            this.sendCodeTask = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 0 returns the typed phone to the caller as user_name, with
        // result -1 (Activity.RESULT_OK), and closes this screen. resultCode is not checked.
        if (requestCode == 0) {
            final Intent intent = new Intent(context, UserQuickLoginActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("user_name", userIdInput.getText().toString());
            intent.putExtras(bundle);
            setResult(-1, intent);
            finish();
        }
    }

    private void initViews() {
        setHeaderTitle("");
        userIdInput = (EditText) findViewById(R.id.fp_et_userid);
        authCodeInput = (EditText) findViewById(R.id.fp_et_auth_code);
        newPasswordInput = (EditText) findViewById(R.id.fp_et_passwd_new);
        sendCodeButton = (Button) findViewById(R.id.fp_btn_auth_code);
        submitButton = (Button) findViewById(R.id.fp_btn_submit);

        // A phone passed in by the caller is shown only if it is non-empty and passes
        // PhoneValidator; otherwise the field stays blank.
        String phone = getIntent().getStringExtra("userid");
        if (!TextUtils.isEmpty(phone) && PhoneValidator.isValid(phone)) {
            userIdInput.setText(phone);
        }
    }

    private void bindListeners() {
        newPasswordInput.setOnEditorActionListener(this::onEditorAction);
        sendCodeButton.setOnClickListener((View v) -> requestAuthCode(v));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Runs one code request. onPreExecute disables the button and builds the signature on the main
     * thread, doInBackground calls the API, and any exception is kept in error for
     * handleCodeResponse to show.
     */
    private class SendCodeTask extends AsyncTask<String, Integer, String> {
        private Exception error;
        private String phone;
        private long timestamp;
        private String sign;

        SendCodeTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            KeyboardUtil.hide(inputMethodManager, authCodeInput);
            sendCodeButton.setEnabled(false);

            // 验证签名
            timestamp = System.currentTimeMillis() / 1000;
            // On a 30003 answer, this timestamp and sign are passed unchanged to VerifyDialog, so
            // the verification step reuses the signature made for the first request.
            sign = SignUtil.sign(timestamp + "<SMS_CODE_SIGN_SALT>");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = ApiClient.requestCode(phone, timestamp, sign);
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        protected void onPostExecute(String result) {
            handleCodeResponse(result);
        }

        protected void handleCodeResponse(String result) {
            // A failed request re-enables the button so the user can try again.
            if (error != null) {
                showToast(error.getMessage());
                sendCodeButton.setEnabled(true);
            } else {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.optString("result_code");
                    // 根据错误码判断操作
                    if ("30003".equals(result_code)) {
                        //数据加载验证组件
                        String dataString = jsonObject.optString("data");
                        // The data field is itself a JSON string that holds the verification url.
                        // Returning here leaves the button disabled until onCodeRequestFinished
                        // reports the outcome.
                        JSONObject dataJson = new JSONObject(dataString);
                        String url = dataJson.optString("url");
                        showVerifyDialog(url, phone, timestamp, sign);
                        return;
                    }
                    // A reply without err_msg counts as success: the countdown restarts from
                    // AppConfig.resendInterval.
                    if (TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                        if (1 == canSendCode) {
                            sendCodeButton.setText(getResources().getString(
                                    cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_time_text, "" + countdownSeconds));
                            sendCodeButton.setEnabled(false);
                            canSendCode = 0;
                        }
                        countdownSeconds = AppConfig.resendInterval;
                        // 避免重复启动倒计时
                        countdownHandler.removeCallbacks(countdownRunnable);
                        // run() ticks at once. With an interval of 60, the button shows 60
                        // immediately, countdownSeconds drops to 59, and the next tick one second
                        // later shows 59.
                        countdownRunnable.run();
                    } else { // 错误提示
                        showToast(jsonObject.getString("err_msg"));
                        sendCodeButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                    sendCodeButton.setEnabled(true);
                }

            }
        }
    }

    /**
     * Only the IME Done action submits. Returning false for other actions lets the default
     * handling run.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            validateAndSubmit();
            return true;
        }
        return false;
    }


    private void requestAuthCode(View v) {



        String userid = userIdInput.getText().toString();
        // The phone is checked before any request is made, and each early exit still records the
        // click for analytics.
        if (TextUtils.isEmpty(userid)) {
            showToast("请正确定填写用户信息");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (!PhoneValidator.isValid(userid)) {
            showToast("手机号码填写有误");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Cancelling the earlier task keeps its onPostExecute from running, so only the newest
        // request updates the button.
        if (sendCodeTask != null) {
            this.sendCodeTask.cancel(true);
        }
        countdownSeconds = AppConfig.resendInterval;
        // The phone sent is trimmed, while the checks above ran on the untrimmed text.
        sendCodeTask = new SendCodeTask(userIdInput.getText().toString().trim());
        sendCodeTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    private void validateAndSubmit() {
        String userName = userIdInput.getText().toString();
        String userPwd = newPasswordInput.getText().toString();
        String code = authCodeInput.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd) || TextUtils.isEmpty(code)) {
            showToast("请正确填写用户信息");
            return;
        }
        if (!PhoneValidator.isValid(userName)) {
            showToast("手机号码填写有误");
            return;
        }

        // 验证码为6位数字
        String pattern = "^\\d{6}$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(code);
        // The ^ and $ anchors make find() match only a whole six-digit code: "123456" passes,
        // while "12345" and "1234567" fail.
        boolean valid = m.find();
        if (!valid) {
            showToast("验证码填写错误");
            return;
        }

        // The length is checked on the trimmed password, which is what gets sent.
        if (userPwd.trim().length() < 6 || userPwd.trim().length() > 16) {
            showToast("请正确填写密码");
            return;
        }

        submitResetPassword();
    }

    private void submitResetPassword() {
        hideKeyboard(inputMethodManager);
        String phone = userIdInput.getText().toString().trim();
        String code = authCodeInput.getText().toString().trim();
        String newPwd = newPasswordInput.getText().toString().trim();
        // An earlier submit still in flight is cancelled, so only the latest one reports back.
        if (submitTask != null) {
            this.submitTask.cancel(true);
        }
        submitTask = new ResetPasswordTask(phone, code, newPwd);
        submitTask.execute();
    }

    /**
     * Runs once per tick. It shows the current count while it is above zero; otherwise it restores
     * the resend label and enables the button. The decrement comes after the display, so a count
     * of 3 shows 3, 2, 1 and then the resend label.
     */
    private void updateCountdown() {
        if (countdownSeconds > 0) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(getResources().getString(
                    cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_time_text, "" + countdownSeconds));
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_text);
        }
        countdownSeconds--;
    }

    /**
     * networkAvailable is decided on the main thread before the request. With no network,
     * doInBackground skips the call and handleSubmitResponse only shows a network toast; the
     * button is left as it was, because it was never disabled.
     */
    private class ResetPasswordTask extends AsyncTask<String, Integer, String> {
        private boolean networkAvailable = false;
        private String userId, authCode, newPassword, sign;
        private long timestamp;
        private Exception error;

        public ResetPasswordTask(String userid, String code, String newPwd) {
            this.userId = userid;
            this.authCode = code;
            this.newPassword = newPwd;
        }

        @Override
        protected void onPreExecute() { // 在main线程调用。
            // 提交之前的准备
            KeyboardUtil.hide(inputMethodManager, userIdInput);
            KeyboardUtil.hide(inputMethodManager, authCodeInput);
            KeyboardUtil.hide(inputMethodManager, newPasswordInput);
            // A network type of 0 counts as no connection. Only with a connection is the button
            // relabelled and disabled for the request.
            if (NetworkUtil.getNetworkType(context) == 0) {
                this.networkAvailable = false;
            } else {
                this.networkAvailable = true;
                submitButton
                        .setText(cn.dorvebex.emrandroid.R.string.logining);
                submitButton.setEnabled(false);
            }
            // 验证签名
            timestamp = System.currentTimeMillis() / 1000;
            sign = SignUtil.sign(timestamp + "<RESET_PWD_SIGN_SALT>");
        }

        @Override
        protected String doInBackground(String... params) { // 长时间动作在此处理，以防main线程阻塞
            String result = null;
            try {
                if (networkAvailable) {
                    result = ApiClient.resetPassword(userId, authCode, newPassword, timestamp, sign);
                }
            } catch (Exception e) {
                this.error = e;
            }
            // An empty reply with no exception becomes a server-busy error, so the result handler
            // shows a message instead of parsing nothing.
            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return result;
        }

        protected void onPostExecute(String result) { // 此方法是main线程，设置视图等
            handleSubmitResponse(result);
        }

        protected void handleSubmitResponse(String result) {
            // 错误提示消息
            String error_msg = "";

            // The no-network case is checked first, because error and result are both unset then.
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            } else if (error != null) {
                submitButton.setEnabled(true);
                submitButton.setText(cn.dorvebex.emrandroid.R.string.fp_btn_submit_text);
                showToast(error.getMessage());
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                error_msg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(error_msg)) {
                    submitButton.setEnabled(true);
                    submitButton.setText(cn.dorvebex.emrandroid.R.string.fp_btn_submit_text);
                    showToast(jsonObject.getString("err_msg"));
                    return;
                }


                // Success is any parsable reply without err_msg. Result -1 is Activity.RESULT_OK
                // for the caller.
                Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
                setResult(-1);
                finish();

            } catch (Exception e) {
                submitButton.setEnabled(true);
                submitButton.setText(cn.dorvebex.emrandroid.R.string.fp_btn_submit_text);
                showToast(e.getMessage());
            }

        }
    }

    /**
     * An invalid phone returns before the button is disabled. A dialog already showing under the
     * same tag is removed in the same transaction, and addToBackStack lets Back undo the show.
     */
    public void showVerifyDialog(String removeUrl, String phone, long timestamp, String sign) {
        if (!PhoneValidator.isValid(phone)) {
            return;
        }

        sendCodeButton.setEnabled(false);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_action");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Long.parseLong needs AppApplication.getUserId() to return a numeric string.
        VerifyDialog dialog = VerifyDialog.newInstance(removeUrl, "restpwd", phone, Long.parseLong(AppApplication.getUserId()), timestamp, sign);
        dialog.show(ft, "dialog_action");
    }

    /**
     * Receives the outcome of the verification step. true starts the countdown 100 ms later on
     * mainHandler; false re-enables the button so a new code can be requested.
     */
    public void onCodeRequestFinished(boolean flag) {
        if (flag) {
            canSendCode = 0;
            // 100ms 后执行
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds = AppConfig.resendInterval;
                    // 避免重复启动倒计时
                    countdownHandler.removeCallbacks(countdownRunnable);
                    countdownRunnable.run();
                    // countdownRunnable.run() has already decremented the count, so with an
                    // interval of 60 the label shows 59 right away, and the next tick shows 59
                    // again.
                    sendCodeButton.setText(getResources().getString(
                            cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_time_text, "" + countdownSeconds));
                    sendCodeButton.setEnabled(false);
                }
            }, 100);
        } else {
            canSendCode = 1;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendCodeButton.setEnabled(true);
                }
            });

        }
    }
}
