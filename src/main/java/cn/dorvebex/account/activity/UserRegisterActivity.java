/*
 * Runs the phone-number registration screen. It checks the agreement, mobile, six-digit code and
 * password, asks the server for a code, and counts down before a new code can be requested. A
 * registration that succeeds is followed by an automatic login with the same phone and password,
 * which saves the session and closes with a result. Four AsyncTask subclasses do the network calls
 * off the main thread and report back on it. They share the button states, the countdown field
 * `time` and the task fields, and onDestroy cancels these tasks. WeChat and QQ buttons hand off to
 * the inherited platform login, whose callbacks either close the screen or open a bind screen.
 */
package cn.dorvebex.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorvebex.account.model.ThirdPartyLoginInfo;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.helper.ConfigHolder;
import cn.dorvebex.android.common.helper.KeyboardUtil;
import cn.dorvebex.android.common.helper.NetworkUtil;
import cn.dorvebex.android.common.helper.PhoneValidator;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.db.UserInfoDao;
import cn.dorvebex.guideline.db.UserInfoStoreProvider;
import cn.dorvebex.guideline.common.config.AnalyticsTracker;
import cn.dorvebex.guideline.common.config.AppConfig;
import cn.dorvebex.guideline.common.util.AppPrefs;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.receiver.ReceiverHelper;
import cn.dorvebex.view.PolicyView;
import cn.dorvebex.vip.helper.VipHelper;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class UserRegisterActivity extends AbstractLoginActivity {
    /**
     * Kept so the inner tasks can use the activity for network checks, analytics and toasts.
     */
    private Context context;
    private InputMethodManager imm;
    private TextView et_userid;
    private EditText et_auth_code;
    private EditText et_passwd_new;
    private Button btn_auth_code;
    private Button btn_submit;
    /**
     * The automatic login started after a registration succeeds; a new success cancels the
     * previous one before replacing it, and onDestroy cancels it.
     */
    private LoginTask loginTask3;
    private RegisterTask registerTask;
    private SendCodeTask sendCodeTask;
    /**
     * Holds the newest mobile check; each focus loss replaces it without cancelling the one
     * before, and only the newest is cancelled in onDestroy.
     */
    private CheckUserTask checkUserTask;

    @SuppressWarnings("unused")
	private SpannableString agreementText = null;

    /**
     * Seconds left before a new code can be requested. updateCountdown lowers it by one on each
     * tick, and it is reset when a code is requested and again when the server accepts the
     * request.
     */
    private int time = AppConfig.AUTH_CODE_COUNTDOWN;		//验证码获取时间
    private Runnable runnable = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * countdown ticks update the buttons on that thread.
     */
    private Handler handler = new Handler();
    private UserInfoDao userInfoStore;
    private PolicyView policyView;
    private View wechat,qq;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.account_user_register);
		context = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Read later by LoginTask to save the logged-in user; LoginTask skips the save when this
		// is null.
		userInfoStore = UserInfoStoreProvider.getUserInfoDao(getApplicationContext());
		// Must run before bindListeners, which attaches listeners to the views that initViews
		// looks up.
		initViews();
		bindListeners();

		// The runnable re-posts itself every second for as long as the activity lives. Only
		// onDestroy and a new code request remove it.
		runnable = new Runnable() {
			@Override
			public void run() {
				updateCountdown();
				// The delay is in milliseconds, so the button label changes once per second.
				handler.postDelayed(this, 1000);
			}
		};
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown ticks, which would otherwise keep updating buttons after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
        if (sendCodeTask != null) {
            // With cancel(true), AsyncTask calls onCancelled rather than onPostExecute, so a
            // cancelled task's result handlers never touch this activity.
            sendCodeTask.cancel(true);
            sendCodeTask = null;
        }
        if (checkUserTask != null) {
            checkUserTask.cancel(true);
            checkUserTask = null;
        }

        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
        if(loginTask3 != null){
        	loginTask3.cancel(true);
        	loginTask3 = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used in onBindRequired, so any return from the bind screen
        // closes this screen, whatever its result code.
        if (requestCode == 1000) {
            closeWithResult();
        }
    }

    private void closeWithResult() {
        // The single exit shared by a successful auto-login, the third-party finishLogin callback
        // and the return from the bind screen; callers get result code 520.
        setResult(520);
        finish();
    }
	
	private void initViews() {
		setHeaderTitle("");
		et_userid = (TextView) findViewById(R.id.re_et_userid);
		et_auth_code = (EditText) findViewById(R.id.re_et_auth_code);
		et_passwd_new = (EditText) findViewById(R.id.re_et_passwd_new);
		btn_auth_code = (Button) findViewById(R.id.re_btn_auth_code);
		btn_submit = (Button) findViewById(R.id.re_btn_submit);
		policyView = (PolicyView)findViewById(R.id.policyView);
        qq = findViewById(R.id.image_qq_login);
        wechat = findViewById(R.id.image_wechat_login);

        String userid = getIntent().getStringExtra("userid");
        // A passed-in userid fills the field only when it is a valid mobile number; anything else
        // leaves the field empty.
        if (!TextUtils.isEmpty(userid) && PhoneValidator.isMobile(userid)) {
            et_userid.setText(userid);
        }
	}
	
	private void bindListeners() {
		et_passwd_new.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				// Pressing Done on the password keyboard submits exactly as the submit button
				// does; other IME actions return false and fall through to default handling.
				case EditorInfo.IME_ACTION_DONE:
					submitRegistration();
					return true;
				}
				return false;
			}
		});
		et_userid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String mobile = et_userid.getText().toString();
                // The server check runs only when the field loses focus and holds text; an invalid
                // number only shows a toast.
                if (!hasFocus && !TextUtils.isEmpty(mobile)) {
                    if (PhoneValidator.isMobile(mobile)) {
                        checkUserTask = new CheckUserTask();
                        checkUserTask.execute(new String[]{mobile});
                    } else {
                        showToast("请输入正确手机号");
                    }
                }
            }
        });
		btn_auth_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Despite its name, this holds the mobile number, which is checked with the same
				// rules as on submit.
				String email = et_userid.getText().toString();
				if (TextUtils.isEmpty(email)) {
					showToast("请正确填写用户信息");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else if (!PhoneValidator.isMobile(email)) {
					showToast("手机号码填写有误");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				// Cancels any earlier request and stops the running countdown, so two tick chains
				// never decrement `time` together.
				if(sendCodeTask != null){
					sendCodeTask.cancel(true);
				}			
				handler.removeCallbacks(runnable);
				time = AppConfig.AUTH_CODE_COUNTDOWN;
				sendCodeTask = new SendCodeTask();
				// The number is sent trimmed, while the checks above used the untrimmed text.
				sendCodeTask.execute(new String[]{et_userid.getText().toString().trim()});
				AnalyticsTracker.track(AnalyticsTracker.EVENT_REGISTER_GET_CODE, "G-注册-获取验证码");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRegistration();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithPlatform(Wechat.NAME);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginWithPlatform(QQ.NAME);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Checks run in a fixed order: agreement, empty fields, mobile format, code format, password
	 * length. The first failure shows its toast and stops the submit.
	 */
	private void submitRegistration() {
		String userid = et_userid.getText().toString();
		String passwd = et_passwd_new.getText().toString();
		String auth_code = et_auth_code.getText().toString();
		if(!policyView.isAgreed()){
			showToast(getString(R.string.text_hint_agreement));
			return;
		}

		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(passwd) || TextUtils.isEmpty(auth_code)) {
			showToast("请正确填写用户信息");
			return;
		}
		if (!PhoneValidator.isMobile(userid)) {
			showToast("手机号码填写有误");
			return;
		}
		
		// Because of the anchors, find() accepts only exactly six digits: "123456" passes, while
		// "12345", "1234567" and "12a456" fail.
		Pattern p1 = Pattern.compile("^\\d{6}$");
        Matcher m1 = p1.matcher(auth_code);
        if(!m1.find()){
		   	showToast("验证码填写错误");
        	return;
        }

		// The length is checked on the untrimmed password, from 6 to 16 characters inclusive.
		// startRegisterTask then trims it, so " 12345" passes here but "12345" is sent.
		if (passwd.length() < 6 || passwd.length() > 16) {
			showToast("请正确填写密码");
			return;
		}

		// The registration starts before the submit-click event is tracked.
		startRegisterTask();
		AnalyticsTracker.track(AnalyticsTracker.EVENT_REGISTER_SUBMIT, "G-注册-提交注册点击");
	}

    private void startRegisterTask() {
        hideKeyboard(imm);
        String userid = et_userid.getText().toString().trim();
        String auth_code = et_auth_code.getText().toString().trim();
        String passwd_new = et_passwd_new.getText().toString().trim();
        // Cancelling the earlier task means only the newest registration's result reaches the UI.
        if (registerTask != null) {
            registerTask.cancel(true);
        }
        registerTask = new RegisterTask(userid, passwd_new, auth_code);
        // The empty array is unused; the task takes the phone, password and code from its
        // constructor.
        registerTask.execute(new String[0]);
    }

    /**
     * Registration task. onPreExecute records whether the network is up, doInBackground calls the
     * register API, and onPostExecute tracks the outcome. It then either restores the submit
     * button with a message or starts the automatic login.
     */
    private class RegisterTask extends AsyncTask {
        private Exception error;
        private boolean networkAvailable = false;
        private String phone;
        private String password;
        private String authCode;

        public RegisterTask(String phone, String password, String authCode) {
            this.phone = phone;
            this.password = password;
            this.authCode = authCode;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestRegister((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onRegisterResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            // 隐藏输入提示
            KeyboardUtil.hideSoftInput(imm, et_userid);
            KeyboardUtil.hideSoftInput(imm, et_auth_code);
            KeyboardUtil.hideSoftInput(imm, et_passwd_new);
            // A network type of 0 counts as offline. In that case the submit button is never
            // disabled, so the offline branch later does not need to re-enable it.
            if (NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                btn_submit.setText(cn.dorvebex.emrandroid.R.string.fp_btn_submit_text_reging);
                btn_submit.setEnabled(false);
            }
        }

        /**
         * Returns null when offline. An empty reply while online is turned into an error so the
         * result handler shows a server-busy message.
         */
        protected String requestRegister(String... args) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = ApiClient.register(phone, password, authCode, "guide_android");
                }
            } catch (Exception e) {
                error = e;
            }
            if (networkAvailable && (error == null) && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        protected void onRegisterResult(String json) {
            try {
                // The analytics outcome is worked out separately from the UI branches below. Any
                // parse failure is swallowed here, which skips the event but lets the UI handling
                // continue.
                boolean isSuccess = (networkAvailable && error == null && !TextUtils.isEmpty(json));
                JSONObject resultObject = new JSONObject(json);
                if (!TextUtils.isEmpty(resultObject.optString("err_msg"))) {
                    isSuccess = false;
                }
                Map<String, Object> properties = new HashMap<>();
                properties.put("event_result", isSuccess ? 1 : 0);
                AnalyticsTracker.track(AnalyticsTracker.EVENT_REGISTER_RESULT, "G-注册-注册返回", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                btn_submit.setEnabled(true);
                btn_submit.setText(R.string.user_register_btn_submit);
                showToast(error.getMessage());
                return;
            }

            // A non-empty err_msg from the server is shown as is, and the button is restored so
            // the user can retry.
            try {
                JSONObject jsonObject = new JSONObject(json);
                String msgError = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(msgError)) {
                    btn_submit.setEnabled(true);
                    btn_submit.setText(R.string.user_register_btn_submit);
                    showToast(msgError);
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                // A success also needs data.user to be a positive number. For example,
                // {"data":{"user":0}} or a reply with no data object shows 注册失败.
                if (data == null || data.optLong("user") <= 0) {
                    btn_submit.setEnabled(true);
                    btn_submit.setText(R.string.user_register_btn_submit);
                    showToast("注册失败");
                    return;
                }
                //注册成功后自动登录
                if (loginTask3 != null) {
                    loginTask3.cancel(true);
                }
                // The device uuid fills the third login parameter. Phone, password and uuid go in
                // the order requestLogin reads them, indexes 0, 1 and 2, and the submit button
                // stays disabled until the login result arrives.
                String uuid = ConfigHolder.instance.getUuid();
                loginTask3 = new LoginTask();

                String[] loginParams = { phone, password, uuid};
                loginTask3.execute(loginParams);
            } catch (Exception e) {
                btn_submit.setEnabled(true);
                btn_submit.setText(R.string.user_register_btn_submit);
                showToast(e.getMessage());
            }
        }
    }

    /**
     * 验证手机是否重复
     */
    private class CheckUserTask extends AsyncTask {
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestUserCheck((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onUserCheckResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }

        /**
         * Returns null when offline and turns an empty online reply into an error, the same as the
         * registration request.
         */
        protected String requestUserCheck(String... args) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = ApiClient.checkMobile(args[0]);
                }
            } catch (Exception e) {
                error = e;
            }
            if (networkAvailable && (error == null) && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        protected void onUserCheckResult(String json) {
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }

            if (error != null) {
                showToast(error.getMessage());
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                String msgError = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(msgError)) {
                    showToast(jsonObject.optString("err_msg"));
                }
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }
    }

    /**
	 * 获取验证码
	 */
	private class SendCodeTask extends AsyncTask {

		private Exception error;

		@Override
		protected Object doInBackground(Object[] params) {
			return requestSendCode((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			onSendCodeResult((String) o);
		}

		@Override
		protected void onPreExecute() {
			KeyboardUtil.hideSoftInput(imm, et_auth_code);
			btn_auth_code.setEnabled(false);
		}

		protected String requestSendCode(String... mobile) {
			String result = null;
			try {
				result = ApiClient.sendAuthCode(mobile[0]);
			} catch (Exception e) {
				error = e;
			}
			return result;
		}

		protected void onSendCodeResult(String json) {
			// An exception during the request re-enables the button at once, so the user can ask
			// again without waiting for a countdown.
			if (error != null) {
				showToast(error.getMessage());
				btn_auth_code.setEnabled(true);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(json);
				String msgError = jsonObject.optString("err_msg");
				if (!TextUtils.isEmpty(msgError)) {
					showToast(jsonObject.optString("err_msg"));
					btn_auth_code.setEnabled(true);
					return;
				}
				// The countdown is reset again here because the request itself took time after the
				// click reset it.
				time = AppConfig.AUTH_CODE_COUNTDOWN;
				// 避免重复启动倒计时
				handler.removeCallbacks(runnable);
				// Calling run() directly shows the first countdown value at once and schedules the
				// next tick one second later.
				runnable.run();
			} catch (Exception e) {
				showToast(e.getMessage());
			}
		}
	}

	/**
	 * Automatic login after registration. It follows the same network-check and empty-reply
	 * pattern as RegisterTask, then saves the session locally and closes the screen.
	 */
	private class LoginTask extends AsyncTask {
		private boolean networkAvailable = false;
		private Exception error;

        private String account; // 登录账号

        @Override
		protected Object doInBackground(Object[] params) {
			
			return requestLogin((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			
			onLoginResult((String) o);
		}

		@Override
		protected void onPreExecute() {
			
			hideKeyboard(imm);
			
			if (NetworkUtil.getNetworkType(context) == 0) {
				networkAvailable = false;
			} else {
				networkAvailable = true;
			}
		}

		/**
		 * 登录
		 * @param login_info 0 用户名或邮箱 1 密码 2 uuid
		 */
		protected String requestLogin(String... login_info) {
			String result = null;
			
			try {
				if (networkAvailable) {
                    // The account is recorded only when online. onLoginResult uses it to decide
                    // whether to store it as a mobile number or as an email.
                    this.account = login_info[0];
					result = AccountApi.login(login_info[0], login_info[1],
							login_info[2], "guide_android");
				}
			} catch (Exception e) {
				error = e;
			}
			
			if (networkAvailable && (error == null) && TextUtils.isEmpty(result)) {
				error = new Exception("服务器开小差了，请耐心等待一会儿");
			}
			
			return result;
		}

		protected void onLoginResult(String json) {

            boolean isSuccess = false; // 请求是否成功
            try {
                // Success means online, no exception, and a reply without err_msg; the finally
                // block below tracks the event whichever way parsing goes.
                isSuccess = networkAvailable && (error == null); // 网络不可用或访问出错
                if (isSuccess) {
                    JSONObject jsonObject = new JSONObject(json);
                    String errorMsg = jsonObject.optString("err_msg");
                    isSuccess = TextUtils.isEmpty(errorMsg);
                }
            } catch (Exception e) {
                /*
                 * 解析json数据出错，表明请求成功(排出error != null的情况)
                 */
            } finally {
                Map<String, Object> properties = new HashMap<>();
                properties.put(AnalyticsTracker.EVENT_RESULT, isSuccess ? 1 : 0);
                AnalyticsTracker.track(AnalyticsTracker.EVENT_LOGIN_RESULT,
                        "G-注册-登录结果返回", properties);
            }

			if (!networkAvailable) {
				Log.e(TAG, "当前网络不可用，请检查网络设置");
				btn_submit.setEnabled(true);
				btn_submit.setText(R.string.user_register_btn_submit);
				showToast("当前网络不可用，请检查网络设置");
				return;
			}
			
			if(error != null){
				Log.e(TAG, String.valueOf(error.getMessage()));
				btn_submit.setEnabled(true);
				btn_submit.setText(R.string.user_register_btn_submit);
				showToast(error.getMessage());
				return;
			}
			
			try {
				//保存成功登录信息
				JSONObject jsonObject = new JSONObject(json);
				String msgError = jsonObject.optString("err_msg");
				
				if (!TextUtils.isEmpty(msgError)) {
					btn_submit.setEnabled(true);
					btn_submit.setText(R.string.user_register_btn_submit);
					showToast(jsonObject.getString("err_msg"));
					return;
				}
				// VipHelper state is reset before the new user's details are saved.
				VipHelper.reset();

				UserInfo userInfo = new UserInfo(jsonObject);
				String token = userInfo.token;
				// The session is saved only when the reply carries a non-empty token. Without one,
				// the success toast still shows and the screen still closes.
				if(!TextUtils.isEmpty(token)){
					// Ties the analytics identity to the new user's id before anything is stored.
					SensorsDataAPI.sharedInstance(context).login(userInfo.userid);
					userInfo.is_current = 1;
					if(userInfoStore != null){
						userInfoStore.saveUserInfo(userInfo);
					}
					SharedPreferences.Editor editor = AppPrefs.prefs.edit();
					editor.putString("user_id", userInfo.userid);
					editor.putString("user_nick", userInfo.nick);
					editor.putString("user_avatar", userInfo.avatar);
					editor.putString("user_token", token);

					// The login account goes under user_mobile or user_email depending on which
					// validator accepts it; an account that fits neither is not saved under either
					// key.
					if (PhoneValidator.isMobile(account)) {
						editor.putString("user_mobile", account);
					} else if (PhoneValidator.isEmail(account)) {
						editor.putString("user_email", account);
					}

					editor.putInt("is_user_profile_complete", userInfo.is_user_profile_complete);
					editor.putInt("user_profession_branchid", userInfo.user_profession_branchid);
					// apply() writes the preferences asynchronously, so the screen can close
					// without waiting for the disk write.
					editor.apply();
					ReceiverHelper.registerUser();
					// 保存用户输入的账号
					if (PhoneValidator.isMobile(account)
							|| PhoneValidator.isEmail(account)) {
						// The account is also kept in the separate settings preferences as the
						// user's contact.
						SharedPreferences.Editor cfgEditor = AppPrefs.settings
								.edit();
						cfgEditor.putString("user_setting_contact",
								account);
						cfgEditor.apply();
					}
				}
				Toast.makeText(context, cn.dorvebex.emrandroid.R.string.register_success_tip, Toast.LENGTH_LONG).show();
				closeWithResult();
				
			} catch (JSONException e) {
				Log.e(TAG, "服务器开小差了，请耐心等待一会儿");
				btn_submit.setEnabled(true);
				btn_submit.setText(R.string.user_register_btn_submit);
				showToast("服务器开小差了，请耐心等待一会儿");
			} catch(Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				btn_submit.setEnabled(true);
				btn_submit.setText(R.string.user_register_btn_submit);
				showToast(e.getMessage());
			}
		}
	}

	/**
	 * Each tick shows the remaining seconds with the button disabled while time > 0, and the
	 * re-send text with the button enabled once it is not. For example, starting from 3, ticks
	 * show 3, 2 and 1, and the fourth tick re-enables the button. After that `time` keeps going
	 * negative and each tick re-applies the enabled state.
	 */
	private void updateCountdown() {
		if (time > 0) {
			btn_auth_code.setEnabled(false);
			btn_auth_code.setText(getResources().getString(
					cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_time_text,
					String.valueOf(time)));
		} else {
			btn_auth_code.setEnabled(true);
			btn_auth_code.setText(cn.dorvebex.emrandroid.R.string.fp_reset_pwd_recode_text);
		}
		time--;
	}

	@Override
	public void onBindRequired(ThirdPartyLoginInfo info) {
		Intent intent = new Intent(this, UserThirdPartyBindActivity.class);
		intent.putExtra("userThirdBind", info);
		startActivityForResult(intent, 1000);
	}

	@Override
	public void finishLogin() {
		closeWithResult();
	}

	@Override
	public void showAuthMessage(String message) {
		showToast(message);
	}
}
