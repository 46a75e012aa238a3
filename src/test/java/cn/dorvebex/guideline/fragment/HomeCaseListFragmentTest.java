/*
 * Hosts HomeCaseListFragment for the "classical" category in a bare FragmentActivity and checks
 * three things. Its department pick button must be laid out with text, a click on it must start
 * DepartmentListActivity with that category, and its case list must fill from the stub server.
 */
package cn.dorvebex.guideline.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.activity.DepartmentListActivity;
import cn.dorvebex.guideline.android.R;

/** Job 49 (the home tab's part): the department pick shows and opens for cases, and the shared cases load from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeCaseListFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void opensTheDepartmentPickAndLoadsTheCases() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeCaseListFragment fragment = HomeCaseListFragment.newInstance("classical");
        // commitNow attaches the fragment synchronously, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View pickButton = fragment.getView().findViewById(R.id.btn_select_department);
        // The button has a height only after a layout pass, so the test waits for one before
        // checking its size and visible text.
        ServerRule.waitFor(Duration.ofMillis(100), () -> pickButton.getHeight() > 0);
        assertTrue(pickButton.getHeight() > 0 && !StartApp.visibleTexts(pickButton).isEmpty());
        pickButton.performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(DepartmentListActivity.class.getName(), pick.getComponent().getClassName());
        // The category the fragment was made with is passed on to the pick as the "cat" extra.
        assertEquals("classical", pick.getStringExtra("cat"));

        RecyclerView.Adapter<?> list = ((RecyclerView) fragment.getView().findViewById(R.id.alv_data_list)).getAdapter();
        // The cases load asynchronously, so the test waits for the adapter to hold any row.
        ServerRule.waitFor(() -> list.getItemCount() > 0);
        assertTrue(list.getItemCount() > 0);
    }
}
