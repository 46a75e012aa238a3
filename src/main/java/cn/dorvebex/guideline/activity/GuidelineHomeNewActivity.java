/*
 * Shows a newer home screen in which a horizontally scrolling tab strip sits above a view pager
 * with two fragments: branch categories and guideline publishers. The fragment list and the title
 * list are built in the same order, so the page at index i carries title i. The tab strip is bound
 * to the pager once straight away and again in a posted runnable, which runs after layout and also
 * sets the strip's width, animation and titles. The search icon opens the search screen and logs a
 * click event.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.HorizontalScrollTypeTabView;
import cn.dorvebex.android.view.MyViewPager;
import app.adapter4.TabPagerAdapter;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.analytics.EventTracker;
import cn.dorvebex.guideline.fragment.GuidelinePublisherListFragment;
import cn.dorvebex.guideline.fragment.GuidelineSpecificBranchFragment;

import java.util.ArrayList;
import java.util.List;

public class GuidelineHomeNewActivity extends BaseActivity {

    private Context context;
    private Toolbar toolbar;
    private ImageView searchIcon;
    private TextView titleView;
    private MyViewPager viewPager;
    private HorizontalScrollTypeTabView tabView;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<String> titles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideline_home_new);
        context = this;

        initViews();
        initListeners();
    }

    private void initViews() {
        tabView = (HorizontalScrollTypeTabView) findViewById(R.id.tabview);
        // This toolbar id comes from another module's resources, so the layout must include that
        // module's toolbar.
        toolbar = (Toolbar) findViewById(quick.com.core.R.id.toolbar);
        // The toolbar title is cleared so it stays blank; the visible heading is set on
        // app_header_title further down.
        toolbar.setTitle("");
        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        List<Fragment> fragmentList = new ArrayList<>();
        GuidelineSpecificBranchFragment by_branch_fragment = new GuidelineSpecificBranchFragment();
        GuidelinePublisherListFragment by_author_fragment = new GuidelinePublisherListFragment();
        fragmentList.add(by_branch_fragment);
        fragmentList.add(by_author_fragment);
        titles = new ArrayList<>();
        titles.add("科室分类");
        titles.add("指南制定者");

        // The titles array follows the order of fragmentList, so reordering one list without the
        // other would mislabel the pages.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titles.toArray(new String[0]));
        viewPager.setAdapter(pagerAdapter);
        setSupportActionBar(toolbar);
        // The up arrow is hidden because this is a top-level screen with nowhere to navigate up
        // to.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        tabView.setViewPager(viewPager);

        searchIcon = (ImageView) findViewById(R.id.image_search);
        searchIcon.setImageResource(R.drawable.ic_search_42);
        searchIcon.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.app_header_title);
        titleView.setText("分类");

        // This finds the same view again, so the field keeps the reference the posted runnable
        // reads.
        tabView = (HorizontalScrollTypeTabView) findViewById(R.id.tabview);
        tabView.post(new Runnable() {// 加载布局完毕调用这一段
            @Override
            public void run() {
                // Before layout getWidth returns 0, so the width is passed only inside the posted
                // runnable, once it has a measured value.
                tabView.setWidth(tabView.getWidth());
                tabView.setViewPager(viewPager);
                tabView.setAnim(true);
                tabView.setAllTitle(titles);// 初始化完tabview再输入标题，因为标题的加载在tabview也加载完毕之后再进行的
            }
        });
    }

    private void initListeners() {
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GuidelineSearchActivity.class);
                startActivity(intent);
                // The click is logged after the search screen is started, using the label as its
                // event name.
                EventTracker.track(EventTracker.CLICK_EVENT, "首页-检索点击");
            }
        });
    }
}
