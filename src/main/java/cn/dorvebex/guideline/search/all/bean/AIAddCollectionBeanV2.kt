/*
 * Gson envelope for an add-collection reply: message, status flag, code and an untyped payload.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.annotations.SerializedName

data class AIAddCollectionBeanV2(
    @SerializedName("data")
    var `data`: Any?,
    @SerializedName("msg")
    var msg: String,
    @SerializedName("status")
    var status: Boolean,
    @SerializedName("code")
    var code: Int
) {
    data class Data(
        @SerializedName("uuid")
        var uuid: String
    )
}
