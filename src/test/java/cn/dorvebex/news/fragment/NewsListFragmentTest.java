package cn.dorvebex.news.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 84: the guideline-topics news list the main screen opens lists that department's articles. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void guidelineTopicsListShowsItsArticles() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsListFragment fragment = NewsListFragment.newInstance(10000, "指南专题", "", true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = fragment.getView().findViewById(R.id.plv_data_list);
        ServerRule.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
