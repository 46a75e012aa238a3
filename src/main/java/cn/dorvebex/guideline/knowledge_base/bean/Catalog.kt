/*
 * Gson model of a wiki detail catalog: SerializedName maps the snake_case JSON keys, and titleList
 * holds CatalogTitle entries.
 */
package cn.dorvebex.guideline.knowledge_base.bean

import com.google.gson.annotations.SerializedName

data class Catalog (
    @SerializedName("wiki_detail_name")
    val detailName: String,
    @SerializedName("wiki_id")
    val wikiId: Int,
    @SerializedName("wiki_detail_id")
    val detailId: String,
    @SerializedName("title_list")
    val titleList: List<CatalogTitle>
)
