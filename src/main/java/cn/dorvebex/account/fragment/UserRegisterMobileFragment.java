/*
 * Registers an account by mobile number: phone, SMS auth code, username and password are
 * collected, checked on the UI thread and sent through UserApi on a background task. Two AsyncTask
 * kinds share the fragment's views. AuthCodeTask is created with typeRegister when the phone field
 * loses focus, to check the number, or with typeReset when the auth-code button is pressed, to
 * send a code. RegisterTask is started by startRegister after the register button's checks pass.
 * The number check writes its server message back as the phone field's error, which both buttons
 * then treat as a block. On success the phone number is returned to the calling activity, which is
 * finished.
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

import cn.dorvebex.account.activity.UserLoginActivity;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.util.DeviceUtil;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.android.R;

import org.json.JSONObject;

public class UserRegisterMobileFragment extends BaseFragment {
    private static final String TAG = UserRegisterEmailFragment.class.getName();
    private Activity activity;

    private EditText phoneInput;
    private EditText authCodeInput;
    private EditText userIdInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private Button registerButton;
    private Button authCodeButton;

    /**
     * Held with smsTask so onDestroy can cancel requests still running.
     */
    private RegisterTask registerTask;
    private AuthCodeTask smsTask;
    private InputMethodManager inputMethodManager;
    /**
     * typeRegister and typeReset are the two modes passed to AuthCodeTask; its methods branch on
     * equality with typeRegister, so any other value behaves like typeReset.
     */
    private int typeRegister = 0;
    private int typeReset = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_register_mobile_fragment, container, false);
        activity = getActivity();
        bindViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both in-flight tasks are cancelled so neither onPostExecute touches views or the
        // activity after destruction.
        if (smsTask != null) {
            smsTask.cancel(true);
            smsTask = null;
        }
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
    }

    private void bindViews(View view) {
        this.phoneInput = view.findViewById(R.id.et_phone);
        this.authCodeInput = view.findViewById(R.id.et_auth_code);
        this.userIdInput = view.findViewById(R.id.et_userid);
        this.passwordInput = view.findViewById(R.id.et_passwd);
        this.passwordConfirmInput = view.findViewById(R.id.et_passwd_confirm);
        this.registerButton = view.findViewById(R.id.btn_reg);
        this.authCodeButton = view.findViewById(R.id.bt_auth_code);
    }

    private void setListeners() {
        this.phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts on focus loss only: an empty number sets a field error, and anything else
                // starts a number check in typeRegister mode.
                if (!hasFocus) {
                    String phoneNoStr = phoneInput.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNoStr)) {
                        phoneInput.setError("手机号不能为空！");
                    } else {
                        // A new task replaces smsTask each time focus leaves the field, so
                        // onDestroy only cancels the latest one.
                        smsTask = new AuthCodeTask(typeRegister);
                        smsTask.execute("0", phoneNoStr);
                    }
                }
            }
        });

        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNoStr = phoneInput.getText().toString().trim();
                // Checks run in order: empty number, then a pending error from the number check,
                // before any code is requested.
                if (TextUtils.isEmpty(phoneNoStr)) {
                    showToast("手机号不能为空！");
                } else if (!TextUtils.isEmpty(phoneInput.getError())) {
                    showToast(phoneInput.getError().toString());
                } else {
                    // typeReset mode makes AuthCodeTask send an SMS code instead of checking the
                    // number, and leaves the phone field's error untouched afterwards.
                    smsTask = new AuthCodeTask(typeReset);
                    smsTask.execute("1", phoneNoStr);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone number and auth code are sent untrimmed, so whitespace-only values pass
                // the emptiness check. The username is sent trimmed and checked trimmed.
                String phoneNoStr = phoneInput.getText().toString();
                String authCode = authCodeInput.getText().toString();
                String usernameStr = userIdInput.getText().toString().trim();
                String passwordStr = passwordInput.getText().toString();
                String passwordConfirmStr = passwordConfirmInput.getText().toString();

                if (!TextUtils.isEmpty(phoneNoStr)
                        && !TextUtils.isEmpty(authCode)
                        && !TextUtils.isEmpty(usernameStr)
                        && !TextUtils.isEmpty(passwordStr)
                        && !TextUtils.isEmpty(passwordConfirmStr)) {
                    // A rejection left by the number check blocks registration until a later
                    // successful check clears it.
                    if (!TextUtils.isEmpty(phoneInput.getError())) {
                        showToast(phoneInput.getError().toString());
                    }
                    else if (passwordStr.trim().length() < 6 || passwordStr.trim().length() > 16) {
                        // The trimmed length must be 6 to 16, so a 17-character password is
                        // refused; the trimmed form is also what startRegister sends.
                        showToast("请输入6~16位密码!");
                    }
                    else if (!passwordStr.trim().equals(passwordConfirmStr.trim())) {
                        // Confirmation is compared after trimming both sides.
                        showToast("两次输入的密码不一致!");
                    }
                    else {
                        startRegister();
                    }
                } else {
                    showToast("用户手机号、验证码、用户名、密码不能为空!");
                }
            }
        });
    }

    /**
     * Phone number and auth code go out exactly as typed, while username and password are trimmed.
     */
    private void startRegister() {
        String username = userIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String phoneNo = phoneInput.getText().toString();
        String authCode = authCodeInput.getText().toString();
        String deviceId = DeviceUtil.getDeviceId(activity);

        registerTask = new RegisterTask();
        // Argument order must match registerByMobile's parameters in doInBackground: username,
        // password, phone, auth code, device id.
        registerTask.execute(username, password, phoneNo, authCode, deviceId);
    }

    /**
     * Either checks a number or sends an SMS code depending on type; the reply is shown as a
     * toast, and in typeRegister mode it also sets or clears the phone field's error.
     */
    class AuthCodeTask extends AsyncTask<String, Void, String> {
        private int type;

        AuthCodeTask(int type) {
            this.type = type;
        }

        protected void onPreExecute() {
            hideKeyboard(inputMethodManager, userIdInput);
            hideKeyboard(inputMethodManager, passwordInput);
            hideKeyboard(inputMethodManager, passwordConfirmInput);
            hideKeyboard(inputMethodManager, phoneInput);

            // Disables the code button even when the task was started by focus loss; onPostExecute
            // re-enables it.
            authCodeButton.setEnabled(false);
        }

        protected String doInBackground(String... params) {
            String result = null;
            try {
                // typeRegister selects checkMobile; any other type sends an auth code to the
                // number.
                result = type == typeRegister ? UserApi.checkMobile(params[1]) : UserApi.sendMobileAuthCode(params[1]);
            } catch (Exception e) {
                // A thrown exception becomes a JSON reply carrying err_msg, so onPostExecute
                // handles it on the same path as a server error.
                JSONObject json = new JSONObject();
                try {
                    json.put("err_msg", e.getMessage());
                } catch (Exception ignored) {
                }
                result = json.toString();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            authCodeButton.setEnabled(true);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // success_msg is checked before err_msg, so a reply carrying both is treated
                    // as success.
                    if (!TextUtils.isEmpty(obj.optString("success_msg"))) {
                        if (type == typeRegister) {
                            // Clearing the error lets registration proceed for this number; in
                            // typeReset mode the field's error stays as it was.
                            phoneInput.setError(null);
                        }
                        showToast(obj.optString("success_msg"));
                    } else if (!TextUtils.isEmpty(obj.optString("err_msg"))) {
                        String errMsg = obj.optString("err_msg");
                        if (type == typeRegister) {
                            // The server message becomes the field error that both buttons check
                            // before acting.
                            phoneInput.setError(errMsg);
                        }
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged, and no toast is shown.
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
            }
        }
    }

    /**
     * Runs registerByMobile off the UI thread with the five arguments from startRegister plus the
     * fixed client label.
     */
    class RegisterTask extends AsyncTask<String, Void, String> {
        private Exception exception;
        protected void onPreExecute() {
            hideKeyboard(inputMethodManager, userIdInput);
            hideKeyboard(inputMethodManager, passwordInput);
            hideKeyboard(inputMethodManager, passwordConfirmInput);
            hideKeyboard(inputMethodManager, phoneInput);
            registerButton.setEnabled(false);
        }

        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = UserApi.registerByMobile(params[0], params[1], params[2], params[3], params[4],
                        "《临床指南》Android版");
            } catch (Exception e) {
                // Failures become an err_msg JSON reply, which onPostExecute shows through its
                // err_msg branch.
                JSONObject json = new JSONObject();
                try {
                    json.put("err_msg", e.getMessage());
                } catch (Exception ignored) {
                }
                result = json.toString();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            // Re-enabled on every outcome before the reply is examined.
            registerButton.setEnabled(true);

            if (exception != null) {
                showToast(exception.getMessage());
            } else {

                try {
                    JSONObject resultObj = new JSONObject(result);
                    // A non-empty err_msg keeps the screen open and shows the server's message.
                    if (!TextUtils.isEmpty(resultObj.optString("err_msg"))) {
                        String errMsg = resultObj.optString("err_msg");
                        showToast(errMsg);
                    } else {
                        String successMsg = resultObj.optString("success_msg");
                        Bundle bundle = new Bundle();
                        // The trimmed phone number is returned under the "email" key, with
                        // success_msg added only when non-empty.
                        bundle.putString("email", phoneInput.getText().toString().trim());
                        if (!TextUtils.isEmpty(successMsg)) {
                            bundle.putString("success_msg", successMsg);
                        }
                        Intent data = new Intent(activity, UserLoginActivity.class);
                        data.putExtras(bundle);
                        // RESULT_OK and this intent go to the activity that started this one, and
                        // finish closes the registration screen.
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                } catch (Exception e) {
                    // Parse failures are only logged, leaving the screen open with no message.
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
            }
        }
    }

}
