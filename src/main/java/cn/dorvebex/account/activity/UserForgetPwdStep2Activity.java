/*
 * Lets the user enter the verification code for the account passed in as user_name, with a resend
 * button held back by a one-second countdown. A Runnable on reCodeHandler reposts itself and calls
 * setReCodeBtn each second. setReCodeBtn shows the remaining seconds, disables the button while
 * countdownTime is positive and then decrements it. The resend click and ResendCodeTask reset that
 * counter. Next only checks that a code was typed, then passes user_name and auth_code to
 * UserForgetPwdStep3Activity under request code 0. A RESULT_OK from step 3 is passed back to step
 * 1 with the user name, and this screen closes.
 */
package cn.dorvebex.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.config.AppConfig;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

/**
 * 忘记密码第二步
 *
 */
public class UserForgetPwdStep2Activity extends BaseActivity {
    private Context context;
    private InputMethodManager inputMethodManager;

    private ImageView ivBack;
    private EditText etAuthCode;
    private TextView tvCodeTip;

    private Button btnNext, btnReCode;

    private String userName;
    private String authCode;

    private ResendCodeTask resendCodeTask;

    /**
     * Seconds left before resending is allowed. setReCodeBtn decrements it on every tick, so after
     * zero it keeps going negative and the button stays enabled.
     */
    private int countdownTime = AppConfig.RECODE_COUNTDOWN_SECONDS;
    /**
     * Built during construction on the main thread, so the runnable and its view updates run on
     * that thread.
     */
    private Handler reCodeHandler = new Handler();
    private Runnable reCodeRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_forget_pwd_step2);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            userName = bundle.getString("user_name");
        }
        initViews();
        setListeners();

        reCodeRunnable = new Runnable() {
            @Override
            public void run() {
                // 每秒刷新重新获取按钮
                setReCodeBtn();
                reCodeHandler.postDelayed(this, 1000);
            }
        };
        // The first tick runs synchronously, so the button is already disabled with the full count
        // when the screen appears; each tick then schedules the next one a second later.
        reCodeRunnable.run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the runnable would keep reposting itself and updating views after
        // the screen is gone.
        reCodeHandler.removeCallbacks(reCodeRunnable);
        // 中断正在执行的异步请求
        if (resendCodeTask != null) {
            resendCodeTask.cancel(true);
            resendCodeTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful step 3 closes this screen with RESULT_OK. Step 1 then closes as well.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // 返回上一步
            Intent intent = new Intent(context, UserForgetPwdStep1Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_name", userName);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initViews() {
        setHeaderTitle("填写校验码");
        ivBack = findViewById(R.id.app_header_left);
        ivBack.setVisibility(View.VISIBLE);

        tvCodeTip = findViewById(R.id.tv_code_tip);
        tvCodeTip.setText(getResources().getString(R.string.tv_code_tip_text, userName));

        etAuthCode = findViewById(R.id.et_auth_code);
        btnNext = findViewById(R.id.btn_next);
        btnReCode = findViewById(R.id.btn_re_code);
        // Initial label, shown until the first tick replaces it with the countdown text.
        btnReCode.setText(getResources().getString(R.string.reset_pwd_recode_text, String.valueOf(countdownTime)));
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一页
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnReCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新开始倒计时
                countdownTime = AppConfig.RECODE_COUNTDOWN_SECONDS;
                if (resendCodeTask != null) {
                    resendCodeTask.cancel(true);
                }
                resendCodeTask = new ResendCodeTask();
                resendCodeTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_name", userName);
                    bundle.putString("auth_code", authCode);
                    // 跳转到下一步
                    Intent intent = new Intent(context, UserForgetPwdStep3Activity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 倒计时设置按钮状态
     */
    private void setReCodeBtn() {
        //倒计时结束前不可重新发送验证码
        if (countdownTime > 0) {
            // Example with countdownTime at 2: this tick shows 2 and disables the button, and the
            // next shows 1. The one after takes the else branch, enables the button and restores
            // the plain label. The counter then moves to -1, -2 and so on, and the button stays
            // enabled.
            btnReCode.setEnabled(false);
            btnReCode.setText(getResources().getString(R.string.reset_pwd_recode_time_text, String.valueOf(countdownTime)));
        } else {
            btnReCode.setEnabled(true);
            btnReCode.setText(R.string.reset_pwd_recode_text);
        }
        countdownTime--;
    }

    /**
     * 判断录入信息是否正确
     *
     * @return boolean
     */
    private boolean validateInput() {
        // Not trimmed, so text made only of spaces passes this check and is forwarded as typed.
        authCode = etAuthCode.getText().toString();
        if (TextUtils.isEmpty(authCode)) {
            showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * 重新获取验证码异步请求
     */
    private class ResendCodeTask extends AsyncTask<String, Long, String> {
        /**
         * Belongs to each task instance, so every resend starts with no error recorded.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
            hidenSoftInput(inputMethodManager, etAuthCode);//隐藏软键盘
            // Kept disabled while the request runs; each failure branch below re-enables it, and
            // on success the restarted countdown manages it.
            btnReCode.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = null;
            try {
                result = AccountApi.sendResetPwdCode(userName);
            } catch (Exception e) {
                error = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResendResult(result);
        }

        protected void handleResendResult(String result) {
            if (null != error) {
                showToast(error.getMessage());
                // Zeroing the counter lets the running ticks keep the button enabled instead of
                // disabling it again at the next second.
                countdownTime = 0;
                btnReCode.setEnabled(true);
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    // 判断错误信息
                    if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                        showToast(json.getString("err_msg"));
                        countdownTime = 0;
                        btnReCode.setEnabled(true);
                    } else {
                        // run() reposts itself with postDelayed, so removing the pending callback
                        // before calling it again leaves exactly one chain. With two chains the
                        // counter would drop twice per second. Restarting also shows the full
                        // count at once instead of up to a second later.
                        countdownTime = AppConfig.RECODE_COUNTDOWN_SECONDS;
                        // 避免同时运行两个倒计时
                        reCodeHandler.removeCallbacks(reCodeRunnable);
                        reCodeRunnable.run();
                    }
                } catch (Exception e) {
                    // A reply that is not a JSON object only produces a toast; countdownTime keeps
                    // the full value set at click time, so the button becomes enabled again when
                    // the countdown ends.
                    showToast(e.getMessage());
                }
            }
        }
    }
}
