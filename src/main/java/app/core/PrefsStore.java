/*
 * Per-user key-value storage over one private SharedPreferences file named after the package.
 * Every key is prefixed with DramelorSDK.userId, so with user id 42 the key font is stored as
 * 42font.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramelor.sdk.admin.DramelorSDK;

public class PrefsStore {
    public SharedPreferences prefs;
    public static PrefsStore instance;
    public SharedPreferences.Editor editor;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * 单例的实现
     * @param context
     * @return
     */
    public static PrefsStore getInstance (Context context){
        // The first call's context creates the single instance, and later calls ignore their
        // context argument.
        synchronized (PrefsStore.class){
            if (instance == null)
                instance = new PrefsStore(context);
        }
        return instance;
    }

    public int getInt(String key, int defValues) {
        // Switching user ids changes which stored values are visible, while entries for other ids
        // stay in the file.
        return prefs.getInt(DramelorSDK.userId + key, defValues);
    }
    public String getString(String key, String defValues) {
        return prefs.getString(DramelorSDK.userId + key, defValues);
    }

    public void putInt (String key, int value) {
        editor.putInt(DramelorSDK.userId + key, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(DramelorSDK.userId + key, value);
        editor.commit();
    }


    public String getStringOrEmpty(String key) {
        return prefs.getString(DramelorSDK.userId + key, "");
    }
}
