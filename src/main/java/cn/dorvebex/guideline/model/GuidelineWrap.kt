/*
 * Wraps a Guideline as a guide-group list item with an optional rank.
 */
package cn.dorvebex.guideline.model

import app.guideline.recommend.GuidelineItem

data class GuidelineWrap(var guideline: Guideline, var rank: Int = -1): GuidelineItem, IMultiType {
    /**
     * This is a snapshot taken at construction, so reassigning guideline later does not change
     * getType.
     */
    private val mGuide = guideline

    override fun groupType(): Int = IMultiType.TYPE_GUIDE

    override fun getType(): Int = mGuide.type
}
