/*
 * Shows the signed-in user's profile and lets the user edit fields that are not locked, then asks
 * the server whether the profile is complete. onCreate wires views, click handlers, an update
 * receiver and a back handler, and onResume runs on every return to the page. If the stored token
 * or nick is empty, onResume starts the login screen with request code 1000; otherwise it starts
 * UserInfoLoadTask, which fetches the profile, fills the rows and caches a few values in
 * ConfigPreferences.userConfig. The shared userInfo field stays null until a load succeeds, and
 * every row handler checks it first. Submitting runs UserInfoSubmitTask, which finishes the page
 * with RESULT_OK only when the server reports the profile complete.
 */
package cn.dorvebex.android.account.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import cn.dorvebex.android.account.fragment.CarclassBottomSheetFragment;
import cn.dorvebex.android.account.fragment.CompanyBottomSheetFragment;
import cn.dorvebex.android.account.fragment.ProfessionBottomSheetFragment;
import cn.dorvebex.android.account.fragment.SchoolBottomSheetFragment;
import cn.dorvebex.android.account.userinfo.UserInfoEditActivity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.analytics.AnalyticsEvents;
import app.common.prefs.ConfigPreferences;
import app.login.LoginHelper;
import app.push.BroadcastUtil;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;
import app.util4.ToastUtils;

import model2.CarClass;
import model2.CertifyStatus;
import model2.UserProfile;

import org.json.JSONObject;

public class UserInfoCompleteActivity extends BaseActivity {

    private Context context;
    /**
     * Holds the most recent load task so onDestroy can cancel it; each resume and each update
     * broadcast replaces it without cancelling the one before.
     */
    private UserInfoLoadTask loadTask;
    /**
     * Empty string means not logged in; re-read on every resume, so the receiver and load task see
     * the token from the latest onResume.
     */
    private String userToken;

    private TextView nameText;
    private View nameLayout;

    private TextView schoolText;
    private View schoolLayout;

    private TextView companyText;
    private View companyLayout;

    private TextView professionText;
    private View professionLayout;

    private TextView carClassText;
    private View carClassLayout;

    private TextView emailText;
    private View emailLayout;

    private View submitButton;
    private ProgressBar progressBar;
    private Dialog tipDialog;
    private Dialog confirmDialog;

