/*
 * Collects a phone number or email plus a captcha that is generated and drawn on the device, then
 * calls AccountApi.sendResetPwdCode for that account. If the JSON reply has no err_msg, it opens
 * UserForgetPwdStep2Activity with the user name under request code 0. The typed captcha is
 * compared with the local string and is never sent to the server. userName is shared by the Next
 * handler, the background task and onActivityResult, so the click must set it before the others
 * read it. When step 2 reports RESULT_OK, this screen passes the user name back to its own caller
 * and closes, unwinding the reset flow.
 */
package cn.dorvebex.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.common.util.ImageUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.config.AppConfig;
import cn.dorvebex.guideline.common.util.AppPrefs;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

/**
 * 忘记密码第一步
 *
 */
public class UserForgetPwdStep1Activity extends BaseActivity {
    private Context context;
    private InputMethodManager inputMethodManager;

    private ImageView ivBack;
    private EditText etUserName, etCaptcha;
    private Button btnNext;

    private ImageView ivCaptcha;//验证码图片

    private String userName;
    /**
     * The text currently drawn in ivCaptcha; it is replaced on every tap of the image, so Next
     * always compares against what is shown.
     */
    private String captcha;// 验证码

    /**
     * At most one live request: Next cancels the previous task before starting another, and
     * onDestroy cancels whatever is running.
     */
    private CheckAccountTask checkAccountTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_forget_pwd_step1);
        setHeaderTitle(cn.dorvebex.emrandroid.R.string.reset_pwd_title);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ivBack = findViewById(R.id.app_header_left);
        ivBack.setVisibility(View.VISIBLE);
        etUserName = findViewById(R.id.et_username);
        etCaptcha = findViewById(R.id.et_captcha);
        btnNext = findViewById(R.id.btn_next);
        // 验证码
        ivCaptcha = findViewById(R.id.iv_captcha);
        // A new captcha is made each time the screen is created; the entered text is later checked
        // against this string on the device.
        captcha = PhoneValidator.generateCode(AppConfig.CAPTCHA_LENGTH);
        ivCaptcha.setImageBitmap(ImageUtils.createCaptchaBitmap(context,
                NetworkUtil.dip2px(context, AppConfig.CAPTCHA_WIDTH),
                NetworkUtil.dip2px(context, AppConfig.CAPTCHA_HEIGHT),
                AppConfig.CAPTCHA_TEXT_SIZE, 1, captcha));
        // 获取Prefs中的登录注册手机号
        String contact = AppPrefs.settings.getString("user_setting_contact", "");
        // The field is filled only when a contact was stored; the empty default leaves it as the
        // layout defines it.
        if (!TextUtils.isEmpty(contact)) {
            etUserName.setText(contact);
        }
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 中断正在执行的异步请求
        if (checkAccountTask != null) {
            // With cancel(true) AsyncTask interrupts the worker and skips onPostExecute, so
            // handleCheckResult never touches the views of a destroyed screen.
            checkAccountTask.cancel(true);
            checkAccountTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used to start step 2. Only a successful step 2 closes this
        // screen with RESULT_OK and the user name.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // 跳转到快捷登录界面
            Intent intent = new Intent(context, UserQuickLoginActivity.class);
            // This intent is only result data carrying user_name back to whatever started step 1;
            // nothing is launched from it here.
            Bundle bundle = new Bundle();
            bundle.putString("user_name", userName);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain finish returns RESULT_CANCELED to the caller.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image discards the old text, so an answer to the earlier captcha no
                // longer matches.
                captcha = PhoneValidator.generateCode(AppConfig.CAPTCHA_LENGTH);
                ivCaptcha.setImageBitmap(ImageUtils.createCaptchaBitmap(context,
                        NetworkUtil.dip2px(context, AppConfig.CAPTCHA_WIDTH),
                        NetworkUtil.dip2px(context, AppConfig.CAPTCHA_HEIGHT),
                        AppConfig.CAPTCHA_TEXT_SIZE, 1, captcha));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field, not a local, because CheckAccountTask and onActivityResult read
                // it later.
                userName = etUserName.getText().toString().trim();
                String captchaInput = etCaptcha.getText().toString().trim();

                // Checks run in order and stop at the first failure; each early return still
                // reports the click to the analytics helper.
                if (TextUtils.isEmpty(userName)) {
                    showToast("请输入手机号或邮箱");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (TextUtils.isEmpty(captchaInput)) {
                    showToast("请输入验证码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (!captchaInput.equalsIgnoreCase(captcha)) {
                    showToast("验证码不正确");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // A tap while a request is still in flight cancels it, so only the newest request
                // can reach handleCheckResult.
                if (checkAccountTask != null) {
                    checkAccountTask.cancel(true);
                }
                checkAccountTask = new CheckAccountTask();
                checkAccountTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 验证账户名是否存在异步请求
     */
    private class CheckAccountTask extends AsyncTask<String, Long, String> {
        /**
         * Set on the worker thread when the API call throws, then read on the UI thread to choose
         * between an error toast and parsing the result.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
            hidenSoftInput(inputMethodManager, etUserName);//隐藏软键盘
            // Disabled for the duration of the request; handleCheckResult re-enables it first,
            // whichever branch follows.
            btnNext.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = null;
            try {
                // Runs off the main thread; the raw response string is returned unchanged and
                // parsed only on the UI thread.
                result = AccountApi.sendResetPwdCode(userName);
            } catch (Exception e) {
                error = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleCheckResult(result);
        }

        protected void handleCheckResult(String result) {
            btnNext.setEnabled(true);
            if (null != error) {
                showToast(error.getMessage());
            } else {
                try {
                    // A body that is not a JSON object makes this constructor throw, and the catch
                    // below shows the exception message as a toast.
                    JSONObject json = new JSONObject(result);
                    // 判断错误信息
                    if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                        showToast(json.getString("err_msg"));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_name", userName);
                        Intent intent = new Intent(context, UserForgetPwdStep2Activity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }
    }
}
