/*
 * Wraps a share reply in a status, code and message envelope; data is typed Any?, so Gson never
 * produces the nested Data type for it.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.annotations.SerializedName

/**
 * 分享接口返回实体类 V2版本
 */
data class AIChatShareIdBeanV2(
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
        @SerializedName("share_uuid")
        var shareUuid: String
    )
}
