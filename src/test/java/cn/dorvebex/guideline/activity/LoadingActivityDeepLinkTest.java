/*
 * Feeds deep-link wake-up data straight to LoadingActivity's wakeUpAdapter and checks which screen
 * it starts. A guideline id opens that guideline's detail. The id "0", unreadable JSON or an id
 * that is not a number open the main screen with selectIndex 1. A check-in link opens the task
 * centre. Each test reads the started intent through ServerRule.started with the class it expects.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fm.openinstall.model.AppData;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 3: a shared guideline link's wake-up data opens that guideline, after the share-back is logged. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityDeepLinkTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Calls onWakeUp directly after setup(), so the wake-up arrives after the activity's own
     * launch steps; the link data is AppData's second argument.
     */
    private static LoadingActivity wokenWith(String data) {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        activity.wakeUpAdapter.onWakeUp(new AppData("", data));
        return activity;
    }

    @Test
    public void sharedGuidelineOpensItsDetail() throws Exception {
        LoadingActivity activity = wokenWith("{\"id\":\"1001\",\"title\":\"高血压指南\",\"sub_type\":2,\"user_id\":\"9\",\"source\":\"wechat\"}");
        Intent detail = ServerRule.started(activity, GuidelineDetailActivity.class);
        assertNotNull(detail);
        // The id arrives as the string "1001" but is read back as a long extra.
        assertEquals(1001L, detail.getLongExtra("guideline_id", 0));
        assertEquals(2, detail.getIntExtra("sub_type", 0));
        assertTrue(detail.getBooleanExtra("mlink", false));
        // The link's user_id is passed on as third_id.
        assertEquals("9", detail.getStringExtra("third_id"));
        // The loading screen finishes once it has routed to the detail.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkWithoutGuidelineOrUnreadableOpensTheGuidelineTab() throws Exception {
        // Both inputs share one loop; the data string is the assertion message, so a failure names
        // the input that caused it.
        for (String data : new String[] {"{\"id\":\"0\"}", "not json"}) {
            Intent main = ServerRule.started(wokenWith(data), MainActivity.class);
            assertNotNull(data, main);
            assertEquals(data, 1, main.getIntExtra("selectIndex", 0));
        }
    }

    /** A shared link whose id is no number opens the guideline tab instead of crashing. */
    @Test
    public void linkWithNonNumericIdOpensTheGuidelineTab() throws Exception {
        Intent main = ServerRule.started(wokenWith("{\"id\":\"abc\",\"title\":\"指南\"}"), MainActivity.class);
        assertNotNull(main);
        assertEquals(1, main.getIntExtra("selectIndex", 0));
    }

    /** #21: the check-in link, signed out, opens the task centre, whose check-in the server refuses: the counts show 0. */
    @Test
    public void checkinLinkSignedOutOpensTheTaskCentre() throws Exception {
        // No signIn call comes first, so this check-in link is followed while signed out.
        Intent opened = ServerRule.started(wokenWith("{\"type\":\"checkin\"}"), GuidelineTaskCenterActivity.class);
        GuidelineTaskCenterActivity centre = Robolectric.buildActivity(GuidelineTaskCenterActivity.class, opened).setup().get();
        TextView total = centre.findViewById(R.id.tvTotalCount);
        ServerRule.waitFor(() -> total.getText().length() > 0);
        // With the check-in refused, the count reads 0 days.
        assertEquals("已累计签到 0 天", total.getText().toString());
        // The refusal does not close the centre.
        assertFalse(centre.isFinishing());
    }
}
