package pushreport;

import android.content.SharedPreferences;

import java.util.Map;

import app.common.prefs.ConfigPreferences;
import app.task2.PushInfoUploadTask;

/**
 * Keeps a vendor push id (e.g. "mz_pushid", "vivo_regid") and uploads this device's push info with it.
 */
public class PushReporter {
    public static void report(Map<String, String> pushIds) {
        SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
        for (Map.Entry<String, String> entry : pushIds.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
        new PushInfoUploadTask().execute();
    }
}
