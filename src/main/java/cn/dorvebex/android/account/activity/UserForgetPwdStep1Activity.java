/*
 * Runs the first stage of a password reset: the user enters a phone number or email and types a
 * captcha generated on the device. The captcha text comes from AccountValidator.generateCode and
 * is drawn into the ImageView; tapping the image replaces both text and image. When the name is
 * present and the captcha matches, CheckUserTask asks the server to send a reset code. If the
 * reply has no err_msg, it opens UserForgetPwdStep2Activity with request code 0. A RESULT_OK from
 * that step is passed back to this activity's caller with the user name, and this activity closes.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.util2.AccountValidator;
import app.util2.BitmapUtils;
import app.util2.NetworkUtils;

import org.json.JSONObject;

public class UserForgetPwdStep1Activity extends BaseActivity {

    private Context activityContext;
    private ImageView backButton;
    private EditText userNameEdit;
    private EditText captchaEdit;
    private Button nextButton;
    private ImageView captchaImage;
    private InputMethodManager inputMethodManager;
    /**
     * Captured from the input when Next is tapped. CheckUserTask reads it in the background, and
     * onActivityResult sends it back.
     */
    private String userName;
    /**
     * Text of the captcha currently drawn. It is compared, ignoring case, with the user's entry
     * and replaced whenever the image is regenerated.
     */
    private String captchaCode;

    // 检查用户是否存在AsyncTask;
    private CheckUserTask checkUserTask;

    /**
     * 事件监听
     */
    private void bindListeners() {
        backButton.setOnClickListener(v -> finish());
        captchaImage.setOnClickListener(v -> {
            // A new code and its bitmap are made together, so the stored text matches the image
            // shown.
            captchaCode = AccountValidator.generateCode(PrefKeys.CAPTCHA_LENGTH);
            captchaImage.setImageBitmap(BitmapUtils.createCaptchaBitmap(activityContext
                    , NetworkUtils.dip2px(activityContext, PrefKeys.CAPTCHA_WIDTH)
                    , NetworkUtils.dip2px(activityContext, PrefKeys.CAPTCHA_HEIGHT)
                    , PrefKeys.CAPTCHA_TEXT_SIZE, 1.0f, captchaCode));
        });
        nextButton.setOnClickListener(v -> {
            userName = userNameEdit.getText().toString().trim();
            String captcha = captchaEdit.getText().toString().trim();

            if (TextUtils.isEmpty(userName)) {
                showToast("请输入手机号或邮箱");
                return;
            }
            if (TextUtils.isEmpty(captcha)) {
                showToast("请输入验证码");
                return;
            }
            // The check ignores case, so "aB3d" matches "AB3D". It is done only on the device,
            // before any request.
            if (!captcha.equalsIgnoreCase(captchaCode)) {
                showToast("验证码不正确");
                return;
            }
            // Replaces any pending check so that only the latest request is handled.
            if (checkUserTask != null) {
                checkUserTask.cancel(true);
            }
            checkUserTask = new CheckUserTask();
            checkUserTask.execute();
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0 with RESULT_OK is forwarded. Otherwise this screen stays open so the user
        // can retry.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(activityContext, UserQuickLoginActivity.class);
            Bundle userData = new Bundle();
            userData.putString("user_name", userName);
            intent.putExtras(userData);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_forget_pwd_step1);
        //设置HeaderBar Title
        setHeaderTitle(R.string.reset_pwd_title);
        activityContext = this;
        //得到InputMethodManager的实例
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        backButton = findViewById(R.id.app_header_left);
        backButton.setVisibility(View.VISIBLE);
        userNameEdit = findViewById(R.id.et_username);
        captchaEdit = findViewById(R.id.et_captcha);
        nextButton = findViewById(R.id.btn_next);
        captchaImage = findViewById(R.id.iv_captcha);

        //显示验证码
        captchaCode = AccountValidator.generateCode(PrefKeys.CAPTCHA_LENGTH);
        captchaImage.setImageBitmap(BitmapUtils.createCaptchaBitmap(activityContext
                , NetworkUtils.dip2px(activityContext, PrefKeys.CAPTCHA_WIDTH)
                , NetworkUtils.dip2px(activityContext, PrefKeys.CAPTCHA_HEIGHT)
                , PrefKeys.CAPTCHA_TEXT_SIZE, 1.0f, captchaCode));
        //获取用户号码
        SharedPreferences settings = ConfigPreferences.userSetting;
        // Prefills the name field with the contact saved in the user settings when one exists.
        String contact = settings.getString("user_setting_contact", "");
        if (!TextUtils.isEmpty(contact)) {
            userNameEdit.setText(contact);
        }
        // 事件监听
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkUserTask != null) {
            checkUserTask.cancel(true);
            checkUserTask = null;
        }
    }

    //检查用户是否存在
    private class CheckUserTask extends AsyncTask<String, Integer, String> {
        //返回标识
        private Exception error;

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;

            try {
                // userName was set by the click listener before execute. Any exception is kept for
                // onPostExecute to show.
                jsonString = UserApi.sendResetPasswordCode(userName);
            } catch (Exception e) {
                error = e;
            }

            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            // 恢复按钮点击
            nextButton.setEnabled(true);
            // The Next button was re-enabled just above for every outcome, so the branches below
            // only report an error or navigate.
            if (error != null) {
                // 错误信息
                showToast(error.getMessage());
                return;
            }

            // 数据解析
            try {
                JSONObject json = new JSONObject(result);
                // 错误信息返回
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    // 错误信息
                    showToast(json.getString("err_msg"));
                } else {
                    // 跳转
                    Bundle userData = new Bundle();
                    userData.putString("user_name", userName);
                    Intent intent = new Intent(activityContext, UserForgetPwdStep2Activity.class);
                    intent.putExtras(userData);
                    // Request code 0 is the value onActivityResult matches on.
                    startActivityForResult(intent, 0);
                }
            } catch (Exception e) {
                // 错误信息
                showToast(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            //影藏键盘
            hidenSoftInput(inputMethodManager, userNameEdit);
            //禁止点击
            nextButton.setEnabled(false);
        }
    }
}
