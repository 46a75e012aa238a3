package cn.dorvebex.mr.gift.activity;

import org.json.JSONObject;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.api.DorvebexApi;

/** The gift-shop tests' step: sign the demo user in as the login screen stores it. */
final class GiftShop {
    private GiftShop() {
    }

    static String signIn() throws Exception {
        String login = DorvebexApi.checkOpenMobileByPass("13800000000", "guide123", "test-device", "", "9.14.0", "android", "");
        String token = new JSONObject(login).getJSONObject("data").getString("token");
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").putString("user_token", token).commit();
        return token;
    }
}
