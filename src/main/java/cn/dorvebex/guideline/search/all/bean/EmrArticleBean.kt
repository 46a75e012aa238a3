/*
 * Models a paged Gson response of EMR articles. An error code and message wrap an optional data
 * block, and that block's message list holds the articles. Each article is an IMultiType entry.
 */
package cn.dorvebex.guideline.search.all.bean

import cn.dorvebex.guideline.model.IMultiType
import com.google.gson.annotations.SerializedName

data class EmrArticleBean(
    @SerializedName("err_code") val errCode: Int,
    @SerializedName("err_msg") val errMsg: String,
    @SerializedName("data") val data: EmrArticleData?
) {
    data class EmrArticleData(
        @SerializedName("has_next") val hasNext: Int,
        @SerializedName("message") val message: List<EmrArticleMessage>?,
        @SerializedName("all_message_count") val allMessageCount: Int,
        @SerializedName("message_count") val messageCount: Int
    ) {
        /**
         * Gives callers a list without null checks: a missing or null message array yields an
         * empty list, evaluated again on each access.
         */
        val nonNullMessage: List<EmrArticleMessage> get() = message ?: emptyList()

        data class EmrArticleMessage(
            @SerializedName("id") val id: Int,
            @SerializedName("title") val title: String,
            @SerializedName("mobile_thumb") val mobileThumb: String,
            @SerializedName("read_count") val readCount: Int,
            @SerializedName("credits") val credits: Int,
            @SerializedName("link") val link: String,
        ) : IMultiType {
            // Every article reports the same group type, so IMultiType consumers place them all in
            // one group.
            override fun groupType(): Int = IMultiType.TYPE_EMR
        }
    }
}
