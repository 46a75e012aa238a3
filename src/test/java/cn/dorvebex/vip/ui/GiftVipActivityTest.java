/*
 * Tests that the gift-VIP screen, opened with a stored user id, adds its card fragment once queued
 * work has run.
 */
package cn.dorvebex.vip.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 91: "赠送好友会员" opens the gift-VIP card page. */
@RunWith(RobolectricTestRunner.class)
public class GiftVipActivityTest {

    /**
     * The class-wide server answers whatever requests the screen sends.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void opensTheGiftCardPage() {
        // No sign-in is done; the screen reads only this stored user id.
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
        // The intent UserCenterFragment and GuidelineVipFragment build.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftVipActivity.class);

        GiftVipActivity activity = Robolectric.buildActivity(GiftVipActivity.class, intent).setup().get();
        // Fragment transactions and posted work run on the main looper, so it is idled before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();

        // The check is made by tag, so the fragment has to be added under exactly this tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("GiftVipCardFragment"));
    }
}
