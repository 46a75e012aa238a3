package cn.dorvebex.guideline.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.storage.DbManager;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.search.drug.MedDrugSearchFragment;

/**
 * #27 search all content by keyword, with its tabs: the search box of the drug tab opens the search on its drug
 * tabs, a keyword lists the server's drugs and is kept in the history; the knowledge tab's box opens it on the
 * knowledge tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidelineSearchHostTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The search screen that the main screen's tab {@code tabId} (fragment {@code tag}) opens from its search box {@code boxId}. */
    private static GuidelineSearchActivity openFrom(int tabId, String tag, int boxId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(boxId).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        GuidelineSearchActivity search = Robolectric.buildActivity(GuidelineSearchActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    private static TabLayout tabs(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void drugSearchOpensOnTheDrugTabsAndListsDrugs() throws Exception {
        ServerRule.signIn();
        GuidelineSearchActivity search = openFrom(R.id.drug, "TAG_DRUG", R.id.llSearch);

        View defaultPage = search.getSupportFragmentManager().findFragmentByTag("log").requireView();
        assertTrue(defaultPage.isShown());
        assertEquals("用药", selected(tabs(defaultPage, R.id.tabLayout)));
        // the signed-in user's browse-history pages stand under the default page's own tabs
        assertNotNull(defaultPage.findViewById(R.id.rv_view_histroy));
        assertEquals("说明书", selected(tabs(search.getWindow().getDecorView(), R.id.tabs)));

        ((EditText) search.findViewById(R.id.etSearch)).setText("缬沙坦");
        search.findViewById(R.id.btnSearch).performClick();
        // the typed keyword reaches the tabs after the input pause (100 ms) the screen waits for
        View drugPage = search.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MedDrugSearchFragment).findFirst().get().requireView();
        ServerRule.waitFor(Duration.ofMillis(100), () -> StartApp.visibleTexts(drugPage).toString().contains("沙库巴曲缬沙坦钠片"));
        List<String> texts = StartApp.visibleTexts(drugPage);
        assertTrue(texts.toString(), texts.toString().contains("缬沙坦胶囊"));
        assertFalse(defaultPage.isShown());
        assertEquals("缬沙坦", DbManager.getGuidelineDatabase(RuntimeEnvironment.getApplication()).getSearchLogs(AppApplication.getUserId()).get(0).q);
    }

    @Test
    public void knowledgeSearchOpensOnTheKnowledgeTab() {
        GuidelineSearchActivity search = openFrom(R.id.knowledgeBase, "TAG_KNOWLEDGE_BASE", R.id.ll_search);

        View defaultPage = search.getSupportFragmentManager().findFragmentByTag("log").requireView();
        assertEquals("诊疗知识库", selected(tabs(defaultPage, R.id.tabLayout)));
        assertEquals("诊疗知识库", selected(tabs(search.getWindow().getDecorView(), R.id.tabs)));
    }

    private static String selected(TabLayout tabs) {
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }
}
