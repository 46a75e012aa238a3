/*
 * Lets a signed-in user complete a profile with school, company, profession, car class and an
 * email address. Each onResume reads the token from AppPrefs and, if it is non-empty, runs
 * ProfileLoadTask, which fetches the profile through ApiClient, stores it in userProfile and fills
 * the four text rows. The row click listeners pass the current name from userProfile to a picker
 * screen. Submit needs at least one filled row or a valid email; a non-empty email is posted by
 * EmailSubmitTask, and MainActivity opens after a successful post, or at once if there is no
 * email. Both tasks read the shared userToken and are cancelled in onDestroy.
 */
package cn.dorvebex.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.account.model.CarClassInfo;
import cn.dorvebex.account.model.CompanyInfo;
import cn.dorvebex.account.model.ProfessionInfo;
import cn.dorvebex.account.model.SchoolInfo;
import cn.dorvebex.account.model.UserInfo2;
import cn.dorvebex.account.userinfo.UserInfoCarclass1Activity;
import cn.dorvebex.account.userinfo.UserInfoCompany1Activity;
import cn.dorvebex.account.userinfo.UserInfoProfession1Activity;
import cn.dorvebex.account.userinfo.UserInfoSchool1Activity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.AppPrefs;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 完善个人信息
 */
public class UserRegisterPerfectActivity extends BaseActivity {
    /**
     * This activity itself, kept so the anonymous listeners and inner tasks can build intents,
     * resolve colors and check the network.
     */
    private Context context;
    private InputMethodManager inputMethodManager;
    /**
     * Read from AppPrefs under "user_token" with "" as the default; the profile load is skipped
     * while it is empty, and EmailSubmitTask reads it on its background thread.
     */
    private String userToken;
    private Button headerRightButton;
    private TextView schoolText;
    private TextView companyText;
    private TextView professionText;
    private TextView carClassText;
    private LinearLayout schoolLayout;
    private LinearLayout companyLayout;
    private LinearLayout professionLayout;
    private LinearLayout carClassLayout;
    private EditText emailEdit;
    private Button submitButton;
    /**
     * Stays null until ProfileLoadTask parses a response, so every click listener checks for null
     * before reading names from it.
     */
    private UserInfo2 userProfile;
    /**
     * The running tasks are kept so a new run can cancel the previous one and onDestroy can cancel
     * both.
     */
    private EmailSubmitTask emailSubmitTask;
    private ProfileLoadTask profileLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_register_perfect);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        //获取token
        userToken = AppPrefs.sharedPrefs.getString("user_token", "");
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the token on every resume, not only in onCreate, picks up a value stored while
        // another screen was in front, including the picker screens opened from this one.
        userToken = AppPrefs.sharedPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken)) {
            // The previous load is cancelled so two responses cannot race to fill the same fields;
            // a cancelled AsyncTask does not run onPostExecute.
            if (profileLoadTask != null) {
                profileLoadTask.cancel(true);
            }
            profileLoadTask = new ProfileLoadTask();
            profileLoadTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK reloads the token; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            //刷新token
            userToken = AppPrefs.sharedPrefs.getString("user_token", "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a late onPostExecute from showing toasts or starting MainActivity
        // after this screen is gone.
        if (emailSubmitTask != null) {
            emailSubmitTask.cancel(true);
            emailSubmitTask = null;
        }
        if (profileLoadTask != null) {
            profileLoadTask.cancel(true);
            profileLoadTask = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach this method; on ACTION_DOWN the keyboard is
        // hidden, but only when a focused view is attached to a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //隐藏软键盘
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    this.hideKeyboard(inputMethodManager);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void initViews() {
        // On API 21 and later the content is laid out under the status bar, and the status bar is
        // tinted with main_color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.main_color));
        }
        setHeaderTitle("完善个人信息");
        schoolText = findViewById(R.id.tv_us_school);
        companyText = findViewById(R.id.tv_us_company);
        professionText = findViewById(R.id.tv_us_profession);
        carClassText = findViewById(R.id.tv_us_carclass);
        emailEdit = findViewById(R.id.et_us_email);
        schoolLayout = findViewById(R.id.layout_us_school);
        companyLayout = findViewById(R.id.layout_us_company);
        professionLayout = findViewById(R.id.layout_us_profession);
        carClassLayout = findViewById(R.id.layout_us_carclass);
        headerRightButton = findViewById(R.id.app_header_right);
        submitButton = findViewById(R.id.btn_submit);
    }

    private void setListeners() {
        // The header's right button skips the form: it opens MainActivity and finishes, so Back
        // does not return here.
        headerRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        });
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                SchoolInfo schoolInfo = new SchoolInfo();
                // The picker gets the current school name, or null before the profile has loaded;
                // it is started without a result, so a changed value shows here through the reload
                // in onResume.
                schoolInfo.name = userProfile != null ? userProfile.school.name : null;
                bundle.putSerializable("school", schoolInfo);
                android.content.Intent intent = new android.content.Intent(
                        context,
                        UserInfoSchool1Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                CompanyInfo companyInfo = new CompanyInfo();
                companyInfo.name = userProfile != null ? userProfile.company.name : null;
                bundle.putSerializable("company", companyInfo);
                android.content.Intent intent = new android.content.Intent(
                        context,
                        UserInfoCompany1Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        professionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                ProfessionInfo professionInfo = new ProfessionInfo();
                professionInfo.name = userProfile != null ? userProfile.profession.name : null;
                bundle.putSerializable("profession", professionInfo);
                android.content.Intent intent = new android.content.Intent(
                        context,
                        UserInfoProfession1Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        carClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                CarClassInfo carClassInfo = new CarClassInfo();
                // The sub-class name wins when it is non-empty, otherwise the class name is used,
                // which matches what showProfile displays in the row.
                if (userProfile != null && !TextUtils.isEmpty(userProfile.carClass.subClassName)) {
                    carClassInfo.name = userProfile.carClass.subClassName;
                } else if (userProfile != null) {
                    carClassInfo.name = userProfile.carClass.className;
                }
                bundle.putSerializable("carclass", carClassInfo);
                android.content.Intent intent = new android.content.Intent(
                        context,
                        UserInfoCarclass1Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit flow: validate, then either post the email or, when the email is blank,
                // go straight to MainActivity without any network call.
                if (!checkFormValid()) {
                    showToast("请完善个人信息");
                    return;
                }
                String email = emailEdit.getText().toString().trim();
                // For example, with only a school chosen and a blank email, checkFormValid is true
                // and MainActivity opens at once.
                if (!TextUtils.isEmpty(email)) {
                    if (emailSubmitTask != null) {
                        emailSubmitTask.cancel(true);
                    }
                    emailSubmitTask = new EmailSubmitTask();
                    emailSubmitTask.execute(new String[]{email});
                } else {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Returns true as soon as any of the four picked rows has text, so the email format is checked
     * only when all four rows are empty.
     */
    private boolean checkFormValid() {
        if (!TextUtils.isEmpty(schoolText.getText().toString().trim())) {
            return true;
        }
        if (!TextUtils.isEmpty(companyText.getText().toString().trim())) {
            return true;
        }
        if (!TextUtils.isEmpty(professionText.getText().toString().trim())) {
            return true;
        }
        if (!TextUtils.isEmpty(carClassText.getText().toString().trim())) {
            return true;
        }
        // For example, an email alone of "abc" fails PhoneValidator.isEmail, shows the format
        // toast and returns false, and the submit handler then shows its own toast as well.
        if (!TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
            if (PhoneValidator.isEmail(emailEdit.getText().toString().trim())) {
                return true;
            } else {
                showToast("请输入正确的邮箱格式");
                return false;
            }
        }
        return false;
    }

    /**
     * 初始化用户资料
     */
    class ProfileLoadTask extends AsyncTask {
        /**
         * Set on the UI thread in onPreExecute before doInBackground starts, and read by both
         * fetchProfile and showProfile.
         */
        private boolean networkAvailable = false;
        private Exception exception;

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchProfile(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showProfile((String) o);
        }

        @Override
        protected void onPreExecute() {
            //判断网络
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        protected String fetchProfile(Object... args) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Any exception is stored rather than thrown so that showProfile can report
                    // its message on the UI thread.
                    result = ApiClient.getUserInfo(userToken, null);
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }

        /**
         * Checks run in order: no network, then a stored exception, then parsing; any parse
         * failure, including a null body, falls into the catch and shows the network error toast.
         */
        protected void showProfile(String str) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (exception != null) {
                showToast(exception.getMessage());
                return;
            }
            try {
                JSONObject json = new JSONObject(str);
                // The profile is built from the "data" object of the response, and the rows below
                // are filled from it.
                userProfile = new UserInfo2(json.optJSONObject("data"));
                // School and company prefer displayName and fall back to name when it is empty;
                // profession has only a name.
                if (!TextUtils.isEmpty(userProfile.school.displayName)) {
                    schoolText.setText(userProfile.school.displayName);
                } else {
                    schoolText.setText(userProfile.school.name);
                }
                if (!TextUtils.isEmpty(userProfile.company.displayName)) {
                    companyText.setText(userProfile.company.displayName);
                } else {
                    companyText.setText(userProfile.company.name);
                }
                professionText.setText(userProfile.profession.name);
                if (!TextUtils.isEmpty(userProfile.carClass.subClassName)) {
                    carClassText.setText(userProfile.carClass.subClassName);
                } else {
                    carClassText.setText(userProfile.carClass.className);
                }
            } catch (Exception e) {
                showToast("网络错误");
            }
        }
    }

    private class EmailSubmitTask extends AsyncTask {
        private boolean networkAvailable = false;
        private Exception exception;

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because submit passes a String[] to execute, and that array itself
            // becomes the varargs array handed to this method.
            return submitEmail((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleSubmitResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        protected String submitEmail(String... email) {
            String result = null;
            try {
                if (networkAvailable) {
                    // The post body holds only the token and the email; the other rows are not
                    // sent by this task.
                    HashMap<String, Object> postData = new HashMap<String, Object>();
                    postData.put("token", userToken);
                    postData.put("email", email[0]);
                    //提交表单数据
                    result = ApiClient.editUserInfo(postData, null);
                }
            } catch (Exception e) {
                exception = e;
            }
            // A reachable network with no exception but an empty reply is turned into an exception
            // with a message, so handleSubmitResult shows that message instead of parsing an empty
            // string.
            if (networkAvailable && exception == null) {
                if (TextUtils.isEmpty(result)) {
                    exception = new Exception("服务器开小差了，请耐心等待一会儿");
                }
            }
            return result;
        }

        /**
         * A non-empty err_msg is shown and the user stays on this screen; otherwise success_msg,
         * or a default message, is shown, and then MainActivity opens and this screen finishes.
         */
        protected void handleSubmitResult(String str) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (exception != null) {
                showToast(exception.getMessage());
                return;
            }
            try {
                JSONObject json = new JSONObject(str);
                if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                    showToast(json.getString("err_msg"));
                } else {
                    String successMsg = json.optString("success_msg");
                    if (!TextUtils.isEmpty(successMsg)) {
                        showToast(successMsg);
                    } else {
                        showToast("修改成功");
                    }

                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }
    }
}
