package cn.dorvebex.guideline.my.memorycard.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 收藏夹卡片条目。
 */
data class MemoryCardCollectionItemBean(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("front_content")
    val frontContent: String? = null,
    @SerializedName("back_content")
    val backContent: String? = null,
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("help_level")
    val helpLevel: String? = null,
    @SerializedName("basis")
    val basis: String? = null,
    @SerializedName("guide_title")
    val guideTitle: String? = null,
    @SerializedName("guide_id")
    val guideId: String? = null,
    @SerializedName("sub_type")
    val subType: String? = null,
    @SerializedName("publish_date")
    val publishDate: String? = null,
    @SerializedName("publisher")
    val publisher: String? = null,
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("file_id")
    val fileId: String? = null,
    @SerializedName("chunk_id")
    val chunkId: Int = 0,
    @SerializedName("user_actions")
    val userActions: UserActionsBean? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
) : Serializable
