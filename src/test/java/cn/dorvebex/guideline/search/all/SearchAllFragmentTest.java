/*
 * Robolectric tests of the search screen's all-results fragment and its AI answer panel. They
 * cover the answer HTML, the cited source, the closing progress panel, the thumb vote, a source
 * tap after the host is gone, and replies meant for an older search. One test goes the user's way,
 * from the main screen through the search screen. The others host the fragment alone in a plain
 * FragmentActivity and call accept(keyword) directly. Server replies arrive asynchronously, so
 * each check first polls with ServerRule.waitFor, some with a one-second bound.
 */
package cn.dorvebex.guideline.search.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.binding.AiAnswerBinding;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.search.GuidelineSearchActivity;
import cn.dorvebex.guideline.android.R;

@RunWith(RobolectricTestRunner.class)
public class SearchAllFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** #28: the home tab's search box opens the search; a keyword's 全部 tab shows the server's AI answer (its thumb votes it up) and a cited chunk. */
    @Test
    public void homeSearchAnswersTheKeywordWithACitedChunk() throws Exception {
        ServerRule.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Idling attaches the home fragment tagged TAG_HOME, whose search box is then clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("TAG_HOME").requireView().findViewById(R.id.image_search).performClick();
        // The search screen is built from the intent that the box's click recorded on the main
        // screen's shadow.
        GuidelineSearchActivity search = Robolectric.buildActivity(GuidelineSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("高血压");
        search.findViewById(R.id.btnSearch).performClick();

        // The fragment is found by its type rather than by a tag.
        SearchAllFragment all = (SearchAllFragment) search.getSupportFragmentManager().getFragments().stream()
                .filter(SearchAllFragment.class::isInstance).findFirst().get();
        AiAnswerBinding ai = all.getBinding().includedLayoutAISearch;
        // The last loaded data stays null until the answer HTML is loaded, so the wait ends at the
        // first load.
        ServerRule.waitFor(Duration.ofSeconds(1), () -> shadowOf(ai.aiResultWebView).getLastLoadDataWithBaseURL() != null);
        String answer = shadowOf(ai.aiResultWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(answer, answer.contains("成人高血压的诊断标准"));
        // The cited source counts as shown once a view with tvTitle has been added inside the
        // source container.
        ServerRule.waitFor(() -> ai.aiSourceContainer.findViewById(R.id.tvTitle) != null);
        assertEquals("成人高血压基层诊疗指南（2023年）", ((TextView) ai.aiSourceContainer.findViewById(R.id.tvTitle)).getText().toString());
        // the chat's stages end: the progress panel closes
        ServerRule.waitFor(Duration.ofSeconds(1), () -> ai.aiProcessLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, ai.aiProcessLayout.getVisibility());
        // the answer's thumb votes it up: once the server takes the vote, the thumb shows it
        ServerRule.tap(ai.aiZanImage);
        // The thumb's state is read from the resource its drawable was created from. It changes
        // only after the vote's reply, so the test polls for it.
        ServerRule.waitFor(() -> shadowOf(ai.aiZanImage.getDrawable()).getCreatedFromResId() == R.mipmap.ic_ai_zan_selected);
        assertEquals(R.mipmap.ic_ai_zan_selected, shadowOf(ai.aiZanImage.getDrawable()).getCreatedFromResId());
    }

    /** A vote on one answer: a new keyword's answer shows its thumbs unvoted. */
    @Test
    public void aNewKeywordsAnswerStartsUnvoted() throws Exception {
        ServerRule.signIn();
        // Hosting the fragment alone skips the main and search screens; accept then starts a
        // search directly.
        SearchAllFragment fragment = hosted(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        fragment.accept("高血压");
        AiAnswerBinding ai = fragment.getBinding().includedLayoutAISearch;
        // The vote is cast only after the progress panel has closed, that is, after the first
        // answer's stages have ended.
        ServerRule.waitFor(Duration.ofSeconds(1), () -> ai.aiProcessLayout.getVisibility() == View.GONE);
        ServerRule.tap(ai.aiZanImage);
        ServerRule.waitFor(() -> shadowOf(ai.aiZanImage.getDrawable()).getCreatedFromResId() == R.mipmap.ic_ai_zan_selected);

        fragment.accept("糖尿病");
        // There is no wait here, so the thumb must already be back to its default inside the
        // accept call for the new keyword.
        assertEquals(R.mipmap.ic_ai_zan_default, shadowOf(ai.aiZanImage.getDrawable()).getCreatedFromResId());
    }

    /** The answer's source tapped, then the screen left before the rights check answers: the answer opens nothing and ends nothing. */
    @Test
    public void sourceTappedThenLeftOpensNothing() throws Exception {
        ServerRule.signIn();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        SearchAllFragment fragment = hosted(host.get());
        fragment.accept("高血压");
        AiAnswerBinding ai = fragment.getBinding().includedLayoutAISearch;
        // The source row must exist before its text is clicked.
        ServerRule.waitFor(Duration.ofSeconds(1), () -> ai.aiSourceContainer.findViewById(R.id.tvTitle) != null);

        ai.aiSourceText.performClick();
        // The host goes through pause, stop and destroy right after the tap, before the rights
        // check can answer.
        host.pause().stop().destroy();
        // Twenty rounds of idling and 50 ms sleeps, about one second in all, give late replies
        // time to be posted and run on the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Null means that no screen was started after the host was destroyed.
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }

    private static SearchAllFragment hosted(FragmentActivity host) {
        SearchAllFragment fragment = new SearchAllFragment();
        // commitNow attaches the fragment and builds its view at once, so getBinding can be used
        // straight after hosted returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void ignoresRepliesForAnOlderSearch() throws Exception {
        ServerRule.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchAllFragment fragment = new SearchAllFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.accept("糖尿病");
        // The share uuid is set once the current keyword's chat has opened; its value is kept to
        // compare with later.
        ServerRule.waitFor(() -> fragment.getAiShareUuid() != null);
        String current = fragment.getAiShareUuid();

        // the chat an earlier keyword opened, answering late, does not replace the current one
        new SearchAllFragment.AiChatOpenCallback("高血压", fragment)
                .onSuccess("{\"status\":true,\"code\":200,\"msg\":\"\",\"data\":{\"chat_group_uuid\":\"older\"}}");
        // The callback is built for the earlier keyword, so its chat uuid "older" must not replace
        // the uuid already kept.
        assertEquals(current, fragment.getAiShareUuid());
        // nor does that chat's progress end the current one's
        new SearchAllFragment.AiChatProgressCallback("older", fragment)
                .onSuccess("{\"status\":true,\"code\":200,\"msg\":\"\",\"data\":{\"query\":\"高血压\",\"process\":\"end\",\"msg\":\"\"}}");
        // An "end" stage for chat "older" leaves the panel visible, because the current chat's
        // uuid is different.
        assertEquals(View.VISIBLE, fragment.getBinding().includedLayoutAISearch.aiProcessLayout.getVisibility());
    }
}
