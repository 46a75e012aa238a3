package cn.dorvebex.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** Job 87: the VIP centre, opened as VipCenterActivity.launch opens it, tells an unpaid user on its guideline VIP tab. */
@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void unpaidUserIsToldOnTheGuidelineVipTab() throws Exception {
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)
                .putExtra("guideId", 0L)
                .putExtra("guideType", 0);

        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && !"尚未开通VIP".contentEquals(((TextView) activity.findViewById(R.id.tv_vip_time)).getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("尚未开通VIP", ((TextView) activity.findViewById(R.id.tv_vip_time)).getText().toString());
    }
}
