/*
 * Hosts the full view-history screen, a tabbed pager of eight ViewHistoryFragment pages, one per
 * category. The tab opened first comes from the "current" extra, which
 * SearchLogViewHistroyFragment fills with its own tab index. The selected tab is drawn with a
 * custom text view, and the search icon opens ViewHistorySearchActivity.
 */
package cn.dorvebex.guideline.my.viewhistory

import app.adapter4.TabPagerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.binding.ViewHistoryBinding

class ViewHistoryActivity : BaseActivity() {
    private lateinit var mAdapter: TabPagerAdapter
    private lateinit var mBinding: ViewHistoryBinding
    /**
     * Titles pair with fragments by index: the fourth title goes with the drug fragment and the
     * last with research, so both lists must keep eight entries in the same order.
     */
    private val tabTitles = arrayOf(
        "全部",
        "指南",
        "指南解读",
        "用药",
        "知识库",
        "路径",
        "病例",
        "进展"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ViewHistoryBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("浏览历史")
        // The index of the tab shown first defaults to 0, the page built without a category.
        val currentTab = intent.getIntExtra("current", 0)
        val fragments: ArrayList<Fragment> = ArrayList<Fragment>()
        fragments.add(
            ViewHistoryFragment.newInstance()
        )
        fragments.add(
            ViewHistoryFragment.newInstance("guideline")
        )
        fragments.add(
            ViewHistoryFragment.newInstance("interpret_special")
        )

        fragments.add(
            ViewHistoryFragment.newInstance("drug")
        )
        fragments.add(
            ViewHistoryFragment.newInstance("guidewiki")
        )

        fragments.add(
            ViewHistoryFragment.newInstance("clinicalway")
        )

        fragments.add(
            ViewHistoryFragment.newInstance("classical")
        )

        fragments.add(
            ViewHistoryFragment.newInstance("research")
        )
        mAdapter = TabPagerAdapter(supportFragmentManager, fragments, tabTitles)
        // Keeps four pages on each side of the current one alive, so switching to a nearby tab
        // does not recreate it.
        mBinding.viewPager2.offscreenPageLimit = 4
        mBinding.viewPager2.adapter = mAdapter
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager2)

        // 首页搜索入内容列表，切换页签
        mBinding.viewPager2.currentItem = currentTab
        // 选中的页签使用自定义文字布局
        mBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The selected tab gets a newly inflated 16sp TextView as its custom view, and
            // onTabUnselected removes it so the tab returns to its default look.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tv = LayoutInflater.from(mContext)
                    .inflate(R.layout.tab_text_layout, null) as TextView
                tv.textSize = 16f
                tv.text = tab?.text
                tab?.customView = tv
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        mBinding.icSearch.setOnClickListener {
            startActivity(
                Intent(
                    this@ViewHistoryActivity,
                    ViewHistorySearchActivity::class.java
                )
            )
        }
    }
}
