/*
 * Wraps a server reply as a code, a status flag, an info text and a raw data payload.
 */
package cn.dorvebex.guideline.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * data is kept as an untyped, nullable JsonElement, so callers convert it to a concrete type
 * themselves.
 */
data class ResponseBean(
    @SerializedName("data")
    var data: JsonElement?,
    @SerializedName("info")
    var info: String,
    @SerializedName("status")
    var status: Boolean,
    @SerializedName("code")
    var code: Int
)
