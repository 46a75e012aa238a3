/*
 * Wraps a DailyQaItem as an IMultiType with fixed group type 14.
 */
package cn.dorvebex.guideline.model

import cn.dorvebex.guideline.dailyqa.DailyQaItem

data class DailyQaWrap(val item: DailyQaItem) : IMultiType {
    override fun groupType(): Int {
        return 14
    }
}
