/*
 * Keeps data as a raw JsonElement so any JSON shape parses, then getDataAsObject converts it to
 * Data only when it is an object.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 版权校验API返回实体类
 *
 * data 可能是JSON对象，也可能是其他JSON值；
 * 状态码字段为 "statusCode"，也接受 "code"。
 */
data class AICopyRightCheckBean(
    @SerializedName("data")
    var data: JsonElement?,
    @SerializedName("msg")
    var msg: String,
    @SerializedName("status")
    var status: Boolean,
    @SerializedName(value = "statusCode", alternate = ["code"])
    var code: Int
) {
    /**
     * 尝试将data解析为版权数据对象，若不是JSON对象或解析失败则返回null
     */
    fun getDataAsObject(): Data? {
        return try {
            // The null check must come before isJsonObject; an array or string value takes the
            // null branch.
            if (data != null && data!!.isJsonObject) {
                Gson().fromJson(data, Data::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            // A parse failure, such as a value of the wrong type, also yields null, so callers
            // cannot tell a malformed object from a non-object.
            null
        }
    }

    data class Data(
        @SerializedName("is_show")
        var isShow: Int,
        @SerializedName("is_download")
        var isDownload: Int,
        @SerializedName("download_url")
        var downloadUrl: String,
        @SerializedName("file_name")
        var fileName: String,
        @SerializedName("user_sign")
        var userSign: String
    )
}
