/*
 * Drives the profile screen against the stub server. It covers loading the signed-in user's
 * profile, editing profession, school and job title through the bottom-sheet picker, and how the
 * screen behaves for a guest or without a network. Tests sign in, open the screen, and idle the
 * main looper so the profile reply lands. They then use openSheet to tap a row and reach the
 * sheet's list, and pick to click an option by its shown name. Because each pick idles the looper,
 * the next level's options are in the adapter before the following pick.
 */
package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** #20: the profile screen, opened as the task screens open it; the profile comes from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void runRequestsInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void showsTheProfileOfTheLoggedInUser() throws Exception {
        ServerRule.signIn();
        UserInfoActivity activity = open();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("示例医生", ((TextView) activity.findViewById(R.id.us_nick)).getText().toString());
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.us_mobile)).getText().toString());

        // Picking a profession: the sheet lists the server's options level by level and saves the third level's choice.
        ListView list = openSheet(activity, R.id.us_profession_layout);
        // Three picks walk the discipline, field and speciality. The third level's choice is the
        // one saved, so both the toast and the profession row reflect it.
        pick(list, "临床医学");
        pick(list, "内科学");
        pick(list, "内分泌科");
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("修改成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        assertEquals("内分泌科", ((TextView) activity.findViewById(R.id.us_profession)).getText().toString());
    }

    @Test
    public void aProfessionPickedOfflineCanBePickedAgainOnline() throws Exception {
        ServerRule.signIn();
        UserInfoActivity activity = open();
        shadowOf(activity.getMainLooper()).idle();
        ListView list = openSheet(activity, R.id.us_profession_layout);

        // The first pick finds no network; the same pick, online again, opens that discipline's fields.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the first pick find no connection. The saved
        // NetworkInfo is put back so the same pick can succeed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pick(list, "临床医学");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The repeated pick opening the fields shows that the failed offline attempt does not
        // block a retry of the same entry.
        pick(list, "临床医学");
        pick(list, "内科学");
        pick(list, "心血管内科");
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("心血管内科", ((TextView) activity.findViewById(R.id.us_profession)).getText().toString());
    }

    @Test
    public void aSchoolWhoseReplyComesAfterTheSheetClosedShowsOnTheProfile() throws Exception {
        ServerRule.signIn();
        UserInfoActivity activity = open();
        shadowOf(activity.getMainLooper()).idle();
        ListView list = openSheet(activity, R.id.us_school_layout);
        pick(list, "北京市");

        // Picking the school closes the sheet at once; the save's reply comes after that, as on a device.
        List<Runnable> requests = new ArrayList<>();
        // Collecting the AsyncTask work in a list instead of running it holds the save's request
        // back while the looper is idled, so the sheet closes before any reply exists.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        pick(list, "示例医科大学");
        shadowOf(activity.getMainLooper()).idle();
        // Direct execution is restored before the held work runs. Any task started during that run
        // then executes at once instead of being added to the list mid-forEach, which
        // ArrayList.forEach rejects with ConcurrentModificationException.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        requests.forEach(Runnable::run);
        // This idle delivers the late reply, and the assertions check that it still reaches the
        // profile row after the sheet is gone.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("修改成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        assertEquals("示例医科大学", ((TextView) activity.findViewById(R.id.us_school)).getText().toString());
    }

    @Test
    public void aJobTitlePickedOpensItsSubTitlesAndIsSaved() throws Exception {
        ServerRule.signIn();
        UserInfoActivity activity = open();
        shadowOf(activity.getMainLooper()).idle();
        ListView list = openSheet(activity, R.id.us_carclass_layout);

        // The first-level pick asks the server for that title's sub-titles; the second-level pick saves both.
        pick(list, "医师");
        pick(list, "副主任医师");
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("副主任医师", ((TextView) activity.findViewById(R.id.us_carclass)).getText().toString());
    }

    /**
     * Builds each row from the adapter with getView rather than reading the ListView's children,
     * so rows are found whether or not the list has laid them out; the position doubles as the
     * item id. Idles the looper after the click so whatever the click started has run. If no row
     * shows the name, it fails with that option named.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                list.performItemClick(row, i, i);
                shadowOf(list.getContext().getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    @Test
    public void sendsAGuestToLoginAndSaysWhenOffline() throws Exception {
        // Opened before signIn, as a guest, the screen closes itself and starts the code-login
        // screen.
        UserInfoActivity guest = open();
        assertTrue(guest.isFinishing());
        assertEquals(UserQuickLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        ServerRule.signIn();
        Context context = RuntimeEnvironment.getApplication();
        // With a session but no active network, opening the profile shows the network-unavailable
        // toast instead of loading it.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserInfoActivity activity = open();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("当前网络不可用，请检查网络设置",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
    }

    @Test
    public void tappingTheNicknameBeforeTheProfileLoadsSaysSo() throws Exception {
        ServerRule.signIn();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserInfoActivity activity = open();
        shadowOf(activity.getMainLooper()).idle();

        // The network was cleared before open, so the profile never loaded; tapping the nickname
        // then gives the network-problem toast.
        activity.findViewById(R.id.us_nick).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("您的网络有些问题，请检查网络后重新试试",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
    }

    @Test
    public void theCompleteProfilePageClosedNoLongerTakesProfileUpdates() throws Exception {
        ServerRule.signIn();
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(UserInfoCompleteActivity.class, new Intent(context, UserInfoCompleteActivity.class))
                .setup().pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action_update_user_info")).isEmpty());
    }

    /** Taps a profile row and gives the list of the bottom sheet it opens. */
    private static ListView openSheet(UserInfoActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The sheet is a DialogFragment added under the tag dialog. Its list is looked up in the
        // dialog's own view tree, not the activity's.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return sheet.getDialog().findViewById(R.id.fragment_share_recyclerView);
    }

    private static UserInfoActivity open() {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(UserInfoActivity.class, new Intent(context, UserInfoActivity.class)).setup().get();
    }
}
