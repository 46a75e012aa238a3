/*
 * Shows a favourites screen with four tabs. It blanks the toolbar's own title, puts the header
 * text in a separate TextView and enables the up button. It then builds four MarkListFragment
 * pages and hands them to a TabPagerAdapter on the ViewPager, and links a scrolling tab strip to
 * the same pager. Pages and titles pair up by list position.
 */
package cn.dorvebex.guideline.my.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.HorizontalScrollTabView;
import app.adapter4.TabPagerAdapter;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.my.fragment.MarkListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyGuidelineFavActivity extends BaseActivity {

    /**
     * Titles in tab order. The same array feeds both the pager adapter and the tab strip, so it
     * must stay the same length and order as the four fragments built in initViews.
     */
    public static final String tabTitles[] = new String[] {
            "指南", "临床路径", "资讯", "病例"
    };

    private Toolbar toolbar;
    private TextView titleView;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private HorizontalScrollTabView tabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        initViews();
    }

    public void initViews() {
        // toolbar
        toolbar = (Toolbar) findViewById(quick.com.core.R.id.toolbar);
        // Blanked so the toolbar shows no title of its own; the header TextView below carries the
        // visible text.
        toolbar.setTitle("");
        titleView = (TextView) findViewById(R.id.app_header_title);
        titleView.setText("收藏");

        setSupportActionBar(toolbar);
        // Only valid after setSupportActionBar has installed the toolbar; called earlier,
        // getSupportActionBar can return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tabView = (HorizontalScrollTabView) findViewById(R.id.scroll_tabs);

        List<Fragment> fragments = new ArrayList<Fragment>();
        // Pages pair with tabTitles by position, so the first argument runs 1, 3, 2, 4 across the
        // four tabs rather than in order. The second argument is 1 for every page.
        fragments.add(MarkListFragment.newInstance(1, 1));
        fragments.add(MarkListFragment.newInstance(3, 1));
        fragments.add(MarkListFragment.newInstance(2, 1));
        fragments.add(MarkListFragment.newInstance(4, 1));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabView.setAllTitle(Arrays.asList(tabTitles));
        tabView.setViewPager(viewPager);
    }
}
