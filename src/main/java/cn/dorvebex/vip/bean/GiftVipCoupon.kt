/*
 * Maps a gift VIP coupon record from snake_case JSON keys such as user_id and good_name, and keeps
 * expired_date as a plain string.
 */
package cn.dorvebex.vip.bean

import com.google.gson.annotations.SerializedName

data class GiftVipCoupon(
    val num: Int,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("good_name")
    val goodName: String,
    @SerializedName("length")
    val length: Int,
    @SerializedName("expired_date")
    val expiredDate: String
) {

}
