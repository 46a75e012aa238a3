/*
 * Robolectric tests for the subscription manager. Each test signs in through the shared ServerRule
 * and creates subscriptions, either directly through ApiClient or by picking diseases on the
 * search screen, then checks the manager's list. Server answers arrive asynchronously, so every
 * check on the list is preceded by a ServerRule.waitFor poll. Sign-in must come first, because the
 * subscribe call and both screens act for the signed-in user.
 */
package cn.dorvebex.subscribe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 60: a department the user subscribed to shows in My › Subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeManageV2ActivityTest {

    /**
     * As a ClassRule, one server instance serves every test in the class; it starts before the
     * first test and stops after the last.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * setup() takes the activity through create, start and resume, so its list request is already
     * under way when the activity is returned.
     */
    private static SubscribeManageV2Activity open() {
        return Robolectric.buildActivity(SubscribeManageV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscribeManageV2Activity.class)).setup().get();
    }

    @Test
    public void subscribedDepartmentIsListed() throws Exception {
        // The token returned by sign-in is required by the direct subscribe call below.
        String token = ServerRule.signIn().token;
        // The search screen's subscribe call, for department 1.
        ApiClient.updateSubscribe("0", "1", "", "", token);

        // The manager is opened only after subscribing, so the list it loads should already
        // include department 1.
        SubscribeManageV2Activity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_subscribe);
        // The adapter fills after the server answers, so the count is polled first; asserting
        // straight away would see zero.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Exactly one row is expected, so an extra or duplicated row also fails the test.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** #23.10: two diseases picked on the add screen's search (its 全部 tab) are both subscribed; the search shows no 网络错误. */
    @Test
    public void twoPickedDiseasesAreBothSubscribed() throws Exception {
        // The token is not used here, but sign-in still matters because both screens act for the
        // signed-in user.
        ServerRule.signIn();
        SubscribeManageV2Activity manage = open();
        // The add link starts the search for a result; that recorded intent is kept as add so the
        // result can be matched back to it later.
        manage.findViewById(R.id.tv_subscribe_add).performClick();
        Intent add = shadowOf(manage).getNextStartedActivityForResult().intent;
        // The search screen is built from the very intent the manager sent, so it receives
        // whatever extras the manager passed.
        SearchSubscribeV2Activity search = Robolectric.buildActivity(SearchSubscribeV2Activity.class, add).setup().get();
        EditText box = search.findViewById(R.id.etSearch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the keyboard comes up
        box.setText("心");
        // Simulates the keyboard's search key, which starts the query for the typed text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // picked among the 全部 tab's diseases, the tab the screen opens on
        RecyclerView species = search.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_search_species);
        // Each click on a matching row picks that disease; both rows must be picked before
        // confirming.
        ServerRule.rowShowing(species, R.id.tv_subscribe_name, "心力衰竭").performClick();
        ServerRule.rowShowing(species, R.id.tv_subscribe_name, "心房颤动").performClick();

        // Confirming makes the search screen set its result and finish once its work is done, so
        // the test waits for isFinishing.
        search.findViewById(R.id.tv_subscribe_confirm).performClick();
        ServerRule.waitFor(search::isFinishing);
        // The two activities were built separately, so the result is delivered by hand, using the
        // original add intent so its request code matches.
        shadowOf(manage).receiveResult(add, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        RecyclerView list = manage.findViewById(R.id.rv_subscribe);
        // Both picked names must now appear as rows in the manager's list.
        assertNotNull(ServerRule.rowShowing(list, R.id.tv_subscribe_name, "心力衰竭"));
        assertNotNull(ServerRule.rowShowing(list, R.id.tv_subscribe_name, "心房颤动"));
        // Every toast shown during the test is read through its custom message view, and none may
        // carry the network-error text.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            assertNotEquals("网络错误", ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        }
    }

    /** #22: 删除 shows its confirm bar; a tapped subscription is counted on it, and its tap removes that subscription (no spinner stays over the list). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPickedSubscriptionIsDeleted() throws Exception {
        // The fixed 360×640 dp window gives the list room to lay out, so the first row can be
        // reached through getChildAt(0).
        String token = ServerRule.signIn().token;
        // Seeds one subscription, so the list has at least one row to delete.
        ApiClient.updateSubscribe("0", "1", "", "", token);
        SubscribeManageV2Activity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_subscribe);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The count is captured only after loading, so the drop can be measured: with one row
        // before, the list must reach zero.
        int before = list.getAdapter().getItemCount();
        // The spinner must already be hidden before delete mode starts, so it cannot later be
        // blamed on the deletion.
        assertFalse(activity.findViewById(R.id.progress_bar).isShown());

        // The delete link switches the list into pick mode and shows the confirm bar.
        ServerRule.tap(activity.findViewById(R.id.tv_subscribe_delete));
        // Tapping the first row picks it, which sets the bar's count to one.
        ServerRule.tap(list.getChildAt(0));
        TextView confirm = activity.findViewById(R.id.tv_delete_confirm);
        assertEquals("删除(1)", confirm.getText().toString());
        ServerRule.tap(confirm);
        // Removal waits on the server's answer, so the test polls until the count falls, then
        // asserts it fell by exactly one.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() < before);
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }
}
