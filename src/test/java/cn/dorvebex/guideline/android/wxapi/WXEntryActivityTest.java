/*
 * Builds WXEntryActivity from a plain intent and feeds it ShowMessageFromWX requests directly
 * through onReq, so the message's extension string alone decides the next screen. message() wraps
 * a JSON string, or null, as that extension. The shared-guideline test also makes io-scheduler
 * work and paused AsyncTasks run on the calling thread, so the share log call completes before the
 * detail screen is checked.
 */
package cn.dorvebex.guideline.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** #13: WeChat's callback activity; an open-tag message opens the page it names (the check-in page, a shared guideline). */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void checkinMessageOpensTheTaskCentre() {
        WXEntryActivity activity = open();
        activity.onReq(message("{\"type\":\"checkin\"}"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineTaskCenterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sharedGuidelineOpensItsDetailAfterTheShareBackLog() {
        // Replaces RxJava's io scheduler with the trampoline scheduler, so work subscribed on io
        // runs synchronously on the test thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Paused AsyncTasks run on the given executor, and Runnable::run executes each one inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WXEntryActivity activity = open();
        activity.onReq(message("{\"id\":\"1001\",\"title\":\"高血压指南\",\"sub_type\":2,\"user_id\":\"77\"}"));
        // Idling the main looper delivers the results posted back to the main thread, which is
        // when the detail screen is started.
        shadowOf(activity.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineDetailActivity.class.getName(), next.getComponent().getClassName());
        // The JSON id is the string "1001", yet it must arrive as a long extra.
        assertEquals(1001L, next.getLongExtra("guideline_id", 0));
        assertEquals(2, next.getIntExtra("sub_type", 0));
        // The sharer's user_id from the message is passed on as third_id.
        assertEquals("77", next.getStringExtra("third_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageWithoutExtensionOpensTheMainTab() {
        WXEntryActivity activity = open();
        // With no extension, the main screen is opened with selectIndex 1.
        activity.onReq(message(null));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("selectIndex", 0));
    }

    /**
     * Builds the entry activity from an application-context intent and runs setup(), before any
     * request is fed to it.
     */
    private static WXEntryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /**
     * Only messageExt is set on the message; every other field keeps its default.
     */
    private static ShowMessageFromWX.Req message(String ext) {
        WXMediaMessage message = new WXMediaMessage();
        message.messageExt = ext;
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = message;
        return req;
    }
}
