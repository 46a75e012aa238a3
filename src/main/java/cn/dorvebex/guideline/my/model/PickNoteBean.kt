/*
 * Gson-mapped record of one picked note: its text content, the guideline file it came from, and
 * creation and update times as strings.
 */
package cn.dorvebex.guideline.my.model

import com.google.gson.annotations.SerializedName

/**
 * fileUrl is the only var and can be rewritten after parsing. It still takes part in equals and
 * hashCode.
 */
data class PickNoteBean(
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
    @SerializedName("content")
    val content: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
) {
    /**
     * Replaces the data-class toString with one that puts every value in single quotes.
     */
    override fun toString(): String {
        return "PickNoteBean(guideTitle='$guideTitle', fileId='$fileId', fileName='$fileName', fileDownload='$fileDownload', fileUrl='$fileUrl', content='$content', createdAt='$createdAt', updatedAt='$updatedAt')"
    }
}
