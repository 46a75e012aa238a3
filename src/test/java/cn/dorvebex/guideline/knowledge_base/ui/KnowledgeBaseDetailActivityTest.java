/*
 * Opens KnowledgeBaseDetailActivity for entry 901 through its intent extras and waits for the tab
 * layout to fill. It then scans the activity's fragments for an AbsKnowledgeBaseWebDetailFragment
 * whose WebView has been given HTML, and checks that HTML for a line of the first section.
 */
package cn.dorvebex.guideline.knowledge_base.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.knowledge_base.ui.detail.AbsKnowledgeBaseWebDetailFragment;

/** #82: a wiki entry's detail page lays out the sections of its catalogue as tabs, and shows the first section's text. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseDetailActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void catalogueSectionsBecomeTabs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeBaseDetailActivity.class)
                .putExtra("wikiId", 901).putExtra("wikiName", "高血压");
        KnowledgeBaseDetailActivity activity = Robolectric.buildActivity(KnowledgeBaseDetailActivity.class, intent).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ServerRule.waitFor(() -> tabs.getTabCount() > 0);
        assertTrue(tabs.getTabCount() > 0);

        String[] page = new String[1];
        // The section fragment can load its page later than the tabs appear, so the fragment scan
        // reruns inside the wait.
        ServerRule.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof AbsKnowledgeBaseWebDetailFragment && f.getView() != null) {
                    WebView web = f.getView().findViewById(R.id.webView);
                    // Robolectric's WebView shadow reports null until loadDataWithBaseURL has been
                    // called, so only a page that was actually loaded counts.
                    if (shadowOf(web).getLastLoadDataWithBaseURL() != null) page[0] = shadowOf(web).getLastLoadDataWithBaseURL().data;
                }
            }
            return page[0] != null;
        });
        // On failure the message shows the HTML that was loaded, or null.
        assertTrue(String.valueOf(page[0]), page[0] != null && page[0].contains("收缩压≥140 mmHg"));
    }
}
