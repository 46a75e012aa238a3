/*
 * Tests the older purchase screen opened for a guideline: after sign-in it loads the server's
 * guideline-VIP packages into its package container, and the test checks the count and the first
 * title.
 */
package cn.dorvebex.vip.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 92: the older purchase screen, opened for a guideline, offers the guideline VIP packages the server sells. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    /**
     * The class-wide server supplies the packages that the screen lists.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void offersTheGuidelineVipPackages() throws Exception {
        ServerRule.signIn();
        // The guideline id and type select the guideline-VIP packages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipActivity.class)
                .putExtra("guideId", 11L)
                .putExtra("guideType", 1);

        VipActivity activity = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        ViewGroup packages = activity.findViewById(R.id.vipPackage);
        // Rows are added once the server answers, so the test polls for the first one before
        // counting.
        ServerRule.waitFor(() -> packages.getChildCount() > 0);

        // Exactly five rows, one per package the server offers, with the month card first.
        assertEquals(5, packages.getChildCount());
        assertEquals("指南VIP月卡", ((TextView) packages.getChildAt(0).findViewById(R.id.textPackageTitle)).getText().toString());
    }
}
