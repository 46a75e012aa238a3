package cn.dorvebex.guideline.knowledge_base.ui.search;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** #81: the knowledge-base search, opened as a hot-search chip opens it or from the search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aChipWordIsSearchedAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("word", "胃癌");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("search") instanceof SearchKnowledgeBaseFragment);
    }

    @Test
    public void withoutAWordOnlyTheHistoryShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("history") != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("search"));
    }
}
