/*
 * Successful upload entry, chosen when the JSON has resource_id; fields map from snake_case keys,
 * and only originName is mutable.
 */
package cn.dorvebex.guideline.cloud.v2.bean

import com.google.gson.annotations.SerializedName

data class ValidFileInfo(
    @SerializedName("origin_name")
    var originName: String,
    @SerializedName("resource_id")
    val resourceId: String,
    @SerializedName("file_id")
    val fileId: String,
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("size")
    val size: Long,
    @SerializedName("category")
    val category: String,
) : CloudV2UploadFileBean()
