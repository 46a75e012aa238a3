/*
 * Gson model of a share response: link, token, password and expiry, each read from a snake_case
 * JSON key.
 */
package cn.dorvebex.guideline.cloud.v2.bean

import com.google.gson.annotations.SerializedName

data class CloudV2ShareBean(
    @SerializedName("share_link")
    val shareLink: String,
    @SerializedName("share_token")
    val shareToken: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("expire_at")
    val expireAt: String,
)
