/*
 * Checks LoadingActivity's first step, starting PolicyDialogActivity for consent, and how it
 * routes when the answer comes back through onActivityResult with request code 2001. RESULT_OK
 * starts MainActivity. RESULT_CANCELED finishes the activity without starting anything.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.android.activity.PolicyDialogActivity;
import cn.dorvebex.guideline.ServerRule;

/** Job 1: the launch asks for the privacy consent, then routes on the answer. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The version check and the policy request answer on background threads; wait for the next screen. */
    private static Intent nextStarted(Activity activity) {
        // The one-element array lets the polling lambda store the intent; the poll and the capture
        // happen in one step, and that step removes the intent from the queue.
        Intent[] next = new Intent[1];
        ServerRule.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Both tests share this first step, and it fails at once if consent is not the first screen
     * started.
     */
    private LoadingActivity askedForConsent() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent consent = nextStarted(activity);
        assertNotNull(consent);
        assertEquals(PolicyDialogActivity.class.getName(), consent.getComponent().getClassName());
        return activity;
    }

    @Test
    public void consentGivenRoutesToMainWhenNoSplashAdIsCached() {
        LoadingActivity activity = askedForConsent();
        // The result is handed straight to the activity, so PolicyDialogActivity itself never
        // runs.
        activity.onActivityResult(2001, Activity.RESULT_OK, null);
        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentRefusedClosesTheApp() {
        LoadingActivity activity = askedForConsent();
        activity.onActivityResult(2001, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        // Idling runs anything still posted on the main looper, so a start queued after finish()
        // would show up before the assertNull.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
