/*
 * Gson parses one page of podcast listening history into this class: a nullable list of Item
 * entries plus the total count, page number and page size. Each snake_case key also accepts a
 * camelCase alternate, so either spelling fills the same property.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-arg constructor, and Gson leaves
 * keys missing from the JSON at these defaults (a null list and zeros).
 */
data class GuidePodcastHistoryBean(
    @SerializedName("list") val list: List<Item>? = null,
    @SerializedName("total") val total: Int = 0,
    @SerializedName(value = "page_num", alternate = ["pageNum"]) val pageNum: Int = 0,
    @SerializedName(value = "page_size", alternate = ["pageSize"]) val pageSize: Int = 0
) {
    /**
     * A missing guide_id leaves guideId at 0, and every other absent field stays null; duration is
     * a Double, so fractional values survive parsing.
     */
    data class Item(
        @SerializedName(value = "guide_id", alternate = ["guideId"]) val guideId: Long = 0,
        @SerializedName(value = "guide_name", alternate = ["guideName"]) val guideName: String? = null,
        @SerializedName(value = "sub_type", alternate = ["subType"]) val subType: Int? = null,
        @SerializedName("author") val author: String? = null,
        @SerializedName("position") val position: String? = null,
        @SerializedName("duration") val duration: Double? = null,
        @SerializedName(value = "audio_url", alternate = ["audioUrl"]) val audioUrl: String? = null,
        @SerializedName(value = "updated_at", alternate = ["updatedAt"]) val updatedAt: String? = null
    )
}
