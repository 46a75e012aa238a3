/*
 * Runs the second stage of a password reset by phone: the user requests a verification code,
 * enters it with a new password, and submits. A click on the send button starts SendCodeTask. Its
 * reply opens an action-check dialog, shows the server's err_msg, or starts a countdown on the
 * send button that countdownRunnable drives once per second through uiHandler. Submission goes
 * through validateAndSubmit, then submitResetPassword, then ResetPwdTask, which checks
 * connectivity, sends a signed request and finishes the activity with RESULT_OK on success. In
 * onDestroy both tasks are cancelled and both handlers cleared.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.account.fragment.UserActionCheckDialogFragment;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import app.analytics.PrefKeys;
import app.util4.ToastUtils;
import app.util2.AccountValidator;
import app.util2.AppUtils;
import app.util2.Encryptor;
import app.util2.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserForgetPwdActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText authCodeEdit;
    private EditText newPwdEdit;
    private Button sendCodeButton;
    private Button submitButton;
    private InputMethodManager inputMethodManager;

    // 倒计时
    private int countdownState = 1;//  1：倒计时结束或未开始  0：倒计时中
    /**
     * Seconds left to show on the send button. updateCountdownButton decrements it on every tick,
     * and the tick chain stops once it drops below zero.
     */
    private int countdownSeconds = PrefKeys.COUNTDOWN_SECONDS;//计时时间
    /**
     * Built in onCreate. Each run updates the button and reposts itself on uiHandler after 1000 ms
     * while countdownSeconds is still at least zero.
     */
    private Runnable countdownRunnable;//计时任务
    private final Handler uiHandler = new Handler();
    /**
     * Static, so all instances of this class share it. onDestroy clears every pending post on it.
     */
    private static final Handler timerHandler = new Handler();
    private Context activityContext;

    // 发送验证码AsyncTask
    private SendCodeTask sendCodeTask;
    // 修改密码AsyncTask
    private ResetPwdTask resetTask;

    //倒计时
    public void setCountdownActive(boolean active) {
        // Starting waits 100 ms, then resets the count, runs the first tick, sets the button text
        // from the already decremented count and disables the button. Stopping only marks the
        // state idle and re-enables the button; ticks already queued on uiHandler stay in place.
        if (active) {
            countdownState = 0;
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds = PrefKeys.COUNTDOWN_SECONDS;
                    countdownRunnable.run();
                    sendCodeButton.setText(getResources().getString(R.string.fp_reset_pwd_recode_time_text,
                            String.valueOf(countdownSeconds)));
                    sendCodeButton.setEnabled(false);// 灰色按钮
                }
            }, 100);
        } else {
            countdownState = 1;
            timerHandler.post(new Runnable() {
                @Override
                public void run() {
                    //恢复按钮
                    sendCodeButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Returns without doing anything unless phone passes AccountValidator.isMobile. Otherwise it
     * keeps the send button disabled and removes any dialog tagged "dialog_action" in the same
     * transaction that shows the new one, which is added to the back stack. The dialog gets type
     * "restpwd" and the same timestamp and sign used for the code request. Long.parseLong throws
     * NumberFormatException if AppApplication.getUserId() is not a decimal long.
     */
    public void showActionCheckDialog(String url, String phone, long timestamp, String sign) {
        if (!AccountValidator.isMobile(phone)) {
            return;
        }
        sendCodeButton.setEnabled(false);
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog_action");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        UserActionCheckDialogFragment newFragment = UserActionCheckDialogFragment.newInstanceWithType(url, "restpwd", phone, Long.parseLong(AppApplication.getUserId()), timestamp, sign);
        newFragment.show(ft, "dialog_action");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request code 0 whatever the resultCode. It returns the phone field text as
        // "user_name" in an intent for UserQuickLoginActivity, sets RESULT_OK and closes.
        if (requestCode == 0) {
            Intent intent = new Intent(activityContext, UserQuickLoginActivity.class);
            Bundle userData = new Bundle();
            userData.putString("user_name", phoneEdit.getText().toString());
            intent.putExtras(userData);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_forget_pwd);
        activityContext = this;
        //得到InputMethodManager的实例
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 初始化view
        initViews();
        // 事件监听
        bindListeners();
        // Created after the listeners are bound, so it exists before any task can run it. Example
        // with a count of 3: the first three runs show 3, 2, 1 on a disabled button. The fourth
        // run re-enables the button, restores its text and leaves the count at -1, so no further
        // post is made.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Drops any tick still queued. Calling run() directly during a countdown therefore
                // restarts the chain instead of adding a second, parallel one.
                uiHandler.removeCallbacks(this);
                updateCountdownButton();
                // Schedule another countdown tick
                if (countdownSeconds >= 0) {
                    uiHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (resetTask != null) {
            resetTask.cancel(true);
            resetTask = null;
        }
        if (sendCodeTask != null) {
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
    }

    // 初始化views
    private void initViews() {
        //设置HeaderBar Title
        setHeaderTitle("");
        phoneEdit = findViewById(R.id.fp_et_userid);
        authCodeEdit = findViewById(R.id.fp_et_auth_code);
        newPwdEdit = findViewById(R.id.fp_et_passwd_new);
        sendCodeButton = findViewById(R.id.fp_btn_auth_code);
        submitButton = findViewById(R.id.fp_btn_submit);
        //显示用户填写的用户名或手机号
        String userid = getIntent().getStringExtra("userid");
        if (!TextUtils.isEmpty(userid) && AccountValidator.isMobile(userid)) {
            phoneEdit.setText(userid);
        }
    }

    // 提交修改密码
    private void submitResetPassword() {
        hideKeyboard(inputMethodManager);

        // Values are trimmed here, while validateAndSubmit checked the untrimmed text for
        // emptiness and phone format.
        String userid = phoneEdit.getText().toString().trim();
        String authCode = authCodeEdit.getText().toString().trim();
        String newPasswd = newPwdEdit.getText().toString().trim();
        // Cancels an earlier reset request so that only the newest task delivers a result.
        if (resetTask != null) {
            resetTask.cancel(true);
        }
        resetTask = new ResetPwdTask(userid, authCode, newPasswd);
        resetTask.execute();
    }

    // 事件监听
    private void bindListeners() {
        //监听修改密码输入框回车键
        newPwdEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        // An empty or non-mobile phone is rejected with a toast. Otherwise any running
        // SendCodeTask is replaced and the count is reset, so the next countdown starts from the
        // full value.
        sendCodeButton.setOnClickListener(v -> {
            String userid = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(userid)) {
                showToast("请正确定填写用户信息");
                return;
            }
            if (!AccountValidator.isMobile(userid)) {
                showToast("手机号码填写有误");
                return;
            }
            if (sendCodeTask != null) {
                sendCodeTask.cancel(true);
            }
            countdownSeconds = PrefKeys.COUNTDOWN_SECONDS;
            sendCodeTask = new SendCodeTask(phoneEdit.getText().toString().trim());
            sendCodeTask.execute();
        });
        submitButton.setOnClickListener(v -> {
            validateAndSubmit();
        });
    }

    /**
     * While the count is positive, shows the remaining seconds on a disabled button. At zero or
     * below, re-enables the button with its default text. The count is decremented on every call,
     * including the one that re-enables.
     */
    private void updateCountdownButton() {
        if (countdownSeconds > 0) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(getResources().getString(R.string.fp_reset_pwd_recode_time_text,
                    String.valueOf(countdownSeconds)));
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.fp_reset_pwd_recode_text);
        }
        countdownSeconds--;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action from the new-password field submits. Other actions return false, so
        // the default handling applies.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            validateAndSubmit();
            return true;
        }
        return false;
    }

    private void validateAndSubmit() {
        String userid = phoneEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String authCode = authCodeEdit.getText().toString();

        // All three raw fields must be non-empty. Then phone format, code and password length are
        // checked in that order; each failure shows one toast and stops.
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(authCode)) {
            if (!AccountValidator.isMobile(userid)) {
                showToast("手机号码填写有误");
                return;
            }
            // 正则验证验证码
            Pattern pattern = Pattern.compile("^\\d{6}$"); // 正则表达式
            // The anchored pattern accepts exactly six digits: "123456" passes, while "12345" and
            // "1234567" fail.
            Matcher matcher = pattern.matcher(authCode);// 操作的字符串
            if (!matcher.find()) {
                showToast("验证码填写错误");
                return;
            }
            // Length is measured after trimming and must be 6 to 16 inclusive: five characters are
            // rejected, sixteen accepted.
            if (newPwd.trim().length() < 6 || newPwd.trim().length() > 16) {
                showToast("请正确填写密码");
                return;
            }
            //执行修改密码
            submitResetPassword();
        } else {
            showToast("请正确填写用户信息");
        }
    }

    // 发送手机验证码
    private class SendCodeTask extends AsyncTask<String, Integer, String> {
        //参数
        private final String phone;

        /**
         * Set in onPreExecute on the main thread before doInBackground reads it, then passed on to
         * the action-check dialog together with sign.
         */
        private long timestamp;

        private String sign;
        //返回标识
        private Exception error;

        SendCodeTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                // Any exception is kept in error so that onPostExecute, on the main thread, can
                // show its message and re-enable the button.
                jsonString = DorvebexApi.getRestPwdCode(phone, timestamp, sign);

            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }


        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                showToast(error.getMessage());
                // 恢复点击按钮
                sendCodeButton.setEnabled(true);
                return;
            }
            // 数据解析
            try {
                JSONObject json = new JSONObject(result);
                // When result_code is "30003", the data field is parsed as a nested JSON string
                // and its url opens the action-check dialog. The send button stays disabled on
                // that path.
                if ("30003".equals(json.optString("result_code"))) {
                    JSONObject object = new JSONObject(json.optString("data"));
                    String url = object.optString("url");
                    showActionCheckDialog(url, phone, timestamp, sign);
                } else if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    showToast(json.getString("err_msg"));
                    // 恢复点击按钮
                    sendCodeButton.setEnabled(true);
                } else {
                    // On success, if no countdown is marked running, the button is disabled and
                    // the state set to running. The count is then reset and the first tick runs at
                    // once.
                    if (countdownState == 1) {
                        sendCodeButton.setText(getResources().getString(R.string.fp_reset_pwd_recode_time_text,
                                String.valueOf(countdownSeconds)));
                        sendCodeButton.setEnabled(false);
                        countdownState = 0;
                    }
                    //倒计时
                    countdownSeconds = PrefKeys.COUNTDOWN_SECONDS;
                    countdownRunnable.run();
                }
            } catch (Exception e) {
                // A reply that cannot be parsed is shown as a toast, and the send button is
                // re-enabled.
                showToast(e.getMessage());
                // 恢复点击按钮
                sendCodeButton.setEnabled(true);
            }
        }

        @Override
        protected void onPreExecute() {
            //影藏键盘
            AppUtils.hideKeyboard(inputMethodManager, authCodeEdit);
            // 点击按钮不可用设置
            sendCodeButton.setEnabled(false);
            // The timestamp is in whole seconds. sign is Encryptor.encrypt applied to that
            // timestamp followed by a fixed suffix, and both are sent with the request.
            timestamp = System.currentTimeMillis() / 1000;
            sign = Encryptor.encrypt(timestamp + "SEND_CODE_APP_SECRET");
        }
    }

    //修改密码
    private class ResetPwdTask extends AsyncTask<String, Integer, String> {
        //参数
        private final String userId;
        private final String authCode;
        private final String newPassword;

        private long timestamp;
        private String sign;

        //返回标识
        private boolean networkFlag = false;
        private Exception error;

        public ResetPwdTask(String userId, String authCode, String newPassword) {
            this.userId = userId;
            this.authCode = authCode;
            this.newPassword = newPassword;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                // The server is contacted only when onPreExecute found a network. An empty reply
                // with no exception becomes an error carrying a fixed message.
                if (networkFlag) {
                    jsonString =
                            DorvebexApi.editPasswordByMobile(userId, authCode, newPassword, timestamp, sign);
                }
            } catch (Exception e) {
                error = e;
            }
            if (networkFlag && error == null && TextUtils.isEmpty(jsonString)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            //判断网络
            if (!networkFlag) {
                // Without a network the submit button was never disabled, so a toast is all that
                // is needed.
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            // Each failure path restores the enabled state and original text that onPreExecute
            // replaced on the submit button.
            if (error != null) {
                // reset按钮状态
                submitButton.setEnabled(true);
                submitButton.setText(R.string.fp_btn_submit_text);
                // 错误信息
                showToast(error.getMessage());
                return;
            }
            // 数据解析
            try {
                JSONObject json = new JSONObject(result);
                // 错误信息返回
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    // reset按钮状态
                    submitButton.setEnabled(true);
                    submitButton.setText(R.string.fp_btn_submit_text);
                    // 错误信息
                    showToast(json.getString("err_msg"));
                } else {
                    // 修改成功
                    ToastUtils.showShort("修改成功");
                    // An empty err_msg counts as success. RESULT_OK tells the caller the password
                    // was changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                // reset按钮状态
                submitButton.setEnabled(true);
                submitButton.setText(R.string.fp_btn_submit_text);
                // 错误信息
                showToast(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            //影藏键盘
            AppUtils.hideKeyboard(inputMethodManager, phoneEdit);
            AppUtils.hideKeyboard(inputMethodManager, authCodeEdit);
            AppUtils.hideKeyboard(inputMethodManager, newPwdEdit);
            //网络判断
            if (NetworkUtils.getNetworkType(activityContext) == 0) {
                // A network type of 0 is treated as no connection, and the submit button is left
                // usable.
                networkFlag = false;
            } else {
                networkFlag = true;
                submitButton.setText(R.string.logining);
                submitButton.setEnabled(false);
            }
            // Signed the same way as the code request, but with a different fixed suffix.
            timestamp = System.currentTimeMillis() / 1000;
            sign = Encryptor.encrypt(timestamp + "RESET_PWD_APP_SECRET");
        }
    }
}
