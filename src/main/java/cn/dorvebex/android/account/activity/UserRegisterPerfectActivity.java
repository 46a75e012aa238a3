/*
 * Screen shown after registration where a new user fills in school, company, profession and class,
 * plus an optional email. Each time the screen resumes it reloads the profile with the stored
 * token and fills the four rows. Tapping a row opens that row's editor seeded with the current
 * name. Submit validates the form, then either posts the email and goes to the main screen once
 * the server accepts it, or goes straight to the main screen. The two background tasks share
 * token, context and userInfo with the activity. Each task is cancelled when it is replaced and
 * again on destroy.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

import app.common.prefs.ConfigPreferences;
import app.util2.AccountValidator;
import app.util2.NetworkUtils;

import cn.dorvebex.android.account.userinfo.UserInfoCarclass1Activity;
import cn.dorvebex.android.account.userinfo.UserInfoCompany1Activity;
import cn.dorvebex.android.account.userinfo.UserInfoProfession1Activity;
import cn.dorvebex.android.account.userinfo.UserInfoSchool1Activity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import model2.CarClass;
import model2.Category;
import model2.Profession;
import model2.School;
import model2.UserProfile;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 新用户注册时，完善用户信息的activity
 *
 */
public class UserRegisterPerfectActivity extends BaseActivity {
    private TextView schoolText, companyText,
            professionText, carClassText;
    private EditText emailEdit;
    private Button headerRightButton, submitButton;
    private Context context;
    /**
     * Read from the user preferences in onCreate, onResume and onActivityResult. It holds an empty
     * string when no token is stored.
     */
    private String token;
    /**
     * Stays null until a profile load succeeds. Until then every row click only records the tap
     * and returns.
     */
    private UserProfile userInfo;
    /**
     * Holds at most one running instance of each task, because the previous one is cancelled
     * before a new one starts.
     */
    private UserRegisterPerfectActivity.UserProfileLoadTask profileTask;
    private UserRegisterPerfectActivity.EmailSubmitTask emailTask;
    private LinearLayout schoolLayout, companyLayout, professionLayout, carClassLayout;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_register_perfect);
        context = this;

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        token = ConfigPreferences.userConfig.getString("user_token", "");

        initViews();
        bindClickListeners();
    }


    /**
     * The profile is reloaded on every resume, so a change saved in one of the row editors shows
     * here when the user comes back. With an empty token nothing loads and userInfo stays as it
     * was.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 加载用户信息
        token = ConfigPreferences.userConfig.getString("user_token", "");
        if (!TextUtils.isEmpty(token)) {
            if (profileTask != null)
                profileTask.cancel(true);
            profileTask = new UserProfileLoadTask();
            profileTask.execute();
        }
    }

    /**
     * cancel(true) makes AsyncTask skip onPostExecute, so a late result does not toast or write to
     * the views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (emailTask != null) {
            emailTask.cancel(true);
            emailTask = null;
        }
        if (profileTask != null) {
            profileTask.cancel(true);
            profileTask = null;
        }
    }

    /**
     * The token is refreshed only for request code 1 with RESULT_OK. Any other result leaves it
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            token = ConfigPreferences.userConfig.getString("user_token", "");
        }
    }

    private void initViews() {
        //状态栏延伸遮挡toolbar
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.main_color));

        setHeaderTitle("完善个人信息");

        // 获取控件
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

    private void bindClickListeners() {
        //跳转主页
        headerRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //学校
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tap is still reported to analytics before the early return, the same as on
                // the normal path.
                if (userInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Bundle bundle = new Bundle();
                School school = new School();
                // Only the name is copied into a new School. The editor gets no other school
                // fields, and schoolInfo must be non-null once userInfo is loaded.
                school.name = userInfo.schoolInfo.name;
                bundle.putSerializable("school", school);
                Intent intent = new Intent(context, UserInfoSchool1Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //所在机构
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Bundle bundle = new Bundle();
                Category company = new Category();
                company.name = userInfo.companyInfo.name;
                bundle.putSerializable("company", company);

                Intent intent = new Intent(context, UserInfoCompany1Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //职业
        professionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Bundle bundle = new Bundle();
                Profession profession = new Profession();
                profession.name = userInfo.professionInfo.name;
                bundle.putSerializable("profession", profession);

                Intent intent = new Intent(context, UserInfoProfession1Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //专科
        carClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Bundle bundle = new Bundle();
                CarClass carClass = new CarClass();
                // This uses the same rule as the row text: carClass2 wins when it is set. For
                // example, carClass "A" and carClass2 "B" pass "B".
                if (!TextUtils.isEmpty(userInfo.carClassInfo.carClass2)) {
                    carClass.name = userInfo.carClassInfo.carClass2;
                } else {
                    carClass.name = userInfo.carClassInfo.carClass;
                }
                bundle.putSerializable("carclass", carClass);

                Intent intent = new Intent(context, UserInfoCarclass1Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //表单验证
                if (!validateInput()) {
                    showToast("请完善个人信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String email = emailEdit.getText().toString().trim();
                //如果输入了email
                if (!TextUtils.isEmpty(email)) {
                    if (emailTask != null) {
                        emailTask.cancel(true);
                    }
                    emailTask = new EmailSubmitTask();
                    emailTask.execute(email);
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 加载用户信息 登录用户
     */
    class UserProfileLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = DorvebexApi.getUserInfo(token, null);
                }
            } catch (Exception e) {
                // The exception is kept so that onPostExecute, on the main thread, can show its
                // message.
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String body) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
            } else if (this.error != null) {
                showToast(this.error.getMessage());
            } else {
                try {
                    JSONObject json = new JSONObject(body);
                    // The profile is built from the "data" object of the response body. Any
                    // exception while parsing or filling the rows ends in the generic
                    // network-error toast below.
                    userInfo = new UserProfile(json.optJSONObject("data"));

                    // A non-empty schoolOther is shown instead of the school name. Likewise, the
                    // company description is shown instead of the company name.
                    if (!TextUtils.isEmpty(userInfo.schoolInfo.schoolOther)) {
                        schoolText.setText(userInfo.schoolInfo.schoolOther);
                    } else {
                        schoolText.setText(userInfo.schoolInfo.name);
                    }

                    if (!TextUtils.isEmpty(userInfo.companyInfo.description)) {
                        companyText.setText(userInfo.companyInfo.description);
                    } else {
                        companyText.setText(userInfo.companyInfo.name);
                    }

                    professionText.setText(userInfo.professionInfo.name);
                    if (!TextUtils.isEmpty(userInfo.carClassInfo.carClass2)) {
                        carClassText.setText(userInfo.carClassInfo.carClass2);
                    } else {
                        carClassText.setText(userInfo.carClassInfo.carClass);
                    }
                } catch (Exception e) {
                    showToast("网络错误");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Any network type other than 0 counts as available.
            networkAvailable = (NetworkUtils.getNetworkType(context) != 0);
        }
    }

    /**
     * Returns true as soon as any of the four rows has text, so the email format is checked only
     * when all four rows are empty. For example, a filled school row with email "abc" returns true
     * and the email is sent as typed. With every row empty and no email the result is false.
     */
    private boolean validateInput() {
        //学校
        if (!TextUtils.isEmpty(schoolText.getText().toString().trim())) {
            return true;
        }
        //机构
        if (!TextUtils.isEmpty(companyText.getText().toString().trim())) {
            return true;
        }
        //职业
        if (!TextUtils.isEmpty(professionText.getText().toString().trim())) {
            return true;
        }
        //专科
        if (!TextUtils.isEmpty(carClassText.getText().toString().trim())) {
            return true;
        }

        if (!TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
            //验证邮箱
            if (!AccountValidator.isEmail(emailEdit.getText().toString().trim())) {
                showToast("请输入正确的邮箱格式");
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * 邮箱 异步
     */
    private class EmailSubmitTask extends AsyncTask<String, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                if (networkAvailable) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("token", token);
                    param.put("email", strings[0]);
                    result = DorvebexApi.editUserInfo(param, null);
                }
            } catch (Exception e) {
                this.error = e;
            }

            // A reachable network with no exception but an empty reply is turned into a
            // server-busy error, so onPostExecute never parses an empty body.
            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String body) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
            } else if (this.error != null) {
                showToast(this.error.getMessage());
            } else {
                try {
                    JSONObject json = new JSONObject(body);
                    // A non-empty err_msg keeps the user on this screen. Otherwise success_msg, or
                    // a default message, is shown before moving on.
                    if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                        showToast(json.getString("err_msg"));
                    } else {
                        String successMsg = json.optString("success_msg");
                        if (!TextUtils.isEmpty(successMsg)) {
                            showToast(successMsg);
                        } else {
                            showToast("修改成功");
                        }
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtils.getNetworkType(context) != 0);
        }
    }

    /**
     * Only touches that no child view consumes reach this method. On ACTION_DOWN the keyboard is
     * hidden, but only if some view has focus and is attached to a window.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白区域关闭键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏输入法
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                hideKeyboard(imm);
        }
        return super.onTouchEvent(event);
    }
}
