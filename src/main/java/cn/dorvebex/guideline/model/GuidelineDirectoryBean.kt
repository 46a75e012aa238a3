/*
 * Holds a table-of-contents response as parsed by Gson: msg, status and statusCode wrap a list of
 * Data, and each Data holds a flat list of Toc entries with a level, page and title.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class GuidelineDirectoryBean (
        @SerializedName("data")
        var `data`: List<Data>,
        @SerializedName("msg")
        var msg: String,
        @SerializedName("status")
        var status: Boolean,
        @SerializedName("statusCode")
        var statusCode: Int
) {
        data class Data(
                @SerializedName("toc")
                var toc: List<Toc>
        ) {
                /**
                 * Toc uses the same level, page and title keys as GuidelineDirectoryItemBean.
                 */
                data class Toc(
                        @SerializedName("level")
                        var level: Int,
                        @SerializedName("page")
                        var page: Int,
                        @SerializedName("title")
                        var title: String
                )
        }
}
