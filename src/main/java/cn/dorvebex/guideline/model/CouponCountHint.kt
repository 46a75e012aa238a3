package cn.dorvebex.guideline.model

/**
 * 我的优惠券数量
 * */
data class CouponCountHint(val count: Int,
                           val expire: String)
