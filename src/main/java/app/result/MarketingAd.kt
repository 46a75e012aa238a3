/*
 * Holds one marketing promotion entry. As a GuidelineItem and IMultiType, it reports type 1 and
 * group 8 for multi-type lists.
 */
package app.result

import app.guideline.recommend.GuidelineItem
import cn.dorvebex.guideline.model.IMultiType

/**
 * 营销推广信息项 实体类
 */
data class MarketingAd(
    var id: Int,
    var title: String,
    var thumb: String,
    var from: String,
    var isShow: Boolean
) : GuidelineItem, IMultiType {
    override fun getType(): Int {
        return 1
    }

    override fun groupType(): Int {  // 值表示第几组，相同的组写一样的类型
        return 8
    }

    companion object
}
