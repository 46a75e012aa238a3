package cn.dorvebex.guideline.my.memorycard.bean

import com.google.gson.annotations.SerializedName

/**
 * 发现页列表单项。
 */
data class MemoryCardFindListBean(
    @SerializedName("guide_id")
    val guideId: String? = null,
    @SerializedName("guide_name")
    val guideName: String? = null,
    @SerializedName("sub_type")
    val subType: String? = null,
    @SerializedName("publish_date")
    val publishDate: String? = null,
    @SerializedName("category_id")
    val categoryId: Int = 0,
    @SerializedName("category_name")
    val categoryName: String? = null,
    @SerializedName("card_count")
    val cardCount: Int = 0,
)
