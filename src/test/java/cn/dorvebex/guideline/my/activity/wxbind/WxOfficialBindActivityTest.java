/*
 * Checks under Robolectric that the official-account binding screen shows its header title, and
 * that a tap on Next while the server reports the binding unfinished shows a toast and starts no
 * new screen. The class-wide ServerRule serves the test, which signs in before the screen is
 * built.
 */
package cn.dorvebex.guideline.my.activity.wxbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** #22: binding the WeChat official account, opened as the My tab opens it; Next asks the server whether the binding is done. */
@RunWith(RobolectricTestRunner.class)
public class WxOfficialBindActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void nextStaysOnTheFirstStepWhileTheAccountIsNotBound() throws Exception {
        // Rx work that the screen puts on Schedulers.io() now runs on the calling thread, so the
        // server's reply has arrived before the main looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerRule.signIn();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxOfficialBindActivity.class);
        WxOfficialBindActivity activity = Robolectric.buildActivity(WxOfficialBindActivity.class, intent).setup().get();
        assertEquals("微信绑定", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());

        activity.findViewById(R.id.btn_next).performClick();
        // Idling runs the UI work posted by the click, such as showing the toast, before the
        // assertions read it.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("您有任务尚未完成，或任务状态有延迟，请稍后再试。",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        // A null next intent shows that Next did not move on to another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
