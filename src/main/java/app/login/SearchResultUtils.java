/*
 * Clears the signed-in user's local state and turns a search response into a list of typed
 * resources. logout wipes the guideline database and the user preferences, then logs out the
 * analytics SDK. parseResultList keeps only the entries whose type pair getTypeName can name.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.prefs.ConfigPreferences;
import app.storage.DbManager;
import cn.dorvebex.guideline.AppApplication;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import model2.Resource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultUtils {

	public static void clearLocalData() {
		Context context = AppApplication.instance;
		DbManager.getGuidelineDatabase(context).clearAll();
		SharedPreferences.Editor editor = ConfigPreferences.userConfig.edit();
		editor.clear();
		editor.apply();
	}

	public static void logout(Context context) {
		logout2(context);
	}

	public static void logout2(Context context) {
		// Any exception is printed and swallowed, so logout never throws to callers. If
		// clearLocalData throws, the analytics logout is skipped.
		try {
			clearLocalData();
			// 清空神策列表用户ID
			SensorsDataAPI.sharedInstance(context).logout();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<Resource> parseResultList(String jsonString) throws Exception {
		// A null or empty input, or a missing or empty data_list, yields null rather than an empty
		// list.
		if (TextUtils.isEmpty(jsonString)) return null;
		JSONObject jsonObject = new JSONObject(jsonString);
		String errMsg = jsonObject.optString("err_msg");
		if (!TextUtils.isEmpty(errMsg)) {
			throw new Exception(errMsg);
		}
		JSONArray jsonArray = jsonObject.optJSONArray("data_list");
		if (jsonArray == null || jsonArray.length() == 0) return null;
		ArrayList<Resource> list = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject tmpObj = jsonArray.getJSONObject(i);
			Resource tmpRes = new Resource(tmpObj);
			// Entries with unknown types are dropped. For example, mainType 1 with subType 3 maps
			// to null and is skipped.
			if (!TextUtils.isEmpty(getTypeName(tmpRes.mainType, tmpRes.subType))) {
				list.add(tmpRes);
			}
		}
		return list;
	}

	/**
	 * subType is read only when mainType is 1, where 1, 2 and 4 mean news, case and research;
	 * every other combination returns null.
	 */
	public static String getTypeName(int mainType, int subType) {
		if (mainType == 8) return "guide";
		else if (mainType == 9) return "meeting";
		else if (mainType == 11) return "school";
		else if (mainType == 13) return "path";
		else if (mainType == 4) return "topic";
		else if (mainType == 1) {
			if (subType == 1) return "news";
			else if (subType == 2) return "case";
			else if (subType == 4) return "research";
		}
		return null;
	}

}
