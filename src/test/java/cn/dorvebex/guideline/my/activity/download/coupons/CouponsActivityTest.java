package cn.dorvebex.guideline.my.activity.download.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 64: the download coupons the task screen opens, split into unused, used and expired. */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void showsUnusedUsedAndExpiredTabs() throws Exception {
        ServerRule.signIn();
        // The intent GuidelineTaskActivity builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class);

        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("未使用", tabs.getTabAt(0).getText().toString());
        assertEquals("已过期", tabs.getTabAt(2).getText().toString());
        // #23.12: the tab's answer carries its count (no "No value for data")
        TextView total = activity.findViewById(R.id.textTotal);
        ServerRule.waitFor(() -> total.getText().length() > 0);
        assertEquals("已累计获得 0 张", total.getText().toString());
    }

    /** #22: with no coupons the unused tab says so on the screen (not below it). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void emptyTabSaysItHasNone() throws Exception {
        ServerRule.signIn();
        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)).setup().get();
        View[] empty = new View[1];
        ServerRule.waitFor(() -> (empty[0] = ServerRule.viewWithText(activity.getWindow().getDecorView(), "暂无数据")) != null && empty[0].isShown());

        int[] at = new int[2];
        empty[0].getLocationInWindow(at);
        assertTrue(at[1] + empty[0].getHeight() <= activity.getWindow().getDecorView().getHeight());
    }
}
