/*
 * Describes a gift VIP offer with its current price, previous price, subject and counts.
 * hasDiscount compares the two prices.
 */
package cn.dorvebex.vip.bean

import com.google.gson.annotations.SerializedName

data class GiftVipBean(
    val id: Int,
    val amount: Float,
    @SerializedName("amount_old")
    val amountOld: Float,
    val subject: String,
    val length: Int,
    val num: Int
) {

    /**
     * 该项是否有折扣
     */
    fun hasDiscount(): Boolean{
        // For example, amountOld 30.0 with amount 25.0 gives true, and equal prices give false.
        return amountOld > amount
    }
}
