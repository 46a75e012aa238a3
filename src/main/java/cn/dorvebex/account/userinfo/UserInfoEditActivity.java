/*
 * Edits one user-profile field chosen by the "type" extra: 1 nickname, 2 name, 3 email, 4 mobile,
 * 5 school text, 6 hospital text. onCreate checks the login token and reads the extra for the
 * type; initViews sets the title, hint and prefill. The save button, wired in the overridden
 * setHeaderBack, trims and validates the input and starts SaveUserInfoTask. That task builds a
 * request map keyed by type and sends it through ApiClient.updateUserInfo. On success the screen
 * sets RESULT_OK and closes; on any failure the save button is restored so the user can retry.
 */
package cn.dorvebex.account.userinfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.dorvebex.account.model.CompanyInfo;
import cn.dorvebex.account.model.SchoolInfo;
import cn.dorvebex.account.helper.LoginHelper;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.AppPrefs;
import cn.dorvebex.view.ClearableEditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户信息编辑界面（用户名、姓名、邮箱、手机号、学校、医院）
 */
public class UserInfoEditActivity extends BaseActivity {

  private String hint; // 编辑框提示文案
  private String token; // 用户 token
  /**
   * Defaults to Integer.MAX_VALUE when the extra is missing; no case matches then, so the title
   * stays unset and tapping save starts no task.
   */
  private int type; // 用户信息类型
  private SchoolInfo school;
  private CompanyInfo company;
  /**
   * Prefill for types 1 to 4 only; school and hospital start with an empty box.
   */
  private String editValue; // 编辑框值

  private TextView saveButton; // 保存修改按钮
  private ClearableEditText editText; // 编辑框

