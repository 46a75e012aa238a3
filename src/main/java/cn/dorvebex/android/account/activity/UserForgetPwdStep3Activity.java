/*
 * Runs the last step of password recovery: it takes the user name and reset code from the extras,
 * checks the two password fields, and sends name, code and new password through SubmitPwdTask. On
 * a reply without err_msg it reports success, sets RESULT_OK and finishes, which step two turns
 * into its own result.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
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

import org.json.JSONObject;

/**
 * 找回密码页面第三步<br>
 * （1）输入新密码和确认密码 <br>
 * （2）向服务器发送密码并修改<br>
 * （3）成功，关闭页面并回传结果
 */
public class UserForgetPwdStep3Activity extends BaseActivity {

	private ImageView backIcon;

	private EditText newPwdEdit, confirmPwdEdit;
	private Button submitButton;

	private InputMethodManager inputMethodManager;

	private String userName;
	private String authCode;

	/**
	 * Filled by checkInput and read by the background task, so it is set before execute is called.
	 */
	private String newPwd;

	private SubmitPwdTask submitTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_forget_pwd_step3);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userName = extras.getString("user_name");
			authCode = extras.getString("auth_code");
		}
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (submitTask != null) {
			submitTask.cancel(true);
			submitTask = null;
		}
	}

	private void initViews() {
		// 配置标题栏
		setHeaderTitle("填写新密码");
		backIcon = (ImageView) findViewById(R.id.app_header_left);
		backIcon.setVisibility(View.VISIBLE);

		newPwdEdit = (EditText) findViewById(R.id.et_user_pwd);
		confirmPwdEdit = (EditText) findViewById(R.id.et_user_confirm_pwd);

		submitButton = (Button) findViewById(R.id.btn_submit);
	}

	private void bindListeners() {
		backIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkInput()) {
					return;
				}
				// 向服务器发送密码信息并进行修改
				if (submitTask != null) {
					submitTask.cancel(true);
				}
				submitTask = new SubmitPwdTask();
				submitTask.execute();
			}
		});
	}

	private boolean checkInput() {
		// Both fields are trimmed first, so surrounding spaces neither count toward the length
		// limit nor break the match; "  abc123 " becomes "abc123" and passes with 6 characters.
		newPwd = newPwdEdit.getText().toString().trim();
		String confirmPwd = confirmPwdEdit.getText().toString().trim();
		// authCode comes from step two's extras, so this only fails if it arrived empty or
		// missing.
		if (TextUtils.isEmpty(authCode)) {
			showToast("请输入验证码");
			return false;
		}
		if (TextUtils.isEmpty(newPwd)) {
			showToast("请输入新密码");
			return false;
		}
		if (TextUtils.isEmpty(confirmPwd)) {
			showToast("请确认新密码");
			return false;
		}
		if ((newPwd.length() < 6) || (newPwd.length() > 16)) {
			showToast("密码长度必须为6-16位");
			return false;
		}
		if (!newPwd.equals(confirmPwd)) {
			showToast("两次密码输入不一致");
			return false;
		}
		return true;
	}

	/**
	 * 发送用户修改新密码的数据
	 */
	private class SubmitPwdTask extends AsyncTask<String, Integer, String> {
		private Exception e;

		protected void onPreExecute() {
			hidenSoftInput(inputMethodManager, newPwdEdit);
			// Disabling the button blocks a second submit while the request runs.
			submitButton.setEnabled(false);
		}

		protected String doInBackground(String... params) {
			try {
				return UserApi.resetPassword(userName, authCode, newPwd);
			} catch (Exception e) {
				this.e = e;
			}
			return null;
		}

		protected void onPostExecute(String response) {
			// Re-enabled before any outcome check so the user can retry after an error; on success
			// the page closes anyway.
			submitButton.setEnabled(true);
			if (e != null) {
				showToast(e.getMessage());
				return;
			}
			try {
				JSONObject json = new JSONObject(response);
				if (!TextUtils.isEmpty(json.optString("err_msg"))) {
					showToast(json.getString("err_msg"));
					return;
				}
				showToast("重置密码成功");
				// Step two starts this page with request code 0 and reacts to RESULT_OK by closing
				// itself too.
				setResult(RESULT_OK);
				finish();
			} catch (Exception err) {
				showToast(err.getMessage());
			}
		}
	}
}
