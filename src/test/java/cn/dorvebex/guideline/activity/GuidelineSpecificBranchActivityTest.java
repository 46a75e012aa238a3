/*
 * Walks the guideline browsing path under Robolectric: the department list, the disease screen a
 * department row starts, and the guideline list page a disease starts. Each step pops the intent
 * the previous activity queued, checks its target class and extras, then builds the next activity
 * from that same intent, so the steps must run in this order. The second test starts at the
 * disease screen with the extras the first test saw and reaches the disease through the tree view
 * fragment instead of the list.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.contacts.ContactSortModel;
import cn.dorvebex.base.ActivityFragmentContainer;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.android.R;

/** Job 39: the departments load from the server, a department opens its diseases, a disease its guideline list (each shown on screen). */
@RunWith(RobolectricTestRunner.class)
public class GuidelineSpecificBranchActivityTest {

    /**
     * As a ClassRule, one instance wraps the whole class rather than each test, so both tests
     * share whatever it sets up.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();


    @Test
    public void departmentOpensItsDiseasesAndADiseaseItsList() throws Exception {
        // setup() drives the activity through create, start and resume before the row lookup runs.
        GuidelineSpecificBranchActivity activity = Robolectric.buildActivity(GuidelineSpecificBranchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineSpecificBranchActivity.class)).setup().get();
        // assertNotNull below fails the test if no row of lv_disease shows this department name in
        // its branchName view.
        View row = ServerRule.rowShowing(activity.findViewById(R.id.lv_disease), R.id.branchName, "内分泌科");
        assertNotNull(row);

        row.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so later reads see
        // only activities started after this click.
        Intent tree = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineSpecificBranchActivity2.class.getName(), tree.getComponent().getClassName());
        // With a default of 0, a missing extra fails this check instead of passing by chance; this
        // department's id is 4.
        assertEquals(4, tree.getIntExtra("branchId", 0));
        assertEquals("内分泌科", tree.getStringExtra("branchName"));

        // Building from the captured intent gives the disease screen exactly the extras just
        // checked.
        GuidelineSpecificBranchActivity2 diseases = Robolectric.buildActivity(GuidelineSpecificBranchActivity2.class, tree).setup().get();
        // The list is found inside the fragment looked up by its tag; setup() has already created
        // that fragment's view, so getView is not null here.
        ListView list = diseases.getSupportFragmentManager().findFragmentByTag("GuidelineBranchListNewFragment").getView()
                .findViewById(R.id.lv_disease);
        // A one-element array lets the lambda write the found index, since a lambda may only
        // capture effectively final locals.
        int[] position = {-1};
        // This polls the adapter until an item with the disease's name appears; -1 means not found
        // yet.
        ServerRule.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                // The cast assumes every item of this list is a ContactSortModel and throws
                // otherwise.
                if ("2型糖尿病".equals(((ContactSortModel) list.getItemAtPosition(i)).getName())) position[0] = i;
            }
            return position[0] >= 0;
        });
        // Items in the adapter do not mean a row has been laid out, so a second wait checks the
        // drawn texts.
        ServerRule.waitFor(Duration.ofMillis(100), () -> StartApp.visibleTexts(list).contains("2型糖尿病"));
        assertTrue(StartApp.visibleTexts(list).contains("2型糖尿病"));
        // A null view and an id of 0 still run the list's item click handling for that position,
        // as a tap on the row would.
        list.performItemClick(null, position[0], 0);
        Intent disease = shadowOf(diseases).getNextStartedActivity();
        assertEquals(ActivityFragmentContainer.class.getName(), disease.getComponent().getClassName());
        // The disease id travels as a String inside a Bundle extra named "bundle", not as a
        // top-level extra.
        assertEquals("201", disease.getBundleExtra("bundle").getString("disease_id"));

        ActivityFragmentContainer page = Robolectric.buildActivity(ActivityFragmentContainer.class, disease).setup().get();
        View guidelines = page.findViewById(R.id.plv_data_list);
        // Matching against toString() also finds the title when it sits inside a longer text.
        ServerRule.waitFor(Duration.ofMillis(100), () -> StartApp.visibleTexts(guidelines).toString().contains("2型糖尿病防治指南（2024年版）"));
        assertTrue(StartApp.visibleTexts(guidelines).toString().contains("2型糖尿病防治指南（2024年版）"));
    }
    /** #23.15: the header's switch shows the department tree: the department, and under it its diseases; a disease opens its list. */
    @Test
    public void treeViewShowsTheDepartmentWithItsDiseases() {
        // These extras repeat the ones the first test captured from the department row, so this
        // test skips the department screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineSpecificBranchActivity2.class)
                .putExtra("branchId", 4).putExtra("branchName", "内分泌科");
        GuidelineSpecificBranchActivity2 diseases = Robolectric.buildActivity(GuidelineSpecificBranchActivity2.class, intent).setup().get();
        diseases.findViewById(R.id.header_share).performClick();
        View tree = diseases.getSupportFragmentManager().findFragmentByTag("GuidelineDiseaseTreeViewFragment").getView();
        ServerRule.waitFor(() -> ServerRule.viewWithText(tree, "内分泌科") != null);
        ServerRule.viewWithText(tree, "内分泌科").performClick();
        // The department click may queue a start of its own; it is discarded here so the intent
        // read after the disease click is the disease's.
        shadowOf(diseases).getNextStartedActivity();
        ServerRule.viewWithText(tree, "2型糖尿病").performClick();
        Intent disease = shadowOf(diseases).getNextStartedActivity();
        assertEquals(ActivityFragmentContainer.class.getName(), disease.getComponent().getClassName());
        assertEquals("201", disease.getBundleExtra("bundle").getString("disease_id"));
    }
}