  private SaveUserInfoTask saveTask; // 保存修改异步请求
  private Toolbar toolbar;
  private TextView titleView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_user_info_edit);
    // Set before the token check because LoginHelper and the task's network check both use it.
    mContext = this;
    token = AppPrefs.prefs.getString("user_token", "");
    if (TextUtils.isEmpty(token)) {
      LoginHelper.startLogin(mContext);
      finish();
      return;
    }

    Intent intent = getIntent();
    if (intent != null) {
      // Types 5 and 6 carry objects from the selection screens instead of a text value; type 6
      // comes from the hospital picker with company1 to company3 set.
      type = intent.getIntExtra("type", Integer.MAX_VALUE);
      if (type == 5) {
        school = (SchoolInfo) intent.getSerializableExtra("school");
      } else if (type == 6) {
        company = (CompanyInfo) intent.getSerializableExtra("company");
      } else {
        editValue = intent.getStringExtra("edit");
      }
    }
    initViews();
    placeholder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (saveTask != null) {
      saveTask.cancel(true);
      saveTask = null;
    }
  }

  /**
   * 初始化界面控件
   */
  private void initViews() {
    // This calls the override below, which only attaches the save listener; editText is read when
    // the button is clicked, so it being assigned afterwards is fine.
    setHeaderBack();
    setWin4TransparentStatusBar();

    editText = (ClearableEditText) findViewById(R.id.us_edit_text);
    toolbar = (Toolbar) findViewById(quick.com.core.R.id.toolbar);
    titleView = (TextView) findViewById(R.id.app_header_title);

    toolbar.setTitle("");
    setSupportActionBar(toolbar);

    // The up arrow is handled in onOptionsItemSelected.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    switch (type) {
      case 1:
        titleView.setText("用户名");
        editText.setHint("请输入您的用户名");
        editText.setText(editValue);
        hint = "请输入姓名";
        break;
      case 2:
        titleView.setText("姓名");
        editText.setHint("请输入您的真实姓名");
        editText.setText(editValue);
        hint = "请输入姓名";
        break;
      case 3:
        titleView.setText("邮箱");
        editText.setHint("请输入您的真实邮箱");
        editText.setText(editValue);
        hint = "请输入邮箱";
        break;
      case 4:
        titleView.setText("手机");
        editText.setHint("请输入您的手机号");
        editText.setText(editValue);
        hint = "请输入手机号";
        break;
      case 5:
        titleView.setText("学校");
        editText.setHint("请输入您的学校");
        break;
      case 6:
        titleView.setText("医院");
        editText.setHint("请输入您的医院");
        break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up returns result code 99 and closes without saving; any item, up or not, is reported as
    // handled by returning true.
    if (item.getItemId() == android.R.id.home) {
      setResult(99);
      finish();
    }
    SensorsDataAutoTrackHelper.trackMenuItem(this, item);
    return true;
  }

  @Override
  protected void setHeaderBack() {
    saveButton = (TextView) findViewById(R.id.account_user_info_edit_header_right);
    if (saveButton != null) {
      saveButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The trimmed input shadows the field of the same name; text of only spaces counts as
          // empty and is rejected.
          String editValue = editText.getText().toString().trim();
          if (TextUtils.isEmpty(editValue)) {
            showToast("请输入修改值");
          } else {
            switch (type) {
              case 1:
                saveTask = new SaveUserInfoTask();
                saveTask.execute(editValue);
                break;
              case 2:
                saveTask = new SaveUserInfoTask();
                saveTask.execute(editValue);
                break;
              case 3:
                // 验证邮箱格式
                String email = editText.getText().toString().trim();
                // The email check runs on the same trimmed text that is sent, so the value sent is
                // the value validated.
                if (PhoneValidator.isEmail(email)) {
                  saveTask = new SaveUserInfoTask();
                  saveTask.execute(editValue);
                } else {
                  showToast("邮箱格式错误");
                }
                break;
              case 4:
                // 验证手机格式
                String mobile = editText.getText().toString().trim();
                if (PhoneValidator.isMobile(mobile)) {
                  saveTask = new SaveUserInfoTask();
                  saveTask.execute(editValue);
                } else {
                  showToast("手机格式错误");
                }
                break;
              case 5:
                saveTask = new SaveUserInfoTask();
                saveTask.execute(editValue);
                break;
              case 6:
                saveTask = new SaveUserInfoTask();
                saveTask.execute(editValue);
                break;
            }
          }
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
    }
  }

  @Override
  protected void setHeaderTitle(String title) {
    // Looks the title up in this screen's own header; if the view is absent the call does nothing.
    TextView headerTitle = (TextView) findViewById(R.id.account_user_info_edit_header_title);
    if (headerTitle != null) {
      headerTitle.setText(title);
    }
  }

  /**
   * 占位符
   */
  private void placeholder() {

  }

  /**
   * 保存或修改用户信息
   */
  private class SaveUserInfoTask extends AsyncTask<String, Void, String> {

    private boolean networkAvailable = false; // 初始网络不可用

    private Exception error; // 网络请求异常

    @Override
    protected void onPreExecute() {
      int netType = NetworkUtil.getNetworkType(mContext);
      if (netType == 0) {
        networkAvailable = false;
      } else {
        networkAvailable = true;
        // Disabling the button while a request runs stops a second tap from starting another save;
        // when offline it stays enabled, since no request is made.
        saveButton.setText(R.string.account_user_info_btn_saving);
        saveButton.setEnabled(false);
      }
    }

    @Override
    protected String doInBackground(String... params) {
      String response = null;
      try {
        if (networkAvailable) {
          HashMap<String, Object> map = new HashMap<String, Object>();
          map.put("token", token);
          // Stays true only for types 1 to 6; any other type skips the request, so response stays
          // null and the check below turns it into the server-busy error.
          boolean isTrue = true;
          switch (type) {
            case 1:
              map.put("nick", params[0]);
              break;
            case 2:
              map.put("name", params[0]);
              break;
            case 3:
              map.put("email", params[0]);
              break;
            case 4:
              map.put("mobile", params[0]);
              break;
            case 5:
              // Type 5 sends the chosen school id together with the typed text as school_other.
              map.put("school", school.id);
              map.put("school_other", params[0]);
              break;
            case 6:
              // Type 6 sends the three levels chosen before plus the typed hospital name as
              // company_other; no company4 is sent.
              map.put("company1", company.company1);
              map.put("company2", company.company2);
              map.put("company3", company.company3);
              map.put("company_other", params[0]);
              break;
            default:
              isTrue = false;
              break;
          }
          if (isTrue) {
            response = ApiClient.updateUserInfo(map, null);
          }
        }
      } catch (Exception e) {
        error = e;
      }
      if (networkAvailable && error == null && TextUtils.isEmpty(response)) {
        error = new Exception("服务器开小差了，请耐心等待一会儿");
      }
      return response;
    }

    @Override
    protected void onPostExecute(String result) {
      showResult(result);
    }

    protected void showResult(String result) {
      // The offline path skips the button reset because onPreExecute never disabled it.
      if (!networkAvailable) {
        showToast("当前网络不可用，请检查网络设置");
        return;
      } else if (error != null) {
        saveButton.setEnabled(true);
        saveButton.setText(R.string.account_user_info_btn_save);
        showToast(error.getMessage());
        return;
      }

      try {
        // A non-empty err_msg means the server rejected the change; the button is re-enabled and
        // the message shown, while an empty one counts as success.
        JSONObject json = new JSONObject(result);
        if (!TextUtils.isEmpty(json.optString("err_msg"))) {
          saveButton.setEnabled(true);
          saveButton.setText(R.string.account_user_info_btn_save);
          showToast(json.getString("err_msg"));
        } else {
          showToast("修改成功");
          setResult(RESULT_OK);
          finish();
        }
      } catch (Exception e) {
        // Unparseable JSON also restores the button, so every failure path leaves the user able to
        // retry.
        saveButton.setEnabled(true);
        saveButton.setText(R.string.account_user_info_btn_save);
        showToast(e.getMessage());
      }
    }
  }
}
