/*
 * Checks that news lists fill with articles from the stub server behind ServerRule. Two tests host
 * NewsListFragment in a plain FragmentActivity, added with commitNow so its view exists right
 * away. The other opens MainActivity on a tab chosen by an intent extra, taps the 用药经验 entry, and
 * waits for an article title to appear. Rows are found either through the list's wrapped adapter
 * or by searching the view tree for a title text and taking its parent.
 */
package cn.dorvebex.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;

/** Job 84: the news lists the main screen opens (guideline topics, the drug tab's 用药经验) list their articles. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void guidelineTopicsListShowsItsArticles() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The four-argument newInstance is given topic id 10000 and the 指南专题 title; the stub
        // server is expected to return one article for it.
        NewsListFragment fragment = NewsListFragment.newInstance(10000, "指南专题", "", true);
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = fragment.getView().findViewById(R.id.plv_data_list);
        // Articles load after the view is built, so the test waits for a non-zero count and then
        // asserts exactly one row, with header views left out by the wrapped adapter.
        ServerRule.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void drugTabsExperiencePageListsItsArticles() {
        // The selectIndex extra of 3 is expected to open the main screen on the tab whose fragment
        // is tagged TAG_DRUG.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("selectIndex", 3)).setup().get();
        View drugHome = main.getSupportFragmentManager().findFragmentByTag("TAG_DRUG").requireView();
        ServerRule.waitFor(() -> ServerRule.viewWithText(drugHome, "用药经验") != null);
        ((View) ServerRule.viewWithText(drugHome, "用药经验").getParent()).performClick();
        List<String> texts = ServerRule.waitForText(main, "用药经验：华法林联用阿司匹林时的出血监测");
        // The list of texts found is the failure message, so a missing title shows what was on
        // screen instead.
        assertTrue(texts.toString(), texts.contains("用药经验：华法林联用阿司匹林时的出血监测"));
    }

    /** A much-read article's row shows its own comment count (none), not the cap of a count above 999. */
    @Test
    public void aMuchReadArticlesRowShowsItsCommentCount() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsListFragment fragment = NewsListFragment.newInstance(3, "呼吸内科", "news");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ServerRule.waitForText(host, "哮喘防治指南（2024年版）发布");
        // The row is taken as the parent of the title's text view, so read_num is looked up among
        // the title's siblings.
        View row = (View) ServerRule.viewWithText(fragment.getView(), "哮喘防治指南（2024年版）发布").getParent();
        // The read_num view carries this row's comment count here, expected as 0 for an article
        // the server reports as much-read.
        assertEquals("0", ((TextView) row.findViewById(R.id.read_num)).getText().toString());
    }
}
