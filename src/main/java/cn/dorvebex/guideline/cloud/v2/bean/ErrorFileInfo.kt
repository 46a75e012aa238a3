/*
 * Failed upload entry; error stays null when the JSON omits it.
 */
package cn.dorvebex.guideline.cloud.v2.bean

import com.google.gson.annotations.SerializedName

data class ErrorFileInfo(
    @SerializedName("error")
    val error: String?,
) : CloudV2UploadFileBean()
