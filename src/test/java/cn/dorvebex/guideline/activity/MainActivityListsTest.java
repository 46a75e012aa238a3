/*
 * Drives MainActivity under Robolectric against the rule-held stub server and checks what it
 * starts or shows: the pop-up ad intent and the screen its image opens, the tab bubble text, the
 * device-limit warning, the classification tab's page address, the subject list broadcast, and
 * every row of the My tab. Each test builds its own activity through start(), which idles the main
 * looper so work posted during setup has run before anything is asserted. Tests that need a user
 * sign in before calling start(), so the user is already signed in when the main screen is
 * created.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quick.jsbridge.view.QuickFragment;
import com.quick.jsbridge.view.QuickWebLoader;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.account.activity.SafetyWraningActivity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.group.activity.SocialCircleActivity;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.cloud.v2.activity.CloudV2MainActivity;
import cn.dorvebex.guideline.my.activity.FavActivity;
import cn.dorvebex.guideline.my.activity.MyGuidelineHomeActivity;
import cn.dorvebex.guideline.my.activity.NoteActivity;
import cn.dorvebex.guideline.my.activity.PCUseActivity;
import cn.dorvebex.guideline.my.activity.download.coupons.CouponsActivity;
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity;
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardMainActivity;
import cn.dorvebex.guideline.my.viewhistory.ViewHistoryActivity;
import cn.dorvebex.news.fragment.NewsListFragment;
import cn.dorvebex.subscribe.activity.SubscribeManageV2Activity;
import cn.dorvebex.vip.AdDialogActivity;
import cn.dorvebex.vip.OrderActivity;
import cn.dorvebex.vip.bean.Ad;

/**
 * Job 26 (the guideline classification tab), job 50 (the guideline subject collections) and #22.1 (the My tab's rows)
 * in the main screen, and what the signed-in main screen asks the server for: its pop-up ad and the device check.
 * The user signs in through the server: a token it doesn't know makes the main screen's sign-in check sign the user
 * out (clearing the token) whenever its answer lands.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityListsTest {

    /**
     * As a JUnit class rule it wraps the whole class: it is set up once before the first test and
     * torn down after the last, and every test here shares it.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Builds MainActivity from an empty intent and takes it through setup(), which runs create,
     * start, resume and visible; idling the main looper then runs the callbacks and messages
     * posted during setup before the caller reads views or started activities.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void signedInMainScreenShowsTheHomePopupAdWhichOpensItsInterpretation() throws Exception {
        // Signing in first means the main screen's ad request is made for a signed-in user;
        // ServerRule.started then returns the Intent for AdDialogActivity that the screen started.
        ServerRule.signIn();
        Intent popup = ServerRule.started(start(), AdDialogActivity.class);
        // The ad arrives as a Serializable extra under the key "ad", and its title must be the one
        // the stub server serves.
        assertEquals("专家解读：诊室血压与家庭血压", ((Ad) popup.getSerializableExtra("ad")).getTitle());

        // The dialog is built from that same intent, so it shows the same ad; clicking its image
        // follows the ad's target.
        AdDialogActivity dialog = Robolectric.buildActivity(AdDialogActivity.class, popup).setup().get();
        dialog.findViewById(R.id.imgAd).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(GuidelineUnscrambleWordDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The fallback is 0, so a missing extra makes the test fail rather than pass.
        assertEquals(801, next.getIntExtra("unscrambleId", 0));
    }

    /** #27.2: the bubble over the tabs shows the server's ad of place guide_tab_tip. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theTabBubbleShowsItsAd() {
        MainActivity activity = start();
        // The bubble text comes from the server after the screen starts, so the test waits for it
        // rather than reading the views at once.
        ServerRule.waitForText(activity, "本周新指南已上线");
        // The search is limited to the promotion container, so a view with the same text elsewhere
        // on screen doesn't count.
        View bubble = ServerRule.viewWithText(activity.findViewById(R.id.rlPromotionView), "本周新指南已上线");
        // isShown() needs the view and all its parents to be visible, and a positive width shows
        // it was laid out rather than only added to the tree.
        assertTrue(bubble != null && bubble.isShown() && bubble.getWidth() > 0);
    }

    @Test
    public void aPhoneWhoseAccountLoggedInOnAnotherPhoneWarnsOfTheDeviceLimit() throws Exception {
        // Logs in directly through the API as phone-1 instead of through ServerRule.signIn, and
        // stores the returned user id and token under user_id and user_token.
        JSONObject login = new JSONObject(DorvebexApi.checkOpenMobileByPass("13800000000", "guide123", "phone-1", "guide_android", "1.0", "guide_aphone", ""));
        // commit() writes synchronously, so both values are in place before the main screen is
        // created.
        ConfigPreferences.userConfig.edit().putString("user_id", login.getJSONObject("data").getString("userid"))
                .putString("user_token", login.getJSONObject("data").getString("token")).commit();
        // the account's login on another phone takes this phone's place
        DorvebexApi.checkOpenMobileByPass("13800000000", "guide123", "phone-2", "guide_android", "1.0", "guide_aphone", "");

        // The main screen's device check must find this phone replaced and start the warning
        // screen.
        assertNotNull(ServerRule.started(start(), SafetyWraningActivity.class));
    }

    @Test
    public void classificationTabOpensTheSearchSiteWithTheUsersToken() throws Exception {
        String token = ServerRule.signIn().token;
        MainActivity activity = start();
        // The click only queues the fragment transaction; idling runs it, so the fragment is
        // attached and visible when it is looked up.
        activity.findViewById(R.id.main_tab_radio_guideline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QuickFragment classify = (QuickFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_CLASSIFY");
        assertTrue(classify.isVisible());
        // The address must match exactly: the search site with the token as the last parameter and
        // nothing after it.
        assertEquals("https://search.app.example/wap?app_name=guide_android&token=" + token, classify.getQuickBean().pageUrl);
    }

    @Test
    public void subjectCollectionsOpenInTheMainScreen() {
        MainActivity activity = start();
        // setPackage limits delivery to this app's package; the main screen must react by changing
        // what its container shows.
        activity.sendBroadcast(new Intent("action_open_subject_list").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        assertTrue(shown instanceof NewsListFragment);
        // getInt returns 0 when the argument is missing, so the list must really have been opened
        // with branch_id 10000.
        assertEquals(10000, shown.getArguments().getInt("branch_id"));
    }

    /** #22.1 and #21: signed in, the My tab shows the user's profile (its registration time counted in days), and each
     * row shows with its label and opens its screen. */
    @Test
    public void myTabShowsTheProfileAndRowsOpenTheirScreens() throws Exception {
        ServerRule.signIn();
        MainActivity activity = start();
        activity.findViewById(R.id.main_tab_radio_my).performClick();
        // The profile loads from the server after the tab opens, so the test waits for its id line
        // before checking the rows.
        assertTrue(ServerRule.waitForText(activity, "id:10000 >").contains("id:10000 >"));
        // Rows are looked up only inside the profile fragment's view, so labels elsewhere on
        // screen can't match.
        View tab = activity.getSupportFragmentManager().findFragmentByTag("TAG_PROFILE").getView();
        // Each pair is a row label and the activity its click must start.
        Object[][] rows = {{"我的指南", MyGuidelineHomeActivity.class}, {"我的收藏", FavActivity.class},
                {"浏览历史", ViewHistoryActivity.class}, {"指南云盘", CloudV2MainActivity.class}, {"我的笔记", NoteActivity.class},
                {"电脑端使用", PCUseActivity.class}, {"订阅管理", SubscribeManageV2Activity.class}, {"圈子", SocialCircleActivity.class},
                {"购买记录", OrderActivity.class}, {"下载券", CouponsActivity.class}, {"设置", SettingActivity.class},
                {"绑定微信", WxOfficialBindActivity.class}, {"身份认证", QuickWebLoader.class},
                {"记忆卡", MemoryCardMainActivity.class}, {"意见反馈", FeedbackV2Activity.class}};
        for (Object[] row : rows) {
            // The text view's parent is taken as the clickable row; if viewWithText finds nothing,
            // getParent() throws and the test fails on that label.
            View entry = (View) ServerRule.viewWithText(tab, (String) row[0]).getParent();
            // A zero height would mean the row is in the tree but collapsed.
            assertTrue(row[0] + " shows", entry.isShown() && entry.getHeight() > 0);
            entry.performClick();
            // getNextStartedActivity removes the intent from the queue, so each row's check sees
            // only the intent its own click started.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
