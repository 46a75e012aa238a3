package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quick.jsbridge.view.QuickFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.news.fragment.NewsListFragment;

/**
 * Job 26 (the guideline classification tab) and job 50 (the guideline subject collections) in the main screen.
 * The user signs in through the server: a token it doesn't know makes the main screen's sign-in check sign the user
 * out (clearing the token) whenever its answer lands.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityListsTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void classificationTabOpensTheSearchSiteWithTheUsersToken() throws Exception {
        String token = ServerRule.signIn().token;
        MainActivity activity = start();
        activity.findViewById(R.id.main_tab_radio_guideline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QuickFragment classify = (QuickFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_CLASSIFY");
        assertTrue(classify.isVisible());
        assertEquals("https://search.app.example/wap?app_name=guide_android&token=" + token, classify.getQuickBean().pageUrl);
    }

    @Test
    public void subjectCollectionsOpenInTheMainScreen() {
        MainActivity activity = start();
        activity.sendBroadcast(new Intent("action_open_subject_list").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        assertTrue(shown instanceof NewsListFragment);
        assertEquals(10000, shown.getArguments().getInt("branch_id"));
    }

    /** #21: the My tab, signed in, shows the user's profile (its registration time counted in days). */
    @Test
    public void myTabShowsTheUsersProfile() throws Exception {
        ServerRule.signIn();
        MainActivity activity = start();
        activity.findViewById(R.id.main_tab_radio_my).performClick();
        assertTrue(ServerRule.waitForText(activity, "id:10000 >").contains("id:10000 >"));
    }
}
