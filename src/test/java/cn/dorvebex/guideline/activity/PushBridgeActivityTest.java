package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** Job 6: a push:// link reaches PushBridgeActivity through the manifest, which opens the push's screen and closes; a task's push counts for the read-push task. */
@RunWith(RobolectricTestRunner.class)
public class PushBridgeActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void pushLinkOpensItsScreen() {
        Intent push = new Intent(Intent.ACTION_VIEW,
                Uri.parse("push://cn.dorvebex.guideline.hms/push?type=drug_question&id=5"));
        // Resolving through the package manager shows that the manifest's intent filter matches
        // this scheme and host, which building the activity directly would not prove.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(push, 0);
        assertNotNull(target);
        assertEquals(PushBridgeActivity.class.getName(), target.activityInfo.name);

        // setup() runs the bridge's creation, where it handles the link and starts the next
        // screen.
        PushBridgeActivity bridge = Robolectric.buildActivity(PushBridgeActivity.class, push).setup().get();

        Intent next = shadowOf(bridge).getNextStartedActivity();
        assertNotNull(next);
        // The app is not in the foreground, so the push's screen is reached through the launch screen.
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        // The id is taken from the query as the string "5", not as a number.
        assertEquals("5", next.getStringExtra("id"));
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void aPushWithAnEmptyIdStillOpensItsScreen() {
        // "id=" with nothing after it gives an empty id; the bridge must still start a screen and
        // finish rather than stop.
        PushBridgeActivity bridge = Robolectric.buildActivity(PushBridgeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("push://cn.dorvebex.guideline.hms/push?type=vip_pay&id="))).setup().get();

        assertNotNull(shadowOf(bridge).getNextStartedActivity());
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void aTaskPushOpenedCountsForTheReadPushTask() throws Exception {
        // The signed-in user id is kept so the test can look up what the stub server stored for
        // that user.
        String user = ServerRule.signIn().userid;
        Robolectric.buildActivity(PushBridgeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("push://cn.dorvebex.guideline.hms/push?type=guide_guide&id=1001&task_id=7"))).setup();

        // The read is reported over the network, so the test waits until a toast has appeared
        // before checking the server's store.
        ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        // One opened push must leave exactly one push_read record.
        assertEquals(1, StubServer.store().savedOf(user, "push_read").size());
        // The toast uses a custom view, and the progress text is read from its textDesc view.
        assertEquals("再阅读6次推送即可领取1张VIP下载券\n（每日仅第一次阅读推送可累计任务进度）",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textDesc)).getText().toString());
    }
}
