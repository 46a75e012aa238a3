package cn.dorvebex.guideline.knowledge_base.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** #82: a wiki entry's detail page lays out the sections of its catalogue as tabs. */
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
    }
}
