/*
 * Opens the term interpretation detail with an unscrambleId extra and checks three outcomes: the
 * text loaded into the WebView, a missing id ending in a toast, and a text request that fails
 * offline. The third test sends AsyncTask work to a list through
 * ShadowPausedAsyncTask.overrideExecutor. That lets it run the heading batch with the server up
 * and the later batch with StubServer stopped. A finally block starts the server again whatever
 * happens.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.common.base.BusyDialogHolder;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** #47 term interpretation: the detail opened with the id its list passes lays out the interpretation's text. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineUnscrambleWordDetailsActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void detailShowsTheInterpretation() throws Exception {
        // Signing in comes before the activity is built, so its first requests already carry the
        // session.
        ServerRule.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineUnscrambleWordDetailsActivity.class)
                .putExtra("unscrambleId", 801);
        GuidelineUnscrambleWordDetailsActivity detail = Robolectric.buildActivity(GuidelineUnscrambleWordDetailsActivity.class, intent).setup().get();
        // ShadowWebView records the last loadDataWithBaseURL call, so the check reads the HTML
        // handed to the view rather than anything rendered.
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.wb_guideline_unscramble));
        // This stays null until the activity has called loadDataWithBaseURL.
        ServerRule.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("家庭血压"));
    }

    /** #47: an interpretation the server no longer has says so and ends the busy dialog. */
    @Test
    public void aMissingInterpretationEndsTheBusyDialog() throws Exception {
        ServerRule.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineUnscrambleWordDetailsActivity.class)
                .putExtra("unscrambleId", 999);
        Robolectric.buildActivity(GuidelineUnscrambleWordDetailsActivity.class, intent).setup();
        ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        // A busy dialog that is no longer added shows the failure path dismissed it instead of
        // leaving it on screen.
        assertFalse(BusyDialogHolder.getBusyDialog().isAdded());
    }

    /** #47: offline once the interpretation's heading has come, its text's failed request ends the busy dialog. */
    @Test
    public void aFailedTextRequestEndsTheBusyDialog() throws Exception {
        ServerRule.signIn();
        List<Runnable> requests = new ArrayList<>();
        // From here on every AsyncTask is held in requests instead of running, so the test decides
        // when each request runs.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineUnscrambleWordDetailsActivity.class)
                .putExtra("unscrambleId", 801);
        Robolectric.buildActivity(GuidelineUnscrambleWordDetailsActivity.class, intent).setup();
        // The tasks queued during setup are copied out as the heading batch; clearing the list
        // lets it collect only the tasks queued later.
        List<Runnable> heading = new ArrayList<>(requests);
        requests.clear();
        heading.forEach(Runnable::run);
        // Idling delivers the heading's results on the main looper, and any request they start
        // lands in the cleared list.
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.stop();
        try {
            // These run with the server stopped, so their requests fail.
            requests.forEach(Runnable::run);
            // This idle delivers the failure callbacks that should dismiss the busy dialog.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Running this in finally brings the server back even if a queued task throws.
            StubServer.start();
        }
        assertFalse(BusyDialogHolder.getBusyDialog().isAdded());
    }
}
