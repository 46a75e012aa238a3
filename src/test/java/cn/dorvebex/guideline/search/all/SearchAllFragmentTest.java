package cn.dorvebex.guideline.search.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.binding.AiAnswerBinding;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

@RunWith(RobolectricTestRunner.class)
public class SearchAllFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void answersTheKeywordWithACitedChunk() throws Exception {
        ServerRule.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchAllFragment fragment = new SearchAllFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.accept("高血压");

        AiAnswerBinding ai = fragment.getBinding().includedLayoutAISearch;
        ServerRule.waitFor(Duration.ofSeconds(1), () -> ai.aiResultWebView.getVisibility() == View.VISIBLE);
        String answer = shadowOf(ai.aiResultWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(answer, answer.contains("成人高血压的诊断标准"));
        ServerRule.waitFor(() -> ai.aiSourceContainer.findViewById(R.id.tvTitle) != null);
        assertEquals("成人高血压基层诊疗指南（2023年）", ((TextView) ai.aiSourceContainer.findViewById(R.id.tvTitle)).getText().toString());
        ServerRule.waitFor(Duration.ofSeconds(1), () -> ai.aiProcessLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, ai.aiProcessLayout.getVisibility());
        ServerRule.waitFor(() -> fragment.getBinding().recyclerView.getAdapter().getItemCount() > 0);
        assertTrue(fragment.getBinding().recyclerView.getAdapter().getItemCount() > 0);
    }

    @Test
    public void ignoresRepliesForAnOlderSearch() throws Exception {
        ServerRule.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchAllFragment fragment = new SearchAllFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.accept("糖尿病");
        ServerRule.waitFor(() -> fragment.getAiShareUuid() != null);
        String current = fragment.getAiShareUuid();

        // the chat an earlier keyword opened, answering late, does not replace the current one
        new SearchAllFragment.AiChatOpenCallback("高血压", fragment)
                .onSuccess("{\"status\":true,\"code\":200,\"msg\":\"\",\"data\":{\"chat_group_uuid\":\"older\"}}");
        assertEquals(current, fragment.getAiShareUuid());
        // nor does that chat's progress end the current one's
        new SearchAllFragment.AiChatProgressCallback("older", fragment)
                .onSuccess("{\"status\":true,\"code\":200,\"msg\":\"\",\"data\":{\"query\":\"高血压\",\"process\":\"end\",\"msg\":\"\"}}");
        assertEquals(View.VISIBLE, fragment.getBinding().includedLayoutAISearch.aiProcessLayout.getVisibility());
    }
}
