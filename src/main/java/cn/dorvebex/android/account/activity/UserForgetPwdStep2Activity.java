/*
 * Runs the second step of password recovery: it shows the "user_name" extra in a tip, lets the
 * user ask for a reset code again, and passes the name and the typed code to step three. A
 * self-reposting Runnable on the Handler ticks the shared countdown field once a second and sets
 * the resend button's state and text from it. SendCodeTask resets or clears that same countdown
 * depending on the reply. Step three's RESULT_OK for request code 0 is passed back to this page's
 * caller with the user name.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.PrefKeys;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import org.json.JSONObject;

/**
 * 找回密码页面第二步<br>
 * （1）接收用户手机号，显示到校验码提示文字 <br>
 * （2）点击下一步验证校验码，成功，跳转第三步<br>
 * （3）倒计时结束后，没收到校验码，点击重新获取
 */
public class UserForgetPwdStep2Activity extends BaseActivity {

	private Context context;

	// 显示倒计时
	private int countdown = PrefKeys.AUTH_CODE_COUNTDOWN;
	private Handler handler = new Handler();
	private Runnable countdownRunnable;

	private ImageView backIcon;

	private TextView tipText;
	private EditText authCodeEdit;
	private Button nextButton;
	private Button resendButton;

	private InputMethodManager inputMethodManager;

	private String authCode;
	private String userName;

	private SendCodeTask pwdTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_user_forget_pwd_step2);
		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userName = extras.getString("user_name");
		}
		initViews();
		bindListeners();

		// 每秒刷新一次倒计时
		countdownRunnable = new Runnable() {
			@Override
			public void run() {
				updateCountdown();
				handler.postDelayed(this, 1000);
			}
		};
		// Running the first tick at once shows the countdown immediately; after that the Runnable
		// reposts itself every 1000 ms until onDestroy removes it.
		countdownRunnable.run();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 第三步返回
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Intent intent = new Intent(context, UserForgetPwdStep1Activity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_name", userName);
			intent.putExtras(bundle);
			// 将用户名返回输入页
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the self-reposting Runnable would keep firing and touching views after the
		// activity is gone.
		handler.removeCallbacks(countdownRunnable);
		if (pwdTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so no toast or countdown change follows.
			pwdTask.cancel(true);
			pwdTask = null;
		}
	}

	private void initViews() {
		// 配置标题栏
		setHeaderTitle("填写校验码");
		backIcon = (ImageView) findViewById(R.id.app_header_left);
		backIcon.setVisibility(View.VISIBLE);

		tipText = (TextView) findViewById(R.id.tv_code_tip);
		tipText.setText(getResources().getString(R.string.tv_code_tip_text, userName));
		authCodeEdit = (EditText) findViewById(R.id.et_auth_code);

		// 下一步
		nextButton = (Button) findViewById(R.id.btn_next);
		// 重新获取验证码
		resendButton = (Button) findViewById(R.id.btn_re_code);
		resendButton.setText(getResources().getString(R.string.reset_pwd_recode_text, String.valueOf(countdown)));
	}

	private void bindListeners() {
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 重新发送验证码
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarting the count makes the running ticks keep the button disabled while the
				// request is in flight; a failed reply sets it back to 0.
				countdown = PrefKeys.AUTH_CODE_COUNTDOWN;
				// 在发送校验码之前，先取消前面的任务
				if (pwdTask != null) {
					pwdTask.cancel(true);
				}
				pwdTask = new SendCodeTask();
				pwdTask.execute();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validateInput()) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("user_name", userName);
				// Only non-emptiness of the code is checked on this page; step three sends it with
				// the new password.
				bundle.putString("auth_code", authCode);
				Intent intent = new Intent(context, UserForgetPwdStep3Activity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 验证倒计时并显示效果
	 */
	private void updateCountdown() {
		// With a start value of 3, ticks at 0 s, 1 s and 2 s show 3, 2, 1 with the button
		// disabled, and from 3 s on it is enabled.
		if (countdown > 0) {
			resendButton.setEnabled(false);
			resendButton.setText(getResources().getString(R.string.reset_pwd_recode_time_text, String.valueOf(countdown)));
		} else {
			resendButton.setEnabled(true);
			resendButton.setText(getResources().getString(R.string.reset_pwd_recode_text));
		}
		// The value keeps falling below zero on later ticks, which only keeps the else branch
		// active until the next reset.
		countdown--;
	}

	/**
	 * 验证用户输入的内容
	 */
	private boolean validateInput() {
		authCode = authCodeEdit.getText().toString();
		if (TextUtils.isEmpty(authCode)) {
			showToast("请输入验证码");
			return false;
		}
		return true;
	}

	/**
	 * 发送验证码
	 */
	private class SendCodeTask extends AsyncTask<String, Integer, String> {
		private Exception e;

		protected void onPreExecute() {
			hidenSoftInput(inputMethodManager, authCodeEdit);
			resendButton.setEnabled(false);
		}

		protected String doInBackground(String... params) {
			try {
				return UserApi.sendResetPwdCode(userName);
			} catch (Exception e) {
				this.e = e;
			}
			return null;
		}

		protected void onPostExecute(String response) {
			if (e != null) {
				showToast(e.getMessage());
				// Setting 0 makes the next tick take the enabled branch, so the user can retry at
				// once.
				countdown = 0;
				resendButton.setEnabled(true);
				return;
			}
			try {
				JSONObject json = new JSONObject(response);
				// optString yields an empty string when err_msg is missing, so a reply without
				// that key counts as success.
				if (!TextUtils.isEmpty(json.optString("err_msg"))) {
					showToast(json.getString("err_msg"));
					countdown = 0;
					resendButton.setEnabled(true);
					return;
				}
				countdown = PrefKeys.AUTH_CODE_COUNTDOWN;
				// 避免重复启动倒计时
				handler.removeCallbacks(countdownRunnable);
				countdownRunnable.run();
			} catch (Exception err) {
				// Here countdown keeps the value set at click time, so the button stays disabled
				// until that count runs out.
				showToast(err.getMessage());
			}
		}
	}
}
