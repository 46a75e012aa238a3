/*
 * Tests the auto-renew management screen: with a stored user id and no agreement on the server, it
 * shows its empty-state view once queued work has run.
 */
package cn.dorvebex.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 90: with no auto-renew agreement on the server, the management screen shows its empty state. */
@RunWith(RobolectricTestRunner.class)
public class VipAutoRenewMgmtActivityTest {

    /**
     * The class-wide server answers the agreement query with nothing.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void noAgreementShowsTheEmptyState() {
        // No sign-in is done; the screen reads only this stored user id for its query.
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
        // The intent VipAutoRenewMgmtActivity.start builds for the VIP centre's link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipAutoRenewMgmtActivity.class);

        VipAutoRenewMgmtActivity activity = Robolectric.buildActivity(VipAutoRenewMgmtActivity.class, intent).setup().get();
        // The server answer and the view changes it causes are handled on the main looper, so it
        // is idled first.
        shadowOf(Looper.getMainLooper()).idle();

        // A VISIBLE empty-state view is the only evidence the test checks that no agreement came
        // back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEmpty).getVisibility());
    }
}
