/*
 * Adds a PrescriptionFragment to a bare host activity and calls its JavaScript bridge directly.
 * The text size comes from the user's stored setting, and an image URL opens the full-screen image
 * viewer.
 */
package cn.dorvebex.emrandroid.mr.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.activity.ViewImageActivity;

/** Job 103: the prescription page's bridge gives the user's text size and opens a tapped image full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrescriptionFragmentTest {

    @Test
    public void bridgeGivesTextSizeAndOpensImages() {
        ConfigPreferences.init(RuntimeEnvironment.getApplication());
        // The stored label 大号字 is what the bridge turns into the size 3 checked below.
        ConfigPreferences.userSetting.edit().putString("user_content_text_size", "大号字").commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrescriptionFragment fragment = PrescriptionFragment.newInstance(3);
        // commitNow adds the fragment before returning, so it is attached when the bridge is used.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "p").commitNow();

        // JsBridge is an inner class, created on the fragment and given the host activity. The
        // viewer is started from that host.
        PrescriptionFragment.JsBridge bridge = fragment.new JsBridge(host);
        assertEquals(3, bridge.getTextSize());

        bridge.openImage("http://mr.service.example/a.png");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://mr.service.example/a.png", next.getStringExtra("url"));
    }
}
