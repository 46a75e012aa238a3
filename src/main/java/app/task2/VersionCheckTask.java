/*
 * Checks the server for a newer app version. On a background thread it sends a signed GET, parses
 * the JSON into a VersionInfo and compares its version against the installed version name. On the
 * main thread it shows either a "latest version" toast or an update dialog whose button opens the
 * download URL. The versionInfo field carries the parsed data from doInBackground to
 * onPostExecute.
 */
package app.task2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.pay.SignUtil;
import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.HttpUtil;
import app.util4.ToastUtils;

import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.model.VersionInfo;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONObject;

public class VersionCheckTask extends AsyncTask<String, Integer, Boolean> {

	private final static String TAG = "VersionCheckTask";

	private final Context context;
	private final int status = -1;
	private VersionInfo versionInfo;
	/**
	 * Created on first use in onPostExecute; the click listener dismisses it after starting the
	 * download view.
	 */
	private Dialog dialog;
	
	public VersionCheckTask(Context c) {
        context = c;
	}
	
	 /**
     * 比较版本号的大小,前者大则返回true,后者大返回false
     */
    private boolean isNewerVersion(String version1, String version2) {
        if (TextUtils.equals(version1, "") || TextUtils.equals(version2, "")) {
            return false;
        }

        String[] versionArray1 = version1.split("\\.");
        String[] versionArray2 = version2.split("\\.");

        if (versionArray1.length == versionArray2.length) {
            for (int i = 0; i < versionArray1.length; i++) {
                if (Integer.parseInt(versionArray1[i]) > Integer
                        .parseInt(versionArray2[i])) {
                    return true;
                } else if (Integer.parseInt(versionArray1[i]) < Integer
                        .parseInt(versionArray2[i])) {
                    return false;
                } else if (Integer.parseInt(versionArray1[i]) == Integer
                        .parseInt(versionArray2[i])) {
                    continue;
                }
            }
        } else if (versionArray1.length > versionArray2.length) {
            for (int i = 0; i < versionArray2.length; i++) {
                if (Integer.parseInt(versionArray1[i]) > Integer
                        .parseInt(versionArray2[i])) {
                    return true;
                } else if (Integer.parseInt(versionArray1[i]) < Integer
                        .parseInt(versionArray2[i])) {
                    return false;
                } else if (Integer.parseInt(versionArray1[i]) == Integer
                        .parseInt(versionArray2[i])) {
                    if (i < versionArray2.length - 1) {
                        continue;
                    }
                    if (i == versionArray2.length - 1) {
                        for (i++; i < versionArray1.length; i++) {
                            if (Integer.parseInt(versionArray1[i]) != 0) {
                                return true;
                            }
                            if (i == versionArray1.length - 1) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
        } else {
            for (int i = 0; i < versionArray1.length; i++) {
                if (Integer.parseInt(versionArray1[i]) > Integer
                        .parseInt(versionArray2[i])) {
                    return true;
                } else if (Integer.parseInt(versionArray1[i]) < Integer
                        .parseInt(versionArray2[i])) {
                    return false;
                } else if (Integer.parseInt(versionArray1[i]) == Integer
                        .parseInt(versionArray2[i])) {
                    if (versionArray1.length == 1) {
                        continue;
                    }

                    if (i == versionArray1.length - 1) {
                        return false;
                    }
                }
            }
        }

        return false;
    }

	/**
	 * 从服务器获取最新版本信息
	 */
	private String requestVersionInfo() throws Exception {
		// Errors are logged and rethrown, so the catch in doInBackground handles them and
		// versionInfo stays null.
		final String url = "https://api.appvendor.example/v2/user/advert/app_new_version.php";

		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("source", "app");
			params.put("app_name", "guide_android");
			params.put("app_id", "YOUR_APP_ID");
			// Seconds since the epoch. The whole map, timestamp included, is signed, and the
			// signature is passed alongside the parameters.
			params.put("timestamp", System.currentTimeMillis() / 1000);

			SignUtil signUtil = new SignUtil();
			String sign = signUtil.sign(params);

			return HttpUtil.httpGetWithParamsAndAuth(url, params, sign);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw e;
		}

	}

	/**
	 * 解析服务端返回的版本信息
	 */
	private VersionInfo parseVersionInfo(String _response) throws Exception {
		// An empty response yields null, which makes doInBackground return false.
		if (TextUtils.isEmpty(_response)) {
			return null;
		}

		JSONObject json = new JSONObject(_response);
		// A non-empty err_msg is turned into an exception carrying that message. A missing data
		// object makes getJSONObject throw instead.
		if (!TextUtils.isEmpty(json.optString("err_msg"))) {
			throw new Exception(json.getString("err_msg"));
		}
		JSONObject data = json.getJSONObject("data");
		return new VersionInfo(data);
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		try {
			String response = requestVersionInfo();
			// Set on the background thread and read in onPostExecute once the task has finished.
			versionInfo = parseVersionInfo(response);
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
		}

		if (versionInfo == null) {
			return false;
		}

		// The server's version is the first argument, so true means the server offers a newer
		// version than the one installed.
		return isNewerVersion(versionInfo.getNew_version(),
				AppUtils.getVersionName(AppApplication.instance));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Any failure, including a network or parse error, also ends in the "already latest"
		// toast.
		if (versionInfo == null || !result) {
			ToastUtils.showShort("当前已是最新版本");
		} else {

			View.OnClickListener okListener = new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// 更新到某个指定的版本
					Uri uri = Uri.parse(versionInfo.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Needed because context may not be an Activity, and starting an activity from
					// a non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					if (dialog != null) {
						dialog.dismiss();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			};

			if (dialog == null) {
				dialog = DialogHelper.createUpdateVersionDialog(context, "",
						"检测到新版本" + versionInfo.getNew_version(), "马上更新",
						okListener);
			}

			dialog.show();
		}

	}

}
