/*
 * Gson-mapped holder for a single "file_url" string, with a toString that shows it.
 */
package cn.dorvebex.guideline.my.model

import com.google.gson.annotations.SerializedName

class AnnotPickNoteFileUrlBean(
    @SerializedName("file_url")
    val fileUrl: String
) {
    override fun toString(): String {
        return "AnnotPickNoteFileUrlBean(fileUrl='$fileUrl')"
    }
}
