/*
 * Builds a header-style "ymtinfo= value" string. The value is a JSON object of user, app and
 * device fields, Base64-encoded and then URL-encoded. The two variants differ in ext_version and
 * in whether client_id can be included. Exceptions are printed rather than thrown.
 */
package app.network.gson;

import android.os.Build;
import android.text.TextUtils;

import app.common.prefs.ConfigPreferences;
import app.util2.Base64Utils;
import app.util2.DeviceInfo;
import app.util4.LogUtil;

import cn.dorvebex.guideline.AppApplication;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 构建ymtinfo数据
 */
public class YmtInfoUtils {

    public static String buildYmtInfo() {
        JSONObject json = new JSONObject();
        String ymtinfo = "";
        try {
            json.put("uid", AppApplication.getUserId());
            json.put("resource", "app");
            json.put("app_name", "guide_android");
            json.put("ext_version", "4");
            // client_id is added only once a non-empty deviceId is stored in the app config
            // preferences.
            if (!TextUtils.isEmpty(ConfigPreferences.appConfig.getString("deviceId", ""))) {
                json.put("client_id", DeviceInfo.ConfigLoader.getClientId());
            }
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("start_utm_medium", ConfigPreferences.startConfig.getString("start_utm_medium", "self"));
            ymtinfo = Base64Utils.encodeBase64(json.toString());
            // URL-encoding after Base64 escapes characters such as '+', '/' or '=' if the encoded
            // text contains them.
            ymtinfo = URLEncoder.encode(ymtinfo, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The format leaves a space after '=', for example "ymtinfo= abc". If an exception occurs
        // before encoding, the value part is empty: "ymtinfo= ".
        return String.format("%s= %s", "ymtinfo", ymtinfo);
    }

    public static String buildYmtInfoNoClientId() {
        JSONObject json = new JSONObject();
        String ymtInfo = "";
        try {
            json.put("uid", AppApplication.getUserId());
            json.put("resource", "app");
            json.put("app_name", "guide_android");
            json.put("ext_version", "1");
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("start_utm_medium", ConfigPreferences.startConfig.getString("start_utm_medium", "self"));
            // Logs the two values that vary between installs, reading start_utm_medium again with
            // the same "self" default.
            LogUtil.logInfo("启动配置", "--> getCookieNoClientId - manufacturer = " + Build.MANUFACTURER + " , start_utm_medium = " + ConfigPreferences.startConfig.getString("start_utm_medium", "self"));
            ymtInfo = Base64Utils.encodeBase64(json.toString());
            ymtInfo = URLEncoder.encode(ymtInfo, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format("%s= %s", "ymtinfo", ymtInfo);
    }
}
