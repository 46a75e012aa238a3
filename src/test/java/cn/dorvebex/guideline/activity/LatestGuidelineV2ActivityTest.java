/*
 * Checks the latest guidelines screen: it fills its RecyclerView when it opens, and picking a
 * department in the filter bar's popup replaces the list with that department's guidelines. The
 * popup is reached through the application shadow's latest popup window, because its views are not
 * in the activity's own view tree.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.android.R;

/** Job 43: the latest guidelines load from the server when the screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LatestGuidelineV2ActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void opensWithTheLatestGuidelines() throws Exception {
        LatestGuidelineV2Activity activity = Robolectric.buildActivity(LatestGuidelineV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), LatestGuidelineV2Activity.class)).setup().get();
        RecyclerView shown = activity.findViewById(R.id.recyclerView);
        // rowShowing searches the RecyclerView for a row whose app_header_title shows this text;
        // assertNotNull fails the test if none is found.
        assertNotNull(ServerRule.rowShowing(shown, R.id.app_header_title, "指南"));
    }

    /** The filter bar stands above the list: a department picked from it lists that department's guidelines. */
    @Test
    public void aDepartmentPickedInTheFilterBarListsItsGuidelines() {
        LatestGuidelineV2Activity activity = Robolectric.buildActivity(LatestGuidelineV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), LatestGuidelineV2Activity.class)).setup().get();
        // Waiting for the unfiltered list first gives the absence check at the end something to
        // compare against.
        ServerRule.waitForText(activity, "支气管哮喘防治指南（2024年版）");
        ServerRule.tap(activity.findViewById(R.id.rlFilterBranch));
        // The popup may not appear at once after the tap, so the test polls for it.
        ServerRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView branches = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        // The department row is clicked inside the popup's own list, whose rows show names in
        // item_tv.
        ServerRule.rowShowing(branches, R.id.item_tv, "神经内科").performClick();

        ServerRule.waitForText(activity, "急性缺血性脑卒中诊治指南（2023）");
        // The filter bar's label must now show the picked department.
        assertEquals("神经内科", ((TextView) activity.findViewById(R.id.textFilterBranch)).getText().toString());
        // The earlier title being gone shows the list was replaced, not extended.
        assertFalse(StartApp.visibleTexts(activity.getWindow().getDecorView()).contains("支气管哮喘防治指南（2024年版）"));
    }
}
