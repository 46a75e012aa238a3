/*
 * Holds one Gson-mapped page of collected cards with its paging counts, and is Serializable so the
 * page can be passed whole.
 */
package cn.dorvebex.guideline.my.memorycard.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 收藏夹列表响应。
 */
data class MemoryCardCollectionBean(
    @SerializedName("list")
    val list: List<MemoryCardCollectionItemBean>? = null,
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("page")
    val page: Int = 0,
    @SerializedName("page_size")
    val pageSize: Int = 0,
) : Serializable {
    /**
     * A null list and an empty list both count as empty.
     */
    fun isListEmpty(): Boolean {
        return list == null || list.isEmpty()
    }
}
