/*
 * Wraps the single "count" field of a coupon count response.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class CouponCount(
        @SerializedName("count")
        var count: Int
)
