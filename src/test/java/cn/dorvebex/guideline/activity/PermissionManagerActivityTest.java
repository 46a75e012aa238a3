/*
 * Grants the camera permission through Robolectric's application shadow before building the
 * permission page. It then checks that each switch reflects whether its permission was granted,
 * and that tapping the camera switch starts the app's system details settings instead of changing
 * anything inside the app.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.dorvebex.guideline.android.R;

/** #24: the permission page shows what the system granted and sends the user to the app's system settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerActivityTest {

    @Test
    public void cameraSwitchFollowsTheGrantAndOpensAppSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The grant comes before the activity is built, so the state is already in place when the
        // page first shows it.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionManagerActivity activity = Robolectric.buildActivity(PermissionManagerActivity.class,
                new Intent(app, PermissionManagerActivity.class)).setup().get();

        CheckBox camera = activity.findViewById(R.id.cb_camera_switch);
        assertTrue(camera.isChecked());
        // Location was never granted, so its switch stays off.
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_local_switch)).isChecked());

        camera.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The settings intent points at this app through a package: URI built from its package
        // name.
        assertEquals("package:" + app.getPackageName(), next.getData().toString());
    }
}
