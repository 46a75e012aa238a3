/*
 * Checks what the manifest's application class does at start-up under Robolectric. The base URL is
 * taken from a system property set before the application is created. The user getters read
 * user_id and user_token from ConfigPreferences' user config.
 */
package cn.dorvebex.guideline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.prefs.ConfigPreferences;
import app.common.prefs.StorageDirs;
import app.di.AppComponentHolder;
import app.util2.AppInitializer;

/** Start-up: the manifest's application sets up prefs, storage roots, the DI component, the user getters and the base URL setting. */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @BeforeClass
    public static void pointBaseUrlAtThisMachine() {
        // Set in @BeforeClass because Robolectric creates the application for each test after
        // class setup, so the property is in place when the application reads it.
        System.setProperty(AppApplication.BASE_URL_KEY, "http://127.0.0.1:8080/");
    }

    @AfterClass
    public static void clearBaseUrl() {
        // Cleared so the property does not leak into other test classes in the same JVM.
        System.clearProperty(AppApplication.BASE_URL_KEY);
    }

    @Test
    public void startsWithPrefsStorageAndTheBaseUrlSetting() {
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.instance);
        assertEquals("http://127.0.0.1:8080/", AppApplication.baseUrl);
        assertTrue(AppInitializer.internalRootPath.endsWith("/"));
        assertTrue(StorageDirs.getDocumentsDirectory().isDirectory());
        assertNotNull(AppComponentHolder.obtain().getAppComponent());

        ConfigPreferences.userConfig.edit().putString("user_id", "42").putString("user_token", "tk").commit();
        assertEquals("42", AppApplication.getCurrentUserid());
        assertEquals("42", AppApplication.getAppId());
        assertEquals("tk", AppApplication.getToken());
        assertEquals("tk", AppApplication.getAppKey());
        // No nickname is stored, so the getter returns an empty string rather than null.
        assertEquals("", AppApplication.getUserNick());
    }
}
