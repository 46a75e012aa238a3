/*
 * Gson model for one row of the memory-card home list, keyed by guideId.
 */
package cn.dorvebex.guideline.my.memorycard.bean

import com.google.gson.annotations.SerializedName

/**
 * progress arrives as a string, apart from the integer masteredCount and totalCount; numeric
 * fields default to 0 and text fields to null.
 */
data class MemoryCardHomeListBean(
    @SerializedName("guide_id") val guideId: Int = 0,
    @SerializedName("guide_name") val guideName: String? = null,
    @SerializedName("sub_type") val subType: Int = 0,
    @SerializedName("progress") val progress: String? = null,
    @SerializedName("mastered_count") val masteredCount: Int = 0,
    @SerializedName("total_count") val totalCount: Int = 0,
    @SerializedName("collection_time") val collectionTime: String? = null
)
