/*
 * Starts the JPush client after applying the user's stored privacy consent, clears the launcher
 * badge, then starts an upload of push information.
 */
package app.push;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.guideline.AppApplication;

import app.common.prefs.ConfigPreferences;
import app.task2.PushInfoUploadTask;
import app.analytics.PrefKeys;
import app.util4.LogUtil;

public class JPushInitializer extends BaseApi {
    public static void init() {
        String agreedPrivacy = ConfigPreferences.appConfig.getString(PrefKeys.AGREED_PRIVACY, "");
        LogUtil.logInfo("JIGUANG-JPush", "--> JIGUANG-JPush agreedPrivacy = " + agreedPrivacy);
        // Only the exact value Y counts as consent; the empty default, or any other value, turns
        // data collection off before init runs.
        boolean canPush = "Y".equals(agreedPrivacy);
        JCollectionAuth.setAuth(AppApplication.instance, canPush);
        JPushInterface.init(AppApplication.instance);
        // 清空桌面消息
        JPushInterface.setBadgeNumber(AppApplication.instance, 0);
        new PushInfoUploadTask().execute();
    }
}
