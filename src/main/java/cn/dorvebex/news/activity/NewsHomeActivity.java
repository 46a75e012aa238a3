/*
 * Shows news in a swipeable pager with one list fragment per branch, and mirrors the branch titles
 * in a horizontal scrolling tab strip. loadBranches reads the branches from the local database,
 * and may append a profession branch from the user preferences or fall back to a wider query. The
 * manage button records the current tab's name and opens the branch management screen. When that
 * screen returns result 1, the branches are reloaded, a new adapter replaces the old one, and the
 * tab with the recorded name is selected again, or the first tab if that name is gone.
 */
package cn.dorvebex.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.HorizontalScrollTabView;
import cn.dorvebex.guideline.android.R;
import app.common.prefs.ConfigPreferences;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import cn.dorvebex.guideline.model.UserBranch;
import cn.dorvebex.news.fragment.NewsListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻资讯父节点FragmentActivity
 */
public class NewsHomeActivity extends BaseActivity {

    private Context context;
    private HorizontalScrollTabView scrollTabView;

    private LocalDataStore branchRepository;
    private ViewPager viewPager;
    /**
     * The pager adapter holds this same list. Its order sets the tab order and the page positions.
     */
    private ArrayList<UserBranch> branches;
    private ArrayList<String> branchTitles;
    /**
     * Set just before the management screen opens, and matched by name rather than index because
     * the list can change there.
     */
    private String selectedTitle = "";//用户管理页面当前用户选中的tab标题

    private NewsPagerAdapter pagerAdapter;
    private TextView manageButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_home);
        context = NewsHomeActivity.this;
        branchRepository = DbManager.getGuidelineDatabase(getApplicationContext());

        initViews();
        initListeners();

        //tab右侧“更多按钮”宽度
        final int rightWidth = (int)getResources().getDimension(R.dimen.news_header_tab_more_width);
        scrollTabView.setRightWidth(rightWidth);


        branches = loadBranches();
        branchTitles = new ArrayList<String>();
        for (UserBranch info : branches) {
            branchTitles.add(info.branch_name);
        }
        // The titles are built in the same order as the branches, so tab i labels page i.
        scrollTabView.setAllTitle(this.branchTitles);
        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), branches);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //如果是来自“管理收藏专科”的跳转
        if (resultCode == 1) {
            branches = loadBranches();//重新加载所有专科
            branchTitles.clear();
            // Stays 0 when the recorded title is missing, for example after that branch was
            // removed. The loop does not stop at a match, so with duplicate names the last one
            // wins.
            int selectedIndex = 0;
            for (int i = 0; i < branches.size(); i++) {
                UserBranch info = branches.get(i);
                branchTitles.add(info.branch_name);

                if (info.branch_name.equals(selectedTitle)) {//查找用户当前选择的tab索引
                    selectedIndex = i;
                }
            }
            viewPager.removeAllViews();

            // A new adapter over the reloaded list replaces the old one, which still refers to the
            // previous list.
            pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), branches);
            pagerAdapter.clearFragments();
            viewPager.setAdapter(pagerAdapter);

            scrollTabView.setTabs(branchTitles, selectedIndex);

            // The strip is bound to the pager again after the adapter is replaced, so tab clicks
            // and page swipes stay in step with the new pages.
            scrollTabView.setViewPager(viewPager);
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * 初始化控件变量
     */
    private void initViews() {

        // 首页顶部标题
        setHeaderTitle("资讯");
        //隐藏返回按钮
        hideHeaderBack();

        // 管理按钮
        manageButton = (TextView) findViewById(R.id.tv_branch_manage);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        scrollTabView = (HorizontalScrollTabView) findViewById(R.id.scroll_view);

        scrollTabView.setViewPager(viewPager);
        scrollTabView.setAnim(true);//slider动画

    }

    /**
     * 初始化监听
     */
    private void initListeners() {

        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录当前选中的专科
                selectedTitle = branches.get(viewPager.getCurrentItem()).branch_name;
                Intent intent = new Intent(context, UserBranchManageActivity.class);
                // Request code 102 is not checked on return; onActivityResult reacts only to
                // result code 1.
                startActivityForResult(intent, 102);

            }
        });
    }

    /**
     * 从数据库中获取专科列表
     */
    private ArrayList<UserBranch> loadBranches() {
        // If this query returns exactly one branch, the profession branch id from the preferences
        // (default 0) is appended when it is positive, which gives two tabs.
        ArrayList<UserBranch> branches = branchRepository.queryUserBranches(2, null, null, 1);
        if (branches.size() == 1) {
            //资讯默认专科
            int profBranchId = ConfigPreferences.userConfig.getInt("user_profession_branchid", 0);
            if (profBranchId > 0) {
                UserBranch info = new UserBranch();
                info.branch_id = profBranchId;
                info.branch_name = branchRepository.getBranchName(profBranchId);
                branches.add(info);
            }
        }
        //如果找不到默认专科，则加载所有专科
        if (branches.size() == 1) {
            branches = branchRepository.queryUserBranches(2, null, null, null);
        }
        return branches;
    }


    /**
     * Builds a list fragment for each position from that branch's id and name, reading the list it
     * was given when constructed.
     */
    class NewsPagerAdapter extends FragmentStatePagerAdapter {

        /** 当前Fragment集合 */
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private FragmentManager fragmentManager;
        private ArrayList<UserBranch> branches;

        public NewsPagerAdapter(FragmentManager fm, ArrayList<UserBranch> branches) {
            super(fm);
            this.fragmentManager = fm;
            this.branches = branches;
        }

        public void clearFragments() {
            if (fragments != null && !fragments.isEmpty()) {
                FragmentTransaction trans = this.fragmentManager
                        .beginTransaction();

                for (Fragment fragment : fragments) {
                    trans.remove(fragment);
                }
                trans.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.branches.size();
        }

        /**
         * Returning POSITION_NONE for every object makes the pager drop and rebuild all pages on
         * notifyDataSetChanged, so no page keeps showing an outdated branch.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            // Each call creates a new instance. The state adapter calls getItem only for a
            // position that has no fragment yet.
            fragment = NewsListFragment.newInstance(this.branches.get(position).branch_id, this.branches.get(position).branch_name, null);
            return fragment;
        }
    }
}
