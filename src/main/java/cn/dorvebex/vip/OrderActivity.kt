/*
 * Shows purchase records as five swipeable tabs, each backed by an OrderFragment built from its
 * own number. The fragment list feeds a FragmentListAdapter on the ViewPager, and
 * TabLayoutMediator labels each tab from tabTitles by position.
 */
package cn.dorvebex.vip

import app.adapter4.FragmentListAdapter
import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.binding.OrderListBinding

class OrderActivity : BaseActivity() {

    private lateinit var mBinding: OrderListBinding
    private lateinit var mAdapter: FragmentListAdapter

    /**
     * Indexed by tab position, so its order must match the order in which fragments are added
     * below; a sixth fragment would index past its end and throw.
     */
    private val tabTitles = arrayOf("联合会员", "指南会员", "知识库会员", "用药会员", "单篇指南")

    private fun TabLayout.Tab.setTabTitle(pos: Int) {
        text = tabTitles[pos]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = OrderListBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("购买记录")
        val fragments = arrayListOf<OrderFragment>()
        fragments.add(OrderFragment.newInstance(1))
        fragments.add(OrderFragment.newInstance(0))
        fragments.add(OrderFragment.newInstance(4))
        fragments.add(OrderFragment.newInstance(3))
        fragments.add(OrderFragment.newInstance(2))
        mAdapter = FragmentListAdapter(this, fragments)
        mBinding.viewPager.adapter = mAdapter
        // attach() needs the adapter already set on the pager; the two true flags keep the tabs
        // refreshed when the adapter changes and make tab clicks scroll smoothly.
        TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager, true, true) { tab, pos -> tab.setTabTitle(pos) }.attach()
    }

}
