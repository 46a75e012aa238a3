/*
 * Robolectric tests of WeekUpdateActivity run with the ServerRule stub server. A tap on the
 * earlier-week row launches WeekDateActivity for a result, and the test hands back a chosen week's
 * id and dates itself. It then checks the date label, the department list and the guideline list
 * loaded for that week. The second test picks a week with guidelines and then one without, to
 * check that the empty view appears in place of the guideline list.
 */
package cn.dorvebex.guideline.week.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 45: the weekly digest picks an earlier week through the week list and shows its range, departments and guidelines' authors. */
@RunWith(RobolectricTestRunner.class)
public class WeekUpdateActivityTest {

    /**
     * A JUnit class rule, so the server is set up once before the first test and torn down after
     * the last.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void earlierWeekPickedFromTheListIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeekUpdateActivity activity = Robolectric.buildActivity(WeekUpdateActivity.class,
                new Intent(app, WeekUpdateActivity.class)).setup().get();
        // Runs the main looper's pending tasks, so work posted during setup finishes before the
        // row is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.rl_old_date).performClick();
        // Robolectric records the startActivityForResult call instead of starting the picker. The
        // recorded intent and request code are taken from here.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The row must open the week picker.
        assertEquals(WeekDateActivity.class.getName(), picker.intent.getComponent().getClassName());

        // The picker's answer is simulated: an int weekId, plus the start and end dates as
        // strings.
        Intent picked = new Intent().putExtra("weekId", 20240318)
                .putExtra("weekStart", "2024-03-18").putExtra("weekEnd", "2024-03-24");
        // Delivers RESULT_OK with this data for the recorded request, as if the picker had
        // returned it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // The label is start~end followed by the 期 suffix, built from the two date extras.
        assertEquals("2024-03-18~2024-03-24期", ((TextView) activity.findViewById(R.id.tv_week_date)).getText().toString());

        RecyclerView branches = activity.findViewById(R.id.week_branch_list);
        // The lists fill from the server asynchronously, so the test polls until two department
        // rows exist before asserting the exact count.
        ServerRule.waitFor(() -> branches.getAdapter().getItemCount() >= 2);
        // "全部科室" and the one department of that week's guideline.
        assertEquals(2, branches.getAdapter().getItemCount());
        assertNotNull(ServerRule.rowShowing(branches, R.id.branch_name, "内分泌科"));
        // The guideline list must show a row whose author field carries the expected name.
        assertNotNull(ServerRule.rowShowing(activity.findViewById(R.id.week_guide_list), R.id.tv_week_guide_author, "糖尿病学专业委员会"));
    }

    /** A week without guidelines, picked after one with them, shows the empty view instead of the earlier week's guidelines. */
    @Test
    public void weekWithoutGuidelinesShowsTheEmptyView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeekUpdateActivity activity = Robolectric.buildActivity(WeekUpdateActivity.class,
                new Intent(app, WeekUpdateActivity.class)).setup().get();
        // Settles setup work before the first pick, as in the first test.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rl_old_date).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("weekId", 20240318).putExtra("weekStart", "2024-03-18").putExtra("weekEnd", "2024-03-24"));
        // The first week's guidelines must be listed before the second pick, so the later empty
        // view replaces real rows rather than an unloaded list.
        assertNotNull(ServerRule.rowShowing(activity.findViewById(R.id.week_guide_list), R.id.tv_week_guide_author, "糖尿病学专业委员会"));

        activity.findViewById(R.id.rl_old_date).performClick();
        // A second, different week is picked through a new picker launch.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("weekId", 20240325).putExtra("weekStart", "2024-03-25").putExtra("weekEnd", "2024-03-31"));
        View empty = activity.findViewById(R.id.ll_empty_data);
        // The empty view only becomes visible after that week's answer arrives, so its visibility
        // is polled.
        ServerRule.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
