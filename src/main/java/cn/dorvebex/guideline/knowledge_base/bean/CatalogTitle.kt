/*
 * Gson model of one catalog title entry; it reads wiki_id as a String, unlike Catalog's Int.
 */
package cn.dorvebex.guideline.knowledge_base.bean

import com.google.gson.annotations.SerializedName

class CatalogTitle (
    @SerializedName("wiki_detail_name")
    val detailName: String,
    @SerializedName("wiki_id")
    val id: String,
    @SerializedName("wiki_detail_id")
    val detailId: String
)
