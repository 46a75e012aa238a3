/*
 * Immutable tag record that Gson fills from snake_case JSON keys via SerializedName, mapping each
 * key such as tag_id onto its camelCase property.
 */
package cn.dorvebex.drug.bean

import com.google.gson.annotations.SerializedName

data class NewsDetailTag(
    @SerializedName("tag_id")
    val tagId: Int,
    @SerializedName("tag_name")
    val tagName: String,
    @SerializedName("tag_title")
    val tagTitle: String,
    @SerializedName("tag_type")
    val tagType: String,
    @SerializedName("type_id")
    val typeId: Int,
    @SerializedName("original_id")
    val originalId: Int,
    @SerializedName("jump_url")
    val jumpUrl: String,
    @SerializedName("jump_type")
    val jumpType: String
)
