/*
 * Holds a coupon that Gson maps from the JSON keys named in each SerializedName. Its three guide
 * fields are nullable, so a coupon may have no linked guide.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class Coupon(
@SerializedName(value = "id")
var id: Int,

@SerializedName(value = "type")
var type: String,

@SerializedName(value = "expired_time")
var expiredTime: String,

@SerializedName(value = "create_time")
var createTime: String,

@SerializedName(value = "expire")
var expireHint: String,

@SerializedName(value = "guide_id")
var guideId: Int?,

@SerializedName(value = "guide_type")
var guideType: Int?,

@SerializedName(value = "guide_title")
var guideTitle: String?
)
