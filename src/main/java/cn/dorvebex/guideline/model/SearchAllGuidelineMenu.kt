/*
 * Gson model of one menu entry in a search hit. SearchAllGuideline uses only its name and menus id
 * to build each RelativeContent.
 */
package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

data class SearchAllGuidelineMenu(
    @SerializedName("guide_struct_content")
    val guideStructContent: String,
    @SerializedName("guide_struct_id")
    val guideStructId: String,
    @SerializedName("guide_struct_menus_id")
    val guideStructMenusId: String,
    @SerializedName("guide_struct_menus_name")
    val guideStructMenusName: String,
    @SerializedName("guide_struct_original_id")
    val guideStructOriginalId: String,
    @SerializedName("guide_struct_tag_name")
    val guideStructTagName: String,
    val score: Float
)
