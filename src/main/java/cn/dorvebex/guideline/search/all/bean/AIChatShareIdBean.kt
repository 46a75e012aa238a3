/*
 * Gson model for an AI answer share-id response. data is declared Any?, so Gson does not fill the
 * nested Data class from it on its own.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.annotations.SerializedName

/**
 * 类描述：AI应答分享id响应实体
 */
data class AIChatShareIdBean (
    @SerializedName("data") var data: Any?,
    @SerializedName("msg") var msg: String,
    @SerializedName("status") var status: Boolean,
    @SerializedName("statusCode") var statusCode: Int
){
    data class Data(
        /** 加密后的分享id */
        @SerializedName("id_aes") var idAes: String
    )
}
