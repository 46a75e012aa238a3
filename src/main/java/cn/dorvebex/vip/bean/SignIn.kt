/*
 * Gson-mapped record whose snake_case JSON keys are bound by the annotations; shareUrl may be
 * null.
 */
package cn.dorvebex.vip.bean

import com.google.gson.annotations.SerializedName

data class SignIn(
    @SerializedName("continue_count") var count: Int,
    @SerializedName("get_coupon") var coupon: Int,
    @SerializedName("share_url") var shareUrl: String?
)
