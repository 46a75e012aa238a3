/*
 * Switches one navigation dot between its focused and unfocused drawables as the pager selects or
 * leaves that dot's page. NavPagerAdapter creates one listener per title view.
 */
package cn.dorvebex.guideline.home

import android.widget.ImageView
import cn.dorvebex.guideline.android.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * 点型样式 导航指示器监听器
 */
class PointIndicatorListener(val pointView: ImageView) : CommonPagerTitleView.OnPagerTitleChangeListener {
    /**
     * Resets the dot to the unfocused drawable, and onSelected sets the focused one.
     */
    override fun onDeselected(index: Int, total: Int) {
        pointView.setBackgroundResource(R.drawable.point_unfocused)
    }

    override fun onSelected(index: Int, total: Int) {
        pointView.setBackgroundResource(R.drawable.point_focused)
    }

    /**
     * Scroll progress is ignored, so the dot changes only on a full selection, with no gradual
     * transition.
     */
    override fun onLeave(index: Int, total: Int, leavePercent: Float, leftToRight: Boolean) {}
    override fun onEnter(index: Int, total: Int, enterPercent: Float, leftToRight: Boolean) {}
}
