/*
 * Holds a total count together with a url string.
 */
package cn.dorvebex.vip.bean

data class CouponUrl(
    val total: Int,
    val url: String
)
