/*
 * Gson-mapped model for a guide detail payload, where the outer object only wraps a nested Detail
 * record.
 */
package cn.dorvebex.guideline.my.memorycard.bean

import com.google.gson.annotations.SerializedName

data class MemoryCardGuideDetailBean(
    @SerializedName("detail") val detail: Detail? = null
) {
    /**
     * Every field defaults to null, so callers must null-check any key the response leaves out.
     */
    data class Detail(
        @SerializedName("guide_name") val guideName: String? = null,
        @SerializedName("publish_date") val publishDate: String? = null,
        @SerializedName("author") val author: List<String>? = null,
        @SerializedName("reference") val reference: String? = null
    )
}
