/*
 * Starts the resource details screen with the count extras the task centre passes as strings. It
 * waits for the VIP-days text fetched from the stub server for the signed-in user, then checks the
 * rendered values.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 93: the task centre's "resource details" shows the counts it passes and the VIP days the server has given. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineResourceDetailsActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void showsTheCountsAndTheVipDays() throws Exception {
        ServerRule.signIn();
        // The intent GuidelineTaskCenterActivity builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineResourceDetailsActivity.class)
                .putExtra("mDownloadCount", "3").putExtra("mCashCount", "2").putExtra("mMailiCount", "120");

        GuidelineResourceDetailsActivity activity = Robolectric.buildActivity(GuidelineResourceDetailsActivity.class, intent).setup().get();
        TextView days = activity.findViewById(R.id.tv_guide_vip_day);
        // The days text is set once the server replies; waiting only on its prefix leaves the
        // exact value to the assertion below, which gives a clear message.
        ServerRule.waitFor(() -> days.getText().toString().startsWith("已累计"));

        // Only the download count is checked; the cash and other count extras are passed but not
        // asserted.
        assertEquals("拥有数量 3", ((TextView) activity.findViewById(R.id.tv_download_count)).getText().toString());
        assertEquals("已累计获得0天", days.getText().toString());
        // The empty-state view atvEmpty is expected to be visible for this user's server data.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.atvEmpty).getVisibility());
    }
}
