/*
 * Robolectric tests of the memory-card screens. One opens the main screen, clicks the find tab and
 * waits until that tab's list has rows. The other starts the study screen from the intent its
 * companion starter fires, waits for a resumed card page, stands in for the WebView's
 * page-finished callback, and checks both the loaded HTML and the script evaluated with the card's
 * answer.
 */
package cn.dorvebex.guideline.my.memorycard.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardItemFragment;

/** #51: the memory-card screen, opened from the My tab, finds the guidelines that have cards. */
@RunWith(RobolectricTestRunner.class)
public class MemoryCardMainActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void findTabListsGuidelinesWithCards() throws Exception {
        MemoryCardMainActivity activity = Robolectric.buildActivity(MemoryCardMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemoryCardMainActivity.class)).setup().get();

        ((View) ServerRule.viewWithText(activity.getWindow().getDecorView(), "发现").getParent()).performClick();
        // Idling lets the tab switch attach the fragment tagged TAG_CARD_FIND before it is looked
        // up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("TAG_CARD_FIND")
                .getView().findViewById(R.id.appRecyclerView);
        // The rows arrive asynchronously, so waitFor polls the adapter first, and the assert then
        // reports a failure as an assertion.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    /** #51: a card opened from the catalogue (answer mode) shows its answer in the card's page. */
    @Test
    public void aCardShowsItsAnswer() throws Exception {
        ServerRule.signIn();
        // A bare Activity only acts as the caller for the starter, so its shadow records the
        // intent that the study screen is then built from.
        android.app.Activity catalogue = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MemoryCardStudyActivity.Companion.startActivity(catalogue, "1001", "1", 1, 1, 1, "catalog_detail");
        MemoryCardStudyActivity study = Robolectric.buildActivity(MemoryCardStudyActivity.class,
                Shadows.shadowOf(catalogue).getNextStartedActivity()).setup().get();
        MemoryCardItemFragment[] card = new MemoryCardItemFragment[1];
        // The single-element array lets the lambda hand out the match. If several card fragments
        // are resumed, the last one in the manager's list is kept.
        ServerRule.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : study.getSupportFragmentManager().getFragments()) {
                if (f instanceof MemoryCardItemFragment && f.isResumed()) card[0] = (MemoryCardItemFragment) f;
            }
            return card[0] != null;
        });
        WebView answer = card[0].getView().findViewById(R.id.wvAIAnswer);
        // the page finishes loading, as the device's WebView reports it
        Shadows.shadowOf(answer).getWebViewClient().onPageFinished(answer, "file:///android_asset/ai/");
        assertTrue(Shadows.shadowOf(answer).getLastLoadDataWithBaseURL().data.contains("function getInfoData("));
        // The failure message carries the last evaluated script, so a mismatch shows what was
        // actually sent.
        assertTrue(String.valueOf(Shadows.shadowOf(answer).getLastEvaluatedJavascript()),
                String.valueOf(Shadows.shadowOf(answer).getLastEvaluatedJavascript()).contains("getInfoData(\"家庭血压≥135/85 mmHg。\")"));
    }
}
