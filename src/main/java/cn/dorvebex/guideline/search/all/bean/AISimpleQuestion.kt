/*
 * Wraps a response whose data stays a raw JsonElement, so parsing never depends on the shape of
 * data. getDataAsObject maps it to Data only when it is a JSON object. The code field accepts
 * either statusCode or code.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class AISimpleQuestion(
    @SerializedName("data") var data: JsonElement?, // 使用 JsonElement
    @SerializedName("msg") var msg: String,
    @SerializedName("status") var status: Boolean,
    @SerializedName("statusCode", alternate = ["code"]) var code: Int
) {
    data class Data(
        @SerializedName("analysis_result") var analysisResult: String
    )

    // 转换为 Data 对象，失败时返回 null
    fun getDataAsObject(): Data? {
        return try {
            // Null data, or data that is an array, string or number, yields null rather than a
            // Gson exception.
            if (data != null && data!!.isJsonObject) {
                Gson().fromJson(data, Data::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}
