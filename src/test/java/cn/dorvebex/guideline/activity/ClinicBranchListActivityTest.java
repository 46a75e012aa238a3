/*
 * Robolectric tests of the clinical pathways' department screen, each run against the replacement
 * server that the class rule starts. One test checks that the screen's container holds the
 * department fragment and that tapping the search text starts the pathway search. The other waits
 * for a department's row, taps it, builds the pathway list from the Intent the tap started, and
 * waits for a pathway's row there.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 48: the clinical pathways open on their department list, with the pathway search a tap away. */
@RunWith(RobolectricTestRunner.class)
public class ClinicBranchListActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void opensOnTheDepartmentsAndSearches() {
        ClinicBranchListActivity activity = Robolectric.buildActivity(ClinicBranchListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClinicBranchListActivity.class)).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ClinicBranchFragment);

        // viewWithText returns null when no view shows this exact text, so the click then fails
        // the test with a NullPointerException.
        ServerRule.viewWithText(activity.getWindow().getDecorView(), "搜索临床路径").performClick();
        assertEquals(SearchClinicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDepartmentListsItsPathways() {
        ClinicBranchListActivity activity = Robolectric.buildActivity(ClinicBranchListActivity.class).setup().get();
        ServerRule.rowShowing(activity.findViewById(R.id.recyclerView), R.id.item_tv, "心血管内科").performClick();
        // Robolectric only records an activity start, so the test builds the started screen itself
        // from the recorded Intent.
        PriviTroActivity pathways = Robolectric.buildActivity(PriviTroActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // rowShowing lets the app run up to ten seconds and returns null if no row shows the text
        // by then.
        assertTrue(ServerRule.rowShowing(pathways.findViewById(R.id.recyclerView), R.id.item_tv, "原发性高血压临床路径") != null);
    }
}