    /**
     * Set by the load task before the rows are filled, so a partly failed load can leave it
     * non-null with some nested sections null; the school, company, profession and title handlers
     * check their own section for that reason.
     */
    private UserProfile userInfo;
    // 接收用户信息更新广播
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            // Reports the delivery to the analytics helper before any early return.
            PushAutoTrackHelper.onBroadcastReceiver(this, paramAnonymousContext, paramAnonymousIntent);
            final String action = paramAnonymousIntent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("action_update_user_info")) {
                // An update broadcast with a token reloads the profile; without one, the user is
                // sent to login and this page closes.
                if (!UserInfoCompleteActivity.this.userToken.equals("")) {
                    UserInfoCompleteActivity.this.loadTask = new UserInfoLoadTask();
                    UserInfoCompleteActivity.this.loadTask.execute();
                } else {
                    LoginHelper.startLoginCodeActivity(UserInfoCompleteActivity.this.context, "");
                    UserInfoCompleteActivity.this.finish();
                }
            }
        }
    };

    /**
     * Builds a notice dialog with only a confirm button and resizes it after showing; used to
     * explain why a locked field cannot be edited.
     */
    private void showMessage(String msg) {
        Dialog dialog = DialogHelper.createCheckboxNoticeDialog(
            context,
            null,
            msg,
            null,
            "知道了",
            null,
            "UserInfoCompleteActivity",
            null
        );
        dialog.show();
        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 80% of the display, e.g. a 1080 px wide screen gives 864 px; height wraps the
        // content.
        params.width = (int) (display.getWidth() * 0.8);//宽度为屏幕的80%
        window.setAttributes(params);
    }

    /**
     * 绑定事件
     */
    private void bindListener() {
        /**
         * 提交按钮
         */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The event is logged before the task starts, so a submit that later fails is
                // still counted.
                AnalyticsEvents.trackEvent(
                        "guide_detail_improveinfo_submit",
                        "G-指南详情-完善信息-提交资料"
                );
                // A new task runs on every tap; nothing disables the button while one is in
                // flight.
                new UserInfoSubmitTask().execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        /**
         * 姓名
         */
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The name row needs only userInfo itself, since the name is read directly from
                // it.
                if (UserInfoCompleteActivity.this.userInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 认证中或已认证
                if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    showMessage("姓名正在认证中，无法修改");
                } else if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    showMessage("姓名已认证，无法修改");
                } else {
                    Bundle bundle = new Bundle();
                    // The field code goes under "type" and the current value under "edit"; the
                    // email row uses code 3 with the same keys.
                    bundle.putInt("type", 2);
                    bundle.putString("edit", UserInfoCompleteActivity.this.userInfo.name);
                    // 打开编辑页面
                    Intent intent = new Intent(UserInfoCompleteActivity.this.context, UserInfoEditActivity.class);
                    intent.putExtras(bundle);
                    UserInfoCompleteActivity.this.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        /**
         * 院校
         */
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A null schoolInfo is treated like a failed load and gets the same network toast.
                if (UserInfoCompleteActivity.this.userInfo == null || UserInfoCompleteActivity.this.userInfo.schoolInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 认证中或已认证
                if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    showMessage("学校正在认证中，无法修改");
                } else if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    showMessage("学校已认证，无法修改");
                } else {
                    // The sheet is opened with no arguments, under the tag "dialog" that every
                    // sheet here shares.
                    SchoolBottomSheetFragment bottomSheetFragment = new SchoolBottomSheetFragment();
                    bottomSheetFragment.show(getSupportFragmentManager(), "dialog");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        /**
         * 单位
         */
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (UserInfoCompleteActivity.this.userInfo == null || UserInfoCompleteActivity.this.userInfo.companyInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 认证中或已认证
                if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    showMessage("单位正在认证中，无法修改");
                } else if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    showMessage("单位已认证，无法修改");
                } else {
                    CompanyBottomSheetFragment bottomSheetFragment = new CompanyBottomSheetFragment();
                    bottomSheetFragment.show(getSupportFragmentManager(), "dialog");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        /**
         * 科室
         */
        professionLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (UserInfoCompleteActivity.this.userInfo == null || UserInfoCompleteActivity.this.userInfo.professionInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 认证中或已认证
                if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    showMessage("专业背景正在认证中，无法修改");
                } else if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    showMessage("专业背景已认证，无法修改");
                } else {
                    ProfessionBottomSheetFragment bottomSheetFragment = new ProfessionBottomSheetFragment();
                    bottomSheetFragment.show(getSupportFragmentManager(), "dialog");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        /**
         * 职称
         */
        carClassLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The job title row is guarded on carClassInfo, the section whose names the load
                // task shows for it.
                if (UserInfoCompleteActivity.this.userInfo == null || UserInfoCompleteActivity.this.userInfo.carClassInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 认证中或已认证
                if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    showMessage("职称正在认证中，无法修改");
                } else if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    showMessage("职称已认证，无法修改");
                } else {
                    new Bundle();
                    CarClass carClass = new CarClass();
                    // 原有的
                    if (!TextUtils.isEmpty(UserInfoCompleteActivity.this.userInfo.carClassInfo.carClass2)) {
                        carClass.name = UserInfoCompleteActivity.this.userInfo.carClassInfo.carClass2;
                    } else {
                        carClass.name = UserInfoCompleteActivity.this.userInfo.carClassInfo.carClass;
                    }
                    CarclassBottomSheetFragment bottomSheetFragment = new CarclassBottomSheetFragment();
                    bottomSheetFragment.show(getSupportFragmentManager(), "dialog");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        /**
         * 邮箱
         */
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (UserInfoCompleteActivity.this.userInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 认证中或已认证
                if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    showMessage("邮箱正在认证中，无法修改");
                } else if (UserInfoCompleteActivity.this.userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    showMessage("邮箱已认证，无法修改");
                } else if (UserInfoCompleteActivity.this.userInfo.bindFlag == 1) {
                    showMessage("邮箱已绑定，无法修改");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    bundle.putString("edit", UserInfoCompleteActivity.this.userInfo.email);
                    // 打开编辑页面
                    Intent intent = new Intent(UserInfoCompleteActivity.this.context, UserInfoEditActivity.class);
                    intent.putExtras(bundle);
                    UserInfoCompleteActivity.this.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 查找View
     */
    private void findViews() {
        // Hiding the up arrow leaves the menu's skip item and the back handler as the ways to
        // leave without submitting.
        setHeaderTitle("完善个人信息");
        // 跳过的功能
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // 提交按钮
        submitButton = findViewById(R.id.textSubmit);
        // 进度
        progressBar = findViewById(R.id.progress);
        // 初始化信息
        nameText = (TextView) findViewById(R.id.us_name);
        // The text views show values, while the matching layouts are the tap targets that
        // bindListener wires.
        nameLayout = findViewById(R.id.us_name_layout);
        schoolText = (TextView) findViewById(R.id.us_school);
        schoolLayout = findViewById(R.id.us_school_layout);
        companyText = (TextView) findViewById(R.id.us_company);
        companyLayout = findViewById(R.id.us_company_layout);
        professionText = (TextView) findViewById(R.id.us_profession);
        professionLayout = findViewById(R.id.us_profession_layout);
        carClassText = (TextView) findViewById(R.id.us_carclass);
        carClassLayout = findViewById(R.id.us_carclass_layout);
        emailText = (TextView) findViewById(R.id.us_email);
        emailLayout = findViewById(R.id.us_email_layout);
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Subscribes to "action_update_user_info" so the page reloads when the profile changes;
        // onDestroy unregisters it.
        BroadcastUtil.register(this.context, this.updateReceiver, "action_update_user_info");
    }

    /**
     * 设置返回结果并关闭页面
     *
     * @param success 是否已完善信息
     */
    private void setResultAndFinish(boolean success) {
        // The result intent carries no extras, so a caller only sees whether the code is
        // RESULT_OK.
        Intent intent = new Intent();
        if (success) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful login keeps this page open so onResume loads the profile; any other result
        // closes this page and passes on only whether that result was RESULT_OK.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            return;
        }
        setResultAndFinish(resultCode == RESULT_OK);
    }

    /**
     * Kept as a field and registered with this activity as owner, so the dispatcher drops it when
     * the activity is destroyed.
     */
    private OnBackPressedCallback backPressedCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_complete);

        context = this;
        // onResume reads the token again before using it, so this copy matters only until the
        // first resume.
        userToken = ConfigPreferences.userConfig.getString("user_token", "");

        // findViews must run before bindListener, which sets listeners on the views it finds.
        findViews();
        bindListener();
        registerReceiver();
        initOnBackPressedCallback();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_info_complete_switch, menu);
        // The inflated menu holds the skip item handled in onOptionsItemSelected.
        return true;
    }

    /**
     * Fetches the profile off the main thread and fills the rows on it; a cancelled task never
     * reaches onPostExecute.
     */
    class UserInfoLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable;
        private Exception loadError;

        UserInfoLoadTask() {
            // Stays false until onPreExecute checks connectivity on the main thread.
            this.networkAvailable = false;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                // Errors are stored rather than shown, because the background thread must not
                // touch views; the second argument is passed as null.
                result = DorvebexApi.getUserInfo(UserInfoCompleteActivity.this.userToken, null);
            } catch (Exception e) {
                this.loadError = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The fetch still runs when offline, but its result is dropped and only the offline
            // toast is shown.
            if (!this.networkAvailable) {
                UserInfoCompleteActivity.this.showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (this.loadError != null) {
                // The exception's own message is shown as is; the rows are left unchanged.
                UserInfoCompleteActivity.this.showToast(this.loadError.getMessage());
                return;
            }
            try {
                // A null or malformed response, or any null nested section, throws inside this try
                // and ends in the generic toast; rows filled before the throw keep their new text.
                JSONObject jsono = new JSONObject(result);
                JSONObject jsonData = jsono.optJSONObject("data");
                UserInfoCompleteActivity.this.userInfo = new UserProfile(jsonData);
                UserInfoCompleteActivity.this.nameText.setText(UserInfoCompleteActivity.this.userInfo.name);
                // 优先显示院校简称&略称
                if (!TextUtils.isEmpty(UserInfoCompleteActivity.this.userInfo.schoolInfo.shortName)) {
                    UserInfoCompleteActivity.this.schoolText.setText(UserInfoCompleteActivity.this.userInfo.schoolInfo.shortName);
                } else {
                    UserInfoCompleteActivity.this.schoolText.setText(UserInfoCompleteActivity.this.userInfo.schoolInfo.name);
                }
                // 优先显示单位简称&略称
                if (!TextUtils.isEmpty(UserInfoCompleteActivity.this.userInfo.companyInfo.shortName)) {
                    UserInfoCompleteActivity.this.companyText.setText(UserInfoCompleteActivity.this.userInfo.companyInfo.shortName);
                } else {
                    UserInfoCompleteActivity.this.companyText.setText(UserInfoCompleteActivity.this.userInfo.companyInfo.name);
                }
                UserInfoCompleteActivity.this.professionText.setText(UserInfoCompleteActivity.this.userInfo.professionInfo.name);
                // 存储常用信息
                ConfigPreferences.userConfig.edit().putInt("user_profession_branchid", UserInfoCompleteActivity.this.userInfo.branchId).commit();
                // 优先显示职称简称&略称
                if (!TextUtils.isEmpty(UserInfoCompleteActivity.this.userInfo.carClassInfo.carClass2)) {
                    UserInfoCompleteActivity.this.carClassText.setText(UserInfoCompleteActivity.this.userInfo.carClassInfo.carClass2);
                } else {
                    UserInfoCompleteActivity.this.carClassText.setText(UserInfoCompleteActivity.this.userInfo.carClassInfo.carClass);
                }
                // 邮件
                if (TextUtils.isEmpty(UserInfoCompleteActivity.this.userInfo.email)) {
                    UserInfoCompleteActivity.this.emailText.setText("暂无");
                } else {
                    UserInfoCompleteActivity.this.emailText.setText(UserInfoCompleteActivity.this.userInfo.email);
                    SharedPreferences.Editor preferenceEdit = ConfigPreferences.userConfig.edit();
                    preferenceEdit.putString("user_email", UserInfoCompleteActivity.this.userInfo.email);
                    preferenceEdit.apply();
                }
                // 手机保存
                if (!TextUtils.isEmpty(UserInfoCompleteActivity.this.userInfo.mobile)) {
                    SharedPreferences.Editor preferenceEdit = ConfigPreferences.userConfig.edit();
                    preferenceEdit.putString("user_mobile", UserInfoCompleteActivity.this.userInfo.mobile);
                    preferenceEdit.apply();
                }
            } catch (Exception e) {
                UserInfoCompleteActivity.this.showToast("网络错误");
            }
        }

        protected void onPreExecute() {
            // A network type of 0 is taken as no connection.
            this.networkAvailable = NetworkUtils.getNetworkType(UserInfoCompleteActivity.this.context) != 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        BroadcastUtil.unregister(this.context, this.updateReceiver);
        // 结束加载用户基本信息任务
        if (loadTask != null) {
            // cancel(true) may interrupt the request, and a cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so no view of a destroyed page is updated.
            loadTask.cancel(true);
            loadTask = null;
        }
        // 提示框
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Sends no fields; the server judges completeness from its own records for the current user.
     */
    class UserInfoSubmitTask extends AsyncTask<Object, Integer, String> {

        private Exception mError;

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                // Any failure is kept for onPostExecute, which turns it into a toast and a
                // cancelled result.
                result = DorvebexApi.checkUserInfoComplete();
            } catch (Exception e) {
                this.mError = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden first, so every outcome below clears it.
            UserInfoCompleteActivity.this.progressBar.setVisibility(View.GONE);

            if (this.mError != null) {
                ToastUtils.showWithDuration(this.mError.getMessage(), 0);
                setResultAndFinish(false);
                return;
            }

            // An empty or null response ends the page as not complete, with no message.
            if (TextUtils.isEmpty(result)) {
                setResultAndFinish(false);
                return;
            }

            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                // A non-empty err_msg counts as failure even if a data section is also present.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showWithDuration(errMsg, 0);
                    setResultAndFinish(false);
                    return;
                }
                JSONObject jsonData = json.optJSONObject("data");
                // If data is missing, nothing is stored and the page stays open with the spinner
                // hidden.
                if (jsonData != null) {
                    // 返回结果
                    boolean isComplete = jsonData.optString("is_complete").equals("Y");
                    // 保存是否已完善
                    SharedPreferences.Editor preferenceEdit = ConfigPreferences.userConfig.edit();
                    preferenceEdit.putInt("is_user_profile_complete", isComplete ? 1 : 0);
                    preferenceEdit.apply();
                    // Finishes with RESULT_OK when complete and RESULT_CANCELED otherwise, the
                    // same codes onActivityResult forwards.
                    setResultAndFinish(isComplete);
                }
            } catch (Exception e) {
                ToastUtils.showWithDuration(e.getMessage(), 0);
                setResultAndFinish(false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts and hidden in onPostExecute.
            UserInfoCompleteActivity.this.progressBar.setVisibility(View.VISIBLE);
        }
    }


    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.switchAccount) {
            AnalyticsEvents.trackEvent(
                    "guide_detail_improveinfo_skip",
                    "G-指南详情-完善信息-跳过");

            finish();
        }
        // Reported for every item, including ones other than skip.
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Returns true for every item, so the base class never handles any menu selection.
        return true;
    }

    private void initOnBackPressedCallback() {
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back always ends the page as not complete, whatever the last submit returned.
                setResultAndFinish(false);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so a token saved by the login screen is picked up when it
        // returns.
        userToken = ConfigPreferences.userConfig.getString("user_token","");
        String userNick = ConfigPreferences.userConfig.getString("user_nick", "");
        // 未登录，先登录并授权
        if (userToken.equals("") || userNick.equals("")) {
            Intent intent = new Intent(context, UserQuickLoginActivity.class);
            // Request code 1000 is the one onActivityResult keeps open on RESULT_OK; this resume
            // then runs again and takes the load branch.
            startActivityForResult(intent, 1000);
        } else {
            // Runs on every resume, including returns from the edit screen, so the rows reflect
            // the latest saved values.
            loadTask = new UserInfoLoadTask();
            loadTask.execute();
        }
    }
}
