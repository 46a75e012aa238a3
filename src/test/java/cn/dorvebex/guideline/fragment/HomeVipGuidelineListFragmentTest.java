/*
 * Hosts HomeVipGuidelineListFragment in a bare FragmentActivity and checks that its list fills
 * from the stub server and that its department button starts VipBranchActivity. It then checks
 * that VipBranchActivity keeps the departments it shows when its load task gets an answer with no
 * list in it.
 */
package cn.dorvebex.guideline.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.VipBranchActivity;
import cn.dorvebex.guideline.android.R;

/** Job 44 (the home tab's part): the VIP-only guidelines load from the server, and the department pick opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeVipGuidelineListFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void loadsTheVipGuidelinesAndOpensTheDepartmentPick() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeVipGuidelineListFragment fragment = new HomeVipGuidelineListFragment();
        // commitNow makes the fragment's view available immediately.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView.Adapter<?> list = ((RecyclerView) fragment.getView().findViewById(R.id.alv_data_list)).getAdapter();
        // The VIP guidelines load asynchronously, so the test waits for a row before asserting.
        ServerRule.waitFor(() -> list.getItemCount() > 0);
        assertTrue(list.getItemCount() > 0);

        fragment.getView().findViewById(R.id.btn_select_department).performClick();
        assertEquals(VipBranchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The department pick keeps the departments it shows when a reload is answered without a list (no JSON, or JSON without data_list). */
    @Test
    public void departmentPickKeepsItsListOnAnAnswerWithoutOne() {
        VipBranchActivity pick = Robolectric.buildActivity(VipBranchActivity.class).setup().get();
        RecyclerView.Adapter<?> list = ((RecyclerView) pick.findViewById(R.id.recycler)).getAdapter();
        // The pick loads its departments from the server first, giving a non-empty count to
        // compare against.
        ServerRule.waitFor(() -> list.getItemCount() > 0);
        int shown = list.getItemCount();
        // One answer is not JSON at all, and the other is JSON with a data field but no data_list.
        for (String answer : new String[] {"<html>502 Bad Gateway</html>", "{\"data\":[]}"}) {
            // A BranchLoadTask holding a weak reference to the activity is created, and its
            // onPostExecute is called by reflection with the answer, as if the load had returned
            // it.
            ReflectionHelpers.callInstanceMethod(new VipBranchActivity.Companion.BranchLoadTask(new WeakReference<>(pick)),
                    "onPostExecute", ReflectionHelpers.ClassParameter.from(String.class, answer));
            // The answer is used as the assertion message, so a failure shows which answer emptied
            // the list.
            assertEquals(answer, shown, list.getItemCount());
        }
    }
}
