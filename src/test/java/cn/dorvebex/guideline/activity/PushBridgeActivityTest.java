package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: a push:// link reaches PushBridgeActivity through the manifest, which opens the push's screen and closes. */
@RunWith(RobolectricTestRunner.class)
public class PushBridgeActivityTest {

    @Test
    public void pushLinkOpensItsScreen() {
        Intent push = new Intent(Intent.ACTION_VIEW,
                Uri.parse("push://cn.dorvebex.guideline.hms/push?type=drug_question&id=5"));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(push, 0);
        assertNotNull(target);
        assertEquals(PushBridgeActivity.class.getName(), target.activityInfo.name);

        PushBridgeActivity bridge = Robolectric.buildActivity(PushBridgeActivity.class, push).setup().get();

        Intent next = shadowOf(bridge).getNextStartedActivity();
        assertNotNull(next);
        // The app is not in the foreground, so the push's screen is reached through the launch screen.
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("id"));
        assertTrue(bridge.isFinishing());
    }
}
