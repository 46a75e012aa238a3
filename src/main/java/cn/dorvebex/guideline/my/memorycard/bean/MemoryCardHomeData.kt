/*
 * Gson model for one page of memory-card home list rows; total, page and pageSize default to zero.
 */
package cn.dorvebex.guideline.my.memorycard.bean

import com.google.gson.annotations.SerializedName

data class MemoryCardHomeData(
    @SerializedName("list") val list: List<MemoryCardHomeListBean>? = null,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("page") val page: Int = 0,
    @SerializedName("page_size") val pageSize: Int = 0
)
