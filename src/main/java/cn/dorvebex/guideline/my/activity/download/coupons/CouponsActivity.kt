/*
 * Hosts the coupon screen: a pager with three coupon lists (usable, used, expired) and tab titles
 * in that same order. Each list reports its total count to the activity, and the count is written
 * into one shared header text.
 */
package cn.dorvebex.guideline.my.activity.download.coupons

import app.adapter4.FragmentListAdapter
import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import com.google.android.material.tabs.TabLayoutMediator
import app.binding.CouponsBinding

class CouponsActivity : BaseActivity() {
    private lateinit var binding: CouponsBinding
    /**
     * Order must match tabTitles: index 0 usable, 1 used, 2 expired.
     */
    private val fragments = mutableListOf<BaseCouponFragment>()
    private val tabTitles = arrayOf("未使用", "已使用", "已过期")

    private fun initTabs() {
        fragments.add(AvailableCouponFragment())
        fragments.add(UsedCouponFragment())
        fragments.add(ExpiredCouponFragment())
        binding.viewPager.adapter =
            FragmentListAdapter(this, fragments)

        TabLayoutMediator(binding.tabLayout, binding.viewPager, true, true) { tab, i ->
            tab.text = tabTitles[i]
        }.attach()

        fragments.forEach {
            // Every tab writes the same header, so whichever list reports last sets it; a count of
            // 5 reads "已累计获得 5 张".
            it.setCountListener {
                binding.totalText.text = "已累计获得 $it 张"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CouponsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setHeaderTitle(getString(R.string.my_coupon))
        initTabs()
    }
}
