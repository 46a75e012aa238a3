/*
 * Gson-mapped record of one annotated guideline file, with its snake_case JSON keys bound to
 * camelCase properties through SerializedName.
 */
package cn.dorvebex.guideline.my.model

import com.google.gson.annotations.SerializedName

/**
 * fileUrl is the only var, so it can be replaced after parsing. annotationNum and the timestamps
 * arrive as strings.
 */
data class AnnotNoteBean(
    @SerializedName("guide_title")
    val guideTitle: String,
    @SerializedName("file_id")
    val fileId: String,
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("file_download")
    val fileDownload: String,
    @SerializedName("file_url")
    var fileUrl: String,
    @SerializedName("annotation_url")
    val annotationUrl: String,
    @SerializedName("annotation_num")
    val annotationNum: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
