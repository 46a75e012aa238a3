/*
 * Gson model of a response whose data field is kept raw and is decoded into Data only on demand,
 * when it is a JSON object.
 */
package cn.dorvebex.guideline.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class IsWeworkFriendBean(
    @SerializedName("data")
    var `data`: JsonElement?,
    @SerializedName("info")
    var info: String,
    @SerializedName("status")
    var status: Boolean,
    @SerializedName("code")
    var code: Int
) {
    val dataAsObject: Data?
        get() {
            // Decodes anew on each read. A null, array or primitive data, or a failed decode,
            // gives null rather than throwing.
            return try {
                if (data != null && data!!.isJsonObject) {
                    Gson().fromJson(data, Data::class.java)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
        }

    data class Data(
        @SerializedName("is_friend")
        var isFriend: Int,
        @SerializedName("staff_id")
        var staffId: String
    )
}
