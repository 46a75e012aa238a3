/*
 * Holds one gift order record as read from JSON. Each @SerializedName gives the key Gson uses for
 * that property, so a property can be renamed without changing the wire format.
 */
package cn.dorvebex.vip.bean

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality, hashCode and copy cover all 13 fields, createTime included as raw
 * created_at text.
 */
data class GiftVipOrder(
    @SerializedName("orderid")
    val orderId: String,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("good_id")
    val goodId: Int,
    @SerializedName("pay_channel")
    val payChannel: String,
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("subject")
    val subject: String,
    @SerializedName("resource_id")
    val resourceId: String,
    @SerializedName("resource_type")
    val resourceType: String,
    @SerializedName("cdkey")
    val cdkey: String,
    @SerializedName("resource")
    val resource: String,
    @SerializedName("app_name")
    val appName: String,
    @SerializedName("created_at")
    val createTime: String,
    @SerializedName("count")
    val count: Int
)
