package com.dramelor.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dramelor.sdk.admin.DramelorSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 104: the content SDK's library opens only for a host that gives DramelorManager.init the maker's appid and
 * appkey (the app licence the SDK signs into its CloudAuth header). The app holds none, so its home closes at the
 * SDK's own check.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhHomeActivityTest {

    @Test
    public void theLibraryHomeStopsAtTheSdksAppLicenceCheck() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DramelorSDK.goToZhHomeActivity(host);
        Intent opened = shadowOf(host).getNextStartedActivity();

        ZhHomeActivity home = Robolectric.buildActivity(ZhHomeActivity.class, opened).create().get();

        assertEquals("请先初始化appid和appkey", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }
}
