package cn.dorvebex.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 63: the purchase history My opens lists the orders by kind, one tab each. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void showsOneTabPerOrderKind() {
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
        // The intent UserCenterFragment builds for "购买记录".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);

        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("联合会员", tabs.getTabAt(0).getText().toString());
        assertEquals("单篇指南", tabs.getTabAt(4).getText().toString());
    }
}
