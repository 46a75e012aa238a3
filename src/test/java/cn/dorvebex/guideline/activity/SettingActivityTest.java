/*
 * Writes a 40 KB file into the app's cache folder, opens the settings screen and checks that the
 * shown cache size isn't 0KB. It then clicks clear, confirms in the popup window, and checks both
 * that the file is gone and that the same label now reads 0KB.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import cn.dorvebex.guideline.android.R;

/** #23: clearing the cache from the settings screen, opened as the My tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "page-cache.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A non-empty file makes the cache size shown at start greater than zero.
            out.write(new byte[40 * 1024]);
        }
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class))
                .setup().get();
        TextView size = activity.findViewById(R.id.app_cache_tv);
        assertNotEquals("0KB", size.getText().toString());

        activity.findViewById(R.id.ll_clear_cache).performClick();
        // The confirm step is a PopupWindow, not a dialog, so it is taken from the application
        // shadow's latest popup.
        PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();

        assertFalse(cached.exists());
        // The TextView read before clearing is read again, so clearing must update that label in
        // place.
        assertEquals("0KB", size.getText().toString());
    }
}
