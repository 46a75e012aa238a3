/*
 * Tests the pop-up ad screen: an ad parsed from JSON is opened as closeable, and the test checks
 * that the countdown is hidden, the close icon shows, and tapping the icon finishes the screen.
 */
package cn.dorvebex.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.vip.bean.Ad;

/** Job 8: the home pop-up ad MainActivity opens; a closeable ad hides the countdown and shows its close button, which closes it. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogActivityTest {

    @Test
    public void closeableAdShowsCloseButtonInsteadOfCountdown() {
        // Parsing through Gson runs the bean's own field mapping, as parsing a real server answer
        // would.
        Ad ad = new Gson().fromJson("{\"id\":1,\"place_id\":2,\"advert_img\":\"\",\"url\":\"https://m.app.example/ad\"}", Ad.class);

        // The true argument requests the closeable variant; visible() attaches the window so the
        // close icon can take a tap.
        AdDialogActivity activity = Robolectric.buildActivity(AdDialogActivity.class,
                AdDialogActivity.createIntent(RuntimeEnvironment.getApplication(), ad, true)).setup().visible().get();
        // Runs any work the screen posted during setup, so the visibility checks see settled
        // views.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textCountDown).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icClose).getVisibility());
        ServerRule.tap(activity.findViewById(R.id.icClose));
        // Finishing is the only sign of closing that the test checks.
        assertTrue(activity.isFinishing());
    }
}
