/*
 * Gson fills page_id and nested integer positions lists; either may be null.
 */
package cn.dorvebex.guideline.search.all.bean

import com.google.gson.annotations.SerializedName

data class ChunkPosition(
    @SerializedName("page_id") val pageId: Int?,
    @SerializedName("positions") val positions: List<List<Int>>?
)
