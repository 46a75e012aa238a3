/*
 * Holds a vote response whose data Gson leaves untyped as Any?, reading code from either code or
 * statusCode. Nested Data models an integer evaluation_id.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.annotations.SerializedName

data class AIUpOrDownVoteBeanV2(
    @SerializedName("data") var data: Any?,
    @SerializedName("msg") var msg: String,
    @SerializedName("status") var status: Boolean,
    @SerializedName("code", alternate = ["statusCode"]) var code: Int
) {
    data class Data(
        @SerializedName("evaluation_id") var evaluationId: Int
    )
}
