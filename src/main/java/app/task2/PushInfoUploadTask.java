/*
 * Uploads device and push-registration details as a multipart POST for a logged-in user. The
 * constructor reads the notification permission state on the calling thread. doInBackground
 * collects the app version, token, device model and stored push IDs into a map and posts it, then
 * logs each parameter with the token masked. Any exception is stored and logged in onPostExecute.
 */
package app.task2;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import app.common.prefs.ConfigPreferences;
import app.util2.AppUtils;
import app.util2.DeviceInfo;
import app.util2.HttpUtil;
import app.util4.LogUtil;

import cn.dorvebex.guideline.AppApplication;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PushInfoUploadTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "PushInfoUploadTask";

	private final Application application = AppApplication.instance;
	private Exception exception;
	/**
	 * Sampled once at construction and sent as the string "1" or "0".
	 */
	private final int notificationEnabled;

	public PushInfoUploadTask() {
		NotificationManagerCompat notificationManager = NotificationManagerCompat
				.from(application);
		// 判断通知功能是否开启
		boolean isNotificationEnabled = notificationManager.areNotificationsEnabled();
		if (isNotificationEnabled) {
			// 已开启
			notificationEnabled = 1;
		} else {
			// 已关闭
			notificationEnabled = 0;
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// A user ID of 0 means no one is logged in, so the task returns "" without making a
		// request.
		if (Long.parseLong(AppApplication.getUserId()) == 0) {
			// 未登录状态不记录推送信息
			return "";
		}

		String response = null;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("version", AppUtils.getVersionName(AppApplication.instance));
			map.put("version_code", AppUtils.getVersionCode());
			map.put("appid", application.getPackageName());
			map.put("token", DeviceInfo.ConfigLoader.getToken());
			map.put("device_type", "android");
			map.put("device_version", Build.VERSION.RELEASE); // 系统版本
			SharedPreferences pref = ConfigPreferences.appConfig;
			map.put("dorvebex_user_id", String.valueOf(AppApplication.getUserId()));
			map.put("notification_enable", String.valueOf(notificationEnabled));
			// 设备信息
			map.put("machine_factory",
					URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
			map.put("machine_model", URLEncoder.encode(Build.MODEL, "UTF-8"));

			// 极光
			String jPushRegId = pref.getString("jpush_regid", null);
			// The JPush ID wins: each vendor ID is added only when no JPush ID is stored. For
			// example, with both jpush_regid and mi_regid stored, only jpush_regid is sent.
			if (jPushRegId != null)
				map.put("jpush_regid", jPushRegId);
			// 小米
			String miRegidId = pref.getString("mi_regid", null);
			if (miRegidId != null && jPushRegId == null)
				map.put("mi_regid", miRegidId);
			// 华为
			String hWRegId = pref.getString("hw_token", null);
			if (hWRegId != null && jPushRegId == null)
				map.put("hw_token", hWRegId);
			// OPPO
			String oppoRegId = pref.getString("oppo_regid", null);
			if (oppoRegId != null && jPushRegId == null)
				map.put("oppo_regid", oppoRegId);
			// 魅族
			String mzPushId = pref.getString("mz_pushid", null);
			if (mzPushId != null && jPushRegId == null)
				map.put("mz_pushid", mzPushId);
			// vivo
			String vivoRegId = pref.getString("vivo_regid", null);
			if (vivoRegId != null && jPushRegId == null)
				map.put("vivo_regid", vivoRegId);

			// http请求
			String url = "https://api.appvendor.example/apppush/add_push_info.php";
			response = HttpUtil.httpPostMultipart(url, map);

			// Runs after the request. The value for "token" is printed as "***", and every other
			// value is printed as is.
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				LogUtil.logDebug(TAG, entry.getKey() + " = "
						+ ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
			}
		} catch (Exception e) {
			exception = e;
		}
		// Null when an exception was caught, "" for a logged-out user, and otherwise the server
		// response.
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtil.logDebug(TAG, "push info " + result);
		if (exception != null) {
			LogUtil.logDebug(TAG, exception.getMessage());
		}
	}
}
