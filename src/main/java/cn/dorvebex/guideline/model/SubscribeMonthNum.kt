/*
 * List row holding a month count, reported as group type 11.
 */
package cn.dorvebex.guideline.model

class SubscribeMonthNum (val num: Int) : IMultiType {
    override fun groupType(): Int {
        return 11
    }
}
