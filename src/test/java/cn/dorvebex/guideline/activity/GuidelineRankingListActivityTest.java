/*
 * Checks that the rankings screen and the department list screen each host a
 * GuidelineSpecificBranchFragment whose limitId argument is 28. It also checks that picking a
 * department in the rankings starts GuidelineBillBoardActivity. assertDepartmentPicker is the
 * check shared by both hosts. For the billboard, the RxJava IO scheduler is swapped for a
 * TestScheduler that is never advanced, so the lists' requests stay pending while the tab labels
 * are read. The handler is reset in finally.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.GuidelineSpecificBranchFragment;

/** Jobs 42 and 49: the rankings and the case/research department pickers show departments up to no. 28. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineRankingListActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * A null fragment or one of another class fails the instanceof assertion before its arguments
     * are read.
     */
    private static void assertDepartmentPicker(Fragment picker) {
        assertTrue(picker instanceof GuidelineSpecificBranchFragment);
        assertEquals(28, picker.getArguments().getInt("limitId"));
    }

    @Test
    public void rankingsOpenOnTheDepartmentPicker() {
        GuidelineRankingListActivity activity = Robolectric.buildActivity(GuidelineRankingListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineRankingListActivity.class)).setup().get();
        assertEquals("指南热榜", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
        assertDepartmentPicker(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    /** #22.3: a department picked in the rankings opens its billboard with the week and all-time tabs. */
    @Test
    public void aPickedDepartmentOpensItsBillboardTabs() {
        GuidelineRankingListActivity activity = Robolectric.buildActivity(GuidelineRankingListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineRankingListActivity.class)).setup().get();
        // Clicks the picker row showing that department; Robolectric only records the billboard
        // intent, which is replayed below.
        ServerRule.rowShowing(activity.findViewById(R.id.lv_disease), R.id.branchName, "内分泌科").performClick();
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineBillBoardActivity.class.getName(), board.getComponent().getClassName());

        // The lists' requests are held: their rows (guideline_list_item) are not this job's.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        // Between installing the handler and resetting it, IO work is queued on the TestScheduler
        // and never runs; resetting in finally keeps a failed assertion from leaving the handler
        // in place for later tests in the same JVM.
        try {
            GuidelineBillBoardActivity billboard = Robolectric.buildActivity(GuidelineBillBoardActivity.class, board).setup().get();
            // Idling the main looper runs posted UI work before the visible texts are collected.
            shadowOf(Looper.getMainLooper()).idle();
            // Both tab labels must be among the visible texts; other texts may be present too.
            assertTrue(StartApp.visibleTexts(billboard.getWindow().getDecorView()).containsAll(List.of("周榜", "总榜")));
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void casesAndResearchTitleTheirPicker() {
        // The cat extra selects the header title, classical here and research below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentListActivity.class)
                .putExtra("cat", "classical");
        DepartmentListActivity cases = Robolectric.buildActivity(DepartmentListActivity.class, intent).setup().get();
        assertEquals("病例分享", ((TextView) cases.findViewById(R.id.app_header_title)).getText().toString());
        assertDepartmentPicker(cases.getSupportFragmentManager().findFragmentById(R.id.container));

        // The same intent is reused with cat overwritten; only the title is checked for the
        // research variant.
        DepartmentListActivity research = Robolectric.buildActivity(DepartmentListActivity.class,
                intent.putExtra("cat", "research")).setup().get();
        assertEquals("医学进展", ((TextView) research.findViewById(R.id.app_header_title)).getText().toString());
    }
}
