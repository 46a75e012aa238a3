/*
 * Builds the home navigation pager's indicator as one dot title view per page of five navigation
 * entries, with no separate indicator bar. Each title view inflates a single-image layout and
 * attaches a PointIndicatorListener that swaps the dot's drawable.
 */
package cn.dorvebex.guideline.home

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Nav
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 首页全局导航栏
 */
class NavPagerAdapter(
    private val navs: List<Nav>,
    private val fragment: HomeFragment
) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        // Each page holds five entries, rounding up: 12 entries give 12/5 = 2, plus one for the
        // remainder of 2, so 3 pages.
        var count = navs.size / 5
        if (navs.size % 5 > 0) count++ // 页码数量 = 全局导航栏的数量 /5 + (全局导航栏的数量 %5 > 0）1:0
        return if (navs == null) 0 else count
    }

    /**
     * Returning null draws no indicator bar; the dots in the title views mark the current page.
     */
    override fun getIndicator(context: Context?): IPagerIndicator? {
        return null
    }

    override fun getTitleView(context: Context?, position: Int): IPagerTitleView {
        val patternTitleView = CommonPagerTitleView(fragment.context)
        // load custom layout
        val view = View.inflate(fragment.context, R.layout.single_image_layout, null)
        view.apply {
            val iv_point = findViewById<ImageView>(R.id.iv_point)
            iv_point.setBackgroundResource(R.drawable.point_unfocused)

            patternTitleView.setContentView(this)
            // 添加循环导航条目的选中状态改变的监听
            patternTitleView.setOnPagerTitleChangeListener(PointIndicatorListener(iv_point))
        }
        return patternTitleView
    }

}
