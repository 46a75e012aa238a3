package cn.dorvebex.guideline.cloud.v2.bean

import com.google.gson.annotations.SerializedName

/**
 * 云文件夹-v2版-上传PDF到云文件夹
 *
 * @param resource_id 资源ID
 * @param file_id 文件ID
 * @param file_name 文件名
 * @param dlink 文件下载地址
 */
data class CloudV2PdfFileBean (

    @SerializedName("resource_id")
    val resourceId: Int,

    @SerializedName("file_id")
    val fileId: String,

    @SerializedName("file_name")
    val fileName: String,

    @SerializedName("dlink")
    val dlink: String
)
