/*
 * Wraps a response whose data object carries the chat group identifier, read into chatId, along
 * with message, status and code.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.annotations.SerializedName

class AISearchChatIdBean(
    @SerializedName("data") var data: Data,
    @SerializedName("msg") var msg: String,
    @SerializedName("status") var status: Boolean,
    @SerializedName("code") var statusCode: Int
) {
    data class Data(
        @SerializedName("chat_group_uuid") var chatId: String
    )
}
