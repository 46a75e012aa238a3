/*
 * Gson envelope for a chat-process reply: message, status flag, code and an untyped payload.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.annotations.SerializedName

data class AIChatProcessBeanV2(
    @SerializedName("data")
    var `data`: Any?,
    @SerializedName("msg")
    var msg: String,
    @SerializedName("status")
    var status: Boolean,
    @SerializedName("code")
    var code: Int
) {
    /**
     * This msg is separate from the envelope's own msg.
     */
    data class Data(
        @SerializedName("query")
        var query: String,
        @SerializedName("process")
        var process: String,
        @SerializedName("msg")
        var msg: String
    )
}
