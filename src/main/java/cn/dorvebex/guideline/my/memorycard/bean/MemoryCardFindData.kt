package cn.dorvebex.guideline.my.memorycard.bean

import com.google.gson.annotations.SerializedName

/**
 * 发现页指南列表响应。
 */
data class MemoryCardFindData(
    @SerializedName("list")
    val list: List<MemoryCardFindListBean>? = null,
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("page")
    val page: Int = 0,
    @SerializedName("page_size")
    val pageSize: Int = 0,
)
