/*
 * Lets a signed-in user change one profile field (nickname, real name, email, mobile, school or
 * hospital), chosen by the integer "type" extra. onCreate reads the stored token and sends the
 * user to login if it is empty, then loads the starting text or the School/Category object from
 * the intent, sets the prompts and wires the save button. A save tap trims the input, checks the
 * format for email and mobile, and starts an UpdateTask that posts the token plus that field to
 * DorvebexApi.editUserInfo off the main thread. A reply without err_msg sets RESULT_OK with the
 * edited value and closes the page; network, server and parse failures show a toast, and the last
 * two also re-enable save.
 */
package cn.dorvebex.android.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.prefs.ConfigPreferences;
import app.login.LoginHelper;
import app.util2.AccountValidator;
import app.util2.NetworkUtils;
import app.util4.ToastUtils;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.ClearableEditText;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import model2.Category;
import model2.School;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述：修改个人资料页面
 */
public class UserInfoEditActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used for the login redirect and the network check in
     * UpdateTask.onPreExecute.
     */
    private Context context;
    /**
     * Read from ConfigPreferences under "user_token"; an empty value means no signed-in user, and
     * a non-empty one is sent as "token" with every update.
     */
    private String userToken;
    /**
     * By the prompts shown: 1 nickname, 2 real name, 3 email, 4 mobile, 5 school, 6 hospital. A
     * missing extra gives Integer.MAX_VALUE, which hits every default branch, so no prompt is set
     * and a save tap only records the click.
     */
    private int editType;
    private ClearableEditText editText;
    private TextView titleView;
    private TextView saveView;
    /**
     * Starting text for the field, read from the "edit" extra only for types other than 5 and 6.
     */
    private String editValue;
    private String hintText;

    //院校
    private School school;
    //公司
    private Category company;

    /**
     * The latest save request, kept so onDestroy can cancel it; each accepted save tap replaces it
     * with a new task.
     */
    private UpdateTask updateTask;

    private void initData() {
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // 编辑框
        editText = (ClearableEditText) findViewById(R.id.us_edit_text);
        titleView = (TextView) findViewById(R.id.edit_title);

        // Tapping the area outside the dialog or the cancel button closes the page without setting
        // a result.
        findViewById(R.id.empty).setOnClickListener(this::onEmptyClick);
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);

        // Only types 1 to 4 prefill the box with editValue, so the school and hospital prompts
        // open empty.
        switch (editType) {
            case 1:
                titleView.setText("请输入昵称");
                editText.setHint("请输入您的昵称");
                editText.setText(editValue);
                hintText = "请输入昵称";
                break;
            case 2:
                titleView.setText("请输入真实姓名");
                editText.setHint("请输入您的真实姓名");
                editText.setText(editValue);
                hintText = "请输入真实姓名";
                break;
            case 3:
                titleView.setText("请输入邮箱");
                editText.setHint("请输入您的真实邮箱");
                editText.setText(editValue);
                hintText = "请输入邮箱";
                break;
            case 4:
                titleView.setText("请输入手机");
                editText.setHint("请输入您的手机号");
                editText.setText(editValue);
                hintText = "请输入手机号";
                break;
            case 5:
                titleView.setText("请输入院校名称");
                editText.setHint("请输入您的院校");
                break;
            case 6:
                titleView.setText("请输入医院名称");
                editText.setHint("请输入您的医院");
                break;
            default:
                break;
        }
    }

    @SensorsDataInstrumented
    private void onEmptyClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 初始化保存按钮事件
     */
    private void initSaveButton() {
        // The null check lets a layout without this header view skip wiring save altogether.
        saveView = (TextView) findViewById(R.id.account_user_info_edit_header_right);
        if (saveView != null) {
            saveView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Trimming means input such as "  Li " is sent as "Li", and an input of only
                    // spaces counts as empty and gets the toast below instead of a request.
                    String value = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(value)) {
                        switch (editType) {
                            case 1:
                                updateTask = new UpdateTask();
                            updateTask.execute(value);
                            break;
                            case 2:
                                updateTask = new UpdateTask();
                            updateTask.execute(value);
                            break;
                            case 3:
                                // The box is read and trimmed again, giving the same string as
                                // value; an invalid address shows a toast and starts no request.
                                if (AccountValidator.isValidEmail(editText.getText().toString().trim())) {
                                    updateTask = new UpdateTask();
                                    updateTask.execute(value);
                                } else {
                                    ToastUtils.showShort("邮箱格式错误");
                                }
                                break;
                            case 4:
                                if (AccountValidator.isValidMobile(editText.getText().toString().trim())) {
                                    updateTask = new UpdateTask();
                                    updateTask.execute(value);
                                    // For mobile the page closes when the reply arrives, as for
                                    // the other types.
                                } else {
                                    ToastUtils.showShort("手机格式错误");
                                }
                                break;
                            case 5:
                                updateTask = new UpdateTask();
                                updateTask.execute(value);
                                break;
                            case 6:
                                updateTask = new UpdateTask();
                                updateTask.execute(value);
                                break;
                            default:
                                break;
                        }
                    } else {
                        ToastUtils.showShort("请输入修改值");
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Runs one save: onPreExecute on the UI thread decides networkAvailable, doInBackground sends
     * the request only when it is true, and onPostExecute picks the toast or the close. Its fields
     * belong to a single run, since every tap creates a new task.
     */
    private class UpdateTask extends AsyncTask<String, Integer, String> {

        private Exception error;
        private String editedValue;
        private boolean networkAvailable = false;

        @Override
        protected String doInBackground(String... params) {

            String result = null;
            try {
                if (networkAvailable) {

                    // Kept so the success path can return the value the user typed.
                    editedValue = params[0];
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("token", userToken);
                    // Each type sends its own key beside the token: "nick", "name", "email" or
                    // "mobile". Type 5 sends the school id with the typed text as "school_other",
                    // and type 6 sends three company numbers with the text as "company_other".
                    switch (editType) {
                        case 1:
                            map.put("nick", params[0]);
                            result = DorvebexApi.editUserInfo(map, null);
                            break;
                        case 2:
                            map.put("name", params[0]);
                            result = DorvebexApi.editUserInfo(map, null);
                            break;
                        case 3:
                            map.put("email", params[0]);
                            result = DorvebexApi.editUserInfo(map, null);
                            break;
                        case 4:
                            map.put("mobile", params[0]);
                            result = DorvebexApi.editUserInfo(map, null);
                            break;
                        case 5:
                            map.put("school", school.schoolId);
                        map.put("school_other", params[0]);
                        result = DorvebexApi.editUserInfo(map, null);
                        break;
                        case 6:
                            // The Category's name and description are overwritten with the typed
                            // text, so the object put into the result carries the new name.
                            company.description = params[0];
                            company.name = params[0];
                            map.put("company1", company.sortOrder);
                            map.put("company2", company.level);
                            map.put("company3", company.childCount);
                            map.put("company_other", params[0]);
                            result = DorvebexApi.editUserInfo(map, null);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception is stored rather than thrown, so onPostExecute can show its
                // message on the UI thread.
                error = e;
            }

            // A null or empty reply with no exception becomes a generic server error, which keeps
            // the success branch from parsing empty text.
            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }

            return result;
        }

        @Override
        protected void onPreExecute() {

            // Network type 0 means no connection, and then nothing is sent and the button stays
            // enabled. Otherwise the button shows the saving label and is disabled, so a second
            // tap cannot start a parallel request.
            if (NetworkUtils.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                saveView.setText(R.string.account_user_info_btn_saving);
                saveView.setEnabled(false);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Three outcomes: no network gives only a toast, while a stored error or an err_msg in
            // the reply restores the save button before showing its message.
            if (!networkAvailable) {
                ToastUtils.showShort("当前网络不可用，请检查网络设置");
            } else if (error != null) {
                saveView.setEnabled(true);
                saveView.setText(R.string.account_user_info_btn_save);
                ToastUtils.showShort(error.getMessage());
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    // optString yields "" when err_msg is absent, so a reply without that key
                    // counts as success.
                    if (!TextUtils.isEmpty(obj.optString("err_msg"))) {
                        saveView.setEnabled(true);
                        saveView.setText(R.string.account_user_info_btn_save);
                        ToastUtils.showShort(obj.getString("err_msg"));
                    } else {
                        // On success the result intent carries "edit_type", "edit_result" (the
                        // typed value) and "company", and the page closes with RESULT_OK.
                        Bundle b = new Bundle();
                        b.putInt("edit_type", 6);
                        b.putString("edit_result", editedValue);
                        b.putSerializable("company", company);
                        Intent i = new Intent();
                        i.putExtras(b);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON turns save back on and shows the parser message.
                    saveView.setEnabled(true);
                    saveView.setText(R.string.account_user_info_btn_save);
                    ToastUtils.showShort(e.getMessage());
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info_edit);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        context = this;

        //判断是否保存本地用户
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        // Without a token the login screen opens and this page closes, returning before any view
        // or intent data is set up.
        if(TextUtils.isEmpty(userToken)) {
            LoginHelper.startLoginCodeActivity(context, "");
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Types 5 and 6 take a School or Category object from the intent instead of a plain
            // string.
            editType = intent.getIntExtra("type", Integer.MAX_VALUE);
            if (editType == 5) {
                school = (School) intent.getSerializableExtra("school");
            } else if (editType == 6) {
                company = (Category) intent.getSerializableExtra("company");
            } else {
                editValue = intent.getStringExtra("edit");
            }
        }

        initViews();
        initData();
        initSaveButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateTask != null) {
            // cancel(true) may interrupt the running request, and a cancelled AsyncTask does not
            // reach onPostExecute, so no view is touched after the page is gone.
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the page with result code 99 instead of RESULT_OK; true is
        // returned for every item, handled or not.
        if (item.getItemId() == android.R.id.home) {
            setResult(99);
            finish();
        }

        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }
}
