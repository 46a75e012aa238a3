package cn.dorvebex.mr.gift.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.api.DorvebexApi;

/** The gift-shop tests' steps: sign the demo user in as the login screen stores it, and let the screens' tasks finish. */
final class GiftShop {
    private GiftShop() {
    }

    static String signIn() throws Exception {
        String login = DorvebexApi.checkOpenMobileByPass("13800000000", "guide123", "test-device", "", "9.14.0", "android", "");
        String token = new JSONObject(login).getJSONObject("data").getString("token");
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").putString("user_token", token).commit();
        return token;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
