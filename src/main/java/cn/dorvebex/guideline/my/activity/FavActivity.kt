/*
 * Shows the user's favorites as seven swipeable tabs, each backed by its own fragment in a
 * ViewPager2. tabTitles and the fragment list share the same positions: TabLayoutMediator labels
 * each tab from tabTitles, and the page callback reads it again for analytics, so both must keep
 * the same length and order. The selected tab gets a bold custom text view that is removed when it
 * loses selection. A search icon opens FavSearchActivity.
 */
package cn.dorvebex.guideline.my.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.adapter4.FragmentListAdapter
import app.analytics.AnalyticsEvents
import app.binding.FavActivityBinding
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCollectFragment
import cn.dorvebex.guideline.my.fragment.MarkListFragment
import cn.dorvebex.guideline.my.fragment.UnscrambleFavFragment
import cn.dorvebex.guideline.my.fragment.UserCollectFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 我的收藏
 */
class FavActivity : BaseActivity() {
    private lateinit var mBinding: FavActivityBinding

    /**
     * Position i names page i of mList; e.g. index 4, 路径, pairs with
     * MarkListFragment.newInstance(3,1).
     */
    val tabTitles = arrayOf(
        "指南", "指南解读", "用药", "知识库",
        "路径", "病例", "资讯"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = FavActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.getRoot())
        setHeaderTitle("收藏")
        // The starting tab comes from the "current" extra and defaults to the first page;
        // ViewPager2 clamps it to the page range, so 9 opens page 6.
        val currentPage = intent.getIntExtra("current", 0)

        val mList: MutableList<Fragment> = ArrayList()
        mList.add(MarkListFragment.newInstance(1,1))
        mList.add(UnscrambleFavFragment.newInstance(1))
        mList.add(UserCollectFragment.newInstance("drug", 1))
        mList.add(KnowledgeBaseCollectFragment())
        mList.add(MarkListFragment.newInstance(3,1))
        mList.add(MarkListFragment.newInstance(4,1))
        mList.add(MarkListFragment.newInstance(2,1))
        mBinding.viewPager.adapter = FragmentListAdapter(this, mList)
        // Keeps up to three pages on each side of the visible one alive, so nearby fragments are
        // not rebuilt on every swipe.
        mBinding.viewPager.offscreenPageLimit = 3
        mBinding.viewPager.currentItem = currentPage

        //设置tabLayout
        val firstView =
            LayoutInflater.from(mContext).inflate(R.layout.tab_text_layout, null) as TextView
        firstView.textSize = 15f
        firstView.text = mBinding.tabLayout.getTabAt(0)?.text
        firstView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        firstView.setTextColor(Color.parseColor("#333333"))
        mBinding.tabLayout.getTabAt(0)?.customView = firstView

        mBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            // Each call builds a new bold view from the tab's text; onTabUnselected removes it, restoring the
            // default tab view.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val selectedView =
                    LayoutInflater.from(mContext).inflate(R.layout.tab_text_layout, null) as TextView
                selectedView.textSize = 15f
                selectedView.text = tab?.text
                selectedView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                selectedView.setTextColor(Color.parseColor("#333333"))
                tab?.customView = selectedView
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.setCustomView(null)
            }
        })
        // The two true flags tell the mediator to rebuild the tabs when the adapter data changes
        // and to smooth-scroll when a tab is clicked.
        TabLayoutMediator(
            mBinding.tabLayout,
            mBinding.viewPager, true, true
        ) { tab, position -> tab.text = tabTitles[position] }.attach()

        mBinding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Logs a screen name built from the tab title, e.g. position 3 gives 我的收藏-知识库,
                // always under the MarkListFragment class name whatever page is shown.
                AnalyticsEvents.trackScreen("我的收藏-" + tabTitles[position], MarkListFragment::class.java.name)
            }
        })

    //跳转到搜索
    mBinding.icSearch.setOnClickListener {
      startActivity(Intent(this, FavSearchActivity::class.java))
    }
  }


}
