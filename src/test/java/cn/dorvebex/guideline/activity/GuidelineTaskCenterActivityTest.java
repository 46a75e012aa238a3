package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.common.prefs.ConfigPreferences;
import app.ui.GuideCheckinDialog;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity;
import stubserver.StubServer;

/** #94: the task centre, opened as the header's sign icon opens it, hands its counts to the resource details page. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineTaskCenterActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void resourceDetailsOpensWithTheCounts() {
        GuidelineTaskCenterActivity activity = Robolectric.buildActivity(GuidelineTaskCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineTaskCenterActivity.class).putExtra("from", "header"))
                .setup().get();

        activity.findViewById(R.id.tv_resource_details).performClick();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineResourceDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("mDownloadCount"));
        assertTrue(next.hasExtra("mCashCount"));
        assertTrue(next.hasExtra("mMailiCount"));
    }

    /** #21: opened again on the same day (its check-in repeated), the task centre shows the day's counts. */
    @Test
    public void openedAgainTheSameDayShowsTheCounts() throws Exception {
        ServerRule.signIn();
        for (int open = 0; open < 2; open++) {
            GuidelineTaskCenterActivity activity = Robolectric.buildActivity(GuidelineTaskCenterActivity.class).setup().get();
            TextView total = activity.findViewById(R.id.tvTotalCount);
            ServerRule.waitFor(() -> total.getText().toString().contains("1"));
            assertEquals("已累计签到 1 天", total.getText().toString());
        }
    }

    /** #22.13: on the day's first visit the check-in card shows, and its recommended task opens the WeChat binding. */
    @Test
    public void checkInCardRecommendsBindingWeChat() throws Exception {
        ServerRule.signIn();
        ConfigPreferences.userConfig.edit().putBoolean("daily_task_first", true).commit();
        GuidelineTaskCenterActivity activity = Robolectric.buildActivity(GuidelineTaskCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineTaskCenterActivity.class)).setup().get();
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuideCheckinDialog);

        ServerRule.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去完成").performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WxOfficialBindActivity.class.getName(), next.getComponent().getClassName());
    }

    /** #22.13: the check-in strip names its entries; its 签到规则 opens the check-in rules. */
    @Test
    public void checkInStripOpensItsRules() throws Exception {
        ServerRule.signIn();
        GuidelineTaskCenterActivity activity = Robolectric.buildActivity(GuidelineTaskCenterActivity.class).setup().get();

        ServerRule.tap(ServerRule.viewWithText(activity.getWindow().getDecorView(), "签到规则"));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideSignInRuleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("signTaskType", 0));
    }

    /**
     * #21: the daily tasks stand each in its row down to the last, 获取VIP, whose 去完成 opens the VIP tasks. Native
     * graphics: the words above the list, measured as on a device, decide the room a list is measured in.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dailyTasksListTheLastTaskToo() throws Exception {
        ServerRule.signIn();
        GuidelineTaskCenterActivity activity = Robolectric.buildActivity(GuidelineTaskCenterActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.tvTotalCheckinTip);
        View[] task = new View[1];
        ServerRule.waitFor(() -> tip.length() > 0
                && (task[0] = ServerRule.viewWithText(activity.findViewById(R.id.rvDailyTask), "获取VIP")) != null);

        View go = ((View) task[0].getParent()).findViewById(R.id.textTaskOperate);
        go.requestRectangleOnScreen(new Rect(0, 0, go.getWidth(), go.getHeight()), true);
        ServerRule.tap(go);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskGetVIPActivity.class.getName(), next.getComponent().getClassName());
    }

    /** #22: the cumulative strip names the next reward: the days still to go, the reward and how many. */
    @Test
    public void cumulativeTipNamesTheNextReward() throws Exception {
        ServerRule.signIn();
        GuidelineTaskCenterActivity activity = Robolectric.buildActivity(GuidelineTaskCenterActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.tvTotalCheckinTip);
        ServerRule.waitFor(() -> tip.getText().toString().startsWith("再累计签到"));

        assertEquals("再累计签到6天可获得★下载券*1", tip.getText().toString());
    }

    /** #94: offline, the check-in left for another screen waits, without ending the app, and is asked again on return. */
    @Test
    public void checkInFailedOfflineIsAskedAgainOnReturn() throws Exception {
        ServerRule.signIn();
        StubServer.stop();
        ActivityController<GuidelineTaskCenterActivity> centre;
        try {
            centre = Robolectric.buildActivity(GuidelineTaskCenterActivity.class).setup();
            // The check-in fails at once and its retry waits five seconds.
            ServerRule.waitFor(() -> !Shadows.shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
            centre.pause().stop();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Thread.sleep(1000);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } finally {
            StubServer.start();
        }
        ServerRule.signIn();
        centre.restart().resume();
        TextView total = centre.get().findViewById(R.id.tvTotalCount);
        ServerRule.waitFor(() -> total.getText().toString().contains("1"));
        assertEquals("已累计签到 1 天", total.getText().toString());
    }

    /** #94: the day's first visit whose task list comes before its check-in: the success dialog waits for the check-in and names its reward. */
    @Test
    public void checkInDialogWaitsForTheCheckIn() throws Exception {
        ServerRule.signIn();
        Robolectric.buildActivity(GuidelineTaskCenterActivity.class).setup();
        // The task list and the VIP check answer meanwhile; the check-in is asked only once the VIP check has answered.
        Thread.sleep(2000);
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuideCheckinDialog);

        assertTrue(StartApp.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("VIP抵现券*1"));
    }
}
