/*
 * Collects an email address, a locally drawn captcha, a username and a password with confirmation,
 * checks them on the UI thread, then registers the account through UserApi on a background task.
 * onCreateView binds the views, which also draws the captcha, before setListeners attaches the
 * register click handler. That handler runs its checks in a fixed order and only then calls
 * startRegister, which starts RegisterTask. RegisterTask disables the button while it runs and, on
 * a successful reply, hands the email back to the calling activity and finishes it. The captcha
 * string and the running task are the state shared between these steps.
 */
package cn.dorvebex.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.dorvebex.account.activity.UserLoginActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.CaptchaUtil;
import cn.dorvebex.android.common.util.DeviceUtil;
import cn.dorvebex.android.common.util.RandomUtil;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.config.GuidelineConfig;

import org.json.JSONObject;

public class UserRegisterEmailFragment extends BaseFragment {
    private static final String TAG = UserRegisterEmailFragment.class.getName();
    private Activity activity;

    private EditText emailInput;
    private EditText captchaInput;
    private EditText userIdInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private Button registerButton;
    private ImageView captchaImage;

    /**
     * Held so onDestroy can cancel a registration still in flight.
     */
    private UserRegisterEmailFragment.RegisterTask registerTask;
    private InputMethodManager inputMethodManager;
    /**
     * Expected captcha text, set once in bindViews; the click handler compares the typed captcha
     * against it, ignoring case.
     */
    private String captcha;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_register_email_fragment, container, false);
        // Stored before bindViews because the captcha bitmap and its dip-to-pixel sizes need the
        // activity context.
        activity = getActivity();
        bindViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so a reply arriving after destruction does
        // not touch the views or finish the activity.
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
    }

    private void bindViews(View view) {
        emailInput = view.findViewById(R.id.et_email);
        captchaInput = view.findViewById(R.id.et_captcha);
        userIdInput = view.findViewById(R.id.et_userid);
        passwordInput = view.findViewById(R.id.et_passwd);
        passwordConfirmInput = view.findViewById(R.id.et_passwd_confirm);
        registerButton = view.findViewById(R.id.btn_reg);
        captchaImage = view.findViewById(R.id.iv_captcha);
        //随机生成验证码
        captcha = RandomUtil.randomCode(GuidelineConfig.CAPTCHA_LENGTH);
        // The image is drawn from the same string stored in captcha, sized from dip values
        // converted to pixels for this device.
        captchaImage.setImageBitmap(CaptchaUtil.createCaptchaBitmap(activity,
                DeviceUtil.dipToPx(activity, GuidelineConfig.CAPTCHA_WIDTH),
                DeviceUtil.dipToPx(activity, GuidelineConfig.CAPTCHA_HEIGHT), GuidelineConfig.CAPTCHA_TEXT_SIZE,
                1.f, captcha));
    }

    private void setListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailStr = emailInput.getText().toString();
                String captchaStr = captchaInput.getText().toString().trim();
                String usernameStr = userIdInput.getText().toString().trim();
                String passwordStr = passwordInput.getText().toString();
                String passwordConfirmStr = passwordConfirmInput.getText().toString();

                // Only the captcha and username are trimmed before the emptiness check, so another
                // field holding only spaces passes here.
                if (!TextUtils.isEmpty(emailStr)
                        && !TextUtils.isEmpty(captchaStr)
                        && !TextUtils.isEmpty(usernameStr)
                        && !TextUtils.isEmpty(passwordStr)
                        && !TextUtils.isEmpty(passwordConfirmStr)) {
                    //验证邮箱
                    if (!TextUtils.isEmpty(emailInput.getError())) {
                        // An error already set on the email field is checked first and becomes the
                        // toast text, blocking submission.
                        showToast(emailInput.getError().toString());
                    }
                    else if (!captchaStr.equalsIgnoreCase(captcha)) {
                        // The comparison ignores case, so typing "ab3k" matches a captcha of
                        // "AB3K".
                        showToast("验证码不正确");
                    }
                    else if (passwordStr.trim().length() < 6 || passwordStr.trim().length() > 16) {
                        // Length is measured after trimming: "  abc12  " counts as 5 and is
                        // rejected, while 6 to 16 characters pass.
                        showToast("请输入6~16位密码!");
                    }
                    else if (!passwordStr.trim().equals(passwordConfirmStr.trim())) {
                        // Both passwords are trimmed before comparing, so trailing spaces in only
                        // one of them still match.
                        showToast("两次输入的密码不一致!");
                    }
                    else {
                        // Reached only when every check above passes.
                        startRegister();
                    }
                } else {
                    showToast("用户邮箱、验证码、用户名、密码不能为空!");
                }
            }
        });
    }

    /**
     * Rereads the fields rather than reusing the click handler's values; the password is sent
     * trimmed, matching what was length-checked, while the email is sent as typed.
     */
    private void startRegister() {
        String username = userIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String email = emailInput.getText().toString();
        String deviceId = DeviceUtil.getDeviceId(activity);

        registerTask = new RegisterTask();
        registerTask.execute(username, password, email, deviceId);
    }

    /**
     * Runs registerByEmail off the UI thread; parameters are, in order, username, password, email
     * and device id.
     */
    class RegisterTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the worker thread when the API call throws, and read in onPostExecute to take the
         * error path instead of JSON parsing.
         */
        private Exception exception;

        protected void onPreExecute() {
            hideKeyboard(inputMethodManager, userIdInput);
            hideKeyboard(inputMethodManager, passwordInput);
            hideKeyboard(inputMethodManager, passwordConfirmInput);
            hideKeyboard(inputMethodManager, emailInput);
            // Disabled until onPostExecute, which re-enables it on every outcome.
            registerButton.setEnabled(false);
        }

        protected String doInBackground(String... params) {
            String result = null;
            try {
                // The trailing literal is a fixed client label sent with every registration.
                result = UserApi.registerByEmail(params[0], params[1], params[2], params[3], "《临床指南》Android版");
            } catch (Exception e) {
                this.exception = e;
            }
            return result;
        }

        protected void onPostExecute(String result) {
            registerButton.setEnabled(true);

            if (exception != null) {
                showToast(exception.getMessage());
            } else {

                try {
                    // The reply is JSON; a non-empty err_msg means the server refused the
                    // registration, and the activity stays open.
                    JSONObject resultObj = new JSONObject(result);
                    if (!TextUtils.isEmpty(resultObj.optString("err_msg"))) {
                        String errMsg = resultObj.optString("err_msg");
                        showToast(errMsg);
                    } else {
                        String successMsg = resultObj.optString("success_msg");
                        Bundle bundle = new Bundle();
                        // The caller receives the trimmed email under "email", plus success_msg
                        // only when the server sent one.
                        bundle.putString("email", emailInput.getText().toString().trim());
                        if (!TextUtils.isEmpty(successMsg)) {
                            bundle.putString("success_msg", successMsg);
                        }
                        Intent data = new Intent(activity, UserLoginActivity.class);
                        data.putExtras(bundle);
                        // RESULT_OK and this intent go back to whichever activity started this
                        // one; finish then closes the registration screen.
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                } catch (Exception e) {
                    // Any parse or handling failure is logged and reported with a generic retry
                    // message.
                    Log.e(TAG, e.getMessage(), e);
                    showToast("注册失败，请稍后重试!");
                }
            }
        }
    }

}
