/*
 * Gson-mapped record where only amount_old and consign_offer_period need annotations; the other
 * JSON keys match the property names, and both amounts stay strings.
 */
package cn.dorvebex.vip.bean

import com.google.gson.annotations.SerializedName

data class SuperVip(
    val id: Int,
    val amount: String,
    @SerializedName("amount_old") val amountOld: String,
    val subject: String,
    val length: Int,
    val mode: String,
    @SerializedName("consign_offer_period") val consignOfferPeriod: String
)
