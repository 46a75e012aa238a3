/*
 * Takes a new password twice and submits it through AccountApi.resetPassword on a background
 * AsyncTask, together with the user name and code received from step 2. Submit first runs
 * validateInput, which also stores the trimmed new password in newPwd for the task to read. A JSON
 * reply without err_msg shows a success toast and finishes with RESULT_OK, which step 2 and then
 * step 1 pass back up the chain. Any error leaves the user on this screen with the button enabled
 * again.
 */
package cn.dorvebex.account.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

/**
 * 忘记密码第三步
 *
 */
public class UserForgetPwdStep3Activity extends BaseActivity {
    private InputMethodManager inputMethodManager;

    private ImageView ivBack;
    private Button btnSubmit;
    private EditText etNewPwd, etConfirmPwd;

    private String userName;
    /**
     * Comes only from the intent extras and this screen has no field to enter it, so a missing
     * extra makes every submit fail validation.
     */
    private String authCode;

    /**
     * Written by validateInput on the UI thread and read by doInBackground, so validation must run
     * before execute.
     */
    private String newPwd;

    private ResetPwdTask resetPwdTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_forget_pwd_step3);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            userName = bundle.getString("user_name");
            authCode = bundle.getString("auth_code");
        }
        initViews();
        setListeners();
    }

    private void initViews() {
        setHeaderTitle("填写新密码");
        ivBack = findViewById(R.id.app_header_left);
        ivBack.setVisibility(View.VISIBLE);

        etNewPwd = findViewById(R.id.et_user_pwd);
        etConfirmPwd = findViewById(R.id.et_user_confirm_pwd);

        btnSubmit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 中断正在执行的异步请求
        if (resetPwdTask != null) {
            resetPwdTask.cancel(true);
            resetPwdTask = null;
        }
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back returns RESULT_CANCELED, so step 2 stays open with its code entry.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // Cancels a request still in flight, so only the newest submission reaches
                    // handleResetResult.
                    if (resetPwdTask != null) {
                        resetPwdTask.cancel(true);
                    }
                    resetPwdTask = new ResetPwdTask();
                    resetPwdTask.execute();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 判断录入信息是否正确
     *
     * @return boolean
     */
    private boolean validateInput() {
        // Both inputs are trimmed before any check, so the length rule and the comparison apply to
        // the trimmed text.
        newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();

        // Checks stop at the first failure, in this order: code, new password, confirmation,
        // length, match.
        if (TextUtils.isEmpty(authCode)) {
            showToast("请输入验证码");
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            return false;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请确认新密码");
            return false;
        }
        // Both bounds are inclusive. abc12 (5 characters) is rejected, abcdef with surrounding
        // spaces trims to 6 and passes, and 17 characters are rejected.
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            showToast("密码长度必须为6-16位");
            return false;
        }
        if (!newPwd.equals(confirmPwd)) {
            showToast("两次密码输入不一致");
            return false;
        }
        return true;
    }

    /**
     * 重置密码异步请求
     */
    private class ResetPwdTask extends AsyncTask<String, Long, String> {
        private Exception error;

        @Override
        protected void onPreExecute() {
            hidenSoftInput(inputMethodManager, etNewPwd);//隐藏软键盘
            btnSubmit.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = null;
            try {
                // Exceptions are stored rather than thrown, so onPostExecute can report them on
                // the UI thread.
                result = AccountApi.resetPassword(userName, authCode, newPwd);
            } catch (Exception e) {
                error = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResetResult(result);
        }

        protected void handleResetResult(String result) {
            // Re-enabled before any branch, so every outcome, including a parse failure, leaves
            // the button usable.
            btnSubmit.setEnabled(true);
            if (null != error) {
                showToast(error.getMessage());
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    // 判断错误信息
                    if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                        showToast(json.getString("err_msg"));
                    } else {
                        showToast("重置密码成功");
                        // RESULT_OK is what step 2 checks for before closing itself and passing
                        // the result on to step 1.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }
}
