/*
 * Drives SearchActivity through Robolectric with three different starts and checks which fragments
 * its fragment manager holds under the tags "search" and "history". One test passes a "word" extra
 * and one passes none. The third types into the search box, clicks the search button, recreates
 * the activity and clears the box. The assertions look fragments up only by tag and type, so they
 * depend on the activity keeping those two tags.
 */
package cn.dorvebex.guideline.knowledge_base.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeSearchHistoryFragment;

/** #81: the knowledge-base search, opened as a hot-search chip opens it or from the search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aChipWordIsSearchedAtOnce() {
        // The "word" extra is the only difference from the next test; with it set, a search
        // fragment must already exist after setup, without any typing or clicking.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("word", "胃癌");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("search") instanceof SearchKnowledgeBaseFragment);
    }

    @Test
    public void withoutAWordOnlyTheHistoryShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Without the extra, setup alone must add the history fragment and no search fragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("history") != null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("search"));
    }

    /** Searched, then turned (re-created): one history is kept, and emptying the box shows it in place of the results. */
    @Test
    public void aRecreatedSearchKeepsOneHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(R.id.searchView)).setText("胃癌");
        // The search runs before recreate, so the re-created activity starts from whatever
        // fragments the search added; a second history fragment added on top of those would show
        // up in the count below.
        controller.get().findViewById(R.id.btnSearch).performClick();
        SearchActivity activity = controller.recreate().get();
        ((EditText) activity.findViewById(R.id.searchView)).setText("");

        FragmentManager fragments = activity.getSupportFragmentManager();
        // Transactions left pending by the re-creation and by clearing the text are run now, so
        // the counts and visibility read below include them.
        fragments.executePendingTransactions();
        // The count goes by type rather than tag, so a duplicate history fragment fails the test
        // whatever tag it carries.
        assertEquals(1, fragments.getFragments().stream().filter(f -> f instanceof KnowledgeSearchHistoryFragment).count());
        assertTrue(fragments.findFragmentByTag("history").isVisible());
        assertTrue(fragments.findFragmentByTag("search").isHidden());
    }
}
