/*
 * Represents one directory entry whose level, title and page Gson reads from matching keys.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class GuidelineDirectoryItemBean(
    @SerializedName("level")
    var level: Int,
    @SerializedName("title")
    var title: String,
    @SerializedName("page")
    var page: Int
) {
}
