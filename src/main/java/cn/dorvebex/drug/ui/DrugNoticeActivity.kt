/*
 * Shows a drill-down row of tabs for a drug-notice category tree: each tab holds either a category
 * list (DrugNoticeFragment) or, for a leaf, a drug list (DrugNoticeDrugFragment). The first tab
 * comes from the launching Intent extras, which createIntent writes and loadIntentExtras reads,
 * and onNewIntent feeds a new tab the same way. Choosing a category inside a category tab calls
 * addTab again for that child. The titles and fragments lists are kept index-aligned and handed to
 * the adapter. Before each addition, trimTabs drops every tab after the current page, so picking
 * from an earlier tab replaces the deeper tabs.
 */
package cn.dorvebex.drug.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui2.FragmentTabAdapter
import app.ui2.RefreshableFragmentTabAdapter
import app.analytics.AnalyticsEvents
import app.binding.DrugNoticeBinding
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.android.common.base.BaseFragment
import cn.dorvebex.drug.bean.DrugCategory
import com.google.android.material.tabs.TabLayout

/**
 * 临床用药-用药须知-二级分类
 */

class DrugNoticeActivity : BaseActivity() {

    private lateinit var mBinding: DrugNoticeBinding
    /**
     * Tab labels; titles[i] names fragments[i], and both lists must always change together.
     */
    private val titles: MutableList<String> = ArrayList()
    /**
     * Tab pages, kept index-aligned with titles and edited in place, followed by a
     * notifyDataSetChanged on the adapter.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private lateinit var mAdapter: FragmentTabAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DrugNoticeBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // ViewPager 设置
        mAdapter = RefreshableFragmentTabAdapter(supportFragmentManager, fragments = fragments, titles = titles)
        mBinding.viewPager.adapter = mAdapter
        mBinding.viewPager.offscreenPageLimit = 0

        // TabLayout 设置
        mBinding.tabLayout.isTabIndicatorFullWidth = true
        mBinding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // Ties the tabs to the pager so the tab row follows the adapter's pages and the current
        // page.
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager)

        // 从 Intent 加载初始化参数
        loadIntentExtras()
    }

    /**
     * Without setIntent, getIntent would still return the first Intent and loadIntentExtras would
     * re-add the old category.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        loadIntentExtras()
    }

    /**
     * Missing extras fall back to an empty tree code and title and to false, so such an Intent
     * opens a category tab.
     */
    private fun loadIntentExtras() {
        val treeCode = intent.getStringExtra("treeCode") ?: ""
        val categoryName = intent.getStringExtra("categoryName") ?: ""
        val isLeaf = intent.getBooleanExtra("isLeaf", false)
        setHeaderTitle(categoryName)
        addTab(treeCode, categoryName, isLeaf)
    }

    /**
     * 根据当前页，添加或者更新新的tab
     */
    private fun addTab(treeCode: String, categoryName: String, isLeaf: Boolean) {
        // Trimming must run before the add, so the new tab lands directly after the page the user
        // is on.
        trimTabs(mBinding.viewPager.currentItem)
        val fragment: BaseFragment = if (isLeaf) {
            DrugNoticeDrugFragment.createInstance(treeCode)
        } else {
            DrugNoticeFragment.createInstance(treeCode).apply {
                setOnCategoryClickListener(object : DrugNoticeFragment.OnCategoryClickListener {
                    // Re-enters addTab for the child, so each level of the tree becomes one more
                    // tab.
                    override fun onCategoryClick(category: DrugCategory) {
                        val properties = HashMap<String, Any>()
                        properties["classify"] = category.categoryName
                        AnalyticsEvents.trackEventWithParams("drug_instructions_two_click", "G-临床用药-用药须知tab-二级分类项点击", properties)
                        addTab(category.treeCode, category.categoryName, category.isLeaf())
                    }
                })
            }
        }
        titles.add(categoryName)
        fragments.add(fragment)
        mAdapter.notifyDataSetChanged()
        if (fragments.size > 0) {
            // Always true after the add above; moves to the new last tab with a smooth scroll.
            mBinding.viewPager.setCurrentItem(fragments.size - 1, true)
        }
    }

    /**
     * 裁剪Tab页
     */
    private fun trimTabs(currentPageIndex: Int) {
        // Trims only when pages exist after the current one. Example: with tabs [A, B, C] on page
        // 0, 0 < 2 holds, so only [A] is kept. On the last page, or with no pages (0 < -1 fails),
        // nothing changes.
        if (currentPageIndex >= 0 && currentPageIndex < mAdapter.count - 1) {
            val keptTitles = ArrayList<String>()
            // subList is a view of titles, so it is copied before titles.clear(); reading the view
            // after the clear would fail.
            keptTitles.addAll(titles.subList(0, currentPageIndex + 1))
            titles.clear()
            titles.addAll(keptTitles)
            val keptFragments = ArrayList<Fragment>()
            keptFragments.addAll(fragments.subList(0, currentPageIndex + 1))
            fragments.clear()
            fragments.addAll(keptFragments)
            mAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * The extra keys here must match the ones loadIntentExtras reads.
         */
        fun createIntent(context: Context, treeCode: String, categoryName: String, isLeaf: Boolean): Intent {
            return Intent(context, DrugNoticeActivity::class.java).apply {
                putExtra("treeCode", treeCode)
                putExtra("categoryName", categoryName)
                putExtra("isLeaf", isLeaf)
            }
        }
    }
}
