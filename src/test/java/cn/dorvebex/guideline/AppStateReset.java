package cn.dorvebex.guideline;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * The host's part before each test: a device starts each Application in a new process, but Robolectric builds a new
 * Application per test in one JVM, where the app's process-wide statics still hold the previous one's objects (its
 * databases in the previous test's files, the busy dialog added to its activity, its VIP answer, FileProvider's roots
 * in its files). This clears them as a new process starts without them, after the previous test's Rx work has ended
 * (LateWork). Robolectric finds it through META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class AppStateReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        call("cn.dorvebex.guideline.LateWork", "endTest");
        set("app.storage.DbManager", "guidelineDatabase", null);
        set("app.storage.DbManager", "userGuidelineDatabase", null);
        set("cn.dorvebex.android.common.base.BusyDialogHolder", "mInstance", null);
        set("vipstatus.VipManager", "instance", null);
        set("vipstatus.VipManager", "vipLoaded", false);
        set("vipstatus.VipManager", "isVip", false);
        set("vipstatus.VipManager", "expireDate", "");
        set("androidx.core.content.FileProvider", "sCache", new java.util.HashMap<>());
    }

    /** Calls a static method of the app's (or the tests') class as the sandbox loads it. */
    private static void call(String type, String name) {
        try {
            Class.forName(type, true, Thread.currentThread().getContextClassLoader()).getMethod(name).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no static " + type + "." + name + "()", e);
        }
    }

    /** Sets a static field of the app's class as the sandbox loads it. */
    private static void set(String type, String name, Object value) {
        try {
            Field field = Class.forName(type, true, Thread.currentThread().getContextClassLoader()).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no static " + type + "." + name, e);
        }
    }
}
